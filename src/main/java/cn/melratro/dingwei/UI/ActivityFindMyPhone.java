/*
 * Shows the device's own position on a map and lets the user pick one of their registered phones,
 * fetch that phone's last reported coordinates and send it an alarm. Location fixes from the
 * location client feed the map's my-location layer and keep the latest device coordinates in
 * gpsXDouble and gpsYDouble, which later serve as the distance origin and the route start. The
 * phone list comes back from a POST keyed by userID and fills the static parallel arrays regID,
 * phoneModel and friendInfo. Picking an entry sets sRegID, which the GPS and alarm buttons require
 * before they send their own POSTs. All requests go through the application's shared Volley queue,
 * and each response is a JSON envelope whose IsSuccess field picks between the success path and a
 * dialog or message built from its Exception field.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.MyOrientationListener;
import cn.melratro.dingwei.R;
import cn.melratro.common.DistCnvter;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFindMyPhone extends FragmentActivity {
    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreate; as an inner class it reads and writes this
     * activity's map, heading and last-fix fields directly.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true; // 是否首次定位
    private MyOrientationListener myOrientationListener;
    /**
     * Heading in degrees passed as the direction of each my-location fix; both the orientation
     * listener and the location listener's azimuth step overwrite it, so the latest writer wins.
     */
    private float mCurrentX;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BitmapDescriptor mIconLocation;
    private RelativeLayout mMarkerLy;
    private BitmapDescriptor mMarker;
    private String userID;
    private SharedPreferences spPreferences;
    /**
     * Latitude of the most recent fix, despite the X name; stays null until the second fix
     * arrives, because the first fix only centers the map.
     */
    Double gpsXDouble;
    /**
     * Longitude of the most recent fix, updated together with gpsXDouble.
     */
    Double gpsYDouble;
    private ImageButton btnDialogClose;
    Context thisContext=null;
    private MediaPlayer mMediaPlayer;
    /**
     * Registration id of the selected phone; null or empty makes the alarm and GPS buttons stop
     * with a prompt, and it is set either from a list dialog or by addOverlays matching the
     * returned id.
     */
    private String sRegID;
    /**
     * Parallel to phoneModel and friendInfo by index; static, so the arrays outlive this activity
     * instance and are swapped wholesale on each successful list fetch.
     */
    public static String[] regID;
    public static String[] phoneModel;
    /**
     * Dialog item labels; each entry is the same string as phoneModel at that index.
     */
    public static String[] friendInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_myphone);
        thisContext=this;
        // Runs before the map is built; it only wires buttons and starts the silent phone-list
        // fetch, and none of that touches mBaiduMap until a later response or click.
        initEvent();
        try {
            mMapView = findViewById(R.id.id_bmapView);
            mBaiduMap = mMapView.getMap();
            // Initial zoom level 15 is applied before the first fix arrives, so the first-fix
            // animation in the listener only pans the map.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
            mBaiduMap.setMapStatus(msu);
            mBaiduMap.setMyLocationEnabled(true);
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker));
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll asks for fixes in the BD-09 latitude/longitude system the Baidu map itself
            // uses, so fixes go to the map without conversion.
            option.setCoorType("bd09ll");
            // Requests a fix about every 1000 ms, so onReceiveLocation keeps firing while the
            // client runs.
            option.setScanSpan(1000);
            mIconLocation = BitmapDescriptorFactory
                    .fromResource(R.drawable.main_icon_follow);
            myOrientationListener = new MyOrientationListener(
                    getApplicationContext());
            // The orientation sensor writes straight into mCurrentX, which the next location fix
            // picks up as its direction.
            myOrientationListener
                    .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                        @Override
                        public void onOrientationChanged(float x) {
                            mCurrentX = x;
                        }
                    });
            // The options must be set before start() so the first request already uses GPS, bd09ll
            // and the 1000 ms span.
            mLocClient.setLocOption(option);
            mLocClient.start();
            myOrientationListener.start();

            SetMarkerClick();
        } catch (Exception ex) {
            ToastHelper.showOther(getApplicationContext(),"地图载入异常！");
        }
    }
    private void SetMarkerClick() {
        // Tapping any marker shows an info bubble labelled with the selected phone's button text
        // and reveals the detail panel that addOverlays fills.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker maker) {
                mMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.maker);
                mMarkerLy = findViewById(R.id.id_maker_ly);
                //生成一个TextView用户在地图中显示InfoWindow
                TextView location = new TextView(getApplicationContext());
                location.setBackgroundResource(R.drawable.location_tips);
                location.setPadding(30, 20, 30, 50);
                Button btnthis= findViewById(R.id.btn_show_myphone);
                // Reuses the phone selector button's current caption, so after a selection the
                // bubble reads like "手机型号:X 的坐标".
                location.setText(btnthis.getText()+" 的坐标");
                location.setTextColor(Color.parseColor("#ffffff"));
                LatLng ll = maker.getPosition();
                // Converts the marker position to a screen point and back, so the bubble anchors
                // at the on-screen spot of the marker.
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                //显示InfoWindow
                InfoWindow mInfoWindow = new InfoWindow(location, llInfo, 0);
                mBaiduMap.showInfoWindow(mInfoWindow);
                mMarkerLy.setVisibility(View.VISIBLE);
                // Returning true consumes the tap so the map does not handle it further.
                return true;
            }
        });
        //地图点击事件监听，此处为隐藏掉infowindow
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
            @Override
            public void onMapClick(LatLng latLng) {
                // The panel reference is only assigned after a marker tap or addOverlays, so a map
                // tap before either would otherwise dereference null.
                if (mMarkerLy != null)
                    mMarkerLy.setVisibility(View.GONE);
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    /**
     * Receives each fix, pushes it into the map's my-location layer, centers on the first fix and
     * derives a heading from each pair of later fixes.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy radius and coordinates come from the fix, and direction comes from
            // mCurrentX as last written by either listener.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(mCurrentX)
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The configuration is rebuilt on every fix with mLocationMode and mIconLocation,
            // replacing the one set in onCreate.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    mLocationMode, true, mIconLocation);
            mBaiduMap.setMyLocationConfigeration(config);
            // Only the very first fix pans the map; later fixes leave the view where the user put
            // it.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }else {
                // Latitude and longitude are kept in X and Y order respectively, matching
                // gpsXDouble and gpsYDouble.
                double gpsX=location.getLatitude();
                double gpsY=location.getLongitude();
                // On the second fix the previous position is still null, so it is only stored;
                // from the third fix on the heading is computed from the previous fix to the
                // current one.
                if(gpsXDouble!=null){
                    mCurrentX = (float) DistCnvter.azimuthAngle(gpsYDouble,
                            gpsXDouble, gpsY, gpsX);
                }
                // Stored after the heading step so the next fix compares against this one.
                gpsXDouble=gpsX;
                gpsYDouble=gpsY;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    public void onPause() {
        // The MapView must receive the activity's pause and resume so its rendering follows the
        // activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Stops fixes first, then disables the location layer before destroying the MapView.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Clearing the reference makes onReceiveLocation drop any fix that still arrives after
        // destruction.
        mMapView = null;
        myOrientationListener.stop();
        if(mMediaPlayer!=null){
            mMediaPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables the layer hidden in onStop; the isStarted check skips a second start on the
        // first onStart, since onCreate has already started the client.
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops fixes and the orientation sensor while the screen is not visible; onStart restarts
        // both.
        mBaiduMap.setMyLocationEnabled(false);
        mLocClient.stop();
        myOrientationListener.stop();
    }

    public void onClick(View v) {

    }

    public void run() {
    }

    private void initEvent() {
        //返回按钮
        Button button = findViewById(R.id.btn_back);
        //设置Button点击事件
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityFindMyPhone.this.finish();
            }
        });
        //标题
        TextView txtMessage = findViewById(R.id.message_title);
        txtMessage.setText("找回手机");
        //userID
        userID=SPUtils.get(getApplicationContext(),"userID","").toString();

        //发送警报
        Button btnWarning = findViewById(R.id.btn_warning);
        btnWarning.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm needs a selected phone; nothing is sent and no dialog appears until
                // sRegID is set.
                if(sRegID==null||sRegID.equals("")){
                    ToastHelper.showOther(getApplicationContext(),"请选择手机");
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                builder.setTitle("系统提示");
                builder.setMessage("请确认距离足够近时再发送警报，以免打草惊.");
                // Only the positive button sends; the negative button just dismisses the dialog.
                builder.setPositiveButton("现在发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,  int which) {
                        //发送警报到目标手机
                        WarningByRedIdPost(sRegID);
                    }
                });
                builder.setNegativeButton("秒后发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,  int which) {
                    }
                });
                final AlertDialog dlg = builder.create();
                dlg.show();
            }
        });

        //获取我的手机坐标
        Button btnGetGPS = findViewById(R.id.btn_get_pgs);
        btnGetGPS.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //做是登录，并检测是否有效数据
                CheckUserId();
                if(sRegID==null||sRegID.equals("")){
                    ToastHelper.showOther(getApplicationContext(),"请选择手机");
                    return;
                }
                // The request is queued right after the message; the result arrives later in
                // QueryGpsByRedIdPost's listener.
                ToastHelper.showOther(getApplicationContext(),"正在连线，请等待5秒钟");
                QueryGpsByRedIdPost(sRegID);
            }
        });

        //选择手机
        Button btnShow = findViewById(R.id.btn_show_myphone);
        // Looks up the same view id as btnShow, so the dialog writes the chosen model into the
        // very button that was tapped.
        final Button getfriendGpsButton = findViewById(R.id.btn_show_myphone);
        btnShow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserId();
                // With a cached list the dialog opens at once; with none, the "Y" fetch opens it
                // after the response.
                if (friendInfo != null && friendInfo.length != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                    // 创建并显示必选列表对话框
                    builder.setTitle("选择手机");
                    builder.setItems(friendInfo, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // phoneModel and regID are read when the item is tapped, so they
                            // reflect whatever arrays the silent refresh below has installed by
                            // then.
                            getfriendGpsButton.setText("手机型号:" + phoneModel[which]);
                            sRegID = regID[which];
                        }
                    });
                    builder.create().show();
                    // Refreshes the cached arrays in the background without showing a second
                    // dialog.
                    GetMyPhoneListPost("N");
                } else {
                    //列表为空，重新获取并显示
                    GetMyPhoneListPost("Y");
                }
            }
        });
        // Initial silent fetch so the list is usually ready before the user first taps the
        // selector.
        GetMyPhoneListPost("N");
    }
    //service获取我的手机列表
    private void GetMyPhoneListPost(final String flag){
        //创建一个请求
        StringRequest request = new StringRequest(Request.Method.POST,
                Utils.WebUrl + "/TianYanApi/GetMyPhoneListPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The envelope must hold IsSuccess, Exception and Content; getString
                            // throws when any is missing, which lands in the catch below.
                            JSONObject jsonObject=new JSONObject(response);
                            String sIsSuccess = jsonObject.getString("IsSuccess");
                            String sException = jsonObject.getString("Exception");
                            String Content = jsonObject.getString("Content");
                            // Only the strings "true" and "True" count as success; anything else
                            // shows the Exception text.
                            if(sIsSuccess.equals("true") || sIsSuccess.equals("True")){
                                JSONArray jsonArray=new JSONArray(Content);
                                // Content is itself a JSON array string; all three arrays are
                                // rebuilt at its length, so an empty array yields zero-length
                                // arrays and the "Y" path then offers a fresh login.
                                regID = new String[jsonArray.length()];
                                phoneModel = new String[jsonArray.length()];
                                friendInfo = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    phoneModel[i] = jsonArray.getJSONObject(i).getString("PhoneModel");
                                    regID[i] = jsonArray.getJSONObject(i).getString("RegID");
                                    friendInfo[i]=phoneModel[i];
                                }
                                //如果是Y,显示出来
                                if(flag.equals("Y")){
                                    //找回手机
                                    final Button getfriendGpsButton = findViewById(R.id.btn_show_myphone);
                                    // The arrays were just assigned, so only the length test
                                    // decides between the selection dialog and the login prompt.
                                    if (friendInfo != null && friendInfo.length >0) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                        // 创建并显示必选列表对话框
                                        builder.setTitle("选择手机");
                                        builder.setItems(friendInfo, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                getfriendGpsButton.setText("手机型号:" + phoneModel[which]);
                                                sRegID = regID[which];
                                            }
                                        });
                                        builder.create().show();
                                    } else {
                                        //没有手机，提示重新登录
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                        builder.setTitle("系统提示");
                                        builder.setMessage("重新登录后，系统就会登记该手机型号，是否现在重新登录？");
                                        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                // Starts LoginActivity on top of this one; this
                                                // activity stays in the back stack.
                                                intent.setClass(ActivityFindMyPhone.this.thisContext, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        final AlertDialog dlg = builder.create();
                                        dlg.show();
                                    }
                                }
                    } else{
                                // On a non-success envelope the server's Exception text is shown
                                // and the cached arrays keep their previous contents.
                                ToastHelper.showOther(getApplicationContext(),"警告："+sException);}
                } catch(Exception exception){
                            // Covers malformed JSON, missing keys and array entries lacking
                            // PhoneModel or RegID.
                            ToastHelper.showOther(getApplicationContext(),"警告：返回结果异常，请联系管理员");
                        }
                    }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are logged and shown; the cached list is left
                        // as it was.
                        Log.e("396服务器异常:", error.toString());
                        ToastHelper.showOther(getApplicationContext(),"服务器异常："+error.toString());
                    }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded body of the POST.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);
                return map;
            }
        };
        request.setTag("volleypost");
        // A 50 000 ms first timeout, up to 3 retries, and with a backoff multiplier of 1.0 Volley
        // doubles the timeout each retry: 50 s, 100 s, 200 s, 400 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000,
                3,1.0f));
        // All three request methods share one application-wide queue and the same tag.
        MyApplication.getHttpQueues().add(request);
    }



    /**
     * Treats a null or empty userID as not logged in and offers to open LoginActivity; it returns
     * nothing, so callers proceed regardless.
     */
    private void CheckUserId() {
        //检验用户是否已经登录
        if(userID==null||userID.length()<=0){
            //登录
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
            builder.setTitle("系统提示");
            builder.setMessage("获取不到用户信息，请重新登录!");
            builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // Builds the intent from the application context, while the list path above
                    // uses the activity context.
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
            final AlertDialog dlg = builder.create();
            dlg.show();
        }
    }
    //service获取手机坐标
    private void QueryGpsByRedIdPost(final String regID){
        //创建一个请求
        StringRequest request = new StringRequest(Request.Method.POST,
                Utils.WebUrl + "/TianYanApi/QueryGpsByRedIdPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // On success Content is a pipe-separated record for addOverlays, and a
                            // non-empty Warning is shown before the marker is drawn.
                            JSONObject jsonObject=new JSONObject(response);
                            String sIsSuccess = jsonObject.getString("IsSuccess");
                            String sException = jsonObject.getString("Exception");
                            String sContent = jsonObject.getString("Content");
                            String sWarning = jsonObject.getString("Warning");
                            if(sIsSuccess.equals("true") || sIsSuccess.equals("True")){
                                if(!sWarning.equals("")){
                                    ToastHelper.showOther(getApplicationContext(),"警告："+sWarning);}
                                //显示我的坐标
                                addOverlays(sContent);
                            }else{
                                // Only this exact server message opens the dialog with a recharge
                                // button leading to PayPortalActivity; every other error gets a
                                // close-only dialog.
                                if(sException.equals("服务已过期，请及时充值！")) {
                                    //跳转到充值步骤
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                    builder.setTitle("提示");
                                    builder.setMessage(sException);
                                    builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), PayPortalActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                        }
                                    });
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                }
                                else{
                                    // Any other failure text is shown in a dialog that only
                                    // closes.
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                    builder.setTitle("提示");
                                    builder.setMessage(sException);
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                        }
                                    });
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                }
                            }
                        } catch(Exception exception){
                            // Also catches failures inside addOverlays, for example a
                            // NumberFormatException from a non-numeric coordinate.
                            ToastHelper.showOther(getApplicationContext(),"警告："+exception.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, including timeouts after all retries, are shown as the error's
                // text.
                ToastHelper.showOther(getApplicationContext(),error.toString() );
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameter regID shadows the static array of the same name, so this puts the
                // selected id and not the list.
                Map<String, String> map = new HashMap<String, String>();
                map.put("myId", userID);
                map.put("regId", regID);
                return map;
            }
        };
        request.setTag("volleypost");
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000,
                3,1.0f));
        MyApplication.getHttpQueues().add(request);
    }


    //service发射警报
    private void WarningByRedIdPost(final String regID){
        //创建一个请求
        StringRequest request = new StringRequest(Request.Method.POST,
                Utils.WebUrl + "/TianYanApi/WarningByRedIdPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Uses the same envelope as the coordinate query.
                            JSONObject jsonObject=new JSONObject(response);
                            String sIsSuccess = jsonObject.getString("IsSuccess");
                            String sException = jsonObject.getString("Exception");
                            // Content is not kept, but getString still throws when it is absent,
                            // so a response without it lands in the catch.
                            jsonObject.getString("Content");
                            String sWarning = jsonObject.getString("Warning");
                            if(sIsSuccess.equals("true") || sIsSuccess.equals("True")){
                                if(!sWarning.equals("")){
                                    ToastHelper.showOther(getApplicationContext(),"警告："+sWarning);}
                                // Success only means the server accepted the request; no result
                                // from the target phone comes back here.
                                ToastHelper.showOk(getApplicationContext(),"已经发送，请注意聆听，祝您好运！");
                            }else{
                                // The expiry message triggers the same recharge dialog as in the
                                // coordinate query.
                                if(sException.equals("服务已过期，请及时充值！")) {
                                    //跳转到充值步骤
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                    builder.setTitle("提示");
                                    builder.setMessage(sException);
                                    builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), PayPortalActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                        }
                                    });
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                }
                                else{
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFindMyPhone.this.thisContext);
                                    builder.setTitle("提示");
                                    builder.setMessage(sException);
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,  int which) {
                                        }
                                    });
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                }
                            }
                        } catch(Exception exception){
                            ToastHelper.showOther(getApplicationContext(),"警告："+exception.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(getApplicationContext(),error.toString() );
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Same body as the coordinate query: the caller's id and the target phone's id.
                map.put("myId", userID);
                map.put("regId", regID);
                return map;
            }
        };
        request.setTag("volleypost");
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000,
                3,1.0f));
        MyApplication.getHttpQueues().add(request);
    }


    /**
     * Draws the phone's reported position as a marker, centers the map on it, and fills the detail
     * panel with distance, timestamp and a route button. The input is "lat|lng|time|regId", for
     * example "30.5|114.3|12:00|abc" splits into four parts. The distance origin is the device
     * position held in gpsXDouble and gpsYDouble.
     */
    private void addOverlays(String returnContent) {
        //清除地图上的图标
        mBaiduMap.clear();
        // add marker overlay
        final String[]  sIconInfo=returnContent.split("\\|");
        // Fewer than four parts means no phone id to match, so nothing is drawn.
        if(sIconInfo.length<=3){
            return;
        }
        // Index 0 is latitude and index 1 longitude, the same order the LatLng constructor takes.
        double gpsX = Double.valueOf(sIconInfo[0]);
        double gpsY = Double.valueOf(sIconInfo[1]);
        //定义Maker坐标点
        LatLng point = new LatLng(gpsX, gpsY);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.maker);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point)
                .icon(bitmap).zIndex(5);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(point);
        // Jumps straight to the phone's position instead of animating as on the first device fix.
        mBaiduMap.setMapStatus(u);

        mMarkerLy = findViewById(R.id.id_maker_ly);
        // Both text views live inside the panel layout, so they are looked up through mMarkerLy.
        final TextView distanceText = mMarkerLy.findViewById(R.id.id_info_distance);
        TextView name = mMarkerLy.findViewById(R.id.id_info_name);
        //计算距离
        Double distance=DistCnvter.getDistance(gpsYDouble,gpsXDouble,gpsY,gpsX);
        // Truncates toward zero: 2345.7 becomes 2345 and prints as "2千米" because 2345/1000 is
        // integer division, while 800.4 prints as "800米".
        int mdistance=(int)distance.doubleValue();
        String meters="";
        // The test uses the unrounded double, so exactly 1000.0 prints "1000米" and 1000.5 prints
        // "1千米".
        if(distance>1000){
            meters=String.valueOf(mdistance/1000)+"千米";
        }
        else{
            meters=String.valueOf(mdistance)+"米";
        }
        distanceText.setText("距离：" + meters);
        // The third field is shown as-is as the time of the reported coordinates.
        name.setText("坐标时间:" + sIconInfo[2]);
        mMarkerLy.setVisibility(View.VISIBLE);
        //設置導航，到目標位置
        ImageView imgDaohang = mMarkerLy.findViewById(R.id.img_daohang);
        imgDaohang.setOnClickListener(new ImageView.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityRoutePlan.class);
                // Both extras use "lat|lng" order, the device position as start and the phone's
                // raw reported strings as end.
                intent.putExtra("startGps", gpsXDouble + "|" + gpsYDouble);
                intent.putExtra("endGps", sIconInfo[0] + "|" + sIconInfo[1]);
                startActivity(intent);
            }
        });
        Button getfriendGpsButton = findViewById(R.id.btn_show_myphone);
        // Re-selects the phone whose id came back so the button and sRegID match the marker; the
        // loop does not break, so with duplicate ids the last match wins, and with no match the
        // selection is unchanged.
        if(regID!=null && regID.length>0){
            for(int i=0;i<regID.length;i++){
                if(regID[i].equals(sIconInfo[3])){
                    getfriendGpsButton.setText("手机型号:" + phoneModel[i]);
                    sRegID=regID[i];
                }
            }
        }
    }

    /**
     * 将字符串中的 \\uxxxx 及 \t、\r、\n、\f 转义序列还原为字符
     */
    public static String decodeUnicode(final String rawStr) {
        int maxLoop = rawStr.length();
        StringBuffer retBuf = new StringBuffer(maxLoop);
        int i = 0;

        while (i < maxLoop) {
            char currentChar = rawStr.charAt(i++);

            if (currentChar == '\\') {
                char nextChar = rawStr.charAt(i++);

                if (nextChar == 'u') {
                    int  nRet = 0;

                    for(int k=0; k<4; ++k)
                    {
                        char hexChar = rawStr.charAt(i++);
                        switch (hexChar)
                        {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Digits subtract '0' (48); for '7' this adds 7 after shifting the
                                // previous value left by one hex digit.
                                nRet =  (nRet<<4) + hexChar - 48;
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                // Upper-case letters map to 10 to 15 by subtracting 'A' (65), so
                                // 'C' gives 10 + 67 - 65 = 12; the lower-case branch does the same
                                // with 'a' (97).
                                nRet =  (nRet<<4) + 10 + hexChar - 65;
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                nRet =  (nRet<<4) + 10 + hexChar - 97;
                                break;
                            default:
                                // Any other character among the four digits stops decoding with
                                // this exception instead of returning partial text.
                                throw new IllegalArgumentException( "Malformed   \\uxxxx   encoding.");

                        } // switch
                    } // for k

                    retBuf.append( (char)nRet );

                } else {

                    // Only t, r, n and f are translated; any other escaped character is appended
                    // as itself, so "\\" gives one backslash and "\x" gives "x".
                    if( nextChar == 't' ) { // tab

                        nextChar = '\t';
                    } else if( nextChar == 'r' ) { // return

                        nextChar = '\r';
                    } else if( nextChar == 'n' ) { // newline

                        nextChar = '\n';
                    } else if( nextChar == 'f' ) { // form feed

                        nextChar = '\f';
                    }
                    retBuf.append(nextChar);
                }
            } else {

                // Characters outside escapes are copied unchanged.
                retBuf.append(currentChar);
            }
        }

        // The buffer was sized to the input length, an upper bound since every escape shrinks to
        // one character.
        return retBuf.toString();
    }

}
