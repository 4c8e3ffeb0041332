/*
 * Shows the signed-in user's location-share links as a paged pull-to-refresh list and lets each
 * one be edited or shared. GetwebShareListPost posts the user ID and page number, then writes each
 * page into the static parallel arrays at offset (page-1)*15. getData turns those arrays into the
 * label maps that MyAdapter renders, and MyAdapter's row button opens ShareWx, which sends the
 * link to WeChat or SMS. pageIndexInt is advanced by onLoadMore and rolled back by the response
 * callbacks when a page is empty or fails. A separate QQ path builds a share bundle and hands it
 * to the Tencent SDK on worker threads.
 */
package cn.melratro.dingwei.UI;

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
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DingWeiUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the XListView listener, so pull-down runs onRefresh and pull-up runs onLoadMore.
 */
public class ActivityUrlShare extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Looked up again by id in the response callback before each new adapter is set.
     */
    private XListView mListView;
    /**
     * Accumulated row maps that getData builds and returns; after a successful page mData refers
     * to this same list, so appended pages show up through mData.
     */
    private List<Map<String, Object>> list;
    /**
     * Rows read by MyAdapter; null means the list shows zero rows.
     */
    private List<Map<String, Object>> mData;
    /**
     * A one-element final array, so the anonymous listeners and callbacks can change the current
     * page number while it stays a final local-style field.
     */
    final int[] pageIndexInt = {1};


    //微信分享
    private IWXAPI api;
    //QQ分享
    private Tencent mTencent;
    /**
     * Created in initEvent and tied to that thread's looper; showResult posts onto it.
     */
    private Handler mHandler;

    /**
     * The six static arrays are parallel: index i in each refers to the same share record. Global
     * row position equals array index, so page p occupies indices (p-1)*15 onward. Being static,
     * they outlive this activity instance and are read by the adapter and by ShareWx.
     */
    public static String[] webShareID;
    public static String[] webShareTime;
    public static String[] webShareGps;
    public static String[] webShareEndTime;
    public static String[] webShareRemark;
    public static String[] webShareVisitNum;
    /**
     * Filled from SPUtils in initUI; an empty value makes GetwebShareListPost toast a re-login
     * message instead of sending a request.
     */
    String userID="";
    /**
     * Static display name used in the share title; initValue sets a default and GetUserInfoPost
     * replaces it with the first field of the server reply.
     */
    public static String myNickName;


    @Override
    void setContentView() {
        // The no-title window feature is requested before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_url_share);
    }

    @Override
    void initUI() {
        // The stored value is converted with toString, so it is the text "" when nothing is saved
        // under userID.
        userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
    }

    @Override
    void initEvent() throws Exception{

        Button btnRefresh = findViewById(R.id.btn_top_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page counter is reset first so a later load-more continues from page 2.
                pageIndexInt[0] = 1;//指针指向第一页
                GetwebShareListPost(userID, 1,"Y");
                // This toast appears as soon as the request is queued, before any response
                // arrives.
                ToastHelper.showOk(getApplicationContext(), "刷新成功");
            }
        });

        Button btnBackMain = findViewById(R.id.btn_back);
        btnBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        Button btnAdd = findViewById(R.id.btn_add_url_share);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ActivityUrlShareEdit.class);
                intent.putExtra("shareId", "");
                startActivity(intent);
            }
        });


        // Empty arguments are passed, but the request body takes the activity's userID field, not
        // the userID parameter.
        GetUserInfoPost("", "", "");

        //QQ分享实例化
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mHandler = new Handler();



    }

    /**
     * Receives the empty message sent after each QQ share attempt; its handleMessage has no body.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Hands the bundle from onClickShareToQQ to shareThread, which runs on another thread.
     */
    Bundle shareParams = null;

    /**
     * Runs doShareToQQ with the current shareParams, then signals shareHandler.
     */
    Runnable shareThread = new Runnable() {
        public void run() {
            doShareToQQ(shareParams);
            Message message = shareHandler.obtainMessage();
            shareHandler.sendMessage(message);
        }
    };

    @Override
    void initValue() {

        // Loads the page held in pageIndexInt with isShow "N", so no success toast is shown.
        GetwebShareListPost(userID, pageIndexInt[0],"N");

        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID");
        mListView = findViewById(R.id.share_url_list);
        mListView.setPullLoadEnable(true);
        // Registers this activity for pull-to-refresh and load-more callbacks.
        mListView.setXListViewListener(this);

        myNickName = "我";

        // A launching intent with status "Refresh" issues a second silent request for page 1.
        if(getIntent().getStringExtra("status").equals("Refresh")){
            GetwebShareListPost(userID, 1,"N");

        }

    }

    /**
     * Posts userID and pageIndex and rebuilds the list from the reply. isShow "Y" shows toasts for
     * success or for an empty page, and "N" stays silent. With a blank userID no request is sent.
     * Volley runs both callbacks on the main thread, so they can touch views directly.
     */
    private void GetwebShareListPost(String userID, final int pageIndex, final String isShow)
    {
        if (userID != null && userID.length() > 0)
        {
            Log.e("pageIndex", String.valueOf(pageIndex));

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetShareUrlListPost?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject returnJson = new JSONObject(response);
                                // The reply has string fields IsSuccess, Exception and Content;
                                // getString throws if any is missing, which lands in the catch
                                // toast.
                                String IsSuccess = returnJson.getString("IsSuccess");
                                String Exception = returnJson.getString("Exception");
                                String Content = returnJson.getString("Content");

                                if ("true".equals(IsSuccess)) {

                                    JSONObject returnJsontContent = new JSONObject(Content);
                                    String ContentKey = returnJsontContent.getString("key");
                                    // Content holds its own JSON, and its "value" is the rows'
                                    // JSON array stored as a string.
                                    String ContentValue = returnJsontContent.getString("value");

                                    JSONArray jsonarr = new JSONArray(ContentValue);
                                    Log.e("ddd", ContentValue);

                                    if (jsonarr.length() > 0)
                                    {
                                        //拼凑数组
                                        int newArrLength = jsonarr.length()+(pageIndex-1)*15;

                                        // Only a later page appends; page 1, or a first load when
                                        // no arrays exist yet, goes to the else branch and
                                        // replaces everything.
                                        if(webShareID!=null&&pageIndex!=1)
                                        {
                                            // resizeArray keeps earlier pages' entries and leaves
                                            // the new slots null until the loop below fills them.
                                            webShareID= (String[]) resizeArray(webShareID,newArrLength);
                                            webShareTime= (String[]) resizeArray(webShareTime,newArrLength);
                                            webShareGps= (String[]) resizeArray(webShareGps,newArrLength);
                                            webShareEndTime= (String[]) resizeArray(webShareEndTime,newArrLength);
                                            webShareRemark= (String[]) resizeArray(webShareRemark,newArrLength);
                                            webShareVisitNum= (String[]) resizeArray(webShareVisitNum,newArrLength);

                                            for(int i=0;i<jsonarr.length();i++)
                                            {
                                                int intChang=i+(pageIndex-1)*15;

                                                webShareTime[intChang]=jsonarr.getJSONObject(i).getString("CreateTimeStr");
                                                webShareID[intChang]=jsonarr.getJSONObject(i).getString("ID");
                                                // GPS is stored as "GpsX GpsY", joined by a single
                                                // space.
                                                String gps=jsonarr.getJSONObject(i).getString("GpsX")+" "+jsonarr.getJSONObject(i).getString("GpsY");
                                                webShareGps[intChang]=gps;
                                                webShareEndTime[intChang]=jsonarr.getJSONObject(i).getString("EndTimeStr");
                                                webShareRemark[intChang]=jsonarr.getJSONObject(i).getString("Remark");
                                                webShareVisitNum[intChang]=jsonarr.getJSONObject(i).getString("VisitNum");

                                            }
                                        }
                                        else
                                        {
                                            // Arrays sized exactly to this page's rows, discarding
                                            // any earlier pages.
                                            webShareID = new String[jsonarr.length()];
                                            webShareTime = new String[jsonarr.length()];
                                            webShareGps = new String[jsonarr.length()];
                                            webShareEndTime = new String[jsonarr.length()];
                                            webShareRemark = new String[jsonarr.length()];
                                            webShareVisitNum = new String[jsonarr.length()];

                                            for (int i = 0; i < jsonarr.length(); i++) {

                                                webShareTime[i] = jsonarr.getJSONObject(i).getString("CreateTimeStr");
                                                webShareID[i] = jsonarr.getJSONObject(i).getString("ID");
                                                webShareEndTime[i] = jsonarr.getJSONObject(i).getString("EndTimeStr");
                                                webShareRemark[i] = jsonarr.getJSONObject(i).getString("Remark");
                                                webShareVisitNum[i] = jsonarr.getJSONObject(i).getString("VisitNum");


                                            }
                                        }

                                        // getData appends or rebuilds the label maps to match the
                                        // branch taken above.
                                        mData = getData(jsonarr.length(), pageIndex);
                                        mListView = findViewById(R.id.share_url_list);
                                        // A fresh adapter is set even when a page is appended.
                                        mListView.setAdapter(new MyAdapter(getApplicationContext()));
                                        if(isShow.equals("Y")){ToastHelper.showOther(getApplicationContext(), "刷新成功");}

                                    }
                                    else
                                    {
                                        // An empty page undoes the increment made by onLoadMore,
                                        // so the next pull asks for the same page again.
                                        if(pageIndexInt[0]>1)
                                        {pageIndexInt[0]=pageIndexInt[0]-1;}

                                        if(pageIndex==1)//如果当前页为第一页，还无数据
                                        {mData=null;
                                            mListView = findViewById(R.id.share_url_list);
                                            mListView.setAdapter(new MyAdapter(getApplicationContext()));

                                        }

                                        if(isShow.equals("Y")){ToastHelper.showOther(getApplicationContext(), "没有更多数据了");}

                                    }

                                } else {
                                    ToastHelper.showOther(getApplicationContext(), Exception);
                                }

                            } catch (Exception ex) {
                                // Parse failures, including missing JSON fields, end up here as a
                                // toast.
                                ToastHelper.showOther(getActivity(), "警告：" + ex.toString());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network failure rolls back the page counter for later pages only;
                            // page 1 needs no rollback.
                            if (pageIndex > 1) pageIndexInt[0] = pageIndexInt[0] - 1;
                            ToastHelper.showOther(getApplicationContext(), "服务器异常：" + volleyError.getMessage());
                        }
                    }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userID", userID);
                    map.put("pageIndex", String.valueOf(pageIndex));
                    return map;
                }
            };
            // 设置请求的Tag标签
            stringRequest.setTag("volleypost");
            // Volley policy: 50000 ms timeout, up to 3 retries, backoff multiplier 1.0, so the
            // timeout does not grow between tries.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
            // 将请求加入全局队列中
            MyApplication.getHttpQueues().add(stringRequest);
        } else
        {
            ToastHelper.showOther(getApplicationContext(), "获取不到用户信息，请重新登录");
        }
    }


    //动态扩充数组长度
    private static Object resizeArray(Object oldArray, int newSize) {
        // Uses reflection so it works for any array type. It copies min(old, new) elements, so it
        // can shrink as well as grow. For example, old length 15 and new length 22 copies 15 and
        // leaves 7 nulls.
        int oldSize = java.lang.reflect.Array.getLength(oldArray);
        // The component type is taken from the old array, so the caller can cast the result back
        // to String[].
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = java.lang.reflect.Array.newInstance(elementType, newSize);
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0) {
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        }
        return newArray;
    }


    /**
     * Builds display maps with labelled text for each share: an appended page adds only its own
     * rows, while any other case rebuilds from every entry of webShareTime. A count of zero or
     * less returns the current list unchanged, which is null before the first successful load.
     */
    private List<Map<String, Object>> getData( int strChangeLength, int pageIndex) {

         if(strChangeLength<=0)
        {
            return list;
        }

        if(list!=null&&pageIndex!=1)//只要list不为空，且页数不为1，则说明为加载更多
        {
            // For page 2 with 4 rows this reads indices 15 to 18, the same slots
            // GetwebShareListPost just filled.
            for(int i=(pageIndex-1)*15;i<(pageIndex-1)*15+strChangeLength;i++)
            {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("webShareTime", "创建时间:" + webShareTime[i]);
                map.put("webShareEndTime", "结束时间:" + webShareEndTime[i]);
                map.put("webShareRemark", "留言:" + webShareRemark[i]);
                map.put("webShareVisitNum", "访问次数:" + webShareVisitNum[i]);
                list.add(map);
            }
        }
        else
        {
            // The rebuild uses the full array length, which after a first-page load equals that
            // page's row count.
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < webShareTime.length; i++) {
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
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView webShareTime;
        public TextView webShareEndTime;
        public TextView webShareRemark;
        public TextView webShareVisitNum;
        public Button viewBtn;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Only delegates to the superclass.
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * Renders mData rows; every row reads the static arrays by its list position.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if(mData==null){
                return 0;
            }
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            // No item objects or stable IDs are provided; rows are read straight from mData in
            // getView.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflation and view lookup happen only for a new row; a recycled row gets its holder
            // back from the tag.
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
            // Listeners are set again on every call because a recycled row may now show a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ActivityUrlShareEdit.class);
                    // Opens the editor for this share; the add button passes an empty shareId
                    // instead.
                    intent.putExtra("shareId", webShareID[position]);
                    startActivity(intent);
                }
            });
            holder.webShareTime.setText((String) mData.get(position).get("webShareTime"));
            holder.webShareEndTime.setText((String) mData.get(position).get("webShareEndTime"));
            holder.webShareRemark.setText((String) mData.get(position).get("webShareRemark"));
            holder.webShareVisitNum.setText((String) mData.get(position).get("webShareVisitNum"));

            holder.viewBtn.setTag(position);

            holder.viewBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's button opens the share chooser for the same position.
                    ShareWx(position);
                }
            });


            return convertView;

        }
    }

    /**
     * Shows a three-choice dialog; the chosen index picks WeChat chat, WeChat Moments or SMS for
     * the link of the share at position.
     */
    public void ShareWx(final int position) {
        //微信分享
        final String[] items = new String[]{"分享到微信", "分享到朋友圈", "发送短信"};
        //获取当前的Activity，并且获取到最外层的parent对象
        Activity parent = this;
        // Walks up to the outermost parent activity so the dialog is built on the top-level window
        // when this activity is embedded in another.
        while (parent.getParent() != null)
            parent = parent.getParent();

        new AlertDialog.Builder(parent)
                .setTitle("手机实时位置分享")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The public link is the web base URL plus "/Mobile/DingWei/" and the
                        // share ID; title adds the nickname and creation time.
                        String text = Utils.WebUrl + "/Mobile/DingWei/" + webShareID[position];
                        String title = myNickName + "于" + webShareTime[position] + "创建手机实时位置分享网址，想看我，就点我吧！" + " ---By 安晴手机定位 ";

                        //分享微信
                        if (which == 0) {
                            // A chat gets plain text, with the title and link joined together.
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = title + text;

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = textObj;
                            msg.description = title + text;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = DingWeiUtils.buildTransaction("text");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                        //分享朋友圈
                        else if (which == 1) {
                            // Moments gets a webpage card that uses the app launcher icon as its
                            // thumbnail.
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = text;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = title;
                            msg.description = title;
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            // Passing true to bmpToByteArray presumably recycles the bitmap after
                            // it is encoded.
                            msg.thumbData = DingWeiUtils.bmpToByteArray(bmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = DingWeiUtils.buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                        //发送短信
                        else if (which == 2) {

                            //调用系统发送短信功能
                            SendMsg("", title + text);

                        }
                        else {

                            // Reached for any index other than 0, 1 or 2.
                            ToastHelper.showOther(getApplicationContext(), "请选择分享到哪？");
                        }

                    }
                }).create().show();
    }

    //发送短信息
    private void SendMsg(String phone, String text) {

        // An empty phone gives "smsto:", which leaves the recipient for the user to choose in the
        // SMS app.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" pre-fills the message text.
        intent.putExtra("sms_body", text);
        startActivity(intent);

    }
//刷新页面

    @Override
    public void onRefresh() {

        pageIndexInt[0] = 1;//指针指向第一页

        // Page 1 with isShow "Y" replaces the list and toasts the outcome.
        GetwebShareListPost(userID, 1, "Y");
        // The indicator stops right after the request is queued, not when the response arrives.
        onLoad();
    }

//加载更多

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it; the empty-page and error handlers step it back.
        pageIndexInt[0] = pageIndexInt[0] + 1;//数组的值+1

        GetwebShareListPost(userID, pageIndexInt[0], "Y");
        onLoad();
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current local
     * time.
     */
    private void onLoad() {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");// 设置日期格式
        String currentTime = df.format(new Date(System.currentTimeMillis()));// 当前系统时间

        mListView.setRefreshTime(currentTime);
    }

    /**
     * Fetches the user profile only to update myNickName. Content is "|"-separated: field 0 is the
     * nickname, and fields 1, 4 and 5 are read into unused locals. With fewer than six fields the
     * nickname is still set before the index error reaches the catch toast.
     */
    private void GetUserInfoPost(String userID, final String isAutoAllow, final String isNoticeMe) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetUserInfoPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject returnJson = new JSONObject(response);
                            String IsSuccess = returnJson.getString("IsSuccess");
                            String Exception = returnJson.getString("Exception");
                            String Content = returnJson.getString("Content");
                            String Warning = returnJson.getString("Warning");

                            if ("true".equals(IsSuccess)) {

                                String[] arrayUser = Content.split("\\|");
                                // Later share titles built in ShareWx use this name.
                                myNickName = arrayUser[0];
                                String vipOutDate = arrayUser[1];
                                String lastLoginTime = arrayUser[4];
                                String groupName = arrayUser[5];

                            } else {
                                ToastHelper.showOther(getApplicationContext(), Exception);
                            }

                        } catch (Exception ex) {
                            ToastHelper.showOther(getActivity(), "警告：" + ex.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastHelper.showOther(getApplicationContext(), "服务器异常：" + volleyError.toString());
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userID", ActivityUrlShare.this.userID);
                map.put("isAutoAllow", isAutoAllow);
                map.put("isNoticeMe", isNoticeMe);
                return map;
            }
        };
// 设置请求的Tag标签
        stringRequest.setTag("volleypost");
        // Same retry policy as the list request: 50000 ms, 3 retries, multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
// 将请求加入全局队列中
        MyApplication.getHttpQueues().add(stringRequest);

    }

    //QQ分享
    private void onClickShareToQQ(final String titString, final String urlString) {

        // The bundle is built on a new thread, then stored in shareParams for shareThread to read
        // on a second thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle params = getShareBundle(titString, urlString);
                // getShareBundle never returns null, so this branch is always taken.
                if (params != null) {
                    shareParams = params;
                    new Thread(shareThread).start();
                }

                Looper.loop();
            }
        }).start();
    }

    /**
     * Fills the keys that Tencent shareToQQ reads: target URL, fixed title, icon URL from the web
     * base, summary, app name and site. comment becomes the summary.
     */
    private Bundle getShareBundle(String comment, String url) {
        Bundle bundle = new Bundle();
        //点击后的跳转URL
        bundle.putString("targetUrl", url);
        //分享的标题
        bundle.putString("title", "实时位置分享");
        //分享的图片URL
        bundle.putString("imageUrl", Utils.WebUrl + "/Content/Images/tuBiao80.png");
        //分享的消息摘要
        bundle.putString("summary", comment);
        //应用名称
        bundle.putString("appName", "安晴手机定位");
        //消息来源
        bundle.putString("site", "YOUR_QQ_APP_ID");
        return bundle;
    }

    private void doShareToQQ(Bundle params) {
        // Each outcome reported by the SDK is passed to showResult with a tag and its details.
        mTencent.shareToQQ(ActivityUrlShare.this, params, new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                showResult("shareToQQ:", "onComplete");
            }

            @Override
            public void onError(UiError error) {
                showResult("shareToQQ:", "onError code:" + error.errorCode + ", msg:"
                        + error.errorMessage + ", detail:" + error.errorDetail);
            }

            @Override
            public void onCancel() {
                showResult("shareToQQ", "onCancel");
            }

        });

    }

    /**
     * Posts onto mHandler's thread; the posted runnable has an empty body, so base and msg are not
     * used.
     */
    private void showResult(final String base, final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * Routes the SDK callbacks: subclasses override doComplete for success, and errors and cancels
     * by default go to showResult.
     */
    private class BaseUiListener implements IUiListener {

        /**
         * This JSONObject overload is separate from the interface's onComplete(Object) below.
         */
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        @Override
        public void onComplete(Object response) {
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Error details are formatted as code, message and detail before they are passed on.
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }
    }

}
