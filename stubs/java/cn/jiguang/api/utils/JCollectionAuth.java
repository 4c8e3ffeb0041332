// Stand-in for the JiGuang JCore SDK (not served): records whether the user has allowed the SDK
// to collect data (privacy consent).
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {

    private static boolean auth;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    public static boolean getAuth() {
        return auth;
    }
}
