// Stand-in for the hjq Toast library (not served): only init(Application) is called, and no
// toast is shown through it.
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void init(Application app) {
    }
}
