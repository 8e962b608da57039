/*
 * Screen metrics in pixels. dp2px rounds a dp value to the nearest pixel using the system display
 * density. The width and height readers go through AppUtils.context and return 0 when the read
 * fails for any reason.
 */
package com.prilenix.floatball.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.prilenix.floatball.base.BaseApplication;

public class ScreenUtils {
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    private static final Context mContext;

    static {
        mContext = BaseApplication.mContext;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 66 dp at density 2.75 is
        // 181.5, which becomes 182.
        return (int) (dp * DENSITY + 0.5f);
    }

    /**
     * 获取屏幕真实宽度
     *
     * @return int
     */
    public static int getRealWidth() {
        int x = 0;
        try {
            //此接口API 30以上才可以调用，以下取WindowManager的默认Display
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? AppUtils.context.getDisplay() : AppUtils.context.getWindowManager().getDefaultDisplay();
            // 可能有虚拟按键的情况
            Point point = new Point();
            // getRealSize reports the full display, including areas such as a navigation bar, so
            // this width can exceed the width left for the app.
            display.getRealSize(point);
            x = point.x;
        } catch (Throwable throwable) {
        }
        return x;
    }

    /**
     * 屏幕高度
     *
     * @return int
     */
    public static int deviceHeight() {
        int height = 0;
        try {
            height = AppUtils.context.getResources()
                    .getDisplayMetrics().heightPixels;
        } catch (Exception e) {
        }
        return height;
    }
}
