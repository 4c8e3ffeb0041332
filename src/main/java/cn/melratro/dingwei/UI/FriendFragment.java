/*
 * Shows the signed-in user's friend list in two tabs and handles the actions on each row. The
 * first tab sends byMe "Y" and the second sends byMe "N". GetFriendListPost posts to the server,
 * fills four static parallel arrays from the JSON reply, rebuilds mData through getData, and binds
 * a fresh MyAdapter to the list view. Row buttons open confirmation dialogs that call
 * DelFriendPost or AgreeFriendPost, and each of those reloads the current tab on success. tabFlag
 * is shared by the requests, the adapter and the click handlers, so it decides how every row is
 * drawn and what its button does.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.PageTabsView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The overridden hooks fill in the fragment's lifecycle. initEvent uses again_imgBt, which initUI
 * assigns, so initUI must run before initEvent.
 */
public class FriendFragment extends BaseFragment {
    /**
     * 当前页签标识（Y / N）
     */
    private String tabFlag;

    TextView common_title_tv;

    ImageButton again_imgBt;

    private PageTabsView pageTabs;

    /**
     * Parallel arrays where index i in all four describes the same friend and matches list
     * position i. Each successful list response replaces them, and being static they are shared by
     * every instance of this class.
     */
    public static String[] friendTel, friendName, friendState, friendRelaID;

    @Override
    void initUI() {
        // The view is looked up in rootView, so setContentView must already have inflated the
        // layout.
        again_imgBt = rootView. findViewById(R.id.again_imgBt);

        common_title_tv = rootView. findViewById(R.id.common_title_tv);
        common_title_tv.setText("朋友");
    }

    @Override
    void initEvent() {
        // Set before initFriend so the first request and the tab callbacks start from the first
        // tab.
        tabFlag = "Y";
        Button btnAdd=rootView. findViewById(R.id.btn_add_friend);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddFriendActivity.class);
                startActivity(intent);
            }
        });
        again_imgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShow "Y" makes a successful reload show a success toast. Automatic reloads
                // pass "N" and stay silent.
                GetFriendListPost(tabFlag, "1", "Y");
            }
        });
        initFriend();
    }
    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and rootView is
        // not added to it here.
        rootView = inflater.inflate(R.layout.fragment_friend, container,  false);
    }

    @Override
    public void onResume() {
        Log.e("friend", "onResume 347");
        super.onResume();
        // Reloads silently whenever the fragment comes back to the foreground, so changes made in
        // AddFriendActivity or the detail screen appear without a manual refresh.
        GetFriendListPost(tabFlag, "1", "N");
    }

    /**
     * 初始化朋友主页面
     */
    private void initFriend() {
        try {
            // pageTabs must be found before the tab listener is attached below.
            pageTabs = rootView.findViewById(R.id.mypagetab);

            // 点击切换回调处理函数：index显示页索引，1 显示第二个View
            pageTabs.setOnClickListener2Tabs(new PageTabsView.OnClickListener2Tabs() {
                @Override
                public void onClickListener2Tabs(int index) {
                    // Index 0 maps to "Y" and index 1 to "N". Any other index leaves tabFlag
                    // unchanged and sends no request.
                    switch (index) {
                        case 1:
                            tabFlag = "N";
                            GetFriendListPost(tabFlag,"1","N");
                            break;
                        case 0:
                            tabFlag = "Y";
                            GetFriendListPost(tabFlag,"1","N");
                            break;
                    }
                }
            });

            // Initial load of the first tab, without a toast.
            GetFriendListPost(tabFlag,"1","N");
            Button btnRefresh = rootView.findViewById(R.id.btn_top_refresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetFriendListPost(tabFlag,"1","Y");
                }
            });
        } catch (Exception e) {
            // Any failure while wiring the tabs or the refresh button is only logged, so the
            // controls after the failing step stay without listeners.
            Log.e("initFriend Error:", e.toString() + ",getStackTrace:" + e.getStackTrace());
        }
    }



    /**
     * byMe selects the tab's list and isShow "Y" adds a success toast. Every caller in this class
     * passes pageIndex "1". With no network a toast is shown, and with no stored telephone the
     * method returns silently, in both cases leaving the current list as it is.
     */
    private void GetFriendListPost(final String byMe, final String pageIndex,final String isShow)  {
        if (!DingWeiUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showOther(getActivity(), "当前没有可用网络！");
            return;
        }
        // SPUtils returns the default "" when no telephone is stored, so the equality check below
        // detects a signed-out user.
        final String userTel =SPUtils.get(getActivity(), "telephone", "").toString();
        if (userTel.equals(""))
            return;
        String loginURL = Utils.WebUrl + "/TianYanApi/GetFriendListPost?";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  loginURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // The envelope carries IsSuccess, Exception and Content as strings.
                            // Content is a JSON object whose "value" is itself a JSON array
                            // string. getString throws on any missing key, and the catch below
                            // turns that into a toast.
                            JSONObject jsonObject = new JSONObject(response);
                            String IsSuccess=jsonObject.getString("IsSuccess");
                            String Exception=jsonObject.getString("Exception");
                            String Content=jsonObject.getString("Content");

                            // IsSuccess is compared as text, so only the exact string "true"
                            // counts as success. Any other value shows the server's Exception
                            // text.
                            if ("true".equals(IsSuccess))
                            {
                                JSONObject content=new JSONObject(Content);
                                String key=content.getString("key");
                                String value=content.getString("value");
                                JSONArray  array = new JSONArray(value);
                                // All four arrays are sized from the same array length. An empty
                                // array gives zero-length arrays, an empty mData and the empty
                                // view.
                                friendTel = new String[array.length()];
                                friendName = new String[array.length()];
                                friendState = new String[array.length()];
                                friendRelaID = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    friendTel[i] = array.getJSONObject(i).getString("FriendTel");
                                    friendName[i] = array.getJSONObject(i).getString("FriendName");
                                    friendState[i] = array.getJSONObject(i).getString("StateDesc");
                                    friendRelaID[i] = array.getJSONObject(i).getString("ID");
                                }

                                // Must follow the loop because getData copies from the arrays just
                                // filled.
                                mData = getData();
                                // A new adapter is bound on every response instead of updating the
                                // old one, so the list always reflects the current arrays.
                                MyAdapter adapter = new MyAdapter(getActivity());
                                // The list and empty view are looked up through the activity
                                // rather than rootView.
                                ListView list = getActivity().findViewById(R.id.lv_friend);
                                list.setAdapter(adapter);
                                if (isShow.equals("Y"))
                                    ToastHelper.showOk(getActivity(), "刷新成功");
                                TextView tvEmpty = getActivity().findViewById(R.id.txt_empty_friend);
                                // Once set, the empty view shows whenever the adapter reports zero
                                // rows.
                                list.setEmptyView(tvEmpty);
                            }
                            else
                                ToastHelper.showOther(getActivity(), Exception);
                        }
                        catch (Exception e)
                        {
                            // Covers JSON errors and view lookup failures alike, showing the
                            // exception text in a warning toast.
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached once Volley gives up after the retry policy's attempts fail, or
                        // when the server returns an error status.
                        ToastHelper.showOther(getActivity(), "服务器异常：" + error.toString());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("userTel", userTel);
                map.put("byMe",byMe);
                map.put("pageIndex",pageIndex);
                return map;
            }
        };

        // The shared tag "volleypost" lets all four request kinds in this class be cancelled
        // together through the queue. With DefaultRetryPolicy(50000, 3, 1.0f), Volley adds timeout
        // × multiplier to the timeout after each try. The tries therefore time out at 50 s, 100 s,
        // 200 s and 400 s, and the same POST may be sent up to four times.
        stringRequest.setTag("volleypost");

        //设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));

        // Volley delivers the listeners on the main thread, which is why they can touch views and
        // show dialogs directly.
        MyApplication.getHttpQueues().add(stringRequest);
    }


    /**
     * One map per friend with keys friendName, friendTel and friendState. MyAdapter takes its row
     * count and row texts from it. It stays null until the first successful list response.
     */
    private List<Map<String, Object>> mData;
    /**
     * Length comes from friendTel, which has the same length as the other arrays. friendRelaID is
     * not copied, so row clicks read IDs straight from the static array by position.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < friendTel.length; i++) {
            map = new HashMap<String, Object>();
            map.put("friendName", friendName[i]);
            map.put("friendTel", friendTel[i]);
            map.put("friendState", friendState[i]);
            list.add(map);
        }
        return list;
    }
    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById calls.
     */
    public final class ViewHolder{
        public TextView friendName;
        public TextView friendTel;
        public TextView friendState;
        public Button viewBtn, btnFriendHistory;
    }
    /**
     * Rows are keyed by position: the item id is the position, and click handlers index the static
     * arrays with it.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // mData must be set before this adapter is attached. GetFriendListPost ensures that by
            // calling getData first.
            return mData.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when there is no recycled view to reuse. Inflating with a
            // null parent means the row's root layout parameters are not applied from the list.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_friend, null);
                holder.friendName = convertView.findViewById(R.id.friend_name);
                holder.friendTel = convertView.findViewById(R.id.friend_tel);
                holder.friendState = convertView.findViewById(R.id.friend_state);
                holder.viewBtn = convertView.findViewById(R.id.btn_friend_cance);
                holder.btnFriendHistory= convertView.findViewById(R.id.btn_friend_history);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Listeners are attached again on every bind because a recycled view now stands for a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ShowFriendDetailActivity.class);
                    intent.putExtra("friendRelaID", friendRelaID[position]);
                    intent.putExtra("nickName", friendName[position]);
                    intent.putExtra("friendTel", friendTel[position]);
                    intent.putExtra("tabFlag", tabFlag);

                    startActivity(intent);
                }
            });
            // Buttons are styled from tabFlag at bind time. Changing tabs rebinds through the new
            // adapter built when the reload returns.
            if (tabFlag != null) {
                if (tabFlag.equals("Y")) {
                    holder.viewBtn.setBackgroundResource(R.color.btn_logout_normal);
                    holder.viewBtn.setText("取消");
                    // The history button is hidden while the fixed end date below is not before
                    // the current time. Once the date has passed, this block leaves the button's
                    // visibility unchanged.
                    Date d1 = new Date(System.currentTimeMillis());//当前时间
                    String dateTime = new String("2023-09-02");//结束时间
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date d2 = simpleDateFormat.parse(dateTime);
                        System.out.println(d2.before(d1));
                        if (!d2.before(d1)) {
                            holder.btnFriendHistory.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // In the second tab an empty friendState means the request is already
                    // accepted, so the button reads "已同意" (agreed) instead of "同意" (agree). The
                    // history button is always hidden here.
                    holder.viewBtn.setBackgroundResource(R.color.btn_register_pressed);
                    if (friendState[position].equals(""))
                        holder.viewBtn.setText("已同意");
                    else
                        holder.viewBtn.setText("同意");
                    holder.btnFriendHistory.setVisibility(View.GONE);
                }
            }

            // Texts come from mData while the click handlers use the static arrays. Both are
            // filled from the same response, so position i refers to the same friend in each.
            holder.friendName.setText((String)mData.get(position).get("friendName"));
            holder.friendTel.setText((String)mData.get(position).get("friendTel"));
            holder.friendState.setText((String)mData.get(position).get("friendState"));
            holder.viewBtn.setTag(position);
            // tabFlag is read at click time, choosing the cancel dialog for "Y" and the agree
            // dialog otherwise. If tabFlag is null, the click does nothing.
            holder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabFlag != null) {
                        if (tabFlag.equals("Y"))
                            showCanceInfo(position);
                        else
                            showAgreeInfo(position);
                    }
                }
            });
            // Opens the friend's track only after the membership check in OpenUserHistoryUrl.
            holder.btnFriendHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUserHistoryUrl(position);
                }
            });
            return convertView;
        }
    }

    /**
     * An empty friendState means the friend is already allowed. Confirming then sends status "1"
     * to revoke permission. Any other state sends status "2" to grant it. "返回" (back) closes the
     * dialog and sends nothing.
     */
    public void showAgreeInfo(final int position) {
        if (friendState[position].equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("系统提示")
                    .setMessage("取消号码为:" + friendTel[position] + "的好友实时查看我的位置么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AgreeFriendPost(friendRelaID[position], "1");
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("系统提示")
                    .setMessage("允许号码为:" + friendTel[position] + "的好友实时查看我的位置么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AgreeFriendPost(friendRelaID[position], "2");
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

    }

    /**
     * Confirming deletes the relation identified by friendRelaID at this position. "返回" only
     * closes the dialog.
     */
    public void showCanceInfo(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("系统提示")
                .setMessage("请确认要取消查看号码为:" + friendTel[position] + "的好友么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DelFriendPost(friendRelaID[position]);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Posts only the relation ID. On success it shows a toast and reloads the current tab. When
     * IsSuccess is not "true", nothing is shown and the list stays unchanged.
     */
    private void DelFriendPost(final String relaID)  {
        String loginURL = Utils.WebUrl + "/TianYanApi/DelFriendPost?";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  loginURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // getString throws if either key is missing, which ends in the warning
                            // toast below.
                            JSONObject jsonObject = new JSONObject(response);
                            String IsSuccess=jsonObject.getString("IsSuccess");
                            String Exception=jsonObject.getString("Exception");
                            if ("true".equals(IsSuccess))
                            {
                                ToastHelper.showOther(getActivity(), "取消成功！");
                                GetFriendListPost(tabFlag,"1","N");
                            }
                        }
                        catch (Exception e)
                        {
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showOther(getActivity(), "服务器异常：" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("relaID", relaID);
                return map;
            }
        };

        stringRequest.setTag("volleypost");
        //设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }


    /**
     * status is passed through from showAgreeInfo: "2" reports the request as agreed and anything
     * else as withdrawn. A reply other than "true" shows no message and does not reload.
     */
    private void AgreeFriendPost(final String relaID, final String status)  {
        String loginURL = Utils.WebUrl + "/TianYanApi/AgreeFriendPost?";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  loginURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String IsSuccess=jsonObject.getString("IsSuccess");
                            String Exception=jsonObject.getString("Exception");
                            if ("true".equals(IsSuccess))
                            {
                                if (status.equals("2"))
                                    ToastHelper.showOther(getActivity(), "已同意好友的请求！");
                                else
                                    ToastHelper.showOther(getActivity(), "已取消同意请求！");
                                // Reloading the current tab redraws the button text from the
                                // updated friendState.
                                GetFriendListPost(tabFlag,"1","N");
                            }
                        }
                        catch (Exception e)
                        {
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showOther(getActivity(), "服务器异常：," + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("relaID",relaID);
                map.put("status",status);
                return map;
            }
        };

        stringRequest.setTag("volleypost");

        //设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));

        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * Fetches the signed-in user's info, then either opens the friend's history page or offers the
     * payment screen. Without a stored userID it only shows a toast asking the user to sign in
     * again.
     */
    private void OpenUserHistoryUrl(final int position) {
        String userID = SPUtils.get(getActivity(), "userID", "").toString();
        // SPUtils returns "" when no userID is stored, so the length check is what catches a
        // missing login.
        if (userID != null && userID.length() > 0)
        {
            String loginURL = Utils.WebUrl + "/TianYanApi/GetUserInfoPost?";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,  loginURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        String IsSuccess=jsonObject.getString("IsSuccess");
                        String Exception=jsonObject.getString("Exception");
                        String Content=jsonObject.getString("Content");
                        String Warning=jsonObject.getString("Warning");
                        if ("true".equals(IsSuccess))
                        {
                            // The pipe is escaped because split takes a regular expression, where
                            // "|" alone means alternation. A reply with fewer than twelve fields
                            // throws on the index reads below, and the catch turns that into a
                            // warning toast.
                            String[] userInfo = Content.split("\\|");
                            String userTel = userInfo[0];
                            String userPwd = userInfo[11];
                            // The page opens only when field 9 is "Y" and field 11 is not "Y".
                            // Every other combination shows the dialog offering membership
                            // payment.
                            if (userInfo[9].equals("Y") && !userPwd.equals( "Y"))
                            {
                                Intent intent = new Intent(getContext(), ShowUrlActivity.class);
                                intent.putExtra("title", "好友轨迹");
                                // The history page is addressed by the friend's relation ID at
                                // this position, appended to the server base URL.
                                intent.putExtra("url", Utils.WebUrl + "/Mobile/history/"+friendRelaID[position].toString());
                                getContext().startActivity(intent);
                            }
                            else
                            {
                                // The positive button, "取消" (cancel), does nothing. The negative
                                // button, "充值" (top up), opens PayPortalActivity.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage("查看好友轨迹仅对会员开放，请充值成为会员，会员每月仅需10元。")
                                        .setPositiveButton("取消", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setNegativeButton("充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), PayPortalActivity.class);
                                                startActivity(intent);
                                            }
                                        }).create().show();
                            }
                        }
                        else
                        {
                            ToastHelper.showOther(getActivity(), Exception);
                        }
                    }
                    catch (Exception e)
                    {
                        ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                    }
                }
            },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastHelper.showOther(getActivity(), "服务器异常：" + error.toString());
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userID",  userID);
                    return map;
                }
            };
            stringRequest.setTag("volleypost");
            //设置超时时间
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
            MyApplication.getHttpQueues().add(stringRequest);
        }else
        {
            // The trailing return has no further effect, because this branch is already the end of
            // the method.
            ToastHelper.showOther(getActivity(), "获取不到用户信息，请重新登录");
            return;
        }
    }

    /**
     * A ListView that measures itself at the full height of all its rows rather than a scrollable
     * viewport.
     */
    public class MyListView extends ListView {
        public MyListView(Context context) {
            super(context);
        }

        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // MeasureSpec packs the mode into the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size it can hold. With AT_MOST, the list measures every row and takes their
            // total height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    @Override
    void initValue() {

    }

}
