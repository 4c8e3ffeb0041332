// Stand-in for the JiGuang JVerification SDK (not served): the one-click sign-in service is not
// reachable here, so setDebugMode/init only record that they were called.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {

    private static boolean debugMode;
    private static boolean initialised;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
