/*
 * Tests the account screens under Robolectric against the test server. Each test builds an
 * activity, types into its fields and clicks. It then checks the toasts or dialogs shown, the
 * server's users, the userID and telephone keys in SPUtils, and which activity the app asked to
 * start. Each test uses its own phone number, so users made by one test cannot collide with
 * another's.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.dingwei.UI.ForgetPasswordActivity;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.RegisterActivity;
import cn.melratro.dingwei.UI.RegisterWithMsgActivity;
import cn.melratro.dingwei.UI.UserEditActivity;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** J3 register, J4 register / log in by SMS code, J5 forgotten password, J6 profile and delete account. */
public class AccountTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seeds a user from an 11-digit phone, with the nickname "老" plus its last four digits
     * (13303030003 gives 老0003), and sets the password straight on the returned record.
     */
    private static StubServer.User addUser(String tel, String pwd) {
        StubServer.User u = addUser("3" + tel, tel, "老" + tel.substring(7));
        u.PassWord = pwd;
        return u;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call yields the
     * next started activity, or null once none are left.
     */
    private String nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Happy path: with all four fields valid, the server ends up holding the user under that phone
     * with the typed nickname, and the login screen is the next activity.
     */
    @Test
    public void registerCreatesUserAndOpensLogin() {
        String tel = "13303030001";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_edit, tel);
        type(reg, R.id.name_edit, "小三");
        type(reg, R.id.pwd_edit, "pw3031");
        type(reg, R.id.re_pwd_edit, "pw3031");
        reg.findViewById(R.id.reg_bt).performClick();
        // The success dialog's negative button is pressed before the checks, and the LoginActivity
        // check depends on it.
        press(dialog("注册成功"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("小三", server.userByPhone(tel).UserName);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    /**
     * Each click fills in one more field, so each toast names the first check that still fails:
     * phone, then nickname, then mismatched passwords.
     */
    @Test
    public void registerChecksFieldsAndSendsNothing() throws InterruptedException {
        String tel = "13303030002";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.reg_bt).performClick();
        assertEquals("登录帐号不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_edit, tel);
        reg.findViewById(R.id.reg_bt).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.name_edit, "小三");
        type(reg, R.id.pwd_edit, "a1");
        type(reg, R.id.re_pwd_edit, "a2");
        reg.findViewById(R.id.reg_bt).performClick();
        assertEquals("两次输入密码不一样！", ShadowToast.getTextOfLatestToast());
        // The sleep and idle let any request that slipped through finish and show its dialog,
        // before the test asserts that no dialog and no user appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.userByPhone(tel));
    }

    /**
     * The phone already belongs to a seeded user, so the test expects the server's refusal text in
     * a dialog; the password fields are never filled.
     */
    @Test
    public void registerTakenPhoneShowsServerException() {
        String tel = "13303030003";
        addUser(tel, "x");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_edit, tel);
        type(reg, R.id.name_edit, "又一个");
        reg.findViewById(R.id.reg_bt).performClick();
        dialog("该号码已注册，请直接登录");
    }

    /**
     * The code the server sent by SMS is typed into the password field. Logging in with it records
     * this device's handset model, built from Build.BRAND, Build.MODEL and a fixed suffix.
     */
    @Test
    public void smsCodeRegistersAndOpensMain() {
        String tel = "13303030004";
        RegisterWithMsgActivity reg = Robolectric.buildActivity(RegisterWithMsgActivity.class).setup().get();
        type(reg, R.id.phone_edit, tel);
        reg.findViewById(R.id.getmsg_bt).performClick();
        dialog("验证码发送成功！");
        type(reg, R.id.pwd_edit, server.sentSms.get(tel));
        reg.findViewById(R.id.reg_bt).performClick();
        AlertDialog done = dialog("如果是首次注册，此验证码也将做为下次登录密码！");

        StubServer.User u = server.userByPhone(tel);
        // The user ID and phone are already stored in SPUtils while the final dialog is still
        // open.
        assertEquals(u.ID, SPUtils.get(app, "userID", ""));
        assertEquals(tel, SPUtils.get(app, "telephone", ""));
        assertTrue(server.handsets.stream().anyMatch(h -> h.UserID.equals(u.ID)
                && h.PhoneModel.equals(Build.BRAND + "_" + Build.MODEL + "_阿里云")));
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    /**
     * A code that was never sent is refused: no user is created, and userID keeps its empty
     * default.
     */
    @Test
    public void smsWrongCodeShowsServerException() {
        String tel = "13303030005";
        RegisterWithMsgActivity reg = Robolectric.buildActivity(RegisterWithMsgActivity.class).setup().get();
        type(reg, R.id.phone_edit, tel);
        type(reg, R.id.pwd_edit, "999999");
        reg.findViewById(R.id.reg_bt).performClick();
        dialog("验证码错误或已失效，请重新获取");
        assertEquals("", SPUtils.get(app, "userID", ""));
        assertNull(server.userByPhone(tel));
    }

    /**
     * Empty fields are caught on the device with toasts, phone first and then the code.
     */
    @Test
    public void smsEmptyPhoneOrCodeToasts() {
        RegisterWithMsgActivity reg = Robolectric.buildActivity(RegisterWithMsgActivity.class).setup().get();
        reg.findViewById(R.id.reg_bt).performClick();
        assertEquals("登录帐号不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_edit, "13303030006");
        reg.findViewById(R.id.reg_bt).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The phone typed on the login screen is carried into ForgetPasswordActivity by the started
     * intent. Confirming the reset makes the server send a new password by SMS, and it must match
     * the stored one.
     */
    @Test
    public void forgottenPasswordResetsIt() {
        String tel = "13303030007";
        addUser(tel, "old307");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, tel);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        // The forgotten-password screen is built from the exact intent the login screen started.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("当前号码:" + tel, text(forget, R.id.curr_tel_tv));
        // Reads qqGroupName from the seed.json resource on the test classpath, so the expected
        // label follows the seed data.
        String group = new JsonParser().parse(new InputStreamReader(getClass().getResourceAsStream("/seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().get("qqGroupName").getAsString();
        // The group label fills in later than the phone label, hence the wait.
        waitUntil(() -> text(forget, R.id.qq_group_tv).equals("一键加入QQ群：" + group));

        forget.findViewById(R.id.reset_pwd_tv).performClick();
        // The first dialog asks for confirmation; its positive button sends the reset request.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        dialog("重置成功，请在短信中查看新密码并登录！.");
        String pwd = server.sentSms.get(tel);
        assertEquals(pwd, server.userByPhone(tel).PassWord);
    }

    /**
     * Only userID is put in SPUtils, with no login. The profile fields load later, and an unpaid
     * user shows 未开通 as the membership end.
     */
    @Test
    public void profileShowsAndSavesNickname() {
        StubServer.User u = addUser("13303030008", "x");
        SPUtils.put(app, "userID", u.ID);
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        waitUntil(() -> text(edit, R.id.phone_tv).equals("帐号：13303030008"));
        assertEquals(u.UserName, text(edit, R.id.name_edit));
        assertEquals("会员有效期：未开通", text(edit, R.id.vip_endtime_tv));
        assertEquals("注册日期：2024-05-06", text(edit, R.id.create_time_tv));

        type(edit, R.id.name_edit, "新名字");
        edit.findViewById(R.id.save_bt).performClick();
        press(dialog("保存成功！"), DialogInterface.BUTTON_NEGATIVE);
        // The check reads the same User object addUser returned, so it relies on the server
        // changing that record in place.
        assertEquals("新名字", u.UserName);
        assertTrue(edit.isFinishing());
    }

    /**
     * MainActivity is built first so the test can check that deleting the account finishes it as
     * well as the edit screen. After two confirmations the user is gone from the server, both
     * SPUtils keys are empty, and the login screen is next.
     */
    @Test
    public void deleteAccountRemovesUserAndShowsLogin() {
        StubServer.User u = addUser("13303030009", "x");
        logIn(u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.del_bt).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog("帐号已删除，期待和您再次相遇！"), DialogInterface.BUTTON_POSITIVE);

        assertFalse(server.users.containsKey(u.ID));
        assertEquals("", SPUtils.get(app, "userID", ""));
        assertEquals("", SPUtils.get(app, "telephone", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
        assertTrue(edit.isFinishing());
    }
}
