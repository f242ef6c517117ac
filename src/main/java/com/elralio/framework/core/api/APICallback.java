/*
 * Marks a method with a url and the KsfcBaseResult subclass its response maps to, kept at runtime
 * so reflection can read both.
 */
package com.elralio.framework.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface APICallback {

    Class<? extends KsfcBaseResult> bean();

    String url();
}
