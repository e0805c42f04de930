/*
 * Provides the shared timer and map setup for real-time locate pages. While isQuery is true, a
 * background runnable ticks once a second. Each tick posts a countdown message, and every `time`
 * ticks it also posts a query message. mHandler runs both on the main thread through the abstract
 * setDownTime and queryLastPointTrack, and lastLocateShow is left to the subclass. The period
 * lives in the "real_time" preference and can be changed through showTimeSelect while the loop
 * runs. A subclass must assign aMap before calling initMapView.
 */
package com.syvodor.luckfind.activity;

import android.os.Handler;
import android.os.Message;

import cn.qqtheme.framework.picker.NumberPicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.PreferenceUtil;

import java.util.Date;

public abstract class RealTimeLocateBaseActivity extends BaseActivity {

    //消息标识
    final static int MSG_QUERY = 101;
    final static int MSG_TIME_TV = 102;

    /**
     * Refresh period in seconds (ticks), default 10. It is used as a divisor, and the picker only
     * offers 5 to 60, so it stays above zero.
     */
    int time = PreferenceUtil.getInt("real_time", 10);

    Thread timeThread = null;

    /**
     * Loop condition for the runnable. It starts true, so the loop runs as soon as the thread
     * starts, and clearing it ends the loop.
     */
    boolean isQuery = true;

    /**
     * Ticks since the loop began. Both the query trigger and the countdown are taken from it
     * modulo time.
     */
    int count = 0;

    AMap aMap;

    MyLocationStyle myLocationStyle;

    /**
     * Runs off the main thread, so it only posts messages and does no view work itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isQuery) {
                //查询信息
                mHandler.sendEmptyMessage(MSG_TIME_TV);
                // The post-increment means the first tick tests count 0, so a query fires
                // immediately. With time 10, further queries fire at counts 10, 20 and so on.
                if (count++ % time == 0)
                    mHandler.sendEmptyMessage(MSG_QUERY);
                try {
                    // An interrupt during sleep is caught and printed, and the loop re-checks
                    // isQuery. An interrupt alone therefore does not stop it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created as a field initialiser on the main thread, so it is bound to the main looper and its
     * handlers may update views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY:
                    queryLastPointTrack();
                    break;
                case MSG_TIME_TV:
                    // Seconds left until the next query. count is read when the message is
                    // handled, so with time 10 and count at 3 it shows 7.
                    setDownTime("" + (time - count % time));
                    break;
            }
        }
    };

    //从服务获取最后的定位
    abstract void queryLastPointTrack();

    //设置倒计时
    abstract void setDownTime(String time);

    //具体信息展示
    abstract void lastLocateShow(String data);


    /**
     * Any step that throws skips the rest of the setup. The exception is printed and the page
     * carries on.
     */
    void initMapView() {
        try {
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(3); //设置定位蓝点的展示模式
            myLocationStyle.radiusFillColor(getResources().getColor(R.color.new_main_color));
            myLocationStyle.strokeColor(getResources().getColor(R.color.introduce));
            myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
            // Sets the starting zoom. Later camera moves only change the centre, so this zoom
            // level is kept.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择刷新时间
    void showTimeSelect() {
        NumberPicker picker = new NumberPicker(this);
        picker.setTitleText("刷新频率");
        picker.setSubmitTextColor(getResources().getColor(R.color.new_main_color));
        picker.setDividerColor(getResources().getColor(R.color.new_main_color));
        picker.setLabel("秒");
        picker.setHeight(500);
        picker.setItemWidth(100);
        picker.setTopLineColor(getResources().getColor(R.color.new_main_color));
        picker.setLabelTextColor(getResources().getColor(R.color.new_main_color));
        picker.setTextColor(getResources().getColor(R.color.new_main_color));
        picker.setCancelTextColor(getResources().getColor(R.color.text_gray));
        picker.setOffset(1);
        // Offers 5 to 60 seconds in steps of 5, which keeps time positive.
        picker.setRange(5, 60, 5);//数字范围
        picker.setSelectedItem(PreferenceUtil.getInt("real_time", 10)); //默认十秒
        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number item) {
                // Takes effect on the running loop, because each tick reads time again. count is
                // not reset, so with count at 23 and a new value of 5, the next query fires at 25.
                time = item.intValue();
                PreferenceUtil.putInt("real_time", item.intValue());
            }
        });
        picker.show();
    }

    /**
     * Builds a sample record in the shape that lastLocateShow and showLocateMarkerView read,
     * including locateAllInfo as an escaped JSON string. locateUpdateTime is set to now, so the
     * badge shows online.
     */
    String buildTestResponds() {
        return "{\"ext\":\"\",\"address\":\"北京市东城区天坛东路50号\",\"lng\":\"116.42665744\",\"locateCode\":\"10000000000\",\"type\":1,\"userId\":901056173,\"locateUpdateTime\":\"" + DateUtil.getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "\",\"createdTime\":\"2022-11-06 " +
                "19:46:19\",\"id\":59,\"netWork\":\"WIFI\",\"locateAllInfo" +
                "\":\"{\\\"altitude\\\":0,\\\"speed\\\":0,\\\"bearing\\\":0" +
                ",\\\"citycode\\\":\\\"028\\\",\\\"adcode\\\":\\\"510116\\\"" +
                ",\\\"country\\\":\\\"中国\\\",\\\"province\\\":\\\"四川省\\\"" +
                ",\\\"city\\\":\\\"成都市\\\",\\\"district\\\":\\\"双流区\\\"" +
                ",\\\"road\\\":\\\"示例大道\\\",\\\"street\\\":\\\"示例大道\\\"" +
                ",\\\"number\\\":\\\"1号\\\",\\\"poiname\\\":\\\"示例广场\\\",\\\"errorCode\\\":0" +
                ",\\\"errorInfo\\\":\\\"success\\\",\\\"locationType\\\":4," +
                "\\\"locationDetail\\\":\\\"#id:YbDk2OWE3YjZlZjMzN2" +
                "04aThmYmJkOGNhODBkMjQ3LFkyZEh1VWRwZXZzREFKV0JC" +
                "amZ1MUtaZw==#csid:c8f210ddd8e24479965882f6db0a063f" +
                "#pm111111\\\",\\\"aoiname\\\":\\\"示例花园\\\"" +
                ",\\\"address\\\":\\\"四川省成都市双流区示例大道1号靠近示例广场\\\"" +
                ",\\\"poiid\\\":\\\"\\\",\\\"floor\\\":\\\"\\\",\\\"description\\\"" +
                ":\\\"在体育总局附近\\\",\\\"time\\\":1667735186709,\\\"provider" +
                "\\\":\\\"lbs\\\",\\\"lon\\\":104.045208,\\\"lat\\\":30.528611,\\\"accuracy" +
                "\\\":100,\\\"isOffset\\\":true,\\\"isFixLastLocation\\\":false,\\\"coordType\\\":\\\"GCJ02\\\"}\",\"lat" +
                "\":\"39.88396857\",\"spRegion\":\"体育总局\"}";
    }

}
