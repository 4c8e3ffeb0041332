// Stand-in for the JiGuang JCore SDK (not served): the privacy consent it is given has nothing to
// switch on here, so setAuth does nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean isAuth) {
    }
}
