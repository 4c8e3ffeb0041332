/*
 * Robolectric tests for app start-up, log-in and main-screen tab switching against the stub
 * server. The welcome screen is run by advancing the main looper's clock by three seconds and
 * reading which activity it started. The privacy, login and main activities are then built from
 * that intent or directly. Values written through SPUtils choose the path at launch. With none set
 * it goes to the privacy page; with the privacy flag and a user ID set, it goes straight to the
 * main screen.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.FootMarkFragment;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.PredictionFragment;
import cn.melratro.dingwei.UI.PrivacyActivity;
import cn.melratro.dingwei.UI.WelcomeActivity;
import cn.melratro.dingwei.Util.SPUtils;

/** J1 launch and privacy, J2 log in, J32 main screen tabs. */
public class StartTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launchWelcome() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advances the looper's clock without real waiting, so work the welcome screen posts with
        // a delay of up to three seconds runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Returns whichever activity the welcome screen started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyPageThenAgreeLeadsToLogin() {
        Intent next = launchWelcome();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        WebView page = privacy.findViewById(R.id.webview);
        // The privacy page loads its text from the web host into a WebView.
        assertEquals(Utils.WebUrl + "/Mobile/UserPrivate", shadowOf(page).getLastLoadedUrl());

        // The second button agrees: login is started and the privacy page finishes.
        privacy.findViewById(R.id.btn_two).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void refusingPrivacyLeavesTheApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first button refuses: the privacy page and the welcome screen beneath it both
        // finish.
        privacy.findViewById(R.id.btn_one).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(privacy.isFinishing());
    }

    /** Registers a user through the server's own registration post. */
    static void register(String phone, String password) throws Exception {
        // Registration posts a form body with a fixed nickname and phone model, so only the phone
        // and password vary per test.
        postOk("/TianYanApi/RegionPost", "Telephone=" + phone + "&NickName=n&PassWord=" + password + "&PhoneModel=m");
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        // The click is returned without waiting; callers wait or assert as each case needs.
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        register("13800000201", "pw201");
        LoginActivity login = login("13800000201", "pw201");
        // A successful login finishes the login screen after starting the main screen.
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored telephone must match the server record of the stored userID, which ties the
        // two preferences to one user.
        assertEquals(server.users.get(SPUtils.get(app, "userID", "").toString()).Telephone, SPUtils.get(app, "telephone", ""));
        assertEquals("N", SPUtils.get(app, "IsVip", ""));
    }

    @Test
    public void loginChecksInputAndShowsTheServersError() throws Exception {
        // Empty fields are refused before any request, so the toast is already shown without
        // waiting.
        login("", "x");
        assertEquals("登录帐号不能为空！", ShadowToast.getTextOfLatestToast());
        login("13800000202", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

        register("13800000202", "right");
        LoginActivity login = login("13800000202", "wrong");
        // A wrong password gets the server's error text, and the screen stays open.
        waitUntil(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The default of "" comes back, so no user ID was stored.
        assertEquals("", SPUtils.get(app, "userID", ""));
    }

    @Test
    public void mainScreenSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // The "friend" tab is shown first, before any page change.
        assertTrue(fragments.findFragmentByTag("friend").isVisible());
        main.changePage(1);
        // Fragment transactions commit only when the main looper runs, so it is idled before each
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("footmark") instanceof FootMarkFragment);
        assertTrue(fragments.findFragmentByTag("footmark").isVisible());
        assertFalse(fragments.findFragmentByTag("friend").isVisible());
        main.changePage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("shopmsg") instanceof PredictionFragment);
        assertTrue(fragments.findFragmentByTag("shopmsg").isVisible());
    }

    @Test
    public void acceptedAndLoggedInGoesStraightToMain() {
        // With privacy accepted and a user ID stored, launch skips the privacy and login pages.
        SPUtils.put(app, "IsShowPrivacy", "Y");
        SPUtils.put(app, "userID", "1");
        Intent next = launchWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
