/*
 * Shows short toasts, either at the default position or pinned near the top, and a static flag can
 * silence both methods at once.
 */
package com.zalredex.dscun.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A global switch: while false, show and showTop return without displaying anything.
     */
    public static boolean isShow = true;

    public static void show(Context context, CharSequence text) {
        if (isShow)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTop(Context context, CharSequence text) {
        if (isShow) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Top gravity with a vertical offset obtained from Util.dip2px for 100.
            toast.setGravity(Gravity.TOP, 0, Util.dip2px(context, 100));
            toast.show();
        }
    }

}
