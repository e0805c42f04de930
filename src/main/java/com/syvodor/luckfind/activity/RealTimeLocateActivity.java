/*
 * Shows where the person behind a locate code last was, on a map that refreshes on a timer. The
 * base class's background loop asks for a refresh every few seconds. queryLastPointTrack then
 * fetches the latest record through AmapLocateUtils, or uses a built sample when the "test" extra
 * is set. showLocateMarkerView moves the camera and replaces the single marker, then passes the
 * same JSON to lastLocateShow for the detail fields and the online or offline badge. The loop flag
 * and timer thread are shared with the base class, and onDestroy stops them through pageEnd.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.util.AmapLocateUtils;
import com.syvodor.luckfind.util.AnimUtils;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_real_time_locate)
public class RealTimeLocateActivity extends RealTimeLocateBaseActivity {

    @ViewInject(R.id.status_tv)
    private TextView statusTv;

    @ViewInject(R.id.accuracy_tv)
    private TextView accuracyTv;

    @ViewInject(R.id.coord_type_tv)
    private TextView coordTypeTv;

    @ViewInject(R.id.status_iv)
    private ImageView statusIv;

    @ViewInject(R.id.provider_tv)
    private TextView providerTv;

    @ViewInject(R.id.down_time_tv)
    private TextView downTimeTv;

    @ViewInject(R.id.latlng_tv)
    private TextView latLngTv;

    @ViewInject(R.id.friend_locate_code_tv)
    private TextView friendLocateCodeTv;

    @ViewInject(R.id.friend_marker_tv)
    private TextView friendMarkerTv;

    @ViewInject(R.id.approval_num_tv)
    private TextView approvalNumTv;

    //地址
    @ViewInject(R.id.address_tv)
    private TextView addressTv;

    /**
     * Locate code of the person being shown, read from the "friendCode" extra. It is compared with
     * the user's own code to choose which message to show for an empty result.
     */
    private String friendLocateCode = "";

    /**
     * Label shown beside the code. onCreate overwrites this default with the "remarks" extra,
     * which is null when that extra is absent.
     */
    private String remarks = "你自己";

    /**
     * When true, queries skip the service and render buildTestResponds instead, through the same
     * display path.
     */
    private boolean isTest = false;

    @ViewInject(R.id.real_time_mapView)
    private MapView mMapView;

    /**
     * The one marker on the map, kept so the previous one can be removed before a new one is
     * added.
     */
    private Marker locationMarker;

    AmapLocateUtils amapLocateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers, so the views used below are set before
        // they are touched.
        x.view().inject(RealTimeLocateActivity.this);
        // The MapView must receive onCreate before its map is read. The resume, pause, destroy and
        // save-state overrides forward to it in the same way.
        mMapView.onCreate(savedInstanceState);
        setWhiteWindowColor();
        amapLocateService = AmapLocateUtils.getInstance();
        // Starts polling at once. The loop's messages reach mHandler on the main thread, so they
        // are handled only after onCreate returns and aMap has been assigned below.
        timeThread = new Thread(runnable);
        timeThread.start();
        friendLocateCode = getIntent().getStringExtra("friendCode");
        friendLocateCodeTv.setText(friendLocateCode);
        remarks = getIntent().getStringExtra("remarks");
        friendMarkerTv.setText(remarks);
        isTest = getIntent().getBooleanExtra("test", false);
        // initMapView in the base class configures this AMap, so it must be assigned first.
        aMap = mMapView.getMap();
        initMapView();
        friendLocateCodeTv.setTypeface(getDefaultTypeface());
    }

    @Event(value = {R.id.back_iv, R.id.time_set_iv})
    private void pageEventOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.time_set_iv:
                showTimeSelect();
                break;
        }
    }

    //从地图服务获取最后的定位
    @Override
    void queryLastPointTrack() {
        if (isTest) {
            showLocateMarkerView(buildTestResponds());
            return;
        }
        amapLocateService.getRealAddress(this, friendLocateCode, true, new AmapLocateUtils.RealAddressListener() {
            @Override
            public void success(String data) {
                showLocateMarkerView(data);
            }

            @Override
            public void fail(int code) {
                // Passes a time 60 seconds in the past, which changeStatus always shows as
                // offline. With now at 1000 s, date becomes 940 s, and 940 + 55 = 995 < 1000.
                changeStatus((System.currentTimeMillis() / 1000 - 60) * 1000);
                // Clearing isQuery ends the base class's loop after its current sleep, so no
                // further queries run after a failure while this page stays open.
                isQuery = false;
                UserLocateAuthStatus.getByCode(code);
                addressTv.setText("获取位置失败");
            }
        });
    }

    @Override
    void setDownTime(String time) {
        downTimeTv.setText(time);
    }

    @Override
    void lastLocateShow(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        // The record carries the device details as a JSON string under "locateAllInfo", so it is
        // parsed a second time. Provider, coordinate type, accuracy and lon/lat come from the
        // inner object; address and update time come from the outer one.
        JSONObject locateJsonObject = JSON.parseObject(jsonObject.getString("locateAllInfo"));
        providerTv.setText(locateJsonObject.getString("provider").toUpperCase());
        coordTypeTv.setText(locateJsonObject.getString("coordType").toUpperCase());
        // Accuracy keeps one decimal place, so 12.34 shows as 12.3 followed by the metre unit. The
        // coordinates below keep five decimal places.
        accuracyTv.setText(String.format("%.1f", locateJsonObject.getDouble("accuracy")) + "米");
        latLngTv.setText("经度:" + String.format("%.5f", locateJsonObject.getDouble("lon")) + " 纬度:" + String.format("%.5f", locateJsonObject.getDouble("lat")));
        changeStatus(jsonObject.getDate("locateUpdateTime").getTime());
        addressTv.setText(jsonObject.getString("address"));
    }

    //显示定位的marker
    private void showLocateMarkerView(String data) {
        // For null or empty data, the message depends on whether the code is the user's own. The
        // method then returns without touching the existing marker or the detail fields.
        if (TextUtils.isEmpty(data)) {
            if (friendLocateCode.equals(UserUtils.getMyLocateCode())) {
                showToast("你未开启定位权限，故无位置信息");
                addressTv.setText("无权限-未查到位置信息");
            } else {
                showToast("未查出到位置信息");
                addressTv.setText("未查出到位置信息");
            }
            return;
        }
        if (locationMarker != null) {
            locationMarker.remove();
        }
        JSONObject jsonObject = JSON.parseObject(data);
        // The marker uses the top-level "lat" and "lng" fields, not the "lon"/"lat" pair inside
        // locateAllInfo that the text fields show.
        LatLng latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        //构建Marker图标
        View view = LayoutInflater.from(this).inflate(R.layout.real_time_map_marker_icon, null);
        TextView lastTime = view.findViewById(R.id.time_tv);
        TextView poiNameTv = view.findViewById(R.id.poi_name_tv);
        poiNameTv.setText(jsonObject.getString("spRegion"));
        lastTime.setText(DateUtil.getSpecifyDate(jsonObject.getDate("locateUpdateTime"), "yyyy-MM-dd HH:mm:ss"));
        view.setDrawingCacheEnabled(true);
        // The inflated view is never attached to a window, so it is measured with UNSPECIFIED
        // specs and laid out at its natural size by hand. This gives fromView a sized, drawn view
        // to turn into the marker icon.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        //构建覆盖物
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).
                icon(BitmapDescriptorFactory.fromView(view));
        // The new marker is stored so the next refresh can remove it.
        locationMarker = mMapView.getMap().addMarker(markerOptions);
        //显示具体信息
        lastLocateShow(data);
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
        // Stops the polling loop and wakes its thread, so no further query messages are posted.
        pageEnd();
    }

    @Override
    protected void initViews() {

    }

    /**
     * Online means the last update is less than 55 seconds old, compared in whole seconds. An
     * update 30 s old gives now + 25, which is not below now, so the badge shows online with a
     * pulsing icon. An update 60 s old shows grey offline.
     */
    private void changeStatus(Long date) {
        if (date / 1000 + 55 < System.currentTimeMillis() / 1000) {
            statusIv.setImageResource(R.drawable.ic_user_outline);
            statusTv.setTextColor(getResources().getColor(R.color.grayText));
            statusTv.setText("离线");
            return;
        }
        statusIv.setImageResource(R.drawable.ic_user_online);
        statusIv.setAnimation(AnimUtils.scaleAnimation());
        statusTv.setTextColor(getResources().getColor(R.color.white));
        statusTv.setText("在线");
    }

    //页面结束
    private void pageEnd() {
        // The flag is cleared before the interrupt. Interrupting cuts the one-second sleep short,
        // and the loop then sees the flag and exits.
        isQuery = false;
        if (timeThread != null)
            timeThread.interrupt();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
