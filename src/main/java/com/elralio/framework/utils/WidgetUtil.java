/*
 * Converts density-independent pixels to pixels, rounded to the nearest pixel.
 */
package com.elralio.framework.utils;

import com.elralio.framework.core.KsfcFramework;

public class WidgetUtil {

    public static int dip2px(float dip) {
        float density = KsfcFramework.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds rather than truncates: 1dp at density 1.5 gives 2.0, so 2, not 1.
        return (int) (dip * density + 0.5f);
    }
}
