/*
 * Converts density-independent pixels to pixels, rounding to the nearest whole pixel.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    /**
     * dp转px，例如密度为3时20dp是60px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
