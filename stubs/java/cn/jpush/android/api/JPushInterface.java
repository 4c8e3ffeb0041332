// Stand-in for the JiGuang JPush SDK (not served): there is no push service here, so setAlias
// has nothing to register the alias with.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
    }
}
