/*
 * Sends success messages to short toasts and warnings or errors to long toasts, both through
 * ToastUtil, so either can be called from any thread.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * 操作成功和其它（警告、错误）两类提示
 */
public class ToastHelper {

    public static void showOk(Context context, String msg) {
        ToastUtil.show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showOther(Context context, String msg) {
        ToastUtil.show(context, msg, Toast.LENGTH_LONG);
    }
}
