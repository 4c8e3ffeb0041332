/*
 * Static helpers shared by the app. The server root is read once from a system property, and a
 * five-second click throttle keeps one static timestamp. There is also a connectivity check and
 * two helpers that build a share request: a unique transaction tag and the PNG bytes of a bitmap.
 */
package cn.melratro.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;

/**
 * 公共方法：服务器地址、网络检查、防连点、微信分享的辅助方法
 */
public class Utils {

    /**
     * 服务器根地址（结尾不带"/"），系统属性 dingwei.server 可指向别的服务器
     */
    public static final String WebUrl = System.getProperty("dingwei.server", "http://203.0.113.10:8066");

    private static long lastClickTime;

    /**
     * 5秒内再次点击返回true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only an accepted click updates lastClickTime, so clicks at 0 ms, 3000 ms and 5001 ms
        // pass, are rejected and pass. The timestamp is static, so every caller shares one
        // throttle.
        if (time - lastClickTime < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager from getSystemService is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String buildTransaction(String type) {
        // Appends the current millisecond time, e.g. type "img" at 1700 ms gives "img1700". Two
        // calls in the same millisecond with the same type give the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 has no effect on lossless PNG output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress, so when needRecycle is true the caller must not use
            // the bitmap afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
