// Stand-in for the Tencent QQ SDK (not served): there is no QQ client to hand a share to, so
// shareToQQ reports an error to the listener. The last shared Bundle is kept for reading back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** errorCode of the UiError reported when QQ is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private static Bundle lastShareParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        synchronized (Tencent.class) {
            lastShareParams = params;
        }
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available",
                    "no QQ client to share to (app id " + appId + ")"));
        }
    }

    /** The Bundle last passed to shareToQQ, or null when nothing was shared. */
    public static synchronized Bundle getLastShareParams() {
        return lastShareParams;
    }
}
