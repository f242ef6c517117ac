/*
 * Holds the single app-wide string constant KEFU.
 */
package com.elralio.framework.common;

/**
 * 应用常量
 *
 */
public class AppConstant {

    public final static String KEFU = "13000000000";

}
