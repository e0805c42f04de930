/*
 * Lists applications for location access as cards and lets the user approve or reject each one. A
 * bind fills the applicant, the code, the time and a type label. The entry's status then picks the
 * status text, the background and which of the agree and reject buttons are visible. Both buttons
 * call changeStatus, which posts the change to CHANGE_APPLY_LOCATE behind a loading dialog. On
 * success it writes the new status into the entry and updates the same card in place.
 */
package com.syvodor.luckfind.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.DialogLoadUtils;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.HttpUtil;

import java.util.HashSet;
import java.util.List;

import org.xutils.http.RequestParams;

public class LocateAuthListAdapter extends RecyclerView.Adapter<LocateAuthListAdapter.ViewHolder> {
    //定位数据
    public JSONArray datas = null;
    //条目点击回调
    private ItemClickCallBack clickCallBack;
    //默认的请求操作按钮点击事件
    private View.OnClickListener defaultRequestBtnClickListener;
    //条目点击回调接口
    public interface ItemClickCallBack {
        public abstract void onItemClick(int position);
    }
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public Activity context;

    /**
     * Holds positions, not entries; registerToggle flips whether a position is in the set.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    public LocateAuthListAdapter(JSONArray datas,Activity context) {
        this.datas = datas;
        this.context = context;
    }


    @Override
    public LocateAuthListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_locate_auth_item, parent, false);
        //实例化viewholder
        return new LocateAuthListAdapter.ViewHolder(v);
    }

    /**
     * A single helper per adapter, shown when changeStatus starts and dismissed in both the
     * success and the error callback.
     */
    private DialogLoadUtils dialogLoadUtils = new DialogLoadUtils();

    @Override
    public void onBindViewHolder(LocateAuthListAdapter.ViewHolder viewHolder, int position) {


        // Reset first so that a recycled card never keeps a root click listener from its previous
        // binding.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if(datas == null){
            return;
        }

        JSONObject applyJson = datas.getJSONObject(position);

        String nike = applyJson.getString("nike");

        String applyLocateCode = applyJson.getString("applyLocateCode");

        viewHolder.timeTv.setText(DateUtil.getSpecifyDate(applyJson.getDate("createdTime"),"yyyy-MM-dd HH:mm"));
        viewHolder.applyNameTv.setText(nike);
        viewHolder.applyLocateCodeTv.setText(applyLocateCode);
        // The same text for every entry, taken from no field of the JSON.
        viewHolder.applyTypeTv.setText("实时和轨迹");



        // A missing status reads as 0 through fastjson's getIntValue, which gives the pending
        // state with both buttons shown.
        int status = applyJson.getIntValue("status");

        // Status 0 shows both buttons, 1 shows only reject and 2 shows only agree, so an approved
        // application can still be rejected and a rejected one approved. Every case sets both
        // buttons because the holder may come from an entry with another status.
        switch (status){
            case 0:
                viewHolder.statusTv.setText("待审核");
                viewHolder.agreeTv.setVisibility(View.VISIBLE);
                viewHolder.rejectTv.setVisibility(View.VISIBLE);
                viewHolder.statusTv.setBackgroundResource(R.drawable.shape_top_bg_init);
                break;
            case 1:
                viewHolder.statusTv.setText("已通过");
                viewHolder.rejectTv.setVisibility(View.VISIBLE);
                viewHolder.agreeTv.setVisibility(View.GONE);
                viewHolder.statusTv.setBackgroundResource(R.drawable.shape_top_bg_pass);
                break;
            case 2:
                viewHolder.statusTv.setText("已拒绝");
                viewHolder.agreeTv.setVisibility(View.VISIBLE);
                viewHolder.rejectTv.setVisibility(View.GONE);
                viewHolder.statusTv.setBackgroundResource(R.drawable.shape_top_bg_reject);
                break;
        }


        viewHolder.rejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyJson is captured at bind time, so the button acts on the entry bound to this
                // card at that moment.
                changeStatus(applyJson,  2,viewHolder);
            }
        });


        viewHolder.agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus(applyJson,  1,viewHolder);
            }
        });


        //删除图标点击事件
        viewHolder.delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A code that begins with 888 gets one label and any other code gets the other. The check
        // needs locateCode to be present in the entry.
        if(applyJson.getString("locateCode").startsWith("888")){
            viewHolder.locateTypeTv.setText("插件端");
        }else{
            viewHolder.locateTypeTv.setText("应用端");
        }

    }


    /**
     * Sends the application id, its locateCode and the target status while a loading dialog is
     * shown. The card and the entry change only on success. On error the dialog is dismissed and
     * the card keeps its previous state.
     */
    private void changeStatus(JSONObject applyJson,int status,ViewHolder viewHolder){
        // Raised before the request is built, so the dialog covers the whole round trip.
        dialogLoadUtils.showDialog(context,"更新中");
        RequestParams requestParams = new RequestParams(ServerUrls.CHANGE_APPLY_LOCATE);

        // getLongValue gives 0 for a missing id, and the value is sent as a decimal string, so id
        // 42 becomes "42".
        requestParams.addBodyParameter("applyId","" + applyJson.getLongValue("id"));

        requestParams.addBodyParameter("locateCode",applyJson.getString("locateCode"));

        // The target status is sent as text: 1 to approve, 2 to reject.
        requestParams.addBodyParameter("status",status + "");

        HttpUtil.get(context, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                dialogLoadUtils.dissDialog();
                // The entry keeps the new status, so a rebind shows it too.
                applyJson.put("status", status);

                // These two blocks repeat the bind switch for cases 1 and 2. They must match it,
                // or a later rebind would show different buttons and background.
                if(status==1){
                    viewHolder.agreeTv.setVisibility(View.GONE);
                    viewHolder.rejectTv.setVisibility(View.VISIBLE);

                    viewHolder.statusTv.setText("已通过");
                    viewHolder.statusTv.setBackgroundResource(R.drawable.shape_top_bg_pass);
                }

                if(status==2){
                    viewHolder.agreeTv.setVisibility(View.VISIBLE);
                    viewHolder.rejectTv.setVisibility(View.GONE);

                    viewHolder.statusTv.setText("已拒绝");
                    viewHolder.statusTv.setBackgroundResource(R.drawable.shape_top_bg_reject);
                }

            }

            @Override
            public void onError(int status, String msg) {
                // Base handling runs first, then the dialog closes while the entry and the card
                // stay untouched.
                super.onError(status, msg);
                dialogLoadUtils.dissDialog();
            }
        });
    }



    @Override
    public void onBindViewHolder(@NonNull LocateAuthListAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default calls the two-argument bind, so payload updates rebind the whole card.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Caches each child view of card_locate_auth_item once per card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //定义条目布局
        View rootView;
        TextView applyNameTv;
        TextView applyLocateCodeTv;
        TextView applyTypeTv;
        TextView timeTv;
        TextView statusTv;
        TextView rejectTv;
        TextView agreeTv;
        TextView locateTypeTv;
        ImageView delIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            applyNameTv = rootView.findViewById(R.id.apply_name_tv);
            applyLocateCodeTv = rootView.findViewById(R.id.apply_locate_code_tv);
            applyTypeTv = rootView.findViewById(R.id.apply_type_tv);
            timeTv = rootView.findViewById(R.id.time_tv);
            statusTv = rootView.findViewById(R.id.status_tv);
            rejectTv = rootView.findViewById(R.id.reject_tv);
            agreeTv = rootView.findViewById(R.id.agree_tv);
            locateTypeTv = rootView.findViewById(R.id.locate_type_tv);
            delIv = rootView.findViewById(R.id.del_iv);
        }

    }


    //分别处理添加、移除、切换方法
    public void registerToggle(int position) {
        // On an empty set, registerToggle(3) adds 3, and a second call removes it again.
        if (this.unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        // The int is boxed to Integer, so the set removes that value and not an index.
        this.unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        this.unfoldedIndexes.add(position);
    }

}
