// Stand-in for the hjq Toast library (not served): only init(Application) is called; it keeps the
// application the toasts would be shown from.
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {

    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }
}
