/*
 * Shows location log entries as cards with a start and end time, a place name, the city plus
 * district, and a stay duration. The showLock flag, fixed at construction, hides both time rows
 * and shows a fixed staying text instead of a computed duration. Tapping a card opens a
 * LocateInfoDialog built from the friend code and the entry's JSON. Its agree listener starts
 * LocateInfoShowActivity with those same two values.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.LocateInfoShowActivity;
import com.syvodor.luckfind.dialog.LocateInfoDialog;
import com.syvodor.luckfind.util.DateUtil;

import java.util.Date;
import java.util.List;

public class LocateLogAdapter extends RecyclerView.Adapter<LocateLogAdapter.ViewHolder> {
    public JSONArray datas = null;
    public Activity context;
    /**
     * Read on every bind to decide whether the time rows and the computed duration appear.
     */
    boolean showLock;
    Typeface typeface;
    /**
     * Passed unchanged to both the dialog and the started activity.
     */
    String friendLocateCode;

    //条目点击回调接口
    public interface ItemClickCallBack {
        public abstract void onItemClick(int position);
    }

    public LocateLogAdapter(boolean showLock,String friendLocateCode,JSONArray datas, Activity context, Typeface typeface) {
        this.showLock = showLock;
        this.datas = datas;
        this.context = context;
        this.typeface = typeface;
        this.friendLocateCode = friendLocateCode;
    }


    @Override
    public LocateLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_locate_log, parent, false);
        //实例化viewholder
        return new LocateLogAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocateLogAdapter.ViewHolder holder, int position) {
        // Cleared first so that a recycled card does not keep the previous entry's dialog listener
        // when datas is null.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        if (datas == null) {
            return;
        }

        JSONObject dataJson = datas.getJSONObject(position);


        Date createdDate = dataJson.getDate("createdTime");
        // Read once and used both for the end time text and for the duration.
        Date updateDate = dataJson.getDate("locateUpdateTime");


        holder.timeTv.setText(DateUtil.getSpecifyDate(dataJson.getDate("createdTime"), "yyyy-MM-dd HH:mm:ss"));

        holder.endTimeTv.setText(DateUtil.getSpecifyDate(updateDate, "yyyy-MM-dd HH:mm:ss"));

        //设置address
        holder.addressTv.setText(dataJson.getJSONObject("locateAllInfo").getString("aoiname"));

        //设置city
        String cityText = dataJson.getJSONObject("locateAllInfo").getString("city") + dataJson.getJSONObject("locateAllInfo").getString("district");

        // Every entry needs locateAllInfo, which supplies aoiname, city and district. City and
        // district are joined with no separator, so "CityA" and "DistrictB" give "CityADistrictB".
        holder.cityTv.setText(cityText);

        // Both rows use the same flag, so they are hidden or shown together.
        holder.startTimeLl.setVisibility(showLock ? View.GONE : View.VISIBLE);

        holder.endTimeLl.setVisibility(showLock ? View.GONE : View.VISIBLE);


        if (showLock) {
            holder.howLongTv.setText("逗留中");
        } else {
            // The stay is the difference in milliseconds between locateUpdateTime and createdTime.
            // For example, 10:00:00 to 10:30:00 gives 1800000, which DateUtil formats after the
            // stay prefix. Both dates must be present in this branch.
            long time = updateDate.getTime() - createdDate.getTime();
            holder.howLongTv.setText("逗留" + DateUtil.formatMilliseconds(time));
        }


        // Replaces the empty listener. The dialog and the activity each get the entry serialized
        // to a JSON string, with dataJson captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //显示对话框
                new LocateInfoDialog(context,friendLocateCode, dataJson.toJSONString(),new LocateInfoDialog.AgreeListener() {


                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, LocateInfoShowActivity.class);

                        // friendLocateCode and locateInfo are the two extras the activity
                        // receives, the same values the dialog was built with.
                        intent.putExtra("friendLocateCode",friendLocateCode);

                        intent.putExtra("locateInfo", dataJson.toJSONString());

                        context.startActivity(intent);


                    }


                },new LocateInfoDialog.RejectListener() {
                    // Left empty, so this dialog action starts nothing from the adapter.
                    @Override
                    public void onClick(View v) {

                    }
                }).showDialog();
            }
        });


    }

    @Override
    public void onBindViewHolder(@NonNull LocateLogAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Forwards to the two-argument bind through RecyclerView's default.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Caches the child views of card_locate_log once per card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //定义条目布局
        View rootView;
        TextView timeTv;
        TextView endTimeTv;
        TextView addressTv;
        TextView howLongTv;
        TextView cityTv;
        LinearLayout startTimeLl;
        LinearLayout endTimeLl;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            timeTv = rootView.findViewById(R.id.time_tv);
            endTimeTv = rootView.findViewById(R.id.end_time_tv);
            addressTv = rootView.findViewById(R.id.address_tv);
            howLongTv = rootView.findViewById(R.id.how_long_tv);
            cityTv = rootView.findViewById(R.id.city_tv);
            startTimeLl = rootView.findViewById(R.id.start_time_ll);
            endTimeLl = rootView.findViewById(R.id.end_time_ll);

        }

    }

}
