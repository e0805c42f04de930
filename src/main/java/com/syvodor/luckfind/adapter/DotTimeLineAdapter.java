/*
 * RecyclerView adapter that shows Event items as timeline rows. Each row splits the event's
 * millisecond timestamp into a time string and a date string through DateUtil and shows the event
 * text. The time text takes its colour from a fixed six-colour cycle by position. The list must be
 * set, through the constructor or setList, before the RecyclerView asks for the count.
 */
package com.syvodor.luckfind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.Event;
import com.syvodor.luckfind.util.DateUtil;

import java.util.Date;
import java.util.List;

public class DotTimeLineAdapter extends RecyclerView.Adapter<DotTimeLineAdapter.ViewHolder> {

    Context mContext;
    List<Event> mList;
    /**
     * Picked by position modulo 6; for example, position 7 uses index 1.
     */
    int[] colors = {0xffffad6c, 0xff62f434, 0xffdeda78, 0xff7edcff, 0xff58fdea, 0xfffdc75f};            //时间文字颜色，按位置循环使用

    public DotTimeLineAdapter(Context context) {
        this.mContext = context;
    }

    public DotTimeLineAdapter(Context context, List<Event> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only swaps the reference; callers must notify the adapter for the view to redraw.
     */
    public void setList(List<Event> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The same timestamp is formatted twice: 24-hour hours, minutes and seconds here,
        // year-month-day below.
        holder.time.setText(DateUtil.getSpecifyDate(new Date(mList.get(position).getTime()),"HH:mm:ss"));
        holder.textView.setText(mList.get(position).getEvent());
        holder.date.setText(DateUtil.getSpecifyDate(new Date(mList.get(position).getTime()),"yyyy-MM-dd"));
        holder.time.setTextColor(colors[position % colors.length]);


    }


    @Override
    public int getItemCount() {
        // mList must be non-null by the time this is called.
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView date;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            date = itemView.findViewById(R.id.date);
            textView = itemView.findViewById(R.id.text);
        }
    }


}
