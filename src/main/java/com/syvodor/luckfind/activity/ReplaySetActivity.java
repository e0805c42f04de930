/*
 * Holds the track replay settings, each written to PreferenceUtil the moment it changes. Two
 * switches store the "bind_road" and "car_type" booleans, and each warns when turned on that track
 * points off the road may not be found. A number picker stores "distance_compensate" in metres,
 * with a default of 1000. Nothing is returned to the caller, since every change is already saved.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.NumberPicker;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.kyleduo.switchbutton.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_replay_set)
/**
 * @Class:ReplaySetActivity
 * @Description: 轨迹回放设置页面
 */
public class ReplaySetActivity extends BaseActivity {

    @ViewInject(R.id.bind_road_sb)
    private SwitchButton bindRoadSb;

    @ViewInject(R.id.car_sb)
    private SwitchButton carBb;

    @ViewInject(R.id.compensate_distance_tv)
    private TextView compenstateDistanceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteWindowColor();
        initView();
    }



    @Override
    protected void initViews() {

    }

    private void initView() {
        // Initial states are set before the listeners are attached, so loading stored values does
        // not write them back or show warnings.
        bindRoadSb.setChecked(PreferenceUtil.getBool("bind_road", false));
        carBb.setChecked(PreferenceUtil.getBool("car_type", false));
        compenstateDistanceTv.setText(PreferenceUtil.getInt("distance_compensate", 1000)+"米");
        bindRoadSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored on every change, on or off. Only turning the switch on shows the warning.
                PreferenceUtil.putBool("bind_road", b);
                if(b)
                    ReplaySetActivity.this.showToastError("轨迹绑路后可能会导致无法查询到非道路上的轨迹，请在驾驶模式中使用~");
            }
        });
        carBb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtil.putBool("car_type", b);
                if(b)
                    ReplaySetActivity.this.showToastError("驾车补偿后可能会导致无法查询到非道路上的轨迹，请在驾驶模式中使用~");
            }
        });

    }

    @Event({R.id.distance_compensate_rl})
    private void pageEventOnclick(View view) {
        switch (view.getId()) {
            case R.id.distance_compensate_rl:
                //选择补偿距离
                NumberPicker picker = new NumberPicker(this);
                picker.setTitleText("采集频率");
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
                // Offers 500 to 5000 in steps of 100, with the stored value preselected.
                picker.setRange(500, 5000, 100);//数字范围
                picker.setSelectedItem(PreferenceUtil.getInt("distance_compensate", 1000)); //默认1000
                picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        // The label and the preference are updated together, so the screen matches
                        // what is stored.
                        compenstateDistanceTv.setText(item+"米");
                        PreferenceUtil.putInt("distance_compensate", item.intValue());
                    }
                });
                picker.show();
                break;
        }
    }


    //返回上一页面
    public void pageOver(View v) {
        // Finishing needs no save step, because each change was already written. The public View
        // parameter gives it the shape of an XML onClick handler.
        finish();
    }

}
