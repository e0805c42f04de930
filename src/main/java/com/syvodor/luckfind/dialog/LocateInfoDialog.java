/*
 * Parses a location record from JSON and shows its place, coordinates, accuracy, time range and
 * length of stay in a dialog that cannot be cancelled. dialog() reads the fields in one pass
 * inside the constructor. The JSON must carry createdTime, locateUpdateTime, a locateAllInfo
 * object, locateType and accuracy; if any is missing, construction fails with a
 * NullPointerException. The button text views are kept in fields so setAgreeTv and setRejectTv can
 * relabel them after construction, and both listeners may be null.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.UserUtils;

import java.util.Date;

public class LocateInfoDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private TextView agreeTv;
    private TextView rejectTv;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public LocateInfoDialog(Context context, String locateCode, String json, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context, json, locateCode);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (super.activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context, String json, String locateCode) {
        // The JSON is parsed once, and every later lookup in this method reads from this single
        // object.
        JSONObject jsonObject = JSON.parseObject(json);

        Date createTime = jsonObject.getDate("createdTime");
        Date updateTime = jsonObject.getDate("locateUpdateTime");

        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_locate_info, null);
        TextView cityTv = view.findViewById(R.id.city_tv);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView howLongTv = view.findViewById(R.id.how_long_tv);
        TextView addressTv = view.findViewById(R.id.address_tv);
        TextView locateTypeTv = view.findViewById(R.id.locate_type_tv);
        TextView latLngTv = view.findViewById(R.id.lat_lng_tv);
        TextView accuracyTv = view.findViewById(R.id.accuracy_tv);
        TextView addressDetailTv = view.findViewById(R.id.address_detail_tv);
        TextView endTimeTv = view.findViewById(R.id.end_time_tv);
        TextView timeTv = view.findViewById(R.id.time_tv);

        cityTv.setText(jsonObject.getJSONObject("locateAllInfo").getString("city") + jsonObject.getJSONObject("locateAllInfo").getString("district"));
        // The stay length is the gap between the two timestamps in milliseconds. For example, a
        // record created at 10:00:00 and updated at 10:30:00 passes 1,800,000 to
        // formatMilliseconds.
        howLongTv.setText("逗留" + DateUtil.formatMilliseconds(updateTime.getTime() - createTime.getTime()));
        addressTv.setText(jsonObject.getJSONObject("locateAllInfo").getString("aoiname"));

        locateTypeTv.setText(jsonObject.getString("locateType").toUpperCase());
        latLngTv.setText(jsonObject.getString("lat") + " " + jsonObject.getString("lng"));
        accuracyTv.setText(jsonObject.getDouble("accuracy").toString());
        addressDetailTv.setText(jsonObject.getString("address"));
        endTimeTv.setText(DateUtil.getSpecifyDate(updateTime, "yyyy-MM-dd HH:mm:ss"));
        timeTv.setText(DateUtil.getSpecifyDate(createTime, "yyyy-MM-dd HH:mm:ss"));

        // The comparison ignores case, so a code that differs from the stored one only in letter
        // case still gets the fixed self label. locateCode itself must be non-null.
        if (locateCode.equalsIgnoreCase(UserUtils.getMyLocateCode())) {
            titleTv.setText("自己");
        } else {
            titleTv.setText(locateCode);
        }

        agreeTv = view.findViewById(R.id.agree_tv);
        rejectTv = view.findViewById(R.id.reject_tv);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Null listeners are allowed here: the dialog still dismisses and simply skips the
                // callback.
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rejectListener != null) {
                    rejectListener.onClick(v);
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mDialog.setContentView(view);
        return mDialog;
    }

    /**
     * agreeTv is assigned in dialog(), which the constructor runs, so these setters can be used
     * any time after construction, including after the dialog is shown.
     */
    public void setAgreeTv(String text) {
        agreeTv.setText(text);
    }

    public void setRejectTv(String text) {
        rejectTv.setText(text);
    }

    public interface AgreeListener {
        void onClick(View view);
    }

    public interface RejectListener {
        void onClick(View view);
    }

}
