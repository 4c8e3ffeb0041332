/*
 * Adds app-level helpers to the shared Utils base: a "Y"/"N" privacy flag kept in the SPUtils
 * preferences, and the installed package's version name.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.melratro.common.Utils;

/**
 * 定位应用的公共方法，在 Utils 之外加上隐私声明标记和版本号
 */
public class DingWeiUtils extends Utils {

    /**
     * 隐私声明是否已经同意过
     */
    public static boolean isShowPrivacy(Context context) {
        // The flag is stored as the string "Y" or "N". A missing key reads as "N", so this stays
        // false until setIsShowPrivacy(true) has run.
        return "Y".equals(SPUtils.get(context, "IsShowPrivacy", "N").toString());
    }

    public static void setIsShowPrivacy(Context context, boolean isShow) {
        SPUtils.put(context, "IsShowPrivacy", isShow ? "Y" : "N");
    }

    public static String getVerName(Context context) {
        try {
            // Returns an empty string when the package manager cannot find this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
