/*
 * initValue reads two "latitude|longitude" extras and places a marker for each on the map. It then
 * centres the map on the start point and writes the straight-line distance. The views are found in
 * initUI, which BaseActivity calls before initValue.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.common.DistCnvter;
import cn.melratro.dingwei.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 路线：在地图上标出起点和终点（extra：startGps、endGps "纬度|经度"），并显示两点间的直线距离
 */
public class ActivityRoutePlan extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleTv, distanceTv;
    private MapView mapView;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_route_plan);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        distanceTv = findViewById(R.id.route_distance_tv);
        mapView = findViewById(R.id.route_map);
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
        titleTv.setText("路线");
        Intent intent = getIntent();
        LatLng start = toLatLng(intent.getStringExtra("startGps"));
        LatLng end = toLatLng(intent.getStringExtra("endGps"));
        BaiduMap map = mapView.getMap();
        map.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.maker)));
        map.addOverlay(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.mipmap.white_dot)));
        // Only the start point is centred and the zoom is left as it is, so the end point may lie
        // off screen.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(start));
        // Longitude is passed before latitude for each point, and the result is formatted as
        // metres.
        double distance = DistCnvter.getDistance(start.longitude, start.latitude, end.longitude, end.latitude);
        // Example: 2500 gives "距离：2.50千米", while exactly 1000 stays in metres as "距离：1000米".
        distanceTv.setText(distance > 1000 ? String.format("距离：%.2f千米", distance / 1000) : String.format("距离：%.0f米", distance));
    }

    private LatLng toLatLng(String gps) {
        // Expects a non-null string containing a pipe. The pipe is escaped because split takes a
        // regular expression, e.g. "39.9|116.4" gives 39.9 and 116.4.
        String[] parts = gps.split("\\|");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
}
