// Stand-in for the JiGuang JPush SDK (not served): there is no push service here; setAlias keeps
// the alias it is given so that it can be read back.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private static String alias;

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /** The alias last set, or null when none was. */
    public static String getAlias() {
        return alias;
    }
}
