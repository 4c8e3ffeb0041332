/*
 * Robolectric tests for the stock screens: daily picks, stock detail, search, prediction editing,
 * ranking, profiles and income. The stub server already holds stocks with their daily results, and
 * some forecasts. Each test seeds users and forecasts into it, builds an activity, waits for its
 * list or text to fill, then checks both the screen and the server. Expected counts are computed
 * from the server's forecast list, so forecasts already there are included. Rows are read as their
 * direct TextView texts joined by "|", which lets a whole row be matched with one string.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.refreshview.CustomRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.dingwei.UI.MyIncomeActivity;
import cn.melratro.dingwei.UI.PredictionEditActivity;
import cn.melratro.dingwei.UI.SearchActivity;
import cn.melratro.dingwei.UI.StockDetailActivity;
import cn.melratro.dingwei.UI.StockRecommendActivity;
import cn.melratro.dingwei.UI.UserDetailActivity;
import cn.melratro.dingwei.UI.UserListActivity;
import cn.melratro.dingwei.UI.UserPredictionListActivity;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** J18 picks, J19 stock detail, J20 search, J21 predictions, J22 ranking, J23 profile, J24 income. */
public class StockTest extends ServerTest {

    /** The seed's next trade day (its results end on Friday 2024-06-14). */
    private static final String NEXT = "2024-06-17";
    /**
     * Shared by every forecast in the class and never reset, so forecast IDs stay unique across
     * tests.
     */
    private static int seq;
    private final Application app = RuntimeEnvironment.getApplication();

    /** A user of this test class; logged in when me is true. */
    private StubServer.User user(String tel, boolean me) {
        // The ID is "9" plus the phone. Unlike a full login, being "me" only stores userID in the
        // preferences.
        StubServer.User u = addUser("9" + tel, tel, "股" + tel.substring(7));
        if (me) SPUtils.put(app, "userID", u.ID);
        return u;
    }

    private static StubServer.Forecast forecast(StubServer.User u, String code, String day, String isUp) {
        StubServer.Forecast f = new StubServer.Forecast();
        // The ID is the user's ID, a dash and the next seq, so one user can hold many forecasts.
        // CreateTime is the forecast day at eight in the morning.
        f.ID = u.ID + "-" + ++seq; f.UserID = u.ID; f.StockCode = code; f.ForecastDay = day; f.IsUp = isUp; f.CreateTime = day + " 08:00:00";
        server.forecasts.add(f);
        return f;
    }

    /** A settled forecast, right or wrong by the seeded result. */
    private static void settled(StubServer.User u, String code, String day, boolean right) {
        // IsUp is "Y" when the seeded result is a rise and right is true, or when the result is
        // not a rise and right is false. For example, a day that closed down with right true gives
        // "N". A day with no seeded result counts as not a rise.
        forecast(u, code, day, "涨".equals(server.stocks.get(code).Results.get(day)) == right ? "Y" : "N");
    }

    private static long count(String code, String isUp) {
        // Counts all forecasts on the server for the code on the next trade day with that IsUp,
        // seeded ones included.
        return server.forecasts.stream().filter(f -> f.StockCode.equals(code) && f.ForecastDay.equals(NEXT) && f.IsUp.equals(isUp)).count();
    }

    private static void waitText(Activity a, int id, String text) {
        waitUntil(() -> text.equals(text(a, id)));
    }

    /** Lays the list out and returns its rows, each as its texts joined by "|". */
    private static List<String> rows(RecyclerView rv) {
        // The RecyclerView binds rows only after measure and layout. A 20000-pixel height makes it
        // bind far more rows than a phone-sized window would.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            List<String> cells = new ArrayList<>();
            // Every direct child of a row must be a TextView; a row holding any other view throws
            // ClassCastException here.
            for (int j = 0; j < row.getChildCount(); j++) cells.add(((TextView) row.getChildAt(j)).getText().toString());
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    private static RecyclerView list(Activity a, int id) {
        View v = a.findViewById(id);
        // Some lists sit inside a CustomRefreshView and others are plain RecyclerViews; both are
        // unwrapped to the RecyclerView.
        return v instanceof CustomRefreshView ? ((CustomRefreshView) v).getRecyclerView() : (RecyclerView) v;
    }

    /** Waits for a row starting with the prefix, and returns its position. */
    private static int waitRow(RecyclerView rv, String prefix) {
        waitUntil(() -> rows(rv).stream().anyMatch(r -> r.startsWith(prefix)));
        List<String> rows = rows(rv);
        // The loop has no bound because the wait above has already seen a matching row. It rereads
        // the rows and returns the first index whose text starts with the prefix.
        for (int i = 0; ; i++) if (rows.get(i).startsWith(prefix)) return i;
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so the equals checks on the result
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksListTheDayAndRowOpensStockDetail() {
        forecast(user("13900091801", false), "300750", NEXT, "N");
        forecast(user("13900091802", false), "300750", NEXT, "N");
        forecast(user("13900091803", false), "300750", NEXT, "Y");
        Activity a = Robolectric.buildActivity(StockRecommendActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.stock_recommend_rv);
        int row = waitRow(rv, "宁德时代|");
        // A pick row is name, trend, rise count and fall count. The counts are taken from the
        // server so that seeded forecasts are included.
        assertEquals("宁德时代|跌|" + count("300750", "Y") + "人|" + count("300750", "N") + "人", rows(rv).get(row));
        assertEquals("今日推荐", ((Toolbar) a.findViewById(R.id.common_toolbar)).getTitle());

        rv.getChildAt(row).performClick();
        assertEquals("300750", next(StockDetailActivity.class).getStringExtra("StockCode"));
    }

    @Test
    public void stockDetailShowsStockTogglesFollowAndShowsAPastDay() {
        StubServer.User me = user("13900091901", true);
        me.focusStocks.add("000858");
        forecast(me, "000858", NEXT, "Y");
        Activity a = Robolectric.buildActivity(StockDetailActivity.class, new Intent(app, StockDetailActivity.class).putExtra("StockCode", "000858")).setup().get();
        waitText(a, R.id.stock_code_tv, "股票代码：000858");
        assertEquals("股票名称：五粮液", text(a, R.id.stock_name_tv));
        assertEquals("股票趋势：涨", text(a, R.id.stock_trend_tv));
        assertEquals("荐涨：" + count("000858", "Y") + "人", text(a, R.id.stock_jz_tv));
        assertEquals("荐跌：" + count("000858", "N") + "人", text(a, R.id.stock_jd_tv));
        assertEquals("推荐指数：4颗星", text(a, R.id.stock_star_tv));

        waitText(a, R.id.save_bt, "已关注");
        a.findViewById(R.id.save_bt).performClick();
        // The label flips at once on click, before the server has removed the follow.
        assertEquals("添加关注", text(a, R.id.save_bt));
        waitUntil(() -> !me.focusStocks.contains("000858"));
        a.findViewById(R.id.save_bt).performClick();
        waitUntil(() -> me.focusStocks.contains("000858"));
        assertEquals("已关注", text(a, R.id.save_bt));

        a.findViewById(R.id.date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is shown as month 6 in the label checked
        // below.
        picker.updateDate(2024, 5, 12);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // For a past day the star line is replaced by the actual result, and the trend line shows
        // the prediction.
        waitText(a, R.id.stock_star_tv, "实际结果：跌");
        assertEquals("预测趋势：涨", text(a, R.id.stock_trend_tv));
        assertEquals("2024年6月12日", text(a, R.id.date_tv));
    }

    @Test
    public void searchListsMatchesAndOpensDetailOrReturnsThePick() {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_edit)).setText("平安");
        RecyclerView rv = list(a, R.id.search_rv);
        int row = waitRow(rv, "平安银行|000001|SZ000001");
        // Both matches are listed with name, code and a market-prefixed code, in this order.
        assertEquals(List.of("中国平安|601318|SH601318", "平安银行|000001|SZ000001"), rows(rv));
        rv.getChildAt(row).performClick();
        // Without the ReturnActivity extra, a row opens the stock detail and the search closes.
        assertEquals("000001", shadowOf(a).getNextStartedActivity().getStringExtra("StockCode"));
        assertTrue(a.isFinishing());

        Intent pick = new Intent(app, SearchActivity.class).putExtra("ReturnActivity", "PredictionEditActivity");
        Activity p = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
        ((EditText) p.findViewById(R.id.search_edit)).setText("茅台");
        RecyclerView prv = list(p, R.id.search_rv);
        prv.getChildAt(waitRow(prv, "贵州茅台|")).performClick();
        // With ReturnActivity set, a row returns the code and name with result code 1 instead of
        // opening the detail.
        assertEquals(1, shadowOf(p).getResultCode());
        assertEquals("600519", shadowOf(p).getResultIntent().getStringExtra("StockCode"));
        assertEquals("贵州茅台", shadowOf(p).getResultIntent().getStringExtra("StockName"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void newPredictionIsSavedListedAndEditableOnlyByItsMaker() {
        StubServer.User me = user("13900092101", true);
        Activity e = Robolectric.buildActivity(PredictionEditActivity.class).setup().get();
        waitText(e, R.id.date_tv, NEXT);
        assertEquals("新增预测", text(e, R.id.common_title_tv));
        e.findViewById(R.id.stock_code_tv).performClick();
        Intent search = shadowOf(e).getNextStartedActivityForResult().intent;
        Activity s = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.search_edit)).setText("600519");
        RecyclerView srv = list(s, R.id.search_rv);
        srv.getChildAt(waitRow(srv, "贵州茅台|")).performClick();
        // The search's own result is handed back to the editor, as the system would do on return.
        shadowOf(e).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("股票名称     贵州茅台", text(e, R.id.stock_name_tv));
        // The date is waited for again after the stock is filled in, before the type is chosen.
        waitText(e, R.id.date_tv, NEXT);
        e.findViewById(R.id.typeChoiceTv).performClick();
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The second entry in the type dropdown saves IsUp as "N", as checked below.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) e.findViewById(R.id.remark_tv)).setText("回调");
        e.findViewById(R.id.common_bt).performClick();
        waitUntil(() -> "保存成功。".equals(toast()));
        List<StubServer.Forecast> mine = server.forecasts.stream().filter(f -> f.UserID.equals(me.ID)).collect(Collectors.toList());
        assertEquals(1, mine.size());
        StubServer.Forecast f = mine.get(0);
        assertEquals("600519|" + NEXT + "|N|回调", f.StockCode + "|" + f.ForecastDay + "|" + f.IsUp + "|" + f.Remark);

        Intent listIntent = new Intent(app, UserPredictionListActivity.class).putExtra("userID", me.ID).putExtra("userName", me.UserName);
        Activity l = Robolectric.buildActivity(UserPredictionListActivity.class, listIntent).setup().get();
        RecyclerView lrv = list(l, R.id.prediction_rv);
        // An unsettled forecast's row reads name, trend, a not-yet-closed status and its day.
        lrv.getChildAt(waitRow(lrv, "贵州茅台|跌|未收盘|" + NEXT)).performClick();
        Intent open = shadowOf(l).getNextStartedActivityForResult().intent;
        assertEquals(f.ID, open.getStringExtra("ID"));
        Activity own = Robolectric.buildActivity(PredictionEditActivity.class, open).setup().get();
        waitText(own, R.id.common_title_tv, "修改预测");
        assertEquals("回调", text(own, R.id.remark_tv));
        assertEquals("跌", text(own, R.id.typeChoiceTv));
        ((EditText) own.findViewById(R.id.remark_tv)).setText("见顶");
        own.findViewById(R.id.common_bt).performClick();
        waitUntil(() -> "见顶".equals(f.Remark));
        // Saving an opened forecast updates it in place rather than adding another.
        assertEquals(1, server.forecasts.stream().filter(x -> x.UserID.equals(me.ID)).count());

        // "5002" is a forecast held by the server for another user. Opening it shows the owner's
        // title, hides the save button and shows its remark read-only.
        Activity other = Robolectric.buildActivity(PredictionEditActivity.class, new Intent(app, PredictionEditActivity.class).putExtra("ID", "5002")).setup().get();
        waitText(other, R.id.common_title_tv, "张三的预测");
        assertEquals(View.GONE, other.findViewById(R.id.common_bt).getVisibility());
        assertEquals("白酒回暖", text(other, R.id.remark_tv));
    }

    @Test
    public void emptyStockOrDateStopsTheSave() throws InterruptedException {
        StubServer.User me = user("13900092102", true);
        Activity e = Robolectric.buildActivity(PredictionEditActivity.class).setup().get();
        waitText(e, R.id.date_tv, NEXT);
        e.findViewById(R.id.common_bt).performClick();
        assertEquals("请输入股票代码", toast());

        e.findViewById(R.id.stock_code_tv).performClick();
        Intent search = shadowOf(e).getNextStartedActivityForResult().intent;
        // A stock picked with an empty day leaves the date empty.
        shadowOf(e).receiveResult(search, 1, new Intent().putExtra("StockCode", "600036").putExtra("StockName", "招商银行").putExtra("ForecastDay", ""));
        e.findViewById(R.id.common_bt).performClick();
        assertEquals("请选择预测日期", toast());
        // Real time is allowed to pass and the looper is then idled, so any server reply would
        // already have shown a toast.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No request went out for either empty save: a server reply would have toasted again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, server.forecasts.stream().filter(f -> f.UserID.equals(me.ID)).count());
    }

    @Test
    public void detailAddButtonOpensTheEditorWithThatStock() {
        StubServer.User me = user("13900091902", true);
        Activity d = Robolectric.buildActivity(StockDetailActivity.class, new Intent(app, StockDetailActivity.class).putExtra("StockCode", "601318")).setup().get();
        d.findViewById(R.id.add_bt).performClick();
        Activity e = Robolectric.buildActivity(PredictionEditActivity.class, next(PredictionEditActivity.class)).setup().get();
        // The add button passes the detail's stock code into the editor.
        assertEquals("601318", text(e, R.id.stock_code_tv));
        waitText(e, R.id.date_tv, NEXT);
        // Saving with the default date and type is enough to create the forecast.
        e.findViewById(R.id.common_bt).performClick();
        waitUntil(() -> server.forecasts.stream().anyMatch(f -> f.UserID.equals(me.ID) && f.StockCode.equals("601318")));
    }

    @Test
    public void rankingOpensForecasterPredictionsAndFollow() {
        StubServer.User me = user("13900092201", true);
        StubServer.User best = user("13900092202", false);
        // The user gets a correct forecast for every day that has a seeded result, which puts them
        // on the ranking.
        for (String day : server.stocks.get("600519").Results.keySet()) settled(best, "600519", day, true);
        me.focusUsers.add(best.ID);

        Intent rank = new Intent(app, UserListActivity.class).putExtra("title", "7日股神").putExtra("dayType", "7");
        Activity a = Robolectric.buildActivity(UserListActivity.class, rank).setup().get();
        RecyclerView rv = list(a, R.id.user_list_rv);
        int b = waitRow(rv, best.UserName + "|");
        assertEquals("7日股神", ((Toolbar) a.findViewById(R.id.common_toolbar)).getTitle());

        rv.getChildAt(b).performClick();
        Activity p = Robolectric.buildActivity(UserPredictionListActivity.class, next(UserPredictionListActivity.class)).setup().get();
        assertEquals(best.UserName + "的预测", text(p, R.id.common_title_tv));
        // The settled row shows "正确" where an open one shows its not-yet-closed status.
        waitRow(list(p, R.id.prediction_rv), "贵州茅台|涨|正确|2024-06-14");

        // The follow set before the activity was built shows as "已关注" once loaded.
        waitText(p, R.id.common_bt, "已关注");
        p.findViewById(R.id.common_bt).performClick();
        assertEquals("添加关注", text(p, R.id.common_bt));
        waitUntil(() -> !me.focusUsers.contains(best.ID));
    }

    @Test
    public void rankingAndPredictionsLoadMoreAndRetryAFailedPage() {
        StubServer.User me = user("13900092211", true), he = user("13900092212", false);
        // Eleven users each get one correct forecast, so the ranking has more than one page of
        // ten.
        for (int i = 0; i < 11; i++) settled(user("139000922" + (20 + i), false), "600519", "2024-06-14", true);
        Activity a = Robolectric.buildActivity(UserListActivity.class, new Intent(app, UserListActivity.class).putExtra("dayType", "0")).setup().get();
        RecyclerView ranking = list(a, R.id.user_list_rv);
        // dayType "0" is passed as given; the first page holds a header and ten users.
        waitUntil(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 11);   // a header and 10 rows
        loadMore(ranking);
        waitUntil(() -> ranking.getAdapter().getItemCount() > 11);

        for (int i = 0; i < 12; i++) forecast(he, "601318", NEXT, "Y");
        Activity p = Robolectric.buildActivity(UserPredictionListActivity.class, new Intent(app, UserPredictionListActivity.class)
                .putExtra("userID", he.ID).putExtra("userName", he.UserName)).setup().get();
        RecyclerView rv = list(p, R.id.prediction_rv);
        waitText(p, R.id.common_bt, "添加关注");
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        // Twelve forecasts give 13 rows once all are loaded, counting the header. This list shows
        // a different failure toast from the shop list.
        failThenLoadMore(rv, he, "数据获取失败，服务器异常。", 13);
    }

    @Test
    public void profileShowsFiguresAndFollowCheckBox() {
        StubServer.User me = user("13900092301", true), he = user("13900092302", false);
        forecast(he, "601318", NEXT, "N");
        Activity a = Robolectric.buildActivity(UserDetailActivity.class, new Intent(app, UserDetailActivity.class).putExtra("userID", he.ID)).setup().get();
        waitText(a, R.id.user_name_tv, "用户名称：" + he.UserName);
        // The registration date shown is the one the server holds for the user.
        assertEquals("注册日期：2024-05-06 10:00:00", text(a, R.id.user_create_time_tv));
        // The latest prediction shows the stock's name and code, and its trend below.
        assertEquals("最近荐股：中国平安 601318", text(a, R.id.last_stock_tv));
        assertEquals("股票趋势：跌", text(a, R.id.stock_trend_tv));

        CheckBox follow = a.findViewById(R.id.save_bt);
        assertFalse(follow.isChecked());
        follow.performClick();
        // The checkbox is checked and relabelled at once; the server's follow set is awaited
        // afterwards.
        assertTrue(follow.isChecked());
        assertEquals("已关注", follow.getText().toString());
        waitUntil(() -> me.focusUsers.contains(he.ID));
    }

    @Test
    public void incomeShowsFiguresWithdrawIsRecordedAndNothingLeftIsRefused() {
        StubServer.User me = user("13900092401", true);
        // Two right forecasts and one wrong one, which the income screen sums into the
        // withdrawable amount awaited below.
        settled(me, "600519", "2024-06-13", true);
        settled(me, "600519", "2024-06-14", true);
        settled(me, "000858", "2024-06-14", false);
        Activity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        waitText(a, R.id.need_pay_income_tv, "可提现收益：1.00");

        a.findViewById(R.id.save_bt).performClick();
        // The withdrawal goes through only after the confirmation dialog's positive button.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "用户提现申请已提交，客服会在一个工作日内处理，请稍候！".equals(toast()));
        assertTrue(server.withdrawals.stream().anyMatch(w -> w.UserID.equals(me.ID)));
        // nothing left to withdraw: the server's own refusal is shown
        a.findViewById(R.id.save_bt).performClick();
        // Confirming again sends a second request, which the server refuses because nothing is
        // left to withdraw.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "没有可提现的收益".equals(toast()));
    }
}
