/*
 * Binds a JSON array of friend entries to cards inflated from card_friend_list, one card per array
 * index. Each bind fills the code, the remark name, the creation time and a short avatar label. It
 * then reads the nested locateAuth object to set the status text and color. Only entries that
 * carry locateAuth get a click handler, which opens FriendDetailActivity for a result on the
 * owning Activity.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.FriendDetailActivity;
import com.syvodor.luckfind.util.DateUtil;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {
    /**
     * Public and replaceable, and getItemCount reads it on every call, so a null array shows an
     * empty list.
     */
    public JSONArray datas = null;
    public Activity context;
    /**
     * Applied only to the avatar label, once per bind.
     */
    Typeface typeface;

    //条目点击回调接口
    public interface ItemClickCallBack {
        public abstract void onItemClick(int position);
    }

    public FriendListAdapter(JSONArray datas, Activity context,Typeface typeface) {
        this.datas = datas;
        this.context = context;
        this.typeface = typeface;
    }


    @Override
    public FriendListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_friend_list, parent, false);
        //实例化viewholder
        return new FriendListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FriendListAdapter.ViewHolder holder, int position) {
        // Set first so that a recycled card drops the detail listener of its previous entry, even
        // when the method returns early below.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        if (datas == null) {
            return;
        }

        JSONObject dataJson = datas.getJSONObject(position);

        Log.d("friend_info",dataJson.toJSONString());

        holder.codeTv.setText(dataJson.getString("code"));
        holder.nameTv.setText(dataJson.getString("remarks"));
        // Only the minute-level pattern is passed here, so seconds are not shown on this card.
        holder.timeTv.setText(DateUtil.getSpecifyDate(dataJson.getDate("createdTime"), "yyyy-MM-dd HH:mm"));
        holder.headNameTv.setTypeface(typeface);

        String remarks = dataJson.getString("remarks");


        //改变头像名称
        if (!TextUtils.isEmpty(remarks)) {
            // A one-character remark is shown whole and a longer one is cut to its first two
            // characters, so "Alice" becomes "Al". An empty or null remark clears the label, so a
            // recycled card shows no old text.
            if (remarks.length() == 1) {
                holder.headNameTv.setText(dataJson.getString("remarks"));
            } else {
                holder.headNameTv.setText(dataJson.getString("remarks").substring(0, 2));
            }
        } else {
            holder.headNameTv.setText("");
        }

        if (dataJson == null) {
            return;
        }
        //申请授权信息
        JSONObject locateAuthJson = dataJson.getJSONObject("locateAuth");


        // An entry without locateAuth returns here with no status text. Its detail click is never
        // set, so the card keeps the empty listener set at the top.
        if (locateAuthJson == null) {
            holder.statusTv.setText("");
            return;
        }


        // fastjson's getIntValue returns 0 when status is absent, so such an entry takes the case
        // 0 branch with auth_color_init.
        int status = locateAuthJson.getIntValue("status");


        // Each case sets both the text and the color because the holder may have been recycled
        // from an entry with another status.
        switch (status) {
            case 1:
                holder.statusTv.setText("审核通过");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.auth_color_pass));
                break;
            case 0:
                holder.statusTv.setText("等待授权");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.auth_color_init));
                break;
            case 2:
                holder.statusTv.setText("申请被拒绝");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.auth_color_reject));
                break;
        }


        // Replaces the empty listener set at the top. The whole entry, locateAuth included, is
        // passed as a string under the locateInfo extra, and 101 is the request code that comes
        // back with the result.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FriendDetailActivity.class);
                intent.putExtra("locateInfo", dataJson.toJSONString());
                context.startActivityForResult(intent, 101);


            }
        });


    }

    @Override
    public void onBindViewHolder(@NonNull FriendListAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default forwards to the two-argument bind, so payload updates still
        // rebind the whole card.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Looks up each child view once per card so that binds skip the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //定义条目布局
        View rootView;
        TextView nameTv;
        TextView codeTv;
        TextView statusTv;
        TextView timeTv;
        TextView headNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            codeTv = rootView.findViewById(R.id.code_tv);
            nameTv = rootView.findViewById(R.id.name_tv);
            statusTv = rootView.findViewById(R.id.friend_status_tv);
            timeTv = rootView.findViewById(R.id.time_tv);
            headNameTv =  rootView.findViewById(R.id.head_name_tv);
        }
    }

}
