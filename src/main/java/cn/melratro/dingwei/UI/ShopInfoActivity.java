/*
 * Shows one shop's details, its position on a map and whether the signed-in user follows it, and
 * lets the user dial the shop or toggle following. initValue starts two independent requests.
 * GetShopDetail, keyed by the intent's UserID extra, fills the text views, stores the phone number
 * for the dial action and drops a map marker. CheckShopFocus, keyed by the ShopID extra and the
 * stored userID, sets the follow label. EditShopFocus reads that label back to choose between
 * removing and adding the follow, so the label text is the only record of follow state.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtShopData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.MyStringUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView shop_name_tv;
    private TextView titleTv;
    private Button common_bt;
    /**
     * care_shop_tv doubles as the follow toggle: EditShopFocus compares its text with "已关注" to
     * pick the request, so any other wording is treated as not followed.
     */
    private TextView shop_create_time_tv,statusChoiceTv,timeChoiceTv,shopDesc,shop_address_tv, conn_shop_tv,care_shop_tv,file_tv;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Written only by the detail response; until that arrives the dial action uses this initial
     * value.
     */
    String shopUserTelephne="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_info);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        common_bt =findViewById(R.id.common_bt);
        shop_name_tv = findViewById(R.id.shop_name_tv);
        shop_create_time_tv = findViewById(R.id.shop_create_time_tv);
        statusChoiceTv = findViewById(R.id.statusChoiceTv);
        timeChoiceTv = findViewById(R.id.timeChoiceTv);
        conn_shop_tv = findViewById(R.id.conn_shop_tv);
        shopDesc = findViewById(R.id.shop_desc_tv);
        shop_address_tv = findViewById(R.id.shop_address_tv);
        care_shop_tv = findViewById(R.id.care_shop_tv);
        file_tv = findViewById(R.id.file_tv);
        // The map is fetched once here and reused by addOverlays, so initUI must have run before
        // any marker is added.
        mMapView = findViewById(R.id.mv_foreground);
        mBaiduMap = mMapView.getMap();
        // 设置地图缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(msu);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conn_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a click after the detail response dials the
                // number that response stored.
                CallPhone(shopUserTelephne);
            }
        });
        care_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends one add or remove request; the label changes only when the
                // server answers with status 200.
                EditShopFocus();
            }
        });
    }

    /**
     * la and lo are decimal strings such as "31.23"; Double.valueOf throws NumberFormatException
     * if either cannot be parsed. Clearing the map first keeps at most one marker on it, and the
     * map is then recentred on that marker.
     */
    private void addOverlays(String la, String lo) {


        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.maker);

        mBaiduMap.clear();//删除所有标注
        double latitudeTemp = Double.valueOf(la);
        double longitudeTemp = Double.valueOf(lo);
        LatLng point = new LatLng(latitudeTemp, longitudeTemp);
        //构建MarkerOption，用于在地图上添加Marker

        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .zIndex(5);
        Marker mMarker = (Marker) mBaiduMap.addOverlay(option);

        // 定义地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        // 移动到某经纬度
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }
    /**
     * 拨打电话
     *
     * @param phone
     */
    private void CallPhone(String phone) {
        // ACTION_DIAL needs no call permission, unlike placing the call directly.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        //这里的android.intent.action.DIAL和android.intent.action.CALL的区别在于：
        //android.intent.action.DIAL：在输入电话号码之后，还需要拨打一次电话，
        //android.intent.action.CALL:只要在输入电话号码之后就可以拨打电话。
        startActivity(intent);
    }


    @Override
    void initValue() {
        Intent intent = getIntent();
        String shopUserID = intent.getStringExtra("UserID");

        String shopName = intent.getStringExtra("ShopName");

        // Writes to titleTv and common_bt, so it depends on initUI having found them first.
        titleTv.setText("商品详细信息");
        common_bt.setVisibility(View.GONE);

        // The detail and follow requests run independently and may finish in either order; neither
        // reads the other's result.
        GetShopDetail(shopUserID);
        CheckShopFocus();
    }

    /**
     * 商品获取
     *
     * @param shopID
     */
    private void GetShopDetail(String shopID) {

        JSONObject jsonBeanMain = new JSONObject();
        try {
            jsonBeanMain.put("UserID", shopID);
            MyLog.e(TAG + "_商品获取，shopUserID：", shopID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //        添加请求参数
        RequestBody descBody = RequestBody.create(MediaType.parse("application/json"), jsonBeanMain.toString());

        JsonUtil.getRetrofit().GetShop(descBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_商品获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BtShopData> result) {
                        // isError() is true when the call itself failed, for example with no
                        // connection; the else branch routes that to this subscriber's onError,
                        // which logs and shows the network toast.
                        if (!result.isError()) {
                            BtShopData productData = result.response().body();
                            MyLog.d(TAG, productData.getStatus() + "");
                            // Any status other than 200 shows a generic server error toast and
                            // leaves every view unchanged.
                            if (productData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");

                                BtShopData.DataBean dataBean = productData.getData();


                                shop_name_tv.setText(dataBean.getShopName());
                                statusChoiceTv.setText(dataBean.getShopStatus());
                                // Joins opening hours and rate, e.g. begin "09:00", end "21:00"
                                // and rate "4.5" give "09:00-21:00 4.5".
                                timeChoiceTv.setText(dataBean.getShopBeginTime()+"-"+dataBean.getShopEndTime()+" "+dataBean.getShopRate());
                                shopDesc.setText(dataBean.getShopDesc());
                                shopUserTelephne = dataBean.getShopTelephone();
                                shop_create_time_tv.setText("开店时间:"+dataBean.getCreateTimeStr());
                                // City, district and town joined by single spaces.
                                shop_address_tv.setText(dataBean.getShopCity() + " "+dataBean.getShopDistrict() + " " + dataBean.getShopTown());
                                // The marker is added only when the longitude string is non-empty
                                // per MyStringUtils; otherwise the map keeps its previous centre.
                                if (!MyStringUtils.isEmptyOrNull(dataBean.getLocationLongitudeStr())) {
                                    addOverlays(dataBean.getLocationLatitudeStr(), dataBean.getLocationLongitudeStr());
                                }
                                // Shows the photo count, e.g. a list of 3 files gives "现场实拍(3图)".
                                file_tv.setText("现场实拍("+dataBean.getFileList().size()+"图)");


                            } else {
//                                有数据服务器提示
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");

                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Asks the server whether the stored user follows the shop in the ShopID extra and sets the
     * label to match. The whole request setup is wrapped in a catch-all that only prints the stack
     * trace, and the subscriber's onError is empty, so a failed check leaves the label as laid
     * out.
     */
    void CheckShopFocus() {
        try {
            final String shopID = getIntent().getStringExtra("ShopID");
            // When no userID is stored, the default given here is sent instead.
            String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonBeanMain = new JSONObject();
            jsonBeanMain.put("UserID", userID);
            jsonBeanMain.put("ShopID", shopID);
            RequestBody descBody = RequestBody.create(MediaType.parse("application/json"), jsonBeanMain.toString());
            JsonUtil.getRetrofit().CheckShopFocus(descBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Result<BoolData> result) {
                            if (!result.isError()) {
                                BoolData userListData = result.response().body();
                                MyLog.d(TAG, userListData.getStatus() + "");
                                if (userListData.getStatus() == 200) {
                                    // Only the not-followed branch sets a colour, red; the
                                    // followed branch keeps the label's current colour.
                                    if (userListData.getData()) {
                                        care_shop_tv.setText("已关注");
                                    } else {
                                        care_shop_tv.setText("未关注");

                                        care_shop_tv.setTextColor(Color.RED);
                                    }


                                } else {
                                    MyLog.e(TAG, userListData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), userListData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                // Since onError here is empty, a transport failure is only logged.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles following based on the current label: "已关注" sends DelShopFocus and any other text
     * sends AddShopFocus, both with the same body of stored userID and ShopID extra. On status 200
     * the label and colour flip (red for not followed, gray for followed); on any other status the
     * server message is toasted, and on a transport failure the label stays as it was.
     */
    void EditShopFocus() {

        try {
            final String shopID = getIntent().getStringExtra("ShopID");
            String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();

            JSONObject jsonBeanMain = new JSONObject();
            jsonBeanMain.put("UserID", userID);
            jsonBeanMain.put("ShopID", shopID);
            RequestBody descBody = RequestBody.create(MediaType.parse("application/json"), jsonBeanMain.toString());
            if (care_shop_tv.getText().toString().equals("已关注")) {
                JsonUtil.getRetrofit().DelShopFocus(descBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Result<BoolData>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Result<BoolData> result) {
                                if (!result.isError()) {
                                    BoolData userListData = result.response().body();
                                    MyLog.d(TAG, userListData.getStatus() + "");
                                    if (userListData.getStatus() == 200) {
                                        ToastUtil.showLongMessage(MyApplication.getContext(), "已取消关注。");
                                        care_shop_tv.setText("未关注");

                                        care_shop_tv.setTextColor(Color.RED);


                                    } else {
                                        MyLog.e(TAG, userListData.getErrorMessage() + "");
                                        ToastUtil.showLongMessage(MyApplication.getContext(), userListData.getErrorMessage() + "");
                                    }
                                } else {
                                    MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                    onError(new InternalError("异常"));
                                }
                            }
                        });
            } else {
                JsonUtil.getRetrofit().AddShopFocus(descBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Result<BoolData>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Result<BoolData> result) {
                                if (!result.isError()) {
                                    BoolData userListData = result.response().body();
                                    MyLog.d(TAG, userListData.getStatus() + "");
                                    if (userListData.getStatus() == 200) {
                                        ToastUtil.showLongMessage(MyApplication.getContext(), "已关注。");
                                        care_shop_tv.setText("已关注");

                                        // Gray marks the followed state, the counterpart of the
                                        // red used for not followed.
                                        care_shop_tv.setTextColor(Color.GRAY);


                                    } else {
                                        MyLog.e(TAG, userListData.getErrorMessage() + "");
                                        ToastUtil.showLongMessage(MyApplication.getContext(), userListData.getErrorMessage() + "");
                                    }
                                } else {
                                    MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                    onError(new InternalError("异常"));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
