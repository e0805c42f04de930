/*
 * Binds each row of my posts or my collections to a card. The row JSON is turned into a
 * LocateFindYou for the image, place, date and description. The audit state is read straight from
 * the raw "auth" key. type is fixed at construction; it decides whether the status label shows and
 * is passed to the detail screen along with the row's full JSON text.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.MyFindYouDetailActivity;
import com.syvodor.luckfind.bean.LocateFindYou;
import com.syvodor.luckfind.enums.AuthStatus;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.ImageViewUtil;

/**
 * My posts (type 1) or my collections (type 2) as a vertical list. Tapping a row opens
 * MyFindYouDetailActivity with request code 101; the list reloads when it answers 101.
 */
public class MyFindYouListAdapter extends RecyclerView.Adapter<MyFindYouListAdapter.ViewHolder> {
    public JSONArray datas = null;
    public Activity context;
    //1，我发布的。2，我收藏的。
    private int type;

    public MyFindYouListAdapter(JSONArray datas, Activity context, int type) {
        this.datas = datas;
        this.context = context;
        this.type = type;
    }

    @Override
    public MyFindYouListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_my_find_you, parent, false);
        return new MyFindYouListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyFindYouListAdapter.ViewHolder holder, int position) {
        // A null array binds nothing, matching getItemCount's 0.
        if (datas == null) {
            return;
        }
        JSONObject dataJson = datas.getJSONObject(position);
        // The row is serialised and parsed again so fastjson fills the bean's typed fields, such
        // as findTime as a Date.
        LocateFindYou locateFindYou = JSONObject.parseObject(dataJson.toJSONString(), LocateFindYou.class);

        ImageViewUtil.bindImageView(holder.findYouIv, locateFindYou.getImages());
        // Only the part before the first ":" is shown: "未知:A路1号" shows "未知", and a location
        // without ":" shows in full.
        holder.addressTv.setText(locateFindYou.getLocation().split(":")[0]);
        holder.timeTv.setText(DateUtil.getSpecifyDate(locateFindYou.getFindTime(), "yyyy-MM-dd"));
        holder.descTv.setText(locateFindYou.getDescription());

        // My posts show their audit state; collected posts are always approved ones.
        if (type == 1) {
            // "auth" is read as a Byte and mapped by AuthStatus to both the label text and its
            // colour resource.
            Byte auth = dataJson.getByte("auth");
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText(AuthStatus.getDescByCode(auth));
            holder.statusTv.setTextColor(context.getResources().getColor(AuthStatus.getColorByCode(auth)));
        } else {
            // GONE removes the label's space in collected rows.
            holder.statusTv.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyFindYouDetailActivity.class);
                // The detail screen gets the full row JSON, not the parsed bean, so fields outside
                // LocateFindYou such as "auth" reach it.
                intent.putExtra("locateInfo", dataJson.toJSONString());
                intent.putExtra("type", type);
                // Request code 101 ties the detail screen's result back to the host activity,
                // which reloads on it.
                context.startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView findYouIv;
        TextView addressTv;
        TextView timeTv;
        TextView descTv;
        TextView statusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            findYouIv = rootView.findViewById(R.id.find_you_iv);
            addressTv = rootView.findViewById(R.id.find_you_address_tv);
            timeTv = rootView.findViewById(R.id.find_you_time_tv);
            descTv = rootView.findViewById(R.id.find_you_desc_tv);
            statusTv = rootView.findViewById(R.id.status_tv);
        }
    }
}
