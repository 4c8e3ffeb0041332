/*
 * Shows the signed-in user's registered phones (creation time and model) in a pull-to-refresh
 * list, and lets each one be deleted after a confirmation dialog. GetMyPhoneListPost posts the
 * stored user id and parses the JSON reply into the static parallel arrays regID, createTime and
 * phoneModel. getData turns those arrays into label maps in mData, and a new MyAdapter reads mData
 * by row position. A delete looks up regID at the tapped row, posts it, and on success reloads
 * page 1. Both requests go on the shared Volley queue with the tag "volleypost".
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.Control.XListView.IXListViewListener;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyPhoneList extends FragmentActivity implements OnClickListener, IXListViewListener {
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> mData;
	private XListView mListView;
	/**
	 * Parallel arrays with one slot per returned phone. Index i here matches row i of mData, which
	 * lets the delete button map a row position back to its RegID. They are static, so every
	 * instance of this activity shares them.
	 */
	public static String[] regID;
	public static String[] createTime;
	public static String[] phoneModel;

	/**
	 * This is only read, never changed, so it stays 1 and getData rebuilds the list on every call.
	 */
	final int[] pageIndexInt = { 1 };
	Context thisContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_myphone_list);
		thisContext = this;
		initEvent();
	}

	private void initEvent() {
		((TextView) findViewById(R.id.message_title)).setText("手机型号维护");

		Button gohomeButton = findViewById(R.id.btn_back);
		gohomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The top refresh button captures this value once at setup, while onRefresh and delete
		// read the id again each time.
		final String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
		// 顶部刷新按钮事件
		Button topRefreshButton = findViewById(R.id.btn_top_refresh);
		topRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				GetMyPhoneListPost(userId, 1, "Y");
			}
		});

		// The first load passes "N", so no "refresh succeeded" toast appears on screen open. The
		// reply is handled later, after mListView has been assigned below.
		GetMyPhoneListPost(userId, 1, "N");

		mListView = findViewById(R.id.footmark_list);
		// Load-more is turned off and onLoadMore is empty, so only page 1 is ever requested.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Fetches page pageIndex for userID and rebuilds the list; isShow "Y" adds a success toast. An
	 * empty or null id stops early with a re-login toast and sends nothing.
	 */
	private void GetMyPhoneListPost(final String userID, final int pageIndex, final String isShow) {
		if (userID == null || userID.length() <= 0) {
			ToastHelper.showOther(getApplicationContext(), "获取不到用户信息，请重新登录");
			return;
		}
		String JsonStrUrl = Utils.WebUrl + "/TianYanApi/GetMyPhoneListPost?";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, JsonStrUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				try {
					JSONObject jobj = new JSONObject(res);
					String isSuccess = jobj.getString("IsSuccess");
					String exceptionStr = jobj.getString("Exception");
					String contentStr = jobj.getString("Content");

					// The flag is compared as text, so it succeeds only when getString yields
					// exactly "true".
					if ("true".equals(isSuccess)) {
						// Clearing regID and mData and setting an empty adapter blanks the list
						// first. It also guarantees the regID == null check below passes, so the
						// arrays are always rebuilt from this reply.
						regID = null;
						mData = null;
						XListView listView = findViewById(R.id.footmark_list);
						listView.setAdapter(new MyAdapter(getApplicationContext()));

						// Content is a JSON string that holds an array. Each element must have
						// CreateTimeStr, RegID and PhoneModel, or the JSONException is caught
						// below and shown as a warning toast.
						JSONArray jobjarray = new JSONArray(contentStr);
						if (jobjarray.length() > 0) {
							int tempInt = jobjarray.length();
							if (regID == null) {
								regID = new String[jobjarray.length()];
								createTime = new String[jobjarray.length()];
								phoneModel = new String[jobjarray.length()];
								for (int i = 0; i < jobjarray.length(); i++) {
									createTime[i] = jobjarray.getJSONObject(i).getString("CreateTimeStr");
									regID[i] = jobjarray.getJSONObject(i).getString("RegID");
									phoneModel[i] = jobjarray.getJSONObject(i).getString("PhoneModel");
								}
							}
							/**** 更新数据 ****/
							mData = getData(jobjarray.length());
							// A new adapter is set instead of notifying the old one; its getCount
							// reads the refreshed mData.
							XListView listView1 = findViewById(R.id.footmark_list);
							listView1.setAdapter(new MyAdapter(getApplicationContext()));
							if (isShow.equals("Y")) {
								ToastHelper.showOk(getApplicationContext(), "刷新成功");
							}
						} else {
							// With an empty array, mData is null and getCount returns 0. The "no
							// more data" toast shows whatever isShow is, and regID stays null.
							mData = null;
							XListView listView2 = findViewById(R.id.footmark_list);
							listView2.setAdapter(new MyAdapter(getApplicationContext()));
							ToastHelper.showOk(getApplicationContext(), "没有更多数据了");
						}
					} else {
						ToastHelper.showOther(getApplicationContext(), exceptionStr);
					}
				} catch (Exception e) {
					ToastHelper.showOther(getApplicationContext(), "警告：" + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				ToastHelper.showOther(getApplicationContext(), "服务器异常：" + err.getMessage());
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
		// 50000 ms timeout, up to 3 retries. Volley adds timeout × multiplier on each retry, so
		// with 1.0 the timeout doubles: 50 s, 100 s, 200 s, then 400 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
		MyApplication.getHttpQueues().add(stringRequest);
	}

	private static Object resizeArray(Object oldArray, int newSize) {
		int oldSize = java.lang.reflect.Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = java.lang.reflect.Array.newInstance(elementType, newSize);
		int preserveLength = Math.min(oldSize, newSize);
		if (preserveLength > 0)
			System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
		return newArray;
	}

	/**
	 * Turns the parallel arrays into row maps with the "时间:" and "型号:" prefixes. The argument is
	 * only checked for being positive; the loop runs over createTime.length. For example, a
	 * two-element reply yields two maps. A length of 0 or less returns the cached list unchanged.
	 */
	private List<Map<String, Object>> getData(int jobjlength) {
		if (jobjlength <= 0) {
			return list;
		}
		// list为空或者刷新
		if (list == null || pageIndexInt[0] == 1) {
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < createTime.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("createTime", "时间:" + createTime[i]);
				map.put("phoneModel", "型号:" + phoneModel[i]);
				list.add(map);
			}
		}
		return list;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null mData is the cleared or empty state and shows no rows.
			if (mData == null) {
				return 0;
			}
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads row data straight from mData by position, not through these methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row keeps its holder in the view tag. Text and the delete listener are
			// still set on every bind, because the same view can show a different position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_my_phone, null);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				holder.createTime = convertView.findViewById(R.id.txt_time);
				holder.phoneModel = convertView.findViewById(R.id.txt_phone_model);
				holder.viewBtn = convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.createTime.setText((String) mData.get(position).get("createTime"));
			holder.phoneModel.setText((String) mData.get(position).get("phoneModel"));

			// The click handler below uses the captured position, not this tag.
			holder.viewBtn.setTag(Integer.valueOf(position));
			holder.viewBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(thisContext).setTitle("系统提示").setMessage("删除后不可恢复，请确认删除？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
									// This relies on regID sharing the order of mData, because
									// both are filled from the same reply in the same loop order.
									String regId = regID[position];
									DelRegIdPost(userId, regId);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
				}
			});

			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView createTime;
		public TextView phoneModel;
		public Button viewBtn;
	}

	/**
	 * Deletes one registration by RegID. Note that the form keys here are "userId" and "regId",
	 * unlike "userID" in the list request. An empty id stops early with the same re-login toast.
	 */
	private void DelRegIdPost(final String userId, final String regId) {
		if (userId == null || userId.length() <= 0) {
			ToastHelper.showOther(getApplicationContext(), "获取不到用户信息，请重新登录");
			return;
		}
		String JsonStrUrl = Utils.WebUrl + "/TianYanApi/DelRegIdPost?";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, JsonStrUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				try {
					JSONObject jobj = new JSONObject(res);
					String isSuccess = jobj.getString("IsSuccess");
					String exceptionStr = jobj.getString("Exception");
					String contentStr = jobj.getString("Content");

					if ("true".equals(isSuccess)) {
						ToastHelper.showOk(getApplicationContext(), "删除成功！");
						// 重新加载数据
						String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
						// After a successful delete, page 1 is reloaded quietly so the removed
						// phone disappears and the arrays line up with the new rows.
						GetMyPhoneListPost(userID, 1, "N");
					} else {
						ToastHelper.showOther(getApplicationContext(), exceptionStr);
					}
				} catch (Exception e) {
					ToastHelper.showOther(getApplicationContext(), "警告：" + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				ToastHelper.showOther(getApplicationContext(), "服务器异常：" + err.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userId);
				map.put("regId", regId);
				return map;
			}
		};
		stringRequest.setTag("volleypost");
		// Uses the same timeout and retry settings as the list request.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The id is read again here, so a value stored after the screen opened is picked up.
		final String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
		GetMyPhoneListPost(userID, 1, "N");
		// The refresh header is stopped as soon as the request is queued, without waiting for the
		// reply.
		onLoad();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The current local time in this pattern becomes the list's "last refreshed" label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		mListView.setRefreshTime(date);
	}
}
