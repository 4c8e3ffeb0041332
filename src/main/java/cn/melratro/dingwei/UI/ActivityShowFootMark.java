/*
 * Fills the time, address and remark labels directly from intent extras. When the gps extra parses
 * into exactly two numbers, it adds one marker there and centres the map on it. The views come
 * from initUI, which runs before initValue in the BaseActivity order.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 显示一个足迹：时间、地址、备注，并在地图上标出位置（extra：gps "纬度 经度"、address、remark、time、fmid）
 */
public class ActivityShowFootMark extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleTv, timeTv, addressTv, remarkTv;
    private MapView mapView;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_show_footmark);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        timeTv = findViewById(R.id.footmark_time_tv);
        addressTv = findViewById(R.id.footmark_address_tv);
        remarkTv = findViewById(R.id.footmark_remark_tv);
        mapView = findViewById(R.id.footmark_map);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    void initValue() {
        Intent intent = getIntent();
        titleTv.setText("足迹");
        timeTv.setText(intent.getStringExtra("time"));
        addressTv.setText(intent.getStringExtra("address"));
        remarkTv.setText(intent.getStringExtra("remark"));
        // String.valueOf turns a missing extra into the text "null", which splits into one part
        // and skips the map. Spaces, commas or pipes may separate the numbers, so "39.9 116.4",
        // "39.9,116.4" and "39.9|116.4" each give two parts.
        String[] gps = String.valueOf(intent.getStringExtra("gps")).trim().split("[\\s,|]+");
        if (gps.length == 2) {
            // The first number is used as latitude and the second as longitude.
            LatLng point = new LatLng(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));
            BaiduMap map = mapView.getMap();
            map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.maker)));
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }
}
