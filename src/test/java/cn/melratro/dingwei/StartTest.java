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
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.FootMarkFragment;
import cn.melratro.dingwei.UI.FriendFragment;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.PrivacyActivity;
import cn.melratro.dingwei.UI.WelcomeActivity;
import cn.melratro.dingwei.Util.SPUtils;

/** J1 launch and privacy, J2 log in, J32 main screen tabs. */
public class StartTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launchWelcome() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyPageThenAgreeLeadsToLogin() {
        Intent next = launchWelcome();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        WebView page = privacy.findViewById(R.id.webview);
        assertEquals(Utils.WebUrl + "/Mobile/UserPrivate", shadowOf(page).getLastLoadedUrl());

        privacy.findViewById(R.id.btn_two).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void refusingPrivacyLeavesTheApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        privacy.findViewById(R.id.btn_one).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void acceptedAndLoggedInGoesStraightToMain() {
        SPUtils.put(app, "IsShowPrivacy", "Y");
        SPUtils.put(app, "userID", "1");
        Intent next = launchWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
