/*
 * Shows the signed-in user's location-share links in a paged pull-to-refresh list and lets each
 * one be edited or shared by QQ, WeChat chat, WeChat timeline or SMS. Pages come from Volley POST
 * requests and are written into static parallel arrays, where row index is (page - 1) * 15 + i.
 * getData turns those arrays into labelled row maps for MyAdapter. pageIndexInt holds the page
 * most recently asked for: onLoadMore advances it before sending, and the request callbacks step
 * it back when the page fails or comes back empty. The arrays must be filled before getData reads
 * them, and a row tap reads webShareID at the same position.
 */
package cn.melratro.dingwei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.common.CacheHelp;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.common.Utils;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.Control.XListView.IXListViewListener;
import cn.melratro.dingwei.UI.MainActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description: 分享列表
 */
public class ActivityUrlShare extends Activity implements OnClickListener, IXListViewListener {
    // 默认加载第一页
    final int[] pageIndexInt = new int[]{1};
    // ——————微信
    private IWXAPI api;

    /**
     * The rows MyAdapter shows; after a non-empty page it is the same List object as list, and it
     * is set to null when page 1 comes back empty.
     */
    private List<Map<String, Object>> mData;
    // ——————列表
    private XListView mListView;
    /**
     * Created in initEvent on the main thread, so runnables posted by showResult run on the main
     * looper.
     */
    private Handler mHandler;
    /**
     * Accumulated row maps: rebuilt on page 1 and appended to for later pages.
     */
    private List<Map<String, Object>> list;
    /**
     * Supplies the user ID that every request here sends.
     */
    CacheHelp cacheHelp = new CacheHelp();
    // 分享相关的
    Bundle shareParams = null;
    /**
     * Receives an empty message after each QQ share call on the worker thread; its handleMessage
     * does nothing.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        }
    };
    // 分享线程
    Runnable shareThread = new Runnable() {
        // Runs on the Thread started by onClickShareToQQ and reads shareParams, which that method
        // sets just before it starts the thread.
        @Override
        public void run() {
            // 发送分享请求
            doShareToQQ(shareParams);
            Message msg = shareHandler.obtainMessage();
            shareHandler.sendMessage(msg);
        }
    };

    /**
     * Caches a row's views in the row's tag so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView webShareTime;
        public TextView webShareEndTime;
        public TextView webShareRemark;
        public TextView webShareVisitNum;
        public Button viewBtn;
    }

    // 扩展数组的方法，保持数据不丢失
    private static Object resizeArray(Object oldArray, int newSize) {
        // Copies the shorter of the two lengths; for example, old length 15 and newSize 22 keep
        // all 15 entries and leave 7 null slots, while a smaller newSize truncates.
        int oldSize = Array.getLength(oldArray);
        // The component type makes the new array a String[] when a String[] comes in, so the
        // caller's cast succeeds.
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(elementType, newSize);
        int preserveLength = Math.min(oldSize, newSize);
        // When either length is zero there is nothing to copy and the empty new array is returned
        // as is.
        if (preserveLength > 0)
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        return newArray;
    }

    // 整个页面所有共享的
    public static String myNickName;
    /**
     * Static parallel arrays shared by every instance of this activity; entry k of each describes
     * the same share and matches row k of the list.
     */
    public static String[] webShareID;
    public static String[] webShareTime;// 创建时间
    public static String[] webShareGps;// Gps
    public static String[] webShareEndTime;// 截至时间
    public static String[] webShareRemark;// 留言
    public static String[] webShareVisitNum;// 访问次数

    /**
     * 页面初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_url_share);
        // Sends page 1 before the list view is looked up; the response callback finds the list
        // view itself, so this order works.
        GetwebShareListPost(cacheHelp.GetUserID(getApplicationContext()), pageIndexInt[0], "N");
        // 微信分享
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        // 初始化列表
        mListView = findViewById(R.id.share_url_list);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        myNickName = "我";
        // 初始化事件
        initEvent();
        // The launching intent must carry a "status" extra, because equals is called on its value;
        // with "Refresh" a second page-1 request is sent, and each page-1 response rebuilds the
        // arrays and the list from scratch.
        if (getIntent().getStringExtra("status").equals("Refresh")) {
            GetwebShareListPost(cacheHelp.GetUserID(getApplicationContext()), 1, "N");
        }

    }

    /**
     * Wires the refresh, back and add buttons, requests the nickname, and creates mTencent and
     * mHandler, which the QQ share path needs later.
     */
    private void initEvent() {
        // 刷新按钮
        Button refreshBtn = findViewById(R.id.btn_top_refresh);
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When Utils.isFastClick reports a rapid repeat, only a toast appears and no
                // request is sent.
                if (Utils.isFastClick()) {
                    Toast.makeText(getApplicationContext(), "喘口气吧，休息5秒钟", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The counter goes back to 1 so a later load-more asks for page 2.
                pageIndexInt[0] = 1;
                GetwebShareListPost(cacheHelp.GetUserID(getApplicationContext()), 1, "N");
                // This toast appears as soon as the request is queued, before any response
                // arrives.
                Toast.makeText(getApplicationContext(), "刷新成功", Toast.LENGTH_SHORT).show();
            }
        });
        // 后退按钮
        Button backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Starts MainActivity without finishing this one.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        // +按钮
        Button addBtn = findViewById(R.id.btn_add_url_share);
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ActivityUrlShareEdit.class);
                // Passes an empty shareId, while a row tap passes that row's ID.
                intent.putExtra("shareId", "");
                startActivity(intent);
            }
        });
        // 获取用户信息
        GetUserInfoPost("", "", "");
        // qq分享需要
        Context context = getApplicationContext();
        // QQ
        mTencent = Tencent.createInstance(QQid, context);
        mHandler = new Handler();
    }

    /**
     * 获取WebShareList信息,或刷新列表
     */
    private void GetwebShareListPost(final String userID, final int pageIndex, final String isShow) {
        // 判断用户和网络情况
        if (userID == null || userID.length() <= 0) {
            // With no cached user ID nothing is sent and pageIndexInt is left as it is.
            Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
            // onLoadMore has already advanced the counter, so a failed later page steps it back: 3
            // becomes 2, and the next load-more asks for page 3 again.
            if (pageIndex > 1) pageIndexInt[0] = pageIndexInt[0] - 1;
            return;
        }
        Log.e("pageIndex", String.valueOf(pageIndex));
        // The user ID and page number travel as POST form fields from getParams, not in this query
        // string.
        String url = Utils.WebUrl + "/TianYanApi/GetShareUrlListPost?";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The reply is an envelope with IsSuccess, Exception and Content; Content is
                // itself JSON whose "value" field holds the JSON array of shares.
                JSONObject jsonObject = JSONObject.fromObject(result);
                String IsSuccess = jsonObject.getString("IsSuccess");
                String Exception = jsonObject.getString("Exception");
                String Content = jsonObject.getString("Content");
                if ("true".equals(IsSuccess)) {
                    JSONObject contentJson = JSONObject.fromObject(Content);
                    contentJson.getString("key");
                    String value = contentJson.getString("value");
                    JSONArray jsonArray = JSONArray.fromObject(value);
                    Log.e("ddd", value);
                    if (jsonArray.size() > 0) {
                        // Total length after this page; for example, page 3 with 7 items gives 2 *
                        // 15 + 7 = 37, and the new items fill slots 30 to 36.
                        int newSize = (pageIndex - 1) * 15 + jsonArray.size();
                        // On page 1, or when nothing has loaded yet, the arrays are sized to this
                        // response alone, so earlier rows are dropped.
                        if (webShareID == null || pageIndex == 1) {
                            webShareID = new String[jsonArray.size()];
                            webShareTime = new String[jsonArray.size()];
                            webShareGps = new String[jsonArray.size()];
                            webShareEndTime = new String[jsonArray.size()];
                            webShareRemark = new String[jsonArray.size()];
                            webShareVisitNum = new String[jsonArray.size()];
                            for (int i = 0; i < jsonArray.size(); i++) {
                                webShareTime[i] = jsonArray.getJSONObject(i).getString("CreateTimeStr");
                                webShareID[i] = jsonArray.getJSONObject(i).getString("ID");
                                webShareEndTime[i] = jsonArray.getJSONObject(i).getString("EndTimeStr");
                                webShareRemark[i] = jsonArray.getJSONObject(i).getString("Remark");
                                webShareVisitNum[i] = jsonArray.getJSONObject(i).getString("VisitNum");
                            }
                        } else {
                            // Later pages grow every array to newSize, and resizeArray keeps the
                            // rows already loaded.
                            webShareID = (String[]) resizeArray(webShareID, newSize);
                            webShareTime = (String[]) resizeArray(webShareTime, newSize);
                            webShareGps = (String[]) resizeArray(webShareGps, newSize);
                            webShareEndTime = (String[]) resizeArray(webShareEndTime, newSize);
                            webShareRemark = (String[]) resizeArray(webShareRemark, newSize);
                            webShareVisitNum = (String[]) resizeArray(webShareVisitNum, newSize);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Slot in the whole list; page 2 item 0 lands at 15.
                                int listStartLine = (pageIndex - 1) * 15 + i;
                                webShareTime[listStartLine] = jsonArray.getJSONObject(i).getString("CreateTimeStr");
                                webShareID[listStartLine] = jsonArray.getJSONObject(i).getString("ID");
                                // The two coordinates are stored joined by a single space.
                                webShareGps[listStartLine] = jsonArray.getJSONObject(i).getString("GpsX") + " " + jsonArray.getJSONObject(i).getString("GpsY");
                                webShareEndTime[listStartLine] = jsonArray.getJSONObject(i).getString("EndTimeStr");
                                webShareRemark[listStartLine] = jsonArray.getJSONObject(i).getString("Remark");
                                webShareVisitNum[listStartLine] = jsonArray.getJSONObject(i).getString("VisitNum");
                            }
                        }
                        // getData rebuilds on page 1 and otherwise appends this request's page.
                        mData = getData(jsonArray.size(), pageIndex);
                        XListView mList = findViewById(R.id.share_url_list);// 获得页面列表
                        // A new adapter is created on every load; getCount reads mData, which now
                        // holds every loaded row.
                        MyAdapter adapter = new MyAdapter(getApplicationContext());// 创建适配器
                        mList.setAdapter(adapter);// 设置页面列表适配器
                        // Each caller in this class passes "N", so this toast only shows for "Y".
                        if (isShow.equals("Y")) {
                            Toast.makeText(getApplicationContext(), "刷新成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty page means the last load-more went past the end, so the counter
                        // goes back to the last page that had rows.
                        if (pageIndexInt[0] > 1) {
                            pageIndexInt[0] = pageIndexInt[0] - 1;
                        }
                        // An empty page 1 clears mData, and the new adapter then reports zero
                        // rows.
                        if (pageIndex == 1) {
                            mData = null;
                            XListView mList = findViewById(R.id.share_url_list);// 获得页面列表
                            MyAdapter adapter = new MyAdapter(getApplicationContext());// 创建适配器
                            mList.setAdapter(adapter);// 设置页面列表适配器
                        }
                        Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A reply with IsSuccess other than "true" shows the server's Exception text,
                    // and the arrays stay as they were.
                    Toast.makeText(getApplicationContext(), Exception, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network or server error steps the counter back, as the offline check above
                // does, so the same page is asked for again.
                if (pageIndex > 1) pageIndexInt[0] = pageIndexInt[0] - 1;
                Toast.makeText(getApplicationContext(), "服务器异常：" + arg0.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);
                map.put("pageIndex", String.valueOf(pageIndex));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        // 50000 ms timeout, up to 3 retries, and a backoff multiplier of 1.0, so the timeout does
        // not grow between attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        // Queued on the application-wide Volley queue; the "volleypost" tag lets the requests be
        // cancelled together by tag.
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * 生成列表数据
     */
    private List<Map<String, Object>> getData(int pageCount, int pageIndex) {
        // With no new items the current list is returned unchanged; the only caller here passes a
        // size above zero.
        if (pageCount <= 0) {
            return list;
        }
        // With no list yet, or on page 1, the list is rebuilt from every array entry.
        if (list == null || pageIndex == 1) {
            list = new ArrayList<Map<String, Object>>();
            // The rebuild walks the full array length, which on page 1 equals the size of this
            // response.
            for (int i = 0; i < webShareTime.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("webShareTime", "创建时间:" + webShareTime[i]);
                map.put("webShareEndTime", "结束时间:" + webShareEndTime[i]);
                map.put("webShareRemark", "留言:" + webShareRemark[i]);
                map.put("webShareVisitNum", "访问次数:" + webShareVisitNum[i]);
                list.add(map);
            }
        } else {
            // Appends only this page's slots; page 2 with 15 items adds indexes 15 to 29 to the
            // end of list.
            for (int i = (pageIndex - 1) * 15; i < (pageIndex - 1) * 15 + pageCount; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("webShareTime", "创建时间:" + webShareTime[i]);
                map.put("webShareEndTime", "结束时间:" + webShareEndTime[i]);
                map.put("webShareRemark", "留言:" + webShareRemark[i]);
                map.put("webShareVisitNum", "访问次数:" + webShareVisitNum[i]);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 继承BaseAdapter
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Zero rows while mData is null, before the first page or after an empty page 1.
         */
        @Override
        public int getCount() {
            // 控制列表的数量。
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 获取指定行。
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle, and stores its holder in the
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_url_share, null);
                holder.webShareTime = convertView.findViewById(R.id.txt_webshare_time);
                holder.webShareEndTime = convertView.findViewById(R.id.txt_webshare_endtime);
                holder.webShareRemark = convertView.findViewById(R.id.txt_webshare_remark);
                holder.webShareVisitNum = convertView.findViewById(R.id.txt_webshare_visitnum);
                holder.viewBtn = convertView.findViewById(R.id.btn_webshare_share);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled row opens the share it now shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ActivityUrlShareEdit.class);
                    // Uses webShareID at the row position; this relies on the row maps being built
                    // in the same order as the arrays.
                    intent.putExtra("shareId", webShareID[position]);
                    startActivity(intent);
                }
            });
            // The values carry label prefixes added by getData, so they are set as is.
            holder.webShareTime.setText((String) mData.get(position).get("webShareTime"));
            holder.webShareEndTime.setText((String) mData.get(position).get("webShareEndTime"));
            holder.webShareRemark.setText((String) mData.get(position).get("webShareRemark"));
            holder.webShareVisitNum.setText((String) mData.get(position).get("webShareVisitNum"));
            // The tag records the position, but the listener uses the captured final position.
            holder.viewBtn.setTag(position);
            holder.viewBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ShareWx(position);
                }
            });
            return convertView;
        }
    }

    /**
     * 对每行的分享操作进行处理
     */
    // 分享微信
    public void ShareWx(final int position) {
        // The order of these entries fixes the which values, 0 to 3, handled in the click
        // callback.
        final String[] shareList = new String[]{"分享到QQ", "分享到微信", "分享到朋友圈", "发送短信"};
        // 在Tab中显示对话框一定要到上层容器
        Activity OwnedActivity = this;
        // Walks up to the outermost parent activity, so the dialog can open when this activity is
        // hosted inside another one.
        while (OwnedActivity.getParent() != null)
            OwnedActivity = OwnedActivity.getParent();
        // 显示选项提单
        new AlertDialog.Builder(OwnedActivity).setTitle("手机实时位置分享").setItems(shareList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The link is built from the server base URL, a fixed path and the row's share ID.
                String shareUrl = Utils.WebUrl + "/Mobile/DingWei/" + webShareID[position];
                // Uses myNickName, which stays "我" until the user info response arrives.
                String shareTip = myNickName + "于" + webShareTime[position] + "创建手机实时位置分享网址，想看我，就点我吧！ ---By 示例定位 ";
                if (which == 0) {
                    // 分享到QQ
                    onClickShareToQQ(shareTip, shareUrl);
                } else if (which == 1) {
                    // 分享到微信首页
                    WXTextObject textObj = new WXTextObject();
                    // WeChat chat gets a plain text message holding the tip followed by the link.
                    textObj.text = shareTip + shareUrl;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = shareTip + shareUrl;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Utils.buildTransaction makes the transaction string for this request,
                    // prefixed with the message kind.
                    req.transaction = Utils.buildTransaction("text");
                    req.message = msg;
                    // WXSceneSession sends to a chat; the timeline branch below uses
                    // WXSceneTimeline with a web page object.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } else if (which == 2) {
                    // 分享到微信朋友圈
                    // 初始化WXWebpageObject，填写url
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = shareTip;
                    msg.description = shareTip;
                    // The launcher icon is decoded as the thumbnail for the timeline card.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    msg.thumbData = Utils.bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = Utils.buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } else if (which == 3) {
                    // 发送短信
                    SendMsg("", shareTip + shareUrl);
                } else {
                    // setItems has four entries, so which is 0 to 3 and this branch runs only if
                    // more entries are added.
                    Toast.makeText(getApplicationContext(), "请选择分享到哪？", Toast.LENGTH_SHORT).show();
                }
            }
        }).create().show();
    }

    /**
     * 发送短信
     */
    private void SendMsg(String phoneNum, String smsBody) {
        // 创建Uri
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        // 创建Intent
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // 设置短信内容
        intent.putExtra("sms_body", smsBody);
        // 跳转至发送页面
        startActivity(intent);
    }

    /**
     * 刷新或加载更多
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh always starts again from page 1.
        pageIndexInt[0] = 1;
        GetwebShareListPost(cacheHelp.GetUserID(getApplicationContext()), pageIndexInt[0], "N");
        // onLoad runs right after queuing, so the refresh header stops before the response
        // arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request; the empty-page and error paths in
        // GetwebShareListPost step it back.
        pageIndexInt[0] = pageIndexInt[0] + 1;
        GetwebShareListPost(cacheHelp.GetUserID(getApplicationContext()), pageIndexInt[0], "N");
        onLoad();
    }

    private void onLoad() {
        // Both indicators are stopped, whichever gesture started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        mListView.setRefreshTime(formatter.format(curDate));
    }

    /**
     * Does nothing; each button here has its own listener.
     */
    @Override
    public void onClick(View arg0) {

    }

    /**
     * 获取用户信息
     */
    private void GetUserInfoPost(final String showMsg, final String isAutoAllow, final String isNoticeMe) {
        // The user ID is read from the cache, not passed in, and showMsg is not used in this
        // method.
        final String userID = cacheHelp.GetUserID(getApplicationContext());
        if (userID == null || userID.length() <= 0) {
            Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "没有网络！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            String url = Utils.WebUrl + "/TianYanApi/GetUserInfoPost?";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    JSONObject jsonObject = JSONObject.fromObject(result);
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String Exception = jsonObject.getString("Exception");
                    String Content = jsonObject.getString("Content");
                    jsonObject.getString("Warning");
                    if ("true".equals(IsSuccess)) {
                        // Content is split on "|" and must have at least six fields, because index
                        // 5 is read; only the nickname is kept.
                        String[] userInfo = Content.split("\\|");
                        myNickName = userInfo[0];
                        String vipOutDate = userInfo[1];
                        String lastLoginTime = userInfo[4];
                        String groupName = userInfo[5];
                    } else {
                        Toast.makeText(getApplicationContext(), Exception, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Failures leave myNickName at its current value and show the Volley error
                    // text.
                    Toast.makeText(getApplicationContext(), "服务器异常：" + arg0.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userID", userID);
                    map.put("isAutoAllow", isAutoAllow);
                    map.put("isNoticeMe", isNoticeMe);
                    return map;
                }
            };
            stringRequest.setTag("volleypost");
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
            MyApplication.getHttpQueues().add(stringRequest);
        }
    }

    /**
     * 分享给QQ好友
     */
    // QQ相关参数
    private static final String QQid = "YOUR_QQ_APP_ID";
    /**
     * Created in initEvent from QQid, and used by doShareToQQ.
     */
    private Tencent mTencent;
    // QQ分享
    private class BaseUiListener implements IUiListener {
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Builds one string from the UiError's code, message and detail.
            showResult("onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }

        @Override
        public void onComplete(Object values) {

        }
    }

    /**
     * Keeps the bundle in shareParams and starts a new thread, so doShareToQQ runs off the main
     * thread.
     */
    private void onClickShareToQQ(String titString, String urlString) {
        Bundle params = getShareBundle(titString, urlString);
        if (params != null) {
            shareParams = params;
            // This local Thread shadows the shareThread field; it is built from that field's
            // Runnable.
            Thread shareThread = new Thread(this.shareThread);
            shareThread.start();
        }
    }

    /**
     * Fixed title, image, app name and site, plus the link as targetUrl and the tip as summary; a
     * bundle is always returned, so the null check in the caller always passes.
     */
    private Bundle getShareBundle(String titString, String urlString) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", "实时位置分享");
        bundle.putString("imageUrl", "http://www.demo.example/Content/Images/tuBiao80.png");
        bundle.putString("targetUrl", urlString);
        bundle.putString("summary", titString);
        bundle.putString("appName", "示例定位");
        bundle.putString("site", QQid);
        return bundle;
    }

    private void doShareToQQ(final Bundle params) {
        // Passes this activity as the context for the QQ share and a listener that reports each
        // outcome through showResult.
        mTencent.shareToQQ(this, params, new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                showResult("shareToQQ:", "onComplete");
            }

            @Override
            public void onError(UiError e) {
                showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            }

            @Override
            public void onCancel() {
                showResult("shareToQQ", "onCancel");
            }
        });
    }

    /**
     * Posts to mHandler so the work runs on the main thread; the posted runnable's body is empty.
     */
    private void showResult(final String base, final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

            }
        });
    }
}
