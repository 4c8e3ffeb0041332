/*
 * Robolectric tests of the share-link screens against the fake server from ServerTest. Each test
 * registers a user over HTTP and stores its ID in SPUtils as the logged-in user, then drives
 * ActivityUrlShare (the list) and ActivityUrlShareEdit (the WebView editor). The shadow WebView
 * does not run the editor page, so the tests post its form themselves and then call the page's
 * "wjf" bridge methods. The server's shares list is what the rows, SMS text and item IDs are
 * checked against.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.UI.ActivityUrlShare;
import cn.melratro.dingwei.UI.ActivityUrlShareEdit;
import cn.melratro.dingwei.Util.SPUtils;

/** J16 location share links: list, create/edit/delete in the web editor, send. */
public class UrlShareTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A user logged in on the phone (SP userID) with the given number of share links. */
    private String userWithLinks(String phone, int links) throws Exception {
        // Registering answers JSON whose Content is the new user ID.
        String uid = new JSONObject(post("/TianYanApi/RegionPost", "Telephone=" + phone + "&NickName=nick" + phone
                + "&PassWord=p&PhoneModel=m")).getString("Content");
        // An empty query saves a new link; the remarks are r0, r1 and so on.
        for (int i = 0; i < links; i++) saveLink(uid, "", "r" + i);
        // Without this key the editor stops at its login toast, as the last test shows.
        SPUtils.put(app, "userID", uid);
        return uid;
    }

    /** Posts the editor page's form, as the page does; returns the page it answers. */
    private static String saveLink(String uid, String query, String remark) throws Exception {
        // The end time is one day ahead, so the link is still open. The space between date and
        // time becomes '+', the form-encoded space.
        String end = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return post("/mobile/ShareUrlEdit/" + uid + query, "EndTime=" + end.replace(" ", "+") + "&Remark=" + remark + "&op=save");
    }

    private static XListView openList(Intent intent) {
        ActivityUrlShare a = Robolectric.buildActivity(ActivityUrlShare.class, intent).setup().get();
        XListView list = a.findViewById(R.id.share_url_list);
        // The adapter is set only after the list's load finishes, so rows cannot be counted before
        // this.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static int rows(XListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper applies any pending adapter update first. Header and footer views
        // are subtracted, so only link rows are counted.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private ActivityUrlShareEdit openEditor(Intent intent, String url) {
        ActivityUrlShareEdit edit = Robolectric.buildActivity(ActivityUrlShareEdit.class, intent).setup().get();
        // The editor must load exactly this URL; an itemId query selects an existing link.
        assertEquals(url, shadowOf((WebView) edit.findViewById(R.id.id_webview)).getLastLoadedUrl());
        return edit;
    }

    @Test
    public void createSendEditAndDeleteALink() throws Exception {
        String uid = userWithLinks("13700000701", 0);
        XListView list = openList(new Intent(app, ActivityUrlShare.class).putExtra("status", ""));
        assertEquals(0, rows(list));

        list.getRootView().findViewById(R.id.btn_add_url_share).performClick();
        String page = Utils.WebUrl + "/mobile/ShareUrlEdit/" + uid;
        ActivityUrlShareEdit edit = openEditor(next(ActivityUrlShareEdit.class), page);
        // The link is saved on the server before the bridge call, because the editor only reports
        // and moves on.
        saveLink(uid, "", "hello");
        ((ActivityUrlShareEdit) shadowOf((WebView) edit.findViewById(R.id.id_webview)).getJavascriptInterface("wjf")).updateContact();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // After the save the editor opens the list again, which must now show the one new link.
        list = openList(next(ActivityUrlShare.class));
        assertEquals(1, rows(list));
        String id = server.shares.stream().filter(s -> s.UserID.equals(uid)).findFirst().get().ID;
        assertEquals("留言:hello", ((TextView) list.getChildAt(1).findViewById(R.id.txt_webshare_remark)).getText().toString());

        // The SMS body starts with the nickname, which loads separately, so the share waits for
        // it.
        waitUntil(() -> ("nick13700000701").equals(ActivityUrlShare.myNickName));
        list.getChildAt(1).findViewById(R.id.btn_webshare_share).performClick();
        // In the share dialog, item 2 is the SMS choice, as the smsto intent below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("nick13700000701于") && text.endsWith(Utils.WebUrl + "/Mobile/DingWei/" + id));

        list.getChildAt(1).performClick();
        edit = openEditor(next(ActivityUrlShareEdit.class), page + "?itemId=" + id);
        // The link is deleted on the server before delContact, as with the save above.
        post("/mobile/ShareUrlEdit/" + uid + "?itemId=" + id, "op=del");
        ((ActivityUrlShareEdit) shadowOf((WebView) edit.findViewById(R.id.id_webview)).getJavascriptInterface("wjf")).delContact();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(openList(next(ActivityUrlShare.class))));
    }

    @Test
    public void sixteenLinksLoadFifteenThenTheLastOnScroll() throws Exception {
        String uid = userWithLinks("13700000702", 16);
        XListView list = openList(new Intent(app, ActivityUrlShare.class).putExtra("status", ""));
        // Sixteen links fill the first page of 15, leaving one for the next load.
        assertEquals(15, rows(list));
        for (int k = 0; k < 8; k++) {
            list.scrollListBy(120);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(1);
        row.performClick();
        String id = next(ActivityUrlShareEdit.class).getStringExtra("shareId");
        assertEquals("留言:" + server.shares.stream().filter(s -> s.ID.equals(id)).findFirst().get().Remark,
                ((TextView) row.findViewById(R.id.txt_webshare_remark)).getText().toString());

        // Jumping to position 15 reaches the end of the list, which loads the remaining link,
        // making 16 rows.
        list.setSelection(15);
        waitUntil(() -> rows(list) == 16);
        String end = text(list.getAdapter().getView(16, null, list), R.id.txt_webshare_endtime);
        assertTrue(end, server.shares.stream().anyMatch(s -> s.UserID.equals(uid) && end.equals("结束时间:" + s.EndTime)));
        // Refreshing reloads from the first page, so the count drops back to 15.
        list.getRootView().findViewById(R.id.btn_top_refresh).performClick();
        waitUntil(() -> rows(list) == 15);
    }

    @Test
    public void editorWithoutUserOnlyShowsItsToast() {
        // The shareId is empty and no userID is stored, so the editor has no user.
        ActivityUrlShareEdit edit = Robolectric.buildActivity(ActivityUrlShareEdit.class,
                new Intent(app, ActivityUrlShareEdit.class).putExtra("shareId", "")).setup().get();
        assertEquals("获取不到用户信息，请重新登录", ShadowToast.getTextOfLatestToast());
        // Without a user the WebView never loads a page.
        assertNull(shadowOf((WebView) edit.findViewById(R.id.id_webview)).getLastLoadedUrl());
    }
}
