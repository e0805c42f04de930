/*
 * Plays back a contact's location history on a map. It queries track records for a time window, or
 * uses built-in test points, and turns them into an oldest-first point list and a bounding box. A
 * marker is then animated along that list with MovingPointOverlay, while a per-frame renderer
 * redraws a dotted trail of the ground already covered. Playback state (isRunning, isEnd,
 * passedPointIndex, passedPoints) is written by main-thread paths (buttons, lifecycle, time
 * pickers, end-of-move listener) and read by the map's render thread each frame. initReplayData
 * must fill points and bounds before startReplay reads them, and picking a time only stages new
 * bounds that the next replay press loads.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.dialog.DialogLoadUtils;
import com.syvodor.luckfind.util.AmapLocateUtils;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DensityUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 历史轨迹展示页面
 */
@ContentView(R.layout.activity_history_track_show)
public class HistoryTrackShowActivity extends HistoryTrackShowBaseActivity {
    /**
     * Posted by the end-of-move listener so the replay button is reset by the handler below.
     */
    private static final int MSG_UPDATE = 101;
    @ViewInject(R.id.test_info_tv)
    private TextView testInfoTv;//测试用

    @ViewInject(R.id.track_query_mapView)
    private MapView mMapView;//地图对象
    /**
     * Set only by initReplayData; startReplay fits the camera to it, so it must be non-null before
     * any replay starts.
     */
    private LatLngBounds bounds;//定义用于显示地图范围的对象
    /**
     * Replaced on every rendered frame while playing, and removed before each reload.
     */
    private Polyline passPolyline = null;// 已经走过的轨迹的polyline
    private MovingPointOverlay movingPointOverlay;//实现完美平移动画的类
    /**
     * Gates the renderer; main-thread paths set it, and the render thread reads it each frame.
     */
    private boolean isRunning = false;//是否正在播放动画
    /**
     * Emptied on pause, on time selection and when the move ends, so each play or resume starts a
     * fresh trail.
     */
    private List<LatLng> passedPoints = Collections.synchronizedList(new ArrayList<>());//历史走过的轨迹点，渲染线程与主线程共用
    /**
     * Index of the last track vertex copied into the trail; startReplay resets it to 0.
     */
    private int passedPointIndex = 0;//轨迹播放位置
    /**
     * Ordered oldest to newest once initReplayData has run; in test mode it refers to
     * Constants.TEST_POINT.
     */
    private List<LatLng> points = new ArrayList<>();//轨迹集合

    private AmapLocateUtils amapLocateService;
    /**
     * Query window in epoch milliseconds; initUI defaults it to the last 24 hours and the time
     * pickers overwrite either end.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String friendLocateCode = "0";
    private String name = "未知名";

    @ViewInject(R.id.approval_num_tv)
    private TextView approvalNumTv;
    @ViewInject(R.id.user_info_tv)
    private TextView userInfoTv;//获知人信息
    @ViewInject(R.id.show_start_time_tv)
    private TextView showStartTimeTv;//展示轨迹开始时间
    @ViewInject(R.id.show_start_sp_region_tv)
    private TextView showStartSpRegionTv;//展示轨迹开始时间的地址位置
    @ViewInject(R.id.show_end_time_tv)
    private TextView showEndTimeTv;//展示轨迹结束时间
    @ViewInject(R.id.show_end_sp_region_tv)
    private TextView showEndSpRegionTv;//展示轨迹结束时间的地址位置
    @ViewInject(R.id.start_time_tv)
    private TextView startTimeTv;//选择展示轨迹开始时间
    @ViewInject(R.id.end_time_tv)
    private TextView endTimeTv;//选择展示轨迹结束时间
    @ViewInject(R.id.user_locate_code_tv)
    private TextView userLocateCodeTv;//获知人识别码
    @ViewInject(R.id.replay_btn_tv)
    private TextView replayBtnTv;//重播按钮


    private DensityUtil densityUtil;
    private boolean isTest = false;//是否是测试
    /**
     * Set when the overlay reports the end of the track; the replay button then restarts from the
     * beginning instead of resuming.
     */
    private boolean isEnd = false;
    private DialogLoadUtils loadUtils = new DialogLoadUtils();

    /**
     * Records as returned by the query, newest at index 0; stays null until a query returns at
     * least one record.
     */
    private JSONArray historyTrack = null;//查询到的历史轨迹

    /**
     * Built with the default constructor, so messages are handled on the thread that created the
     * activity.
     */
    private Handler updateBtnHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE:
                    replayBtnTv.setText("重播");
                    replayBtnTv.setBackgroundResource(R.drawable.btn_corners);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        densityUtil = new DensityUtil(this);
        // aMap must be assigned before initUI and initMapView, which add the marker and apply
        // styles through it.
        aMap = mMapView.getMap();
        mMapView.onCreate(savedInstanceState);

        amapLocateService = AmapLocateUtils.getInstance();
        initUI();
        initMapView();
        setWhiteWindowColor();
        // Runs last because the query needs the friend code and window set in initUI and the
        // overlay built there.
        loadTrackData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        // The friend code is the query key and is also passed on to LocateLogActivity.
        name = getIntent().getStringExtra("remarks");
        friendLocateCode = getIntent().getStringExtra("friendCode");
        userInfoTv.setText(name);
        userLocateCodeTv.setText(friendLocateCode);
        userLocateCodeTv.setTypeface(getDefaultTypeface());

        isTest = getIntent().getBooleanExtra("test", false);

        // One day back in milliseconds: 1*24*60*60*1000 = 86,400,000, well inside int range.
        startTime = new Date().getTime() - 1 * 24 * 60 * 60 * 1000;
        endTime = new Date().getTime();
        endTimeTv.setText(DateUtil.getCurrentDateTime());
        startTimeTv.setText(DateUtil.getCurrentDateTimeMilliSecond(DateUtil.getPreviousOrNextDaysOfNow(-1)));

        mMapView.getMap().getUiSettings().setTiltGesturesEnabled(false);
        mMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);

        //轨迹图标
        Marker riderMarker = aMap.addMarker(buildMarker());
        // 轨迹线移动对象
        movingPointOverlay = new MovingPointOverlay(mMapView.getMap(), riderMarker);
        // Placeholder duration; startReplay sets the real one from the point count.
        movingPointOverlay.setTotalDuration(10);
        mMapView.getMap().setCustomRenderer(new CustomRenderer() {

            //每帧绘制时调用，播放中则重绘已走过的轨迹线
            @Override
            public void onDrawFrame(GL10 arg0) {

                // Runs on every rendered frame. Each frame appends the marker's current position.
                // When the overlay reaches a new vertex, that vertex is appended first, so the
                // trail follows the track's corners. The old trail is removed and the whole list
                // is drawn again each frame. The list is locked while this frame reads it, as the
                // main thread clears it.
                if (isRunning == true) synchronized (passedPoints) {
                    // Only the overlay's current vertex is appended, once per frame; if the index
                    // jumps from 1 to 3 between frames, only points.get(3) is added.
                    if (movingPointOverlay.getIndex() > passedPointIndex) {
                        //已过路径为：总轨迹路径中 从开始出发点起 到当前所播放的轨迹线段的对应轨迹点为结束点 的轨迹点子集
                        passedPointIndex = movingPointOverlay.getIndex();
                        passedPoints.add(points.get(passedPointIndex));
                    }
                    // Appended every frame even when the marker has not moved, so the list keeps
                    // growing until it is cleared.
                    passedPoints.add(movingPointOverlay.getPosition());

                    if (passPolyline != null) {
                        passPolyline.remove();
                    }

                    PolylineOptions psOptions = new PolylineOptions();
                    psOptions.setDottedLine(true);//是否用虚线
                    psOptions.setDottedLineType(1);
                    psOptions.useGradient(true);
                    psOptions.addAll(passedPoints);
                    psOptions.color(getResources().getColor(R.color.main_color_2));
                    // A new DensityUtil converts 8 dp to pixels on each frame.
                    psOptions.width(new DensityUtil(HistoryTrackShowActivity.this).dip2px(8));
                    passPolyline = mMapView.getMap().addPolyline(psOptions);

                    int index = movingPointOverlay.getIndex();//拿到索引以作比较
                    int size = points.size();//拿到list的最大值以作比较
                }
            }

            //设置SurfaceView状态发生变化时调用，一般可用于初始化调用。
            @Override
            public void OnMapReferencechanged() {

            }

            //设置GLsurface窗口大小发生变化时调用，一般将地图中心位置设置为GLsurface中心位置。
            @Override
            public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {

            }

            //设置GLsurface创建时调用，一般用于初始化GLES20
            @Override
            public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
            }
        });
        movingPointOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
            @Override
            public void move(double v) {
                Log.d("test_11", v + "*****");
                // A value of exactly 0.0 is treated as the end of the track: the trail stops and
                // is cleared, and the button reset goes through the handler.
                if (v == 0.0) {
                    isRunning = false;
                    passedPoints.clear();
                    isEnd = true;
                    updateBtnHandler.sendEmptyMessage(MSG_UPDATE);
                }
            }
        });

    }

    /**
     * 加载轨迹数据
     */
    private void loadTrackData() {
        // Drops the old trail so a new query does not leave it on the map.
        if (passPolyline != null) {
            passPolyline.remove();
        }
        // Test mode skips the network and plays the fixed points at once.
        if (isTest) {
            initReplayData();
            startReplay();
            return;
        }

        // The dialog is dismissed in both success and fail.
        loadUtils.showDialog(this, "查询中");
        amapLocateService.historyTrack(HistoryTrackShowActivity.this, friendLocateCode, startTime, endTime, new AmapLocateUtils.HistoryTrackListener() {
            @Override
            public void success(String str) {
                loadUtils.dissDialog();
                //返回为空或没有轨迹点
                if (TextUtils.isEmpty(str) || JSON.parseArray(str).size() == 0) {
                    showToast("未查询到任何轨迹信息");
                    return;
                }
                historyTrack = JSON.parseArray(str);

                //轨迹点达到300个时提示
                if (historyTrack.size() >= 300) {
                    showToast("此时间段轨迹点超过300个，仅能查看部分轨迹，请缩短查询时间范围~");
                }

                //设置返回数据
                initReplayData();
                startReplay();
            }

            @Override
            public void fail(int code) {
                loadUtils.dissDialog();
            }
        });
    }

    /**
     * 初始化轨迹数据
     */
    private void initReplayData() {
        // Test mode uses fixed bounds and labels and returns before historyTrack is read.
        if (isTest) {
            points = Constants.TEST_POINT;
            //定义地图显示范围
            bounds = new LatLngBounds(new LatLng(39.88210795, 116.42665744), new LatLng(39.88396857, 116.42900705));
            //同时需要改变标题归属地以及左边的时间信息
            showStartTimeTv.setText(DateUtil.getSpecifyDate(DateUtil.getPreviousOrNextDaysOfDate(new Date(), -1), "yyyy-MM-dd HH:mm:ss"));
            showStartSpRegionTv.setText("国家体育总局");
            showEndTimeTv.setText(DateUtil.getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            showEndSpRegionTv.setText("国家体育总局");
            return;
        }
        //清空所用变量
        points.clear();

        // Sentinels outside any valid latitude or longitude, so the first point replaces all four;
        // a single point (30, 120) leaves min equal to max on both axes.
        double maxLat = -181;//最大纬度
        double minLat = 181;//最小纬度
        double maxLng = -181;//最大经度
        double minLng = 181;//最小经度
        int len = historyTrack.size();//获取数组长度
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Reads from the end because index 0 is the newest record; for len 3 it reads 2, 1, 0,
            // so points runs oldest first.
            JSONObject jsonObject = historyTrack.getJSONObject(len - 1 - i);

            // Timestamps with milliseconds are collected for the test info text.
            sb.append(DateUtil.getSpecifyDate(jsonObject.getDate("locateUpdateTime"), "yyyy-MM-dd HH:mm:ss:SSS") + "\n");

            Double lat = jsonObject.getDouble("lat");
            Double lng = jsonObject.getDouble("lng");
            points.add(new LatLng(lat, lng));
            if (lat < minLat) {
                minLat = lat;
            }
            if (lng < minLng) {
                minLng = lng;
            }
            if (lat > maxLat) {
                maxLat = lat;
            }
            if (lng > maxLng) {
                maxLng = lng;
            }

            // Only true on the single pass of a one-record track; the added point gives the
            // overlay two distinct points, while bounds still come from the real point alone.
            if (len == 1) {
                //只有一个点时，补一个与原来的点不同的轨迹点
                points.add(lessPoints(points.get(0)));
            }
        }
        testInfoTv.setText(sb);

        //定义地图显示范围
        JSONObject oldestObject = historyTrack.getJSONObject(len - 1);//按时间来说最旧
        JSONObject newestObect = historyTrack.getJSONObject(0);//按时间来说最新
        showStartTimeTv.setText(DateUtil.getSpecifyDate(oldestObject.getDate("createdTime"), "yyyy-MM-dd HH:mm:ss"));
        showStartSpRegionTv.setText(oldestObject.getJSONObject("locateAllInfo").getString("aoiname"));
        showEndTimeTv.setText(DateUtil.getSpecifyDate(newestObect.getDate("locateUpdateTime"), "yyyy-MM-dd HH:mm:ss"));
        showEndSpRegionTv.setText(newestObect.getJSONObject("locateAllInfo").getString("aoiname"));
        // South-west corner from the minimums and north-east corner from the maximums.
        bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
    }

    /**
     * 如果轨迹只有一个点，则需要返回一个不同的点
     *
     * @param latLng
     * @return
     */
    private LatLng lessPoints(LatLng latLng) {
        // Keeps latitude and shifts longitude by 0.0001 degrees, so (30.0, 120.0) becomes (30.0,
        // 120.0001).
        return new LatLng(latLng.latitude, latLng.longitude + 0.0001);
    }

    /**
     * xUtils routes clicks on the listed view ids here.
     */
    @Event({R.id.replay_btn_tv, R.id.replay_set_iv, R.id.start_time_tv, R.id.start_time_tv, R.id.end_time_tv, R.id.track_info_show_ll})
    private void pageEventOnclick(View view) {
        switch (view.getId()) {
            case R.id.replay_btn_tv:
                // stopMove leaves the marker where it is and isEnd stays false, so the next press
                // resumes with continuePlay.
                if (isRunning) {//当前为播放模式
                    isRunning = false;
                    movingPointOverlay.stopMove();
                    replayBtnTv.setText("播放");
                    replayBtnTv.setBackgroundResource(R.drawable.btn_corners);
                } else {//当前为重播模式
                    if (selectTime) {
                        // When moreOneDay returns false nothing else happens and selectTime stays
                        // true, so the check repeats on the next press.
                        if (!DateUtil.moreOneDay(startTime, endTime, this))
                            return;
                        loadTrackData();
                        selectTime = false;
                    } else {
                        // Outside test mode, when no track has been loaded yet, the query runs
                        // again. A finished track plays again from its start; otherwise the
                        // stopped overlay resumes from where it stopped.
                        if (historyTrack == null && !isTest) {
                            loadTrackData();
                            selectTime = false;
                        } else if (isEnd) {//播放已结束，从头重播
                            startReplay();
                        } else {
                            continuePlay();
                        }
                    }
                }
                break;
            case R.id.replay_set_iv://设置页面
                Intent intent_set = new Intent(this, ReplaySetActivity.class);
                startActivity(intent_set);
                break;
            case R.id.start_time_tv:
                selectTime(startTimeTv, 1);
                break;
            case R.id.end_time_tv:
                selectTime(endTimeTv, 2);
                break;
            case R.id.track_info_show_ll:
                // Test mode opens the log screen with the test flag and a fixed code instead of
                // the real one.
                if (isTest) {
                    Intent intent_info = new Intent(this, LocateLogActivity.class);
                    intent_info.putExtra("test", true);
                    intent_info.putExtra("friendLocateCode", "10000000000");
                    startActivity(intent_info);
                    break;
                }
                // Without loaded records there is nothing to list, so the log screen is not
                // opened.
                if (historyTrack == null || historyTrack.size() == 0) {
                    showToast("无轨迹信息展示");
                    return;
                }
                Intent it_info = new Intent(this, LocateLogActivity.class);
                it_info.putExtra("friendLocateCode", friendLocateCode);
                startActivity(it_info);
                break;
        }
    }

    /**
     * Set by the picker callback and cleared once the replay button reloads with the new window.
     */
    boolean selectTime = false;

    private void selectTime(final TextView timeTv, final int type) {
        // Playback is stopped and the button reset before the picker opens, so cancelling the
        // picker still leaves playback paused.
        passedPoints.clear();
        isRunning = false;
        movingPointOverlay.stopMove();
        replayBtnTv.setText("播放");
        replayBtnTv.setBackgroundResource(R.drawable.btn_corners);
        showTimeSelect(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                try {
                    selectTime = true;
                    // The label shows minutes only, while the stored bound keeps the exact
                    // milliseconds picked.
                    String text = DateUtil.getSpecifyDate(new Date(millseconds), "yyyy-MM-dd HH:mm");
                    if (type == 1) {
                        startTime = millseconds;
                    } else {
                        endTime = millseconds;
                    }
                    timeTv.setText(text);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Needs points and bounds from initReplayData; otherwise the camera has no bounds to fit.
     */
    private void startReplay() {
        replayBtnTv.setText("暂停");
        replayBtnTv.setBackgroundResource(R.drawable.btn_corners_gray);
        // 是否正在播放的标志
        isRunning = true;
        isEnd = false;
        // The trail list is emptied elsewhere, by the end-of-move listener, onPause and
        // selectTime, so only the index is reset here.
        passedPointIndex = 0;
        //根据点获取运行轨迹的路径
        movingPointOverlay.setPoints(points);
        // The duration equals the point count capped at 20: 8 points give 8 and 300 points give
        // 20.
        int totalTime = 1;
        totalTime *= points.size();
        if (totalTime <= 20) {
            totalTime = points.size();
        } else {
            totalTime = 20;
        }
        movingPointOverlay.setTotalDuration(totalTime);
        // Fits the camera to the whole track with 50 px padding before the marker starts.
        mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        movingPointOverlay.startSmoothMove();
    }

    /**
     * Resumes the stopped overlay without resetting points, bounds or passedPointIndex.
     */
    private void continuePlay() {
        replayBtnTv.setText("暂停");
        isRunning = true;
        replayBtnTv.setBackgroundResource(R.drawable.btn_corners_gray);
        //运行轨迹的图标
        movingPointOverlay.startSmoothMove();
    }


    //构建路径
    private void buildLine() {

        PolylineOptions mPolylineOptions = new PolylineOptions();
        mPolylineOptions.addAll(points);
        // The color and the 20 px width are fixed values, not read from resources.
        mPolylineOptions.color(0x2aa8ab);
        mPolylineOptions.width(20);
        mMapView.getMap().addPolyline(mPolylineOptions);
    }

    /**
     * 准备Marker,并设置轨迹图标
     *
     * @return markerOptions
     */
    private MarkerOptions buildMarker() {
        //移动过程图标
        ArrayList<BitmapDescriptor> bitmaps = new ArrayList<>();

        // Frame i is 25 dp plus 5·i dp, so the ten frames run from 25 dp to 70 dp and the marker
        // appears to pulse.
        int size = 10;//圈层数量
        int oringinalSize = densityUtil.dip2px(25);//原始尺寸

        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.marker_history_track, null);

            View background = view.findViewById(R.id.locate_bg_iv);
            ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
            layoutParams.width = oringinalSize + densityUtil.dip2px(i * 5);
            layoutParams.height = oringinalSize + densityUtil.dip2px(i * 5);

            // The view is never attached to a window, so it is measured unbounded and laid out by
            // hand to get a size before it becomes a bitmap.
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();

            bitmaps.add(BitmapDescriptorFactory.fromView(view));
        }

        MarkerOptions markerOptions = new MarkerOptions();
        // The ten bitmaps cycle as marker frames at the given period, drawn at z-index 2.
        markerOptions.title("轨迹").snippet("轨迹")
                .zIndex(2).icons(bitmaps).period(20);
        return markerOptions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
        // The overlay is released after the map view is destroyed.
        movingPointOverlay.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        // The trail is cleared but passedPointIndex is kept, so after a resume the trail starts at
        // the marker's current position without the earlier vertices.
        passedPoints.clear();
        isRunning = false;
        movingPointOverlay.stopMove();
        replayBtnTv.setText("播放");
        replayBtnTv.setBackgroundResource(R.drawable.btn_corners);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
