/*
 * RecyclerView adapter for cards built from a JSON array, each sized to half the screen width.
 * Each bind parses the position's JSON object into a LocateFindYou, fills in the image, place,
 * date and description, and wires a like button that writes its state back into the array and
 * sends it to the server. The array is held in a public static field, so all instances share it.
 * Tapping a card starts the detail activity with only the position, using the list fragment's
 * request code.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.FindYouDetailActivity;
import com.syvodor.luckfind.bean.LocateFindYou;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.fragment.Main3FindYouListFragment;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DisplayUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.ImageViewUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.Utils;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.List;

import org.xutils.http.RequestParams;

public class FindYouListAdapter extends RecyclerView.Adapter<FindYouListAdapter.ViewHolder> {

    /**
     * Static, so each constructor call replaces the array seen by all instances.
     */
    public static JSONArray datas;
    public Activity context;

    private ItemClickCallBack clickCallBack;

    /**
     * Time of the last accepted like tap, shared by all rows; 0 means no tap yet.
     */
    long currentTime=0;

    public FindYouListAdapter(JSONArray datas,Activity context) {
        this.datas = datas;
        this.context=context;
    }

    @Override
    public FindYouListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_find_you, parent, false);

        return new ViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(FindYouListAdapter.ViewHolder viewHolder, int position) {

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FindYouDetailActivity.class);
                // Only the position is passed; the item itself is not.
                intent.putExtra("locateIndex",position);
                // The result comes back to the activity with
                // Main3FindYouListFragment.RESULT_UPDATE_DATA as the request code.
                context.startActivityForResult(intent, Main3FindYouListFragment.RESULT_UPDATE_DATA);
            }
        });

        if (datas==null){
            return;
        }

        // Round-trips the element through a JSON string to get a typed copy; changes to it do not
        // reach datas, which is why the like handler updates both.
        LocateFindYou locateFindYou = JSONObject.parseObject(datas.getJSONObject(position).toJSONString(), LocateFindYou.class);
        ImageViewUtil.bindImageView(viewHolder.findYouIv, locateFindYou.getImages());
        // Location holds colon-separated parts and only the first is shown; a value with no colon
        // is shown whole.
        viewHolder.address.setText(locateFindYou.getLocation().split(":")[0]);
        viewHolder.timeTv.setText(DateUtil.getSpecifyDate(locateFindYou.getFindTime(), "yyyy-MM-dd"));
        // Two full-width spaces are added in front as a first-line indent.
        viewHolder.descTv.setText("　　" + locateFindYou.getDescription());
        // false restores the saved state without the shine animation.
        viewHolder.collectionBtn.setChecked(locateFindYou.getLike(), false);



        viewHolder.collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // One throttle for all rows: the first tap only records the time, and a later tap
                // within 1000 ms of the last accepted one is rejected without moving the
                // reference. Example: accepted at t=0, a tap at t=600 is rejected, and a tap at
                // t=1200 is accepted and becomes the new reference.
                if (currentTime==0){
                    currentTime=System.currentTimeMillis();
                }else{
                    if (System.currentTimeMillis()-currentTime<1000){
                        Utils.showToast(context,"你请求的太频繁");
                        // The button has toggled itself; it goes back to the stored state.
                        viewHolder.collectionBtn.setChecked(locateFindYou.getLike(), false);
                        return;
                    }
                    currentTime=System.currentTimeMillis();
                }

                // The button has already toggled, so this is the new liked state.
                boolean checked = viewHolder.collectionBtn.isChecked();
                locateFindYou.setLike(checked);
                // Also written into the shared array, so rebinding this position shows the new
                // state.
                datas.getJSONObject(position).put("like",checked);

                long userId = UserUtils.getUserId();
                // 0 is treated as not logged in. The button and the data are reset to unchecked
                // and no request is sent.
                if (userId==0){
                    Utils.showToast(context,"收藏无效，请先登录");
                    viewHolder.collectionBtn.setChecked(false,false);
                    locateFindYou.setLike(false);
                    datas.getJSONObject(position).put("like",false);
                    return;
                }

                RequestParams requestParams = new RequestParams(ServerUrls.LOCATE_LIKE_V3);
                requestParams.addQueryStringParameter("userId", "" + userId);
                requestParams.addQueryStringParameter("findyouId", "" + locateFindYou.getId());
                // 1 likes the item and 0 removes the like.
                requestParams.addQueryStringParameter("status", checked ? 1 : 0);
                // The response is ignored; the local state stays as set above whatever the server
                // replies.
                HttpUtil.get(context, requestParams,new HttpListener() {
                    @Override
                    public void onSuccess(String message) {

                    }
                });

            }
        });


    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView findYouIv;
        TextView descTv;
        TextView timeTv;
        TextView address;
        ShineButton collectionBtn;
        LinearLayout itemTextLl;

        public ViewHolder(View rootView,Context context) {

            super(rootView);
            this.rootView=rootView;

            findYouIv=this.rootView.findViewById(R.id.find_you_iv);
            descTv=this.rootView.findViewById(R.id.find_you_desc_tv);
            timeTv=this.rootView.findViewById(R.id.find_you_time_tv);
            address=this.rootView.findViewById(R.id.find_you_address_tv);
            collectionBtn=this.rootView.findViewById(R.id.collection_btn);
            itemTextLl=this.rootView.findViewById(R.id.item_text_ll);

            int displayWidth = DisplayUtils.getDisplayWidth(context);
            // The card layout's root must be a RelativeLayout, or this cast throws.
            RelativeLayout relativeLayout=(RelativeLayout)rootView;
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.width=displayWidth/2;

            // Cards are half the screen wide and the image is a square of (screen width minus
            // 20dp) / 2. Example: on a 1080 px screen where 20dp is 60 px, cards are 540 px and
            // images 510 px.
            int w=(displayWidth-DisplayUtils.dip2px(context,20))/2;
            findYouIv.getLayoutParams().width=w;
            findYouIv.getLayoutParams().height=w;
            itemTextLl.getLayoutParams().width=w;


        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are not used; the default implementation falls back to the full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // datas must be set before the RecyclerView asks for the count.
        return datas.size();
    }


    public interface ItemClickCallBack{
        void onItemClick(int position);
    }
}
