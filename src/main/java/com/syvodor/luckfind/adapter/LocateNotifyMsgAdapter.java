/*
 * Binds each message row to a card with title, content, time and an unread dot driven by the row's
 * "read" flag. A tap opens ReadNotifyMsgDialog with the same title, content and time text. For
 * unread rows only, the tap also calls readMsg, which asks the server to mark the message read. On
 * success readMsg sets the flag locally and redraws, so the dot hides.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.ReadNotifyMsgDialog;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * Rows of the notify message list (msg-list items: id, title, content, createdTime, read). The
 * host clears and refills the same JSONArray in place. Tapping a row shows the whole message and
 * marks it read on the server.
 */
public class LocateNotifyMsgAdapter extends RecyclerView.Adapter<LocateNotifyMsgAdapter.ViewHolder> {
    public JSONArray datas = null;
    public Activity context;
    /**
     * Applied to each title; the host passes it in.
     */
    Typeface typeface;

    public LocateNotifyMsgAdapter(JSONArray datas, Activity context, Typeface typeface) {
        this.datas = datas;
        this.context = context;
        this.typeface = typeface;
    }

    @Override
    public LocateNotifyMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_locate_notify_msg, parent, false);
        return new LocateNotifyMsgAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocateNotifyMsgAdapter.ViewHolder holder, int position) {
        // getItemCount returns 0 for a null array, so no row is bound then.
        if (datas == null) {
            return;
        }
        JSONObject dataJson = datas.getJSONObject(position);

        String time = DateUtil.getSpecifyDate(dataJson.getDate("createdTime"), "yyyy-MM-dd HH:mm");
        // Missing content becomes an empty string, so the card and the dialog never show "null".
        String content = dataJson.getString("content") == null ? "" : dataJson.getString("content");

        holder.titleTv.setTypeface(typeface);
        holder.titleTv.setText(dataJson.getString("title"));
        holder.contentTv.setText(content);
        holder.timeTv.setText(time);
        // INVISIBLE keeps the dot's space in the layout when the message is read.
        holder.readDotV.setVisibility(dataJson.getBooleanValue("read") ? View.INVISIBLE : View.VISIBLE);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on every tap, read or not; only the server call depends on the
                // flag.
                new ReadNotifyMsgDialog(context, dataJson.getString("title"), content, time, null).showDialog();
                if (!dataJson.getBooleanValue("read")) {
                    readMsg(dataJson);
                }
            }
        });
    }

    //标记消息已读
    private void readMsg(JSONObject dataJson) {
        RequestParams requestParams = new RequestParams(ServerUrls.MSG_READ);
        // The id is sent as decimal text; a row without "id" sends "0".
        requestParams.addBodyParameter("msgId", "" + dataJson.getLongValue("id"));
        HttpUtil.get(context, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // Only the success path sets the flag; on failure the row stays unread and a later
                // tap tries again.
                dataJson.put("read", true);
                // notifyDataSetChanged rebinds all rows; each rebind reads "read" again, which
                // hides this row's dot.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        View readDotV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleTv = rootView.findViewById(R.id.title_tv);
            contentTv = rootView.findViewById(R.id.content_tv);
            timeTv = rootView.findViewById(R.id.time_tv);
            readDotV = rootView.findViewById(R.id.read_dot_v);
        }
    }
}
