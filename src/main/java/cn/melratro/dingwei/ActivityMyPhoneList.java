/*
 * Shows the signed-in user's registered phone models in a pull-to-refresh list and lets each one
 * be deleted after a confirmation dialog. GetMyPhoneListPost posts the user ID and page 1 to the
 * server. It copies the returned JSON rows into the static parallel arrays createTime, regID and
 * phoneModel, then builds display rows into mData through getData and installs a fresh MyAdapter
 * that reads mData. A row's delete button takes the regID entry at the same position and calls
 * DelRegIdPost, whose success reloads the list. The header refresh button and pull-down refresh
 * both use the same load path, and pull-up paging is switched off.
 */
package cn.melratro.dingwei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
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
import cn.melratro.dingwei.UI.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 我的手机型号维护页面
 * 
 */
public class ActivityMyPhoneList extends FragmentActivity implements
		OnClickListener, IXListViewListener {

	/**
	 * The list widget, assigned in initEvent only after the first load request is queued. onLoad
	 * uses it to stop the indicators, while the response handler looks the view up itself rather
	 * than reading this field.
	 */
	private XListView mListView;
	/**
	 * Rows currently shown. MyAdapter.getCount returns 0 while this is null, so setting it to null
	 * and installing a new adapter empties the list.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Row list cached by getData, which returns it unchanged when called with a non-positive
	 * length.
	 */
	private List<Map<String, Object>> list;

	/**
	 * Current page held in a one-element array; getData rebuilds its cached rows whenever this
	 * value is 1.
	 */
	int pageIndexInt[] = { 1 };

	/**
	 * Activity context kept for the delete confirmation dialog, which needs an activity window
	 * rather than the application context.
	 */
	Context thisContext = null;

	CacheHelp cacheHelp = new CacheHelp();

	/**
	 * Filled in parallel from one response: index i in each array belongs to the same JSON row,
	 * and the adapter relies on this to map a list position to its registration ID.
	 */
	public static String[] createTime;
	public static String[] phoneModel;
	public static String[] regID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myphone_list);
		// If no user is stored under "user" in the "longuserset" preferences, the login screen is
		// started, but this activity still goes on to set itself up.
		SharedPreferences user = this
				.getSharedPreferences("longuserset", MODE_PRIVATE);
		String userStr = user.getString("user", "");
		if (userStr.equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}

		thisContext = this;

		initEvent();
	}

	private void initEvent() {
		// 设置头部标题
		TextView title = findViewById(R.id.message_title);
		title.setText("手机型号维护");

		// 返回按钮事件
		Button topBack = findViewById(R.id.btn_back);
		topBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Reloads page 1 with "Y" so a success toast follows; Utils.isFastClick turns rapid
		// repeats into a wait message instead of a request.
		Button topWebUrl = findViewById(R.id.btn_top_refresh);
		topWebUrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick()) {
					Toast.makeText(getApplicationContext(), "喘口气吧，休息5秒钟",
							Toast.LENGTH_SHORT).show();
				} else {
					GetMyPhoneListPost(
							cacheHelp.GetUserID(getApplicationContext()), 1, "Y");
				}
			}
		});

		// Initial load with "N", so no success toast appears. The request is only queued here and
		// its response arrives later through the Volley listener.
		GetMyPhoneListPost(cacheHelp.GetUserID(getApplicationContext()), 1,
				"N");

		mListView = findViewById(R.id.footmark_list);
		// With pull-up loading disabled, only pull-down reaches this activity, through onRefresh.
		mListView.setPullLoadEnable(false);
		// 设置监听器
		mListView.setXListViewListener(this);

	}

	/**
	 * 执行获取手机型号信息方法
	 */
	private void GetMyPhoneListPost(String userID,int currPage,String isShow) {
		// Needs a non-empty user ID and a network connection, otherwise only a toast is shown and
		// nothing is sent. isShow "Y" adds a success toast after a non-empty reload.
		if (userID == null || userID.length() <= 0) {
			Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录",
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断是否联网
			if (!Utils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			} else {
				String strUri = Utils.WebUrl
						+ "/TianYanApi/GetMyPhoneListPost?";

				// The response body is a JSON object with IsSuccess, Exception and Content fields,
				// where Content holds a JSON array of rows.
				StringRequest mStringRequest = new StringRequest(Method.POST,
						strUri, new Listener<String>() {
							@Override
							public void onResponse(String response) {

								JSONObject jsonObject = JSONObject
										.fromObject(response);
								String IsSuccess = jsonObject
										.getString("IsSuccess");
								String Exception = jsonObject
										.getString("Exception");
								String Content = jsonObject
										.getString("Content");

								// IsSuccess must be exactly the string "true"; any other value
								// shows the server's Exception text and leaves the list as it was.
								if ("true".equals(IsSuccess)) {
									// Clearing regID and mData and then installing a new adapter
									// blanks the list before the new rows are parsed.
									regID = null;
									mData = null;
									// 开始绑定
									XListView mListView = findViewById(R.id.footmark_list);
									MyAdapter adapter = new MyAdapter(
											getApplicationContext());
									mListView.setAdapter(adapter);
									JSONArray arr = JSONArray
											.fromObject(Content);
									if (arr.size() > 0) {
										int count = arr.size();
										if (count > 0) {
											// regID was cleared above, so all three arrays are
											// reallocated at the response's length on every
											// successful load; for example, three rows give arrays
											// indexed 0 to 2.
											if (regID == null) {
												regID = new String[arr.size()];
												createTime = new String[arr
														.size()];
												phoneModel = new String[arr
														.size()];
												for (int i = 0; i < arr.size(); i++) {
													createTime[i] = arr
															.getJSONObject(i)
															.getString(
																	"CreateTimeStr");
													regID[i] = arr
															.getJSONObject(i)
															.getString("RegID");
													phoneModel[i] = arr
															.getJSONObject(i)
															.getString(
																	"PhoneModel");
												}
											}

											// getData reads createTime and phoneModel directly, so
											// it must run after the arrays above are filled.
											mData = getData(arr.size());

											XListView listView1 = findViewById(R.id.footmark_list);
											// A new adapter makes the list query getCount again
											// and draw the new mData.
											MyAdapter adapter1 = new MyAdapter(
													getApplicationContext());
											listView1.setAdapter(adapter1);
											
											if(isShow.equals("Y")){
				        						Toast.makeText(getApplicationContext(),
				            							"刷新成功",Toast.LENGTH_SHORT).show();
				        					}

										}
									} else {
										// An empty array clears the list and shows a no-more-data
										// toast, and regID stays null.
										mData = null;
										XListView listView1 = findViewById(R.id.footmark_list);
										MyAdapter adapter1 = new MyAdapter(
												getApplicationContext());
										listView1.setAdapter(adapter1);
										Toast.makeText(getApplicationContext(),
												"没有更多数据了",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											Exception, Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError error) {
								// Network or HTTP failures that remain after the retries show
								// Volley's error message.
								Toast.makeText(getApplicationContext(),
										"服务器异常：" + error.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						// Form fields sent in the POST body; currPage is sent as its decimal
						// string.
						Map<String, String> params = new HashMap<String, String>();
						params.put("userID", userID);
						params.put("pageIndex", String.valueOf(currPage));

						return params;
					}
				};
				// The tag groups these requests in the shared queue so they can be cancelled
				// together by tag.
				mStringRequest.setTag("volleypost");
				// 50000 ms initial timeout, up to 3 retries, with Volley's default backoff
				// multiplier.
				mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
						3,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Volley delivers the response on the main thread, which is what lets the listener
				// update views and show toasts.
				MyApplication.getHttpQueues().add(mStringRequest);
			}

		}
	}

	/**
	 * 改变数组长度
	 */
	private static Object resizeArray(Object oldArray, int newSize) {
		// Allocates an array of the same component type through reflection and copies the first
		// min(old, new) elements. For example, a 5-element array resized to 3 keeps elements 0 to
		// 2, while resizing it to 8 keeps all 5 and leaves the last 3 at their default value.
		int oldSize = java.lang.reflect.Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = java.lang.reflect.Array.newInstance(elementType,
				newSize);
		int preserveLength = Math.min(oldSize, newSize);
		if (preserveLength > 0)
			System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
		return newArray;
	}

	/**
	 * 获取手机型号维护信息
	 */
	private List<Map<String, Object>> getData(int len) {

		// A non-positive length leaves the cache untouched and returns it, which may still be
		// null.
		if (len <= 0) {
			return list;
		}

		// Rebuilds on page 1 or when nothing is cached. The loop runs over createTime.length
		// rather than len and prefixes each time and model with a label.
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

	/**
	 * 删除一个手机型号
	 */
	private void DelRegIdPost(String userId,String regId) {
		// Same user and network guards as the list request; on a failed guard only a toast is
		// shown.
		if (userId == null || userId.length() <= 0) {
			Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录",
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断是否联网
			if (!Utils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			} else {
				String strUri = Utils.WebUrl
						+ "/TianYanApi/DelRegIdPost?";

				StringRequest mStringRequest = new StringRequest(Method.POST,
						strUri, new Listener<String>() {
							@Override
							public void onResponse(String response) {

								JSONObject jsonObject = JSONObject
										.fromObject(response);
								String IsSuccess = jsonObject
										.getString("IsSuccess");
								String Exception = jsonObject
										.getString("Exception");
								String Content = jsonObject
										.getString("Content");

								// On success the list is reloaded from page 1 without the refresh
								// toast, so the deleted row disappears.
								if ("true".equals(IsSuccess)) {
									Toast.makeText(getApplicationContext(),
											"删除成功！", Toast.LENGTH_SHORT).show();
									GetMyPhoneListPost(cacheHelp.GetUserID(getApplicationContext()), 1,
											"N");
								} else {
									Toast.makeText(getApplicationContext(),
											Exception, Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError error) {
								Toast.makeText(getApplicationContext(),
										"服务器异常：" + error.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						Map<String, String> params = new HashMap<String, String>();
						// These field names are userId and regId, which differ in case from the
						// list request's userID.
						params.put("userId", userId);
						params.put("regId", regId);

						return params;
					}
				};
				mStringRequest.setTag("volleypost");
				mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
						3,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				MyApplication.getHttpQueues().add(mStringRequest);
			}

		}
	}

	@Override
	public void onRefresh() {
		// Queues a reload and then calls onLoad straight away, so the pull-down indicator closes
		// without waiting for the response.
		GetMyPhoneListPost(cacheHelp.GetUserID(getApplicationContext()), 1,
				"N");
		onLoad();
	}

	/**
	 * Left empty because pull-up loading is disabled in initEvent.
	 */
	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The formatted current time is shown as the last refresh time: year, month and day with
		// unit characters, then HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}

	@Override
	public void onClick(View v) {

	}



	/**
	 * listView自定义适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows mData; a null mData shows an empty list.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or IDs are exposed, because getView reads rows straight from mData.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row carries its ViewHolder in the view tag, so the three child lookups
			// happen only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_my_phone, null);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				holder.createTime = convertView
						.findViewById(R.id.txt_time);
				holder.phoneModel = convertView
						.findViewById(R.id.txt_phone_model);
				holder.viewBtn = convertView
						.findViewById(R.id.btn_del);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.createTime.setText((String) mData.get(position).get(
					"createTime"));
			holder.phoneModel.setText((String) mData.get(position).get(
					"phoneModel"));
			
			holder.viewBtn.setTag(position);

			// A new listener is attached on every bind and captures the current position, so a
			// recycled row deletes the item it now shows.
			holder.viewBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Dialog lodDialog = new AlertDialog.Builder(thisContext)
							.setTitle("系统提示").setMessage("删除后不可恢复，请确认删除？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									String userId = cacheHelp.GetUserID(getApplicationContext());
									// regID[position] matches the row because mData and regID are
									// built in the same order from one response.
									String regId = regID[position];
									DelRegIdPost(userId,regId);
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
					lodDialog.show();
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's two labels and its delete button between getView calls.
	 */
	public final class ViewHolder {
		public TextView createTime;
		public TextView phoneModel;
		public Button viewBtn;
	}
}
