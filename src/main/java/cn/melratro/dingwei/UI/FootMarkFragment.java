/*
 * Shows the signed-in user's saved location marks as a paged, pull-to-refresh list and lets each
 * mark be shared to QQ, WeChat chat, WeChat Moments or SMS. GetFootMarkListPost posts the user ID
 * and a page number to the server and copies each returned row into five static parallel arrays.
 * getData then turns those arrays into display rows in mData, and a new MyAdapter is set on the
 * list. Pages hold 15 rows, so page n starts at index (n-1)*15 in the arrays and in mData.
 * pageIndexInt holds the current page, which onRefresh, onLoadMore and the failure paths change.
 */
package cn.melratro.dingwei.UI;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootMarkFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * mData is what the adapter draws; list is the backing list that getData rebuilds or appends
	 * to and then returns, so after a successful load both refer to the same list.
	 */
	private List<Map<String, Object>> mData, list;
	/*向微信发起分享的对象api*/
	private IWXAPI api;
	/**
	 * Read from shared preferences in initValue; an empty value stops the list from being set up.
	 */
	String userID;
	/*首次分页是1*/
	final int[] pageIndexInt = new int[]{1};

	/**
	 * The five arrays are parallel: index i in each holds one field of the same mark, matching row
	 * i of the list. Row clicks and share actions read them by row position.
	 */
	public static String[] footMarkID;
	public static String[] footMarkTime;
	public static String[] footMarkGps;
	public static String[] footMarkAddr;
	public static String[] footMarkRemark;

	/*QQ分享定义部分*/
	private Tencent mTencent;
	private Handler mHandler;
	/**
	 * Runs on the thread that creates the fragment; shareThread only sends it an empty message
	 * once the QQ share call returns.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Runs doShareToQQ on a background thread, reading the Bundle that onClickShareToQQ stored in
	 * shareParams just before it starts the thread.
	 */
	Runnable shareThread = new Runnable() {
		@Override
		public void run() {

			doShareToQQ(shareParams);
			Message message = shareHandler.obtainMessage();
			shareHandler.sendMessage(message);
		}
	};
	Bundle shareParams = null;

	/*自定义适配器*/
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * A null mData gives zero rows, which is how an empty first page clears the list.
		 */
		@Override
		public int getCount() {
			if (mData == null)
				return 0;
			return mData.size();// ListView的条目数
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		/*
		  * 画LIST表现
		  *
		  * */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the inflate, click listener and ViewHolder are set up only when
			// convertView is null, and the text, tag and share listener are rebound on every call.
			View rowView = convertView;
			ViewHolder holder;
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = mInflater.inflate(R.layout.list_footmark, null);
				rowView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent mIntent = new Intent(getActivity(), ActivityShowFootMark.class);

						Log.e("Position", "index:" + String.valueOf(pageIndexInt[0]) + ",Position:" + String.valueOf(position));
						//数组中没使用-1
						int intIndex = pageIndexInt[0];
						// The row listener is attached once at inflate time, so it reads the
						// current position from the share button's tag, which each bind refreshes,
						// rather than the position captured when the row was first built.
						int listIndex = (Integer) view.findViewById(R.id.btn_footmark_share).getTag();
						mIntent.putExtra("gps", footMarkGps[listIndex]);
						mIntent.putExtra("address", footMarkAddr[listIndex]);
						mIntent.putExtra("remark", footMarkRemark[listIndex]);
						mIntent.putExtra("time", footMarkTime[listIndex]);
						mIntent.putExtra("fmid", footMarkID[listIndex]);

						startActivity(mIntent);
					}
				});
				holder.FootMarkTime = rowView.findViewById(R.id.txt_footmark_time);
				holder.FootMarkAddress = rowView.findViewById(R.id.txt_footmark_address);
				holder.FootMarkRemark = rowView.findViewById(R.id.txt_footmark_remark);
				holder.viewBtn = rowView.findViewById(R.id.btn_footmark_share);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			// These strings already carry their label prefixes, which getData adds.
			holder.FootMarkTime.setText((String) mData.get(position).get("footMarkTime"));
			holder.FootMarkAddress.setText((String) mData.get(position).get("footMarkAddr"));
			holder.FootMarkRemark.setText((String) mData.get(position).get("footMarkRemark"));
			// The row click listener reads this tag.
			holder.viewBtn.setTag(position);
			holder.viewBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShareWx(position);
				}
			});
			return rowView;
		}
	}

	public final class ViewHolder {
		public TextView FootMarkTime;
		public TextView FootMarkAddress;
		public TextView FootMarkRemark;
		public Button viewBtn;
	}

	@Override
	public void onClick(View v) {
		/*不做什么处理*/
	}

	/*初始化页面的数据元素*/
	@Override
	void initValue() {
		// Loads page 1 with "N" so no success toast appears on first open. The WeChat API object
		// is created only when a user ID is present, and list wiring happens only on that path
		// too.
		userID = SPUtils.get(getActivity(), "userID", "").toString();
		if (userID.equals("")) {
			return;
		} else {
			GetFootMarkListPost(userID, 1, "N");
			api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		}
		initList(rootView);
		mListView = rootView.findViewById(R.id.footmark_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * Also creates the Tencent instance and mHandler, which the QQ share path and showResult use,
	 * so this must run before any share.
	 */
	private void initList(View rootView) {
		ImageButton mBtAgain = rootView.findViewById(R.id.again_imgBt);

		mBtAgain.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userID = SPUtils.get(getActivity(), "userID", "").toString();
				if (userID.equals("")) {
					return;
				} else {
					// Resets the page counter so later load-more calls continue from page 2.
					pageIndexInt[0] = 1;
					GetFootMarkListPost(userID, 1, "Y");
				}
			}

		});
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		mHandler = new Handler();
	}

	/*获取足迹列表 http post*/
	private void GetFootMarkListPost(final String userID, final int pageIndex, final String isShow) {
		// A null or empty ID stops the request before anything is queued.
		if (userID == null || userID.length() <= 0) {
			ToastHelper.showOther(getActivity(), "获取不到用户信息，请重新登录");
			return;
		}
		//Volley实现方法
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetFootMarkListPost?",

				new Response.Listener<String>() {
					public void onResponse(String response) {
						// The response can arrive after the fragment has been detached, and with
						// no activity there is nothing to toast or bind to.
						if (getActivity() == null) return;
						try {
							//形成json对象
							JSONObject jsonObject = new JSONObject(response);
							String IsSuccess = jsonObject.getString("IsSuccess");
							String Exception = jsonObject.getString("Exception");
							String strJsonContent = jsonObject.getString("Content");

							// Content is itself a JSON string whose "value" field is a JSON array
							// string of mark rows with CreateTimeStr, ID, GpsX, GpsY, Address and
							// Remark.
							if ("true".equals(IsSuccess)) {
								JSONObject jsonRow = new JSONObject(strJsonContent);
								jsonRow.getString("key");
								String FootMarkVaule = jsonRow.getString("value");
								// 形成json数组
								JSONArray jsonRowVaule = new JSONArray(FootMarkVaule);

								if (jsonRowVaule.length() > 0) {
									//计算数组需要的新长度
									int intWantSize = (pageIndex - 1) * 15 + jsonRowVaule.length();
									// For a page past the first, the arrays grow to
									// (pageIndex-1)*15 plus the row count and keep earlier pages.
									// For example, page 3 with 7 rows gives 2*15+7=37 slots, and
									// the loop fills indexes 30 to 36.
									Log.e("ddd", "133 newSize:" + String.valueOf(pageIndex) + "_" + String.valueOf(intWantSize));
									//处理再下拉列表页时候，存在问题，所以加入pageIndex!=1条件
									if (footMarkID != null && pageIndex != 1) {
										//需要更新数组长度
										footMarkID = (String[]) resizeArray(footMarkID, intWantSize);
										footMarkTime = (String[]) resizeArray(footMarkTime, intWantSize);
										footMarkGps = (String[]) resizeArray(footMarkGps, intWantSize);
										footMarkAddr = (String[]) resizeArray(footMarkAddr, intWantSize);
										footMarkRemark = (String[]) resizeArray(footMarkRemark, intWantSize);

										for (int i = 0; i < jsonRowVaule.length(); i++) {
											//取得随后的数字
											int footMarkIndex = (pageIndex - 1) * 15 + i;

											footMarkTime[footMarkIndex] = jsonRowVaule.getJSONObject(i).getString("CreateTimeStr");
											footMarkID[footMarkIndex] = jsonRowVaule.getJSONObject(i).getString("ID");
											// The stored GPS value is GpsX and GpsY joined by one
											// space, and that is passed to the detail screen as
											// is.
											footMarkGps[footMarkIndex] = jsonRowVaule.getJSONObject(i).getString("GpsX") + " " + jsonRowVaule.getJSONObject(i).getString("GpsY");
											footMarkAddr[footMarkIndex] = jsonRowVaule.getJSONObject(i).getString("Address");
											footMarkRemark[footMarkIndex] = jsonRowVaule.getJSONObject(i).getString("Remark");
										}

									} else {
										//把所有大小必须一至。
										footMarkID = new String[jsonRowVaule.length()];
										// Page 1, or no earlier arrays, restarts all five arrays
										// at exactly this page's row count.
										footMarkTime = new String[jsonRowVaule.length()];
										footMarkGps = new String[jsonRowVaule.length()];
										footMarkAddr = new String[jsonRowVaule.length()];
										footMarkRemark = new String[jsonRowVaule.length()];

										for (int i = 0; i < jsonRowVaule.length(); i++) {
											footMarkTime[i] = jsonRowVaule.getJSONObject(i).getString("CreateTimeStr");
											footMarkID[i] = jsonRowVaule.getJSONObject(i).getString("ID");
											footMarkGps[i] = jsonRowVaule.getJSONObject(i).getString("GpsX") + " " + jsonRowVaule.getJSONObject(i).getString("GpsY");
											footMarkAddr[i] = jsonRowVaule.getJSONObject(i).getString("Address");
											footMarkRemark[i] = jsonRowVaule.getJSONObject(i).getString("Remark");
										}
									}


									// A new adapter is set on every successful load rather than
									// notifying the old one.
									mData = getData(jsonRowVaule.length(), pageIndex);
									((XListView) getActivity().findViewById(R.id.footmark_list)).setAdapter(new MyAdapter(getActivity()));

									if (isShow.equals("Y")) {
										ToastHelper.showOk(getActivity(), "刷新成功");
									}
								} else {
									//如果超过页数
									if (pageIndexInt[0] > 1) {
										// An empty page means the counter overshot, so it steps
										// back and the next load-more asks for the same page
										// again.
										pageIndexInt[0] = pageIndexInt[0] - 1;
									}
									//加载第一页没有数据的情况
									if (pageIndex == 1) {
										// An empty first page sets mData to null so the adapter
										// shows no rows.
										mData = null;
										((XListView) getActivity().findViewById(R.id.footmark_list)).setAdapter(new MyAdapter(getActivity()));
									}
									if (isShow.equals("Y")) {
										ToastHelper.showOk(getActivity(), "没有更多数据了");
									}

								}
							} else {
								// With IsSuccess not "true", the server's Exception text is shown
								// as the message.
								ToastHelper.showOther(getActivity(), Exception);
							}
						} catch (Exception e) {
							ToastHelper.showOther(getActivity(), "警告：" + e.toString());
						}
					}

				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				// The counter is rolled back for any failed page after the first, and this happens
				// before the activity check so it still happens when detached.
				if (pageIndex > 1) pageIndexInt[0] = pageIndexInt[0] - 1;
				if (getActivity() == null) return;
				ToastHelper.showOther(getActivity(), "服务器异常：" + volleyError.getMessage());
			}
		}) {
			// Sent as form fields; pageIndex is the page this call was made for, not the current
			// value of pageIndexInt.
			protected Map<String, String> getParams() throws AuthFailureError {
				//定义请求参数
				Map<String, String> params = new HashMap<String, String>();
				params.put("userID", userID); //userID为用户登录的返回值
				params.put("pageIndex", String.valueOf(pageIndex));
				return params;
			}
		};
		//添加请求标识
		stringRequest.setTag("volleypost");
		// A 50000 ms timeout with 3 retries and backoff multiplier 1.0, so each retry waits the
		// same time. The tag above lets the queue cancel these requests by name.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * 随意改变数组的大小
	 */
	private static Object resizeArray(Object oldArray, int intNewSize) {
		// Works for any array type through reflection; it keeps the first min(old, new) elements,
		// and extra slots start as null. For example, growing 15 to 22 copies 15 and leaves 7
		// nulls.
		int oldSize = Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = Array.newInstance(elementType, intNewSize);
		int preserveLength = Math.min(oldSize, intNewSize);
		if (preserveLength > 0)
			System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
		return newArray;
	}

	/* 得到ListView的条目数及对应的内容 */
	private List<Map<String, Object>> getData(int intSize, int pageIndex) {
		// With a zero size it returns the current list unchanged, which may be null.
		if (intSize <= 0) return list;
		// Page 1 rebuilds from the whole arrays; later pages only append their new rows.
		if (list == null || pageIndex == 1) {
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < footMarkTime.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("footMarkTime", "时间:" + footMarkTime[i]);
				map.put("footMarkAddr", "地址:" + footMarkAddr[i]);
				map.put("footMarkRemark", "备注:" + footMarkRemark[i]);
				list.add(map);
			}
		} else {
			//数字从以前存入位置开始
			for (int i = (pageIndex - 1) * 15; i < (pageIndex - 1) * 15 + intSize; i++) {
				// Covers only indexes (pageIndex-1)*15 up to that plus intSize, the slots just
				// filled for this page.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("footMarkTime", "时间:" + footMarkTime[i]);
				map.put("footMarkAddr", "地址:" + footMarkAddr[i]);
				map.put("footMarkRemark", "备注:" + footMarkRemark[i]);
				list.add(map);
			}
		}
		return list;
	}

	/*选择分享方式*/
	public void ShareWx(final int position) {
		// The dialog option index picks the target: 0 QQ, 1 WeChat chat, 2 WeChat Moments, 3 SMS.
		final String[] arrShareList = {"分享到QQ", "分享到微信", "分享到朋友圈", "发送短信"};
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("分享足迹").setItems(arrShareList, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Built when an option is picked, from the arrays at the row's position, so it
				// reflects whatever data is loaded at that moment.
				String shareTitle = "我于" + footMarkTime[position] + "在" + footMarkAddr[position] + "留下了足迹，在地图显示为如下，一起看看吧。 ---By 示例手机定位 ";
				String shareUrl = Utils.WebUrl + "/Mobile/Sharefm/" + footMarkID[position];
				/*选择分享到那？*/
				if (which == 0) {
					// QQ gets the URL as targetUrl and the text as summary, not joined together.
					onClickShareToQQ(shareTitle, shareUrl);
				} else if (which == 1) {  // 1分享到微信
					WXTextObject textObj = new WXTextObject();
					textObj.text = shareTitle + shareUrl;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = shareTitle;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = DingWeiUtils.buildTransaction("text");
					req.message = msg;
					// Chat sharing sends plain text with the URL appended, while Moments below
					// sends a webpage object carrying the URL.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				} else if (which == 2) {      // 2分享到朋友圈
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareUrl;

					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareTitle;
					msg.description = shareTitle + shareUrl;
					// The launcher icon is used as the webpage thumbnail.
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					msg.thumbData = DingWeiUtils.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = DingWeiUtils.buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} else if (which == 3) {
					// An empty number makes the system SMS composer open with no recipient and the
					// text prefilled.
					SendMsg("",shareTitle + shareUrl);
				} else {
					ToastHelper.showOther(getActivity(),"请选择分享到哪？");
				}
			}

		}).create();
		alertDialog.show();
	}

	private void SendMsg(String phoneNumber,String message) {
		/*调用系统发送短信*/
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}

	//界面初始化调用
	@Override
	void initUI() {
		TextView titleBar = rootView.findViewById(R.id.common_title_tv);
		titleBar.setText("足迹");
	}

	/*定义内容界面*/
	@Override
	void setContentView(LayoutInflater inflater, ViewGroup container) {
		/*设置布局*/
		rootView = inflater.inflate(R.layout.fragment_footmark, container,
				false);
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after queuing, so the spinner stops before the response arrives; the
		// list updates later, in the response listener.
		pageIndexInt[0] = 1;
		GetFootMarkListPost(userID, pageIndexInt[0], "Y");
		onLoad();

	}

	@Override
	public void onLoadMore() {
		// The counter moves forward before the request; the response or error listener moves it
		// back if the page is empty or fails.
		pageIndexInt[0] = pageIndexInt[0] + 1;
		GetFootMarkListPost(userID, pageIndexInt[0], "Y");
		onLoad();
	}

	private void onLoad() {
		// Both indicators are stopped whichever gesture triggered the load, and the refresh time
		// is set to now.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(new Date(System.currentTimeMillis()));
		mListView.setRefreshTime(time);
	}

	/*QQ分享部分定义部分*/
	private void onClickShareToQQ(String shareTitle, String sharePath) {
		Bundle params = getShareBundle(shareTitle, sharePath);
		if (params != null) {
			shareParams = params;
			// Each share starts a new thread; shareParams is overwritten before the start, so the
			// thread reads the latest bundle.
			new Thread(shareThread).start();
		}
	}

	private Bundle getShareBundle(String shareTitleSummary, String shareUrl) {
		Bundle params = new Bundle();
		params.putString("title", "足迹分享");
		// Title, image and app name are fixed; only the summary text and target URL change per
		// mark.
		params.putString("imageUrl", "http://images.example/Content/Images/tuBiao80.png");//此链接可以用固定的
		params.putString("targetUrl", shareUrl);
		params.putString("summary", shareTitleSummary);
		params.putString("site", "YOUR_QQ_APP_ID");
		params.putString("appName", "示例手机定位");
		return params;
	}

	private void doShareToQQ(Bundle params) {
		// Callbacks go through BaseUiListener; completion reaches doComplete through the
		// JSONObject onComplete overload.
		mTencent.shareToQQ(getActivity(), params, new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				showResult("shareToQQ:", "onComplete");
			}

			@Override
			public void onError(UiError e) {
				showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:"
						+ e.errorMessage + ", detail:" + e.errorDetail);
			}

			@Override
			public void onCancel() {
				showResult("shareToQQ", "onCancel");
			}
		});
	}

	/**
	 * Default callbacks for the Tencent SDK; doShareToQQ overrides doComplete, onError and
	 * onCancel to label the results as coming from a share.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
		}

		public void onComplete(Object o) {

		}

		@Override
		public void onError(UiError e) {
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}
	}

	private void showResult(String title, String msg) {
		// Posts to mHandler, which initList creates on the fragment's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	void initEvent() {
	}


}
