// Stand-in for the JiGuang JVerification SDK (not served): the one-click sign-in service is not
// reachable here, so setDebugMode/init do nothing.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
