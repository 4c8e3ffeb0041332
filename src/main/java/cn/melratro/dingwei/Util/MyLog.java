/*
 * Wraps android.util.Log so that a null message is logged as the text "null" through
 * String.valueOf; the one-argument error form uses the fixed tag.
 */
package cn.melratro.dingwei.Util;

import android.util.Log;

/**
 * 日志，消息为null时也不出错
 */
public class MyLog {

    private static final String TAG = "dingwei";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
