/*
 * Receives the raw response string on success, or a message on failure.
 */
package com.elralio.framework.core.api;

public interface OnApiListener {

    void onSuccess(String url, String resp);

    void onFail(String url, String msg);
}
