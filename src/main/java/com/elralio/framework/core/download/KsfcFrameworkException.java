/*
 * Checked exception that only wraps a cause.
 */
package com.elralio.framework.core.download;

public class KsfcFrameworkException extends Exception {

    public KsfcFrameworkException(Throwable cause) {
        super(cause);
    }
}
