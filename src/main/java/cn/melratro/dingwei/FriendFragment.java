/*
 * Shows the signed-in user's friend list in two tabs and lets the user cancel a friend, grant or
 * withdraw location sharing, open a friend's detail page or open a friend's location history. Each
 * list load posts the stored phone number and the current tab flag to the server, parses the reply
 * into four static parallel arrays, builds mData from them and sets a new MyAdapter on the list
 * view. The tabFlag field is shared state: it picks which list is loaded and how each row's action
 * button looks and behaves. Cancel and agree requests reload the current tab when they succeed.
 * The history action first posts the user ID and opens history or a payment prompt, depending on
 * fields in the reply.
 */
package cn.melratro.dingwei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.common.CacheHelp;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.PageTabsView;
import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.AddFriendActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener {

    /**
     * Row maps built by getData from the static arrays; the adapter reads its size for the row
     * count and its maps for the row texts, so it is null until the first successful list reply.
     */
    private List<Map<String, Object>> mData;
    /**
     * The four arrays are parallel and indexed by list position: index i in each describes the
     * same friend. All four are replaced together on each successful list reply; being static,
     * they are shared by every instance of this fragment.
     */
    public static String[] friendTel;
    public static String[] friendName;
    public static String[] friendState;
    /**
     * Relation ID from each item's "ID" field; it is the relaID sent by cancel and agree, and the
     * "rela" or "friendRelaID" extra passed to the history and detail screens.
     */
    public static String[] friendRelaID;
    private PageTabsView pageTabs;
    /**
     * "Y" for the first tab and "N" for the second; it is sent as byMe and read by the adapter
     * when rows are bound and when a row button is clicked.
     */
    private String tabFlag;
    /**
     * Used only to read the user ID for the history request.
     */
    CacheHelp cacheHelp = new CacheHelp();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, null);
        // Set before initEvent because initEvent makes the first list request with tabFlag, so the
        // first load is always the "Y" tab.
        tabFlag = "Y";
        initEvent(view);
        return view;
    }

    /**
     * 获取好友列表
     *
     * @param pageIndex
     */
    private void GetFriendListPost(final String byMe, final String pageIndex,
                                   final String isShow) {

        // byMe is always the current tabFlag, pageIndex is "1" in every call here, and isShow is
        // "Y" only from the refresh button, which adds a success toast. No network means a toast
        // and no request.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // The phone number saved under "user" in the "longuserset" preferences identifies whose
        // friend list is requested.
        SharedPreferences user = getActivity().getSharedPreferences(
                "longuserset", Context.MODE_PRIVATE);
        final String userTel = user.getString("user", "");
        // A missing stored user opens the login screen and sends no request.
        if (userTel.equals("")) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(getActivity(), LoginActivity.class);
            startActivity(intentLogin);
            return;
        }

        String url = Utils.WebUrl + "/TianYanApi/GetFriendListPost?";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String resultString) {
                // The reply is a JSON object with IsSuccess, Exception and Content; Content is
                // itself a JSON object whose "value" field holds a JSON array string of friend
                // items.
                JSONObject obj = JSONObject.fromObject(resultString);
                String isSuccess = obj.getString("IsSuccess");
                String exception = obj.getString("Exception");
                String content = obj.getString("Content");
                if ("true".equals(isSuccess)) {
                    JSONObject objCon = JSONObject.fromObject(content);
                    objCon.getString("key");
                    String valueStr = objCon.getString("value");
                    JSONArray jsonArr = JSONArray.fromObject(valueStr);
                    // Arrays are sized to the item count, so a reply with 3 items gives four
                    // arrays of length 3 and, later, 3 rows; an empty array gives length 0 and the
                    // empty view is shown.
                    friendTel = new String[jsonArr.size()];
                    friendName = new String[jsonArr.size()];
                    friendState = new String[jsonArr.size()];
                    friendRelaID = new String[jsonArr.size()];
                    for (int i = 0; i < jsonArr.size(); i++) {
                        friendTel[i] = jsonArr.getJSONObject(i).getString(
                                "FriendTel");
                        friendName[i] = jsonArr.getJSONObject(i).getString(
                                "FriendName");
                        friendState[i] = jsonArr.getJSONObject(i).getString(
                                "StateDesc");
                        friendRelaID[i] = jsonArr.getJSONObject(i).getString(
                                "ID");
                    }
                    // A new adapter is set on each reply instead of updating the old one, so the
                    // list always matches the freshly filled arrays.
                    mData = getData();
                    ListView listView = getActivity().findViewById(
                            R.id.lv_friend);
                    MyAdapter adapter = new MyAdapter(getActivity());
                    listView.setAdapter(adapter);
                    if (isShow.equals("Y")) {
                        Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                    }
                    TextView myEmpty = getActivity().findViewById(R.id.txt_empty_friend);
                    // The list view shows this text view whenever the adapter reports zero rows.
                    listView.setEmptyView(myEmpty);
                } else {
                    // On a server-side failure the Exception text is shown and the arrays, mData
                    // and adapter keep their previous contents.
                    Toast.makeText(getActivity(), exception, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(),
                        "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        };

        // Volley sends the map from getParams as the POST form body; the url's trailing "?" adds
        // no query values.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userTel", userTel);
                map.put("byMe", byMe);
                map.put("pageIndex", pageIndex);
                return map;
            }
        };

        stringRequest.setTag("volleypost");
        // Volley's DefaultRetryPolicy: 50000 ms initial timeout, up to 3 retries, and a backoff
        // multiplier of 1, so each retry gets the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1f));
        // Requests go on the application-wide Volley queue; the "volleypost" tag groups them so
        // the queue can cancel them together by tag.
        MyApplication.getHttpQueues().add(stringRequest);
    }

    private void initEvent(View view) {


        this.pageTabs = view.findViewById(R.id.mypagetab);
        // Each tab click sets tabFlag before the request so the reply's rows and the row buttons
        // use the newly chosen tab.
        this.pageTabs.setOnClickListener2Tabs(new PageTabsView.OnClickListener2Tabs() {
            public void onClickListener2Tabs(int index) {
                switch (index) {
                    // Indexes other than 0 and 1 change nothing and send no request.
                    default:
                        return;
                    case 0:
                        tabFlag = "Y";
                        GetFriendListPost(tabFlag, "1", "N");
                        break;
                    case 1:
                        tabFlag = "N";
                        GetFriendListPost(tabFlag, "1", "N");
                        break;
                }
            }
        });

        Button addButton = view.findViewById(R.id.btn_add_friend);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2FriendTel = new Intent();
                intent2FriendTel.setClass(getActivity(), AddFriendActivity.class);
                startActivity(intent2FriendTel);
            }
        });

        // Loads the first tab as soon as the view is built, with no success toast.
        GetFriendListPost(tabFlag, "1", "N");

        Button btnRefresh = view.findViewById(R.id.btn_top_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When Utils.isFastClick reports true the click is turned down with a toast and no
                // request is sent; otherwise the current tab reloads with a success toast.
                if(Utils.isFastClick()){
                    Toast.makeText(getActivity(),"喘口气吧，休息5秒钟",Toast.LENGTH_SHORT).show();
                }else {
                    GetFriendListPost(tabFlag, "1", "Y");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies name, phone and state for each index into one map per row, in array order, so row i
     * of mData is friend i of the arrays; the relation ID stays in friendRelaID only.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < friendTel.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("friendName", friendName[i]);
            map.put("friendTel", friendTel[i]);
            map.put("friendState", friendState[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * Holds one row's views so a recycled row does not look them up again; it is kept as the row
     * view's tag.
     */
    public final class ViewHolder {
        public Button btnFriendHistory;
        public TextView friendName;
        public TextView friendTel;
        public TextView friendState;
        public Button viewBtn;
    }

    /*
    * 确认同意信息
    */
    public void showAgreeInfo(final int position) {
        // An empty state string means sharing is already granted, so the dialog offers to withdraw
        // it and sends status "1"; any other state offers to grant it and sends status "2".
        if (friendState[position].equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("系统提示")
                    .setMessage("取消号码为:" + friendTel[position] + "的好友实时查看我的位置么？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    AgreeFriendPost(friendRelaID[position], "1");
                                }
                            }

                    ).setNegativeButton("返回",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // 点击"返回"后的操作,这里不设置没有任何操作

                        }

                    }).show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("系统提示")
                    .setMessage("允许号码为:" + friendTel[position] + "的好友实时查看我的位置么？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    AgreeFriendPost(friendRelaID[position], "2");
                                }
                            }

                    ).setNegativeButton("返回",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // 点击"返回"后的操作,这里不设置没有任何操作
                        }

                    }).show();
        }

    }

    /*
     * 确认取消查看信息
     */
    public void showCanceInfo(final int position) {
        // On confirm, removes the friend relation for this row through DelFriendPost; the back
        // button only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("系统提示")
                .setMessage("请确认要取消查看号码为:" + friendTel[position] + "的好友么？")

                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DelFriendPost(friendRelaID[position]);
                            }
                        }

                ).setNegativeButton("返回",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 点击"返回"后的操作,这里不设置没有任何操作
                    }

                }).show();
    }

    /**
     * 取消朋友信息
     *
     * @param relaID
     */
    private void DelFriendPost(final String relaID) {
        // Posts only the relation ID; no network means a toast and no request.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        String url = Utils.WebUrl + "/TianYanApi/DelFriendPost?";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String resultString) {
                JSONObject obj = JSONObject.fromObject(resultString);
                String isSuccess = obj.getString("IsSuccess");
                obj.getString("Exception");
                // Only a success reply is acted on; a reply with IsSuccess other than "true" shows
                // nothing.
                if ("true".equals(isSuccess)) {
                    Toast.makeText(getActivity(), "取消成功！",
                            Toast.LENGTH_SHORT).show();
                    // Reloads the tab that is current when the reply arrives, so the removed
                    // friend leaves the list.
                    GetFriendListPost(tabFlag, "1", "N");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(),
                        "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("relaID", relaID);
                return map;
            }
        };


        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * 同意朋友信息
     *
     * @param relaID
     * @param status
     */
    private void AgreeFriendPost(final String relaID, final String status) {
        Log.e("relaID", relaID + "---" + status);

        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        String url = Utils.WebUrl + "/TianYanApi/AgreeFriendPost?";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String resultString) {
                JSONObject obj = JSONObject.fromObject(resultString);
                String isSuccess = obj.getString("IsSuccess");
                obj.getString("Exception");
                if ("true".equals(isSuccess)) {
                    // status "2" is the grant path from showAgreeInfo and "1" the withdraw path,
                    // and the toast follows that; both reload the current tab.
                    if (status.equals("2")) {
                        Toast.makeText(getActivity(), "已同意好友的请求！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "已取消同意请求！",
                                Toast.LENGTH_SHORT).show();
                    }
                    GetFriendListPost(tabFlag, "1", "N");
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(),
                        "服务器异常：," + volleyError.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("relaID", relaID);
                map.put("status", status);
                return map;
            }
        };

        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * 查看好友历史定位信息
     *
     * @param position
     */
    private void OpenUserHistoryUrl(final int position) {
        // Needs a non-empty cached user ID; without it a toast asks the user to log in again and
        // no request is sent.
        final String userID = cacheHelp.GetUserID(getActivity());
        if (userID != null && userID.length() > 0) {

            if (!Utils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "没有网络！", Toast.LENGTH_SHORT).show();

            } else {
                String url = Utils.WebUrl + "/TianYanApi/GetUserInfoPost?";
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultString) {
                        JSONObject obj = JSONObject.fromObject(resultString);
                        String isSuccess = obj.getString("IsSuccess");
                        String exception = obj.getString("Exception");
                        String content = obj.getString("Content");
                        obj.getString("Warning");
                        if ("true".equals(isSuccess)) {
                            // Content is a "|"-separated record; fields 9 and 11 are read, so it
                            // must have at least 12 fields. For example, field 9 "Y" and field 11
                            // "N" open history, while field 11 "Y" or field 9 anything but "Y"
                            // gives the payment prompt.
                            String[] userinfo = content.split("\\|");
                            String isOverdue = userinfo[11];
                            if (userinfo[9].equals("Y") && !isOverdue.equals("Y")) {
                                Intent intent = new Intent(getActivity(), ShowHistoryActivity.class);
                                // The position was fixed when the row was bound, so it indexes the
                                // arrays as they are when this reply arrives.
                                intent.putExtra("rela", friendRelaID[position]);
                                startActivity(intent);
                            } else {
                                // The positive button, labelled as cancel, only closes the dialog;
                                // the negative button opens the payment screen.
                                Dialog alertDialog = new AlertDialog.Builder(getActivity()).
                                        setTitle("温馨提示").
                                        setMessage("查看好友轨迹仅对会员开放，请充值成为会员，会员每月仅需10元。").
                                        setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).
                                        setNegativeButton("充值", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Intent intentPay = new Intent();
                                                intentPay.setClass(getActivity(), PayPortalActivity.class);
                                                startActivity(intentPay);
                                            }
                                        }).
                                        create();
                                alertDialog.show();
                            }
                        } else {
                            Toast.makeText(getActivity(), exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getActivity(), "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                };

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userID", userID);
                        return map;
                    }
                };
                stringRequest.setTag("volleypost");
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1f));
                MyApplication.getHttpQueues().add(stringRequest);
            }

        } else {
            Toast.makeText(getActivity(), "获取不到用户信息，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds mData rows to the list_friend layout and wires each row's click, action button and
     * history button to the fragment's methods by position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Only created after mData is assigned in the list reply, so mData is not null here.
            return mData.size();

        }

        public Object getItem(int position) {
            // Rows read mData and the static arrays by position directly, so no item object or
            // stable ID is provided.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its views cached only when no recycled view is passed;
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.list_friend, null);
                holder.friendName = convertView
                        .findViewById(R.id.friend_name);
                holder.friendTel = convertView
                        .findViewById(R.id.friend_tel);
                holder.friendState = convertView
                        .findViewById(R.id.friend_state);
                holder.viewBtn = convertView
                        .findViewById(R.id.btn_friend_cance);
                holder.btnFriendHistory = convertView.findViewById(R.id.btn_friend_history);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // Button colour, text and the history button's visibility are set on every call, from
            // tabFlag and the friendState of the row shown now.
            if (tabFlag != null) {
                if (tabFlag.equals("Y")) {
                    holder.viewBtn.setBackgroundResource(R.color.btn_logout_normal);
                    holder.viewBtn.setText("取消");
                } else {
                    holder.viewBtn.setBackgroundResource(R.color.btn_register_pressed);
                    if (friendState[position].equals("")) {
                        holder.viewBtn.setText("已同意");
                    } else {
                        holder.viewBtn.setText("同意");
                    }
                    // In the "N" tab the history button is hidden; this branch never makes it
                    // visible again.
                    holder.btnFriendHistory.setVisibility(View.GONE);
                }
            }

            // Bound on every call so a recycled row opens the friend it currently shows
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAgreeznid = new Intent(getActivity(), ShowFriendDetailActivity.class);
                    intentAgreeznid.putExtra("friendRelaID", friendRelaID[position]);
                    intentAgreeznid.putExtra("nickName", friendName[position]);
                    intentAgreeznid.putExtra("friendTel", friendTel[position]);
                    intentAgreeznid.putExtra("tabFlag", tabFlag);
                    startActivity(intentAgreeznid);
                }
            });

            // Texts come from mData, and the click handlers read the static arrays at the same
            // position, because getData built mData in array order.
            holder.friendName.setText((String) mData.get(position).get(
                    "friendName"));
            holder.friendTel.setText((String) mData.get(position)
                    .get("friendTel"));
            holder.friendState.setText((String) mData.get(position).get(
                    "friendState"));
            holder.viewBtn.setTag(Integer.valueOf(position));
            // tabFlag is read at click time, so the first tab opens the cancel dialog and the
            // second the agree or withdraw dialog for this row.
            holder.viewBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tabFlag != null) {
                        if (tabFlag.equals("Y")) {
                            showCanceInfo(position);
                        } else {
                            showAgreeInfo(position);
                        }
                    }
                }
            });

            // Bound on every call so a recycled row asks for history with the position it now
            // shows.
            holder.btnFriendHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUserHistoryUrl(position);
                }
            });
            return convertView;
        }
    }

}
