/*
 * Shows toasts from any thread. A caller already on the main looper shows the toast at once; any
 * other caller posts it to the main looper through a new Handler.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息，可在任意线程调用
 */
public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    static void show(final Context context, final String msg, final int duration) {
        // Comparing this thread's looper with the main looper tells whether the toast can be made
        // right here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context outlives any activity, so the toast does not hold on to a
            // screen that may finish before the toast is gone.
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, duration).show();
                }
            });
        }
    }
}
