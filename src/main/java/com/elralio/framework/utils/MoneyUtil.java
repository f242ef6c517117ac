/*
 * Formats an amount with two decimals and a dot, e.g. 3.5 gives "3.50".
 */
package com.elralio.framework.utils;

import java.util.Locale;

public class MoneyUtil {

    public static String getMoneyText(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
