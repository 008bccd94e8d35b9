/*
 * Converts a size in density-independent pixels to whole screen pixels for a context's display.
 */
package com.quavitec.common.utils;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp to px by the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
