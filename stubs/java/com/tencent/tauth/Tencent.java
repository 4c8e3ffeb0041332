// Stand-in for the Tencent QQ SDK (not served): there is no QQ client to hand a share to, so
// shareToQQ reports an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** errorCode of the UiError reported when QQ is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available",
                    "no QQ client to share to (app id " + appId + ")"));
        }
    }
}
