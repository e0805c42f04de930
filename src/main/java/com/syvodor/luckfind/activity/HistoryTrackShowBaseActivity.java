/*
 * Base activity for the track screen that holds the shared map controller and location style and
 * builds the date-and-time picker. The subclass assigns aMap before calling initMapView, and
 * showTimeSelect passes each picked time in milliseconds straight to the caller's listener.
 */
package com.syvodor.luckfind.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MyLocationStyle;
import com.syvodor.luckfind.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public  abstract class HistoryTrackShowBaseActivity   extends BaseActivity {


    /**
     * Public and assigned by the subclass; initMapView uses it, so it must be set first.
     */
    public AMap aMap;//地图控制器对象
    public MyLocationStyle myLocationStyle;//定位蓝点样式
    TimePickerDialog mDialogAll;


    //显示时间选择器
    public void showTimeSelect(final OnDateSetListener onDateSetListener) {
        // A new dialog is built on each call; it allows times from ten days ago (10*24*60*60*1000
        // = 864,000,000 ms, within int range) up to the moment it opens, starting at now.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        onDateSetListener.onDateSet(timePickerView, millseconds);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("时间选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();

        // Shown with the fragment tag "all".
        mDialogAll.show(getSupportFragmentManager(), "all");
    }
    /**
     * 地图初始化
     */
    public void initMapView() {
        // Any exception, for example from an unassigned aMap, is only printed, and the map keeps
        // its default settings.
        try {
            myLocationStyle = new MyLocationStyle();
            //设置定位蓝点的Style
            myLocationStyle.myLocationType(3);

            myLocationStyle.radiusFillColor(getResources().getColor(R.color.mapPageColor_1));

            //设置定位蓝点精度圆圈的边框颜色的方法。
            myLocationStyle.strokeColor(getResources().getColor(R.color.mapPageColor_1));
            //设置连续定位模式下的定位间隔，单位为毫秒。
            myLocationStyle.interval(2000);
            aMap.setMyLocationStyle(myLocationStyle);
            // Location display is turned off, so the style above applies only if it is enabled
            // later.
            aMap.setMyLocationEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
