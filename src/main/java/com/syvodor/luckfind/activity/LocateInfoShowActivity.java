/*
 * Shows one stay record from the "locateInfo" extra. initViews parses the JSON into locateJson and
 * fills the text rows. onCreate then places a marker for that record on the map, once the MapView
 * has had its own onCreate. The MapView is driven through onCreate, onResume, onPause and
 * onDestroy from the matching activity callbacks. locateJson is the only state shared between the
 * text rows and the marker.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * One stay record of a track (extra "locateInfo", a LocateInfoV3 row) on the map with its place,
 * times and source. Extra "friendLocateCode" is whose record it is.
 */
@ContentView(R.layout.activity_locate_info_show)
public class LocateInfoShowActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.sub_title_tv)
    private TextView subTitleTv;

    @ViewInject(R.id.locate_info_mapView)
    private MapView mMapView;

    @ViewInject(R.id.address_tv)
    private TextView addressTv;

    @ViewInject(R.id.city_tv)
    private TextView cityTv;

    @ViewInject(R.id.address_detail_tv)
    private TextView addressDetailTv;

    @ViewInject(R.id.time_tv)
    private TextView timeTv;

    @ViewInject(R.id.end_time_tv)
    private TextView endTimeTv;

    @ViewInject(R.id.how_long_tv)
    private TextView howLongTv;

    @ViewInject(R.id.locate_type_tv)
    private TextView locateTypeTv;

    @ViewInject(R.id.accuracy_tv)
    private TextView accuracyTv;

    /**
     * Holds the parsed "locateInfo" row; it stays null when the extra is empty, which also skips
     * the marker.
     */
    private JSONObject locateJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view needs its onCreate with the saved state before getMap is used in
        // showLocateMarker.
        mMapView.onCreate(savedInstanceState);
        // locateJson is non-null here only if the extra was parsed earlier during creation;
        // otherwise the map stays without a marker.
        if (locateJson != null) {
            showLocateMarker();
        }
    }

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());

        String friendLocateCode = getIntent().getStringExtra("friendLocateCode");
        // An empty code, or one equal to mine when compared ignoring case, shows "自己"; any other
        // code is shown as is.
        if (TextUtils.isEmpty(friendLocateCode) || friendLocateCode.equalsIgnoreCase(UserUtils.getMyLocateCode())) {
            subTitleTv.setText("自己");
        } else {
            subTitleTv.setText(friendLocateCode);
        }

        String locateInfo = getIntent().getStringExtra("locateInfo");
        // Without the extra a toast is shown and all detail rows stay at their layout defaults.
        if (TextUtils.isEmpty(locateInfo)) {
            showToastError("数据异常");
            return;
        }
        locateJson = JSON.parseObject(locateInfo);
        JSONObject locateAllInfo = locateJson.getJSONObject("locateAllInfo");
        Date createTime = locateJson.getDate("createdTime");
        Date updateTime = locateJson.getDate("locateUpdateTime");

        addressTv.setText(locateAllInfo.getString("aoiname"));
        // City and district are joined with no separator between them.
        cityTv.setText(locateAllInfo.getString("city") + locateAllInfo.getString("district"));
        addressDetailTv.setText(locateJson.getString("address"));
        timeTv.setText(DateUtil.getSpecifyDate(createTime, "yyyy-MM-dd HH:mm:ss"));
        endTimeTv.setText(DateUtil.getSpecifyDate(updateTime, "yyyy-MM-dd HH:mm:ss"));
        // Stay length is last update minus creation, in milliseconds: created 10:00:00 and updated
        // 10:30:00 gives 1,800,000 ms, which is passed to DateUtil.formatMilliseconds.
        howLongTv.setText("逗留" + DateUtil.formatMilliseconds(updateTime.getTime() - createTime.getTime()));
        locateTypeTv.setText(locateJson.getString("locateType").toUpperCase());
        // Accuracy is rounded to one decimal and given in metres, e.g. 12.34 becomes "12.3米".
        accuracyTv.setText(String.format("%.1f", locateJson.getDouble("accuracy")) + "米");
    }

    //在地图上标出逗留地点
    private void showLocateMarker() {
        LatLng latLng = new LatLng(locateJson.getDouble("lat"), locateJson.getDouble("lng"));
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // Zoom is set first and the centre second, so the camera ends at level 17 over the stay
        // point.
        mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        View view = LayoutInflater.from(this).inflate(R.layout.real_time_map_marker_icon, null);
        TextView markerTimeTv = view.findViewById(R.id.time_tv);
        TextView poiNameTv = view.findViewById(R.id.poi_name_tv);
        // The marker is built from its own layout rather than a stock pin, and shows the
        // "spRegion" text and the last update time.
        poiNameTv.setText(locateJson.getString("spRegion"));
        markerTimeTv.setText(DateUtil.getSpecifyDate(locateJson.getDate("locateUpdateTime"), "yyyy-MM-dd HH:mm:ss"));
        // A view without a parent must be measured and laid out before it can become a bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mMapView.getMap().addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)));
    }

    @Event(R.id.back_iv)
    private void pageOnclick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }
}
