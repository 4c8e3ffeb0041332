package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** Tests run the app's own classes against the stub server, started once on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("dingwei.server", "http://127.0.0.1:" + server.port());
            System.setProperty("dingwei.wxpay", "http://127.0.0.1:" + server.port() + "/pay/unifiedorder");
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Puts a new user with this id, phone and name into the server's state. */
    protected static StubServer.User addUser(String id, String tel, String name) {
        StubServer.User u = new StubServer.User();
        u.ID = id; u.Telephone = tel; u.UserName = name; u.CreateTime = "2024-05-06 10:00:00";
        synchronized (server) {
            server.users.put(u.ID, u);
        }
        return u;
    }

    /** Logs the user in on the app, as LoginActivity stores it (SP userID and telephone). */
    protected static void logIn(StubServer.User u) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userID", u.ID);
        SPUtils.put(RuntimeEnvironment.getApplication(), "telephone", u.Telephone);
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id inside the view. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Posts the form to the stub server over HTTP and returns its reply. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Utils.WebUrl + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Posts the form and checks the reply says IsSuccess true. */
    protected static String postOk(String path, String form) throws Exception {
        String body = post(path, form);
        assertTrue(body, body.contains("\"IsSuccess\":true"));
        return body;
    }

    /** Waits for the latest alert dialog to show the message and returns it. */
    protected static AlertDialog dialog(String message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's button; its listener runs on the main looper. */
    protected static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a WeChat client with WeChat's signature and a pay entry, so the opensdk hands messages and pay requests to it. */
    protected static void installWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Scrolls the list to its end, as a user pulling up for more. */
    protected static void loadMore(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
    }

    /** Loads more while the user is gone from the server (the page fails with the toast), then again with the user back, until the list holds count items. */
    protected static void failThenLoadMore(RecyclerView rv, StubServer.User u, String toast, int count) {
        synchronized (server) {
            server.users.remove(u.ID);
        }
        loadMore(rv);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            server.users.put(u.ID, u);
        }
        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == count);
    }

    /** The next activity the app started, checked to be of this class. */
    protected static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }
}
