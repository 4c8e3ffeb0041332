/*
 * Shows the signed-in user's footmarks as a paged list fetched from a web API, lets the user open
 * one on a map, and lets them share it by QQ, WeChat chat, WeChat timeline or SMS. Pages are
 * requested by GetFootMarkListPost, called from onCreateView, from the refresh button and from the
 * XListView pull callbacks, with pageIndexInt tracking the last page asked for. Each response
 * fills five parallel static arrays, then getData turns them into display rows in mData, and a
 * fresh MyAdapter is set on the list. The adapter takes row text from mData, while its click
 * handlers and ShareWx index the static arrays by list position, so both must stay in the same
 * order.
 */
package cn.melratro.dingwei;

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
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.common.CacheHelp;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.common.Utils;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.UI.ActivityShowFootMark;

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

public class FootMarkFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener{

    /**
     * Rows the adapter displays; after a successful load it is the same list object as list, and
     * null makes the adapter report zero rows.
     */
    private List<Map<String, Object>> mData;
    private XListView mListView;
    /**
     * A one-element array so the anonymous listeners can change it; it holds the last page
     * requested, is raised by onLoadMore, reset to 1 by refresh, and lowered again when a later
     * page fails or comes back empty.
     */
    final int[] pageIndexInt = {1};

    /**
     * Accumulated display rows kept between calls so that pages after the first are appended
     * rather than rebuilt.
     */
    private List<Map<String, Object>> list;
    /**
     * The five arrays are parallel: index i in each describes the same footmark, and that index
     * equals the row position in the list; being static, they are shared by every instance of this
     * fragment.
     */
    public static String[] footMarkID;
    public static String[] footMarkTime;
    public static String[] footMarkGps;
    public static String[] footMarkAddr;
    public static String[] footMarkRemark;
    private IWXAPI api;
	
	/**
	 * Supplies the user ID sent with every list request.
	 */
	CacheHelp cacheHelp = new CacheHelp(); 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footmark, null);

        // Requests page 1 before the list view is set up; this works because the response looks
        // the list up through the activity, and "N" suppresses the success toast.
        GetFootMarkListPost(cacheHelp.GetUserID(getActivity()),1,"N");
     // 实例化IWXAPI
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        
        // initEvent also creates mTencent and mHandler, which the QQ share path needs later.
        initEvent(view);
        
        mListView = view.findViewById(R.id.footmark_list);
        // Enabling pull-to-load and registering this fragment makes XListView call onRefresh and
        // onLoadMore below.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        return view;
    }
    
    
    /**
     * Wires the refresh button and creates the QQ SDK instance and the handler that showResult
     * posts to.
     */
    private void initEvent(View view) {
    	
    	Button btnRefresh = view.findViewById(R.id.btn_top_refresh);
    	btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止刷新太快
				if(Utils.isFastClick())
					Toast.makeText(getActivity(), "喘口气吧，休息5秒钟", Toast.LENGTH_SHORT).show();
				else {
					// Resetting the counter keeps a later load-more continuing from page 2; "Y"
					// makes the response show a success toast.
					pageIndexInt[0]=1;
					GetFootMarkListPost(cacheHelp.GetUserID(getActivity()),1,"Y");
				}
			}
		});
    	
        //初始化QQ分享实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        // Created on the thread running onCreateView (the main thread), so runnables posted to it
        // run on the UI thread.
        mHandler = new Handler();
	}
    
    /**
     * Sends a POST for one page and, on reply, merges it into the static arrays and redraws the
     * list; isShow only decides whether a success toast appears. A null or empty user ID gives a
     * toast and no request.
     */
    private void GetFootMarkListPost(final String userID,final int pageIndex,final String isShow){
    	if(userID!=null&&userID.length()>0){
    		if(!Utils.isNetworkAvailable(getActivity())){
    			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
    			// onLoadMore already raised the counter before calling here, so a page above 1
    			// that cannot be sent is undone; for example, a failed page 3 leaves the counter
    			// at 2.
    			if(pageIndex>1) pageIndexInt[0] = pageIndexInt[0]-1;
    		}else{
    	    	String url = Utils.WebUrl+"/TianYanApi/GetFootMarkListPost?";
    	    	StringRequest postRequest = new StringRequest(Request.Method.POST, url,
    	        		new Response.Listener<String>() {
    	                    @Override
    	                    public void onResponse(String response) {
    	                    	// The reply can arrive after the fragment is detached, when
    	                    	// getActivity() is null and the view lookups below would fail.
    	                    	if(getActivity()==null) return;
    	                    	// The reply carries IsSuccess as the text "true", an Exception
    	                    	// message, and Content, which is itself JSON text whose "value"
    	                    	// field is a JSON array in string form.
    	                    	JSONObject responseJson = JSONObject.fromObject(response); 
    	                    	String isSuccess = responseJson.getString("IsSuccess");
    	                    	String exception = responseJson.getString("Exception");
    	                    	String content = responseJson.getString("Content");
    	                    	if("true".equals(isSuccess)){
    	                    		JSONObject contentJson = JSONObject.fromObject(content);
    	                    		contentJson.getString("key");
    	                    		String valueStr = contentJson.getString("value");
    	                    		JSONArray valueArr = JSONArray.fromObject(valueStr); 
    	                    		
    	                    		Log.e("ddd", valueStr);
    	                    		
    	                    		if(valueArr.size()>0){   	                    			
    	                    			// Rows are placed at fixed offsets of 15 per page, so this
    	                    			// must match the page size the server uses.
    	                    			final int pSize = 15;
    	                    			// Total length the arrays need after this page: page 3
    	                    			// with 7 rows gives (3-1)*15+7 = 37.
    	                    			int newSize = (pageIndex-1)*pSize+valueArr.size();
    	                    			Log.e("ddd", "133 newSize:"+String.valueOf(pageIndex)+"_"+String.valueOf(newSize));
    	                    			
    	                    			// On the first page, or before any data exists, the arrays
    	                    			// are replaced outright and sized to this page alone.
    	                    			if(footMarkID==null || pageIndex==1){
    		                    			footMarkID = new String[valueArr.size()];
    		                    			footMarkTime = new String[valueArr.size()];
    		                    			footMarkGps= new String[valueArr.size()];
    		                    			footMarkAddr= new String[valueArr.size()];
    		                    			footMarkRemark= new String[valueArr.size()];
    		                    			
    		                    			for(int i=0;i<valueArr.size();i++){
    		                    				footMarkTime[i] = valueArr.getJSONObject(i).getString("CreateTimeStr");
    		                    				footMarkID[i] = valueArr.getJSONObject(i).getString("ID");
    		                    				// Coordinates are stored as "GpsX GpsY" joined by
    		                    				// one space and passed to the map screen in that
    		                    				// form.
    		                    				footMarkGps[i] = valueArr.getJSONObject(i).getString("GpsX")+" "+valueArr.getJSONObject(i).getString("GpsY");
    		                    				footMarkAddr[i] = valueArr.getJSONObject(i).getString("Address");
    		                    				footMarkRemark[i] = valueArr.getJSONObject(i).getString("Remark");
    		                    			}
    	                    			}
    	                    			else{
    	                    				// Grows each array to newSize while keeping earlier
    	                    				// pages; for page 2 with 15 rows the arrays become
    	                    				// length 30 and this page fills indices 15 to 29.
    	                    				footMarkID = (String[]) resizeArray(footMarkID,newSize);
    	                    				footMarkTime = (String[]) resizeArray(footMarkTime,newSize);
    	                    				footMarkGps = (String[]) resizeArray(footMarkGps,newSize);
    	                    				footMarkAddr = (String[]) resizeArray(footMarkAddr,newSize);
    	                    				footMarkRemark = (String[]) resizeArray(footMarkRemark,newSize);
    	                    				
    	                    				for(int i=0;i<valueArr.size();i++){
    	                    					int listStartLine = (pageIndex-1)*pSize+i;    	                    					
    	                    					
    	                    					footMarkTime[listStartLine] = valueArr.getJSONObject(i).getString("CreateTimeStr");
        	                    				footMarkID[listStartLine] = valueArr.getJSONObject(i).getString("ID");
        	                    				footMarkGps[listStartLine] = valueArr.getJSONObject(i).getString("GpsX")+" "+valueArr.getJSONObject(i).getString("GpsY");
        	                    				footMarkAddr[listStartLine] = valueArr.getJSONObject(i).getString("Address");
        	                    				footMarkRemark[listStartLine] = valueArr.getJSONObject(i).getString("Remark");    	                    				
    	                    				}
    	                    			}
    	                			
                	                    // getData appends this page's rows, read from
                	                    // (pageIndex-1)*15 onward.
                	                    mData = getData(valueArr.size(), pageIndex);
            	        				// A new adapter is built on every successful page, which
            	        				// redraws the whole list from mData.
            	        				XListView lv = getActivity().findViewById(R.id.footmark_list);  
            	        				MyAdapter adapter = new MyAdapter(getActivity());  
            	        				lv.setAdapter(adapter);
            	        				
            	        				if(isShow.equals("Y"))
            	        					Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
    	                    		}
    	                    		else{
    	                    			// An empty page means nothing more to load, so the earlier
    	                    			// increment is undone.
    	                    			if(pageIndexInt[0]>1)
    	                    				pageIndexInt[0] = pageIndexInt[0]-1;
    	                    			
    	                    			// An empty first page clears the rows, so the new adapter
    	                    			// reports zero items.
    	                    			if(pageIndex==1){
    	                    				mData = null;
            	        				XListView lv = getActivity().findViewById(R.id.footmark_list);  
            	        				MyAdapter adapter = new MyAdapter(getActivity());  
            	        				lv.setAdapter(adapter);
    	                    			}
    	                    			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();  
    	                    		}
    	                    		
    	                    	}else{
    	                    		// When IsSuccess is not "true", the server's Exception text is
    	                    		// shown as is.
    	                    		Toast.makeText(getActivity(), exception, Toast.LENGTH_SHORT).show();
    	                    	}
    	                    }
    	                }, 
    	                new Response.ErrorListener() {
    	                    @Override
    	                    public void onErrorResponse(VolleyError error) {
    	                    	// The counter is rolled back before the detach check, so it is
    	                    	// corrected even when no toast can be shown.
    	                    	if(pageIndex>1) pageIndexInt[0] = pageIndexInt[0]-1;
    	                    	if(getActivity()==null) return;
    	                    	Toast.makeText(getActivity(), "服务器异常：" + error.getMessage(), Toast.LENGTH_LONG).show();
    	                    }
    	                }) {
    	            @Override
    	            protected Map<String, String> getParams() throws AuthFailureError {
    	                Map<String, String> params = new HashMap<String, String>();
    	                // Sent as form fields of the POST body.
    	                params.put("userID", userID);
    	                params.put("pageIndex", String.valueOf(pageIndex));
    	                return params;
    	            }
    	        };
    	        // 设置超时时间为50秒
    	        postRequest.setTag("volleypost");// 设置Tag
    	        // Each attempt starts with a 50-second timeout, with up to 3 retries.
    	        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
    	        // Queued on the application-wide request queue; the tag lets requests be cancelled
    	        // as a group.
    	        MyApplication.getHttpQueues().add(postRequest);
    		}
    	}else{
    		Toast.makeText(getActivity(), "获取不到用户信息，请重新登录", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Makes an array of the same element type through reflection, so the caller's cast to String[]
     * holds; it copies min(old, new) elements, so growing leaves the new slots null and shrinking
     * drops the tail.
     */
    private static Object resizeArray (Object oldArray, int newSize) {
        int oldSize = Array.getLength(oldArray);
            Class elementType = oldArray.getClass().getComponentType();
            Object newArray = Array.newInstance(elementType,newSize);
            int preserveLength = Math.min(oldSize,newSize);
            if (preserveLength > 0)
                System.arraycopy (oldArray,0,newArray,0,preserveLength);
            return newArray;
    }
    
    /**
     * newSize here is the row count of the page just received, not a total; zero returns the
     * existing list unchanged, and the static arrays must already hold this page before the call.
     */
    private List<Map<String, Object>> getData(int newSize, int pageIndex) {  
        if(newSize<=0){
        	return list;
        }else{     
	        final int pSize = 15;
			// On page 1 every array entry becomes a row, so the list length equals the arrays'
			// length.
			if(list==null || pageIndex==1){
		        list = new ArrayList<Map<String, Object>>();  
		        for(int i=0; i<footMarkTime.length;i++){  
		            Map<String, Object> map = new HashMap<String, Object>();  
		            // Each field is stored with its display label already prefixed, ready for the
		            // adapter to set as text.
		            map.put("footMarkTime", "时间:" + footMarkTime[i]);  			        
		            map.put("footMarkAddr", "地址:" + footMarkAddr[i]);
		            map.put("footMarkRemark", "备注:" + footMarkRemark[i]);
		            list.add(map);  
		        }  
			}
			else{
				// Appends only the new page: page 2 with 15 rows reads indices 15 to 29, matching
				// where the response loop wrote them.
				int listStartLine = (pageIndex-1)*pSize;
    			for(int i=listStartLine; i<listStartLine+newSize;i++){  
		            Map<String, Object> map = new HashMap<String, Object>();  
		            map.put("footMarkTime", "时间:" + footMarkTime[i]);  			        
		            map.put("footMarkAddr", "地址:" + footMarkAddr[i]);
		            map.put("footMarkRemark", "备注:" + footMarkRemark[i]);
		            list.add(map);  					
				}
			}
	        return list;
        }
    }
    
    /**
     * Shows a four-choice share dialog for the footmark at position; the share URL and text are
     * built from the static arrays when an option is chosen, not when the dialog opens.
     */
    public  void ShareWx(final int position) {
  
    	String[] shareList = new String[] { "分享到QQ", "分享到微信", "分享到朋友圈", "发送短信" };
		new AlertDialog.Builder(getActivity()).setTitle("分享足迹")
		.setItems(shareList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The public link is keyed by the footmark's ID.
				String shareUrl = Utils.WebUrl+"/Mobile/Sharefm/"+footMarkID[position];
				String shareText = "我于"+footMarkTime[position]+"在"+footMarkAddr[position]
						+"留下了足迹，在地图显示为如下，一起看看吧。 ---By 示例手机定位 ";
				if(which==0){//分享到QQ
					onClickShareToQQ(shareText, shareUrl);
				}else if(which==1){//分享到微信
					// 初始化一个WXTextObject对象
					WXTextObject textObj = new WXTextObject();
					// A plain-text message has no link field, so the URL is appended to the text
					// itself.
					textObj.text = shareText + shareUrl;
					// 用WXTextObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = shareText;
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = Utils.buildTransaction("text");
					req.message = msg;
					// Session scene sends the message to a chat rather than the timeline.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					// 调用api接口发送数据到微信
					api.sendReq(req);
				}else if(which==2){//分享到朋友圈
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareText;
					msg.description = shareText + shareUrl;
					// The launcher icon serves as the link's thumbnail image.
					Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					          R.drawable.ic_launcher);
					msg.thumbData = Utils.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = Utils.buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
					api.sendReq(req);
				}else if(which==3){//发送短信
					// An empty number leaves the recipient for the user to choose in the SMS app.
					SendMsg("", shareText + shareUrl);
				}else{
					Toast.makeText(getActivity(), "请选择分享到哪？", Toast.LENGTH_SHORT).show(); 
				}
			}
		}).create().show();

    }
        
    
    /**
     * Opens an SMS composer through ACTION_SENDTO with an smsto: URI, pre-filling the body from
     * the sms_body extra.
     */
    private void SendMsg(String inputPhoneNum,String inputMsg){
		Uri smsToUri = Uri.parse("smsto:"+inputPhoneNum);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", inputMsg);
		startActivity(intent);
    }
    
    
    @Override  
    public void onClick(View v) {  

    }

    
    /** 分享信息到QQ所需变量 */
    private Tencent mTencent;
    private Handler mHandler;
	/**
	 * Set by onClickShareToQQ just before shareThread starts and read by that thread.
	 */
	Bundle shareParams = null;
	
    /** 分享发起后的消息处理 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	/**
	 * Runs on a separate thread: it starts the QQ share with shareParams, then posts a message to
	 * shareHandler to signal that sharing has begun.
	 */
	Runnable shareThread = new Runnable() {
		@Override
		public void run() {	
			doShareToQQ(shareParams);
			/** 通知分享已发起 */
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

  //XlistView下拉刷新，上拉加载更多
	@Override
	public void onRefresh() {
		// Pull-down always goes back to the first page, which rebuilds the arrays and rows from
		// scratch.
		pageIndexInt[0]=1;
		GetFootMarkListPost(cacheHelp.GetUserID(getActivity()),pageIndexInt[0],"N");
		// onLoad runs right away, so the pull indicator closes before the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The counter is raised before the request and lowered again if that page fails or is
		// empty.
		pageIndexInt[0] = pageIndexInt[0]+1;
		GetFootMarkListPost(cacheHelp.GetUserID(getActivity()),pageIndexInt[0],"N");
		onLoad();
	}
	
    //加载框消失及时间设置
	private void onLoad() {
		// Both the header and the footer are stopped, since this is shared by refresh and
		// load-more.
		mListView.stopRefresh();
		mListView.stopLoadMore();	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
		mListView.setRefreshTime(formatter.format(curDate));
	}

    /** 监听有关的QQ分享事件 */
    private void onClickShareToQQ(String titString ,String urlString){
        // getShareBundle always returns a bundle, so a share thread starts on every call.
        Bundle b = getShareBundle(titString,urlString);
        
        if(b !=null){
        	shareParams = b;
        	Thread thread = new Thread(shareThread);
	 		thread.start();
        }
        
    }
    
    /** 获取分享信息参数 */
    private Bundle getShareBundle(String titString,String urlString) {
    		Bundle bundle = new Bundle();
        bundle.putString("title", "足迹分享");
        bundle.putString("imageUrl","http://www.placeholder.example/Content/Images/tuBiao80.png");
        bundle.putString("targetUrl", urlString);
        bundle.putString("summary", titString);
        bundle.putString("site", "YOUR_QQ_APP_ID");
        bundle.putString("appName","示例手机定位");
        return bundle;
    }
    
    
	/** QQ分享数据到QQ好友 */
	private void doShareToQQ(Bundle params) {
		// The anonymous listener overrides doComplete, onError and onCancel so that each outcome
		// is passed to showResult with a label.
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
	
	/** QQ分享监听事件 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Hands the result to doComplete, which subclasses such as the one in doShareToQQ
		 * override.
		 */
		public void onComplete(JSONObject response) {
			doComplete(response);
		}
		
		protected void doComplete(JSONObject values) {
			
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

		@Override
		public void onComplete(Object arg0) {
			
		}
	}
	
	/** QQ分享结果回调，目前不做提示 */
	private void showResult(final String base,final String msg) {
		// Posts to mHandler so that any result handling runs on the UI thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
    
    /**
     * Holds one row's views in the row's tag, so recycled rows skip repeated findViewById lookups.
     */
    public final class ViewHolder{  
       public TextView FootMarkTime;  
       public TextView FootMarkAddress;
       public TextView FootMarkRemark;
       public Button viewBtn;  
   }  
    
    
    /**
     * Row text comes from mData, while row and button clicks read the static arrays at the same
     * position, so the two must line up.
     */
    public class MyAdapter extends BaseAdapter{  
          
       private LayoutInflater mInflater;  
       
   	
       public MyAdapter(Context context){  
           this.mInflater = LayoutInflater.from(context);  
       }  
 
       @Override  
       public int getCount() {    
           // A null mData shows an empty list, which is how an empty first page clears the screen.
           return mData==null ? 0:mData.size();  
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
          ViewHolder holder = null;  
        // A layout is inflated only when there is no recycled row to reuse.
        if (convertView == null) {  
                holder=new ViewHolder();    
                convertView = mInflater.inflate(R.layout.list_footmark, null);
                holder.FootMarkTime = convertView.findViewById(R.id.txt_footmark_time);  
                holder.FootMarkAddress = convertView.findViewById(R.id.txt_footmark_address);  
                holder.FootMarkRemark=convertView.findViewById(R.id.txt_footmark_remark);  
                holder.viewBtn = convertView.findViewById(R.id.btn_footmark_share);  
                convertView.setTag(holder);  
            }else {       
                holder = (ViewHolder)convertView.getTag();  
          }       
		// The listener is set again on each bind so a recycled row opens the footmark at its
		// current position, not the old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*从足迹列表到地图页定位*/
				Intent intent = new Intent(getActivity(), ActivityShowFootMark.class);
				// All five fields for this position are passed to the map screen as extras.
				String gps = footMarkGps[position];
				intent.putExtra("gps", gps);
				intent.putExtra("address", footMarkAddr[position]);
				intent.putExtra("remark", footMarkRemark[position]);
				intent.putExtra("time", footMarkTime[position]);
				intent.putExtra("fmid", footMarkID[position]);
				startActivity(intent);
			}
		});
        // Texts come already labelled from getData.
        holder.FootMarkTime.setText((String)mData.get(position).get("footMarkTime"));  
        holder.FootMarkAddress.setText((String)mData.get(position).get("footMarkAddr"));
        holder.FootMarkRemark.setText((String)mData.get(position).get("footMarkRemark"));
        holder.viewBtn.setTag(position);  
        holder.viewBtn.setOnClickListener(new View.OnClickListener() {  
                  
               @Override  
                public void onClick(View v) {
            	   // Opens the share dialog for this row's position.
            	   ShareWx(position);
               }
           });  
           
           return convertView;  
       }  
   }
}
