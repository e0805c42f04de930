/*
 * Shows the signed-in user's paged locate track log in a pull-to-refresh list, backed by a JSON
 * array that the adapter shares. initUI sets up the list and asks for the first page. loadItemData
 * sends pageIndex and the locate code in a GET request, and each successful reply is posted
 * through mHandler to showLocateLog, which either replaces the list (page 1) or appends to it.
 * EventBus events can rerun initUI or trigger a reload. The subscription only exists between
 * onStart and onStop, and onStop also marks that the next onResume must rebuild the views.
 */
package com.syvodor.luckfind.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.adapter.LocateLogAdapter;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main3_locate_log)
public class Main3LocateLogFragment extends BaseFragment {
    /**
     * What value identifies the handler message that carries one page of track JSON from the
     * request callback to showLocateLog.
     */
    private static final int MSG_SHOW_TRACK = 9110;
    @ViewInject(R.id.locate_log_recyclerview)
    private XRecyclerView mRecyclerView;

    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;

    @ViewInject(R.id.unlock_ll)
    private LinearLayout unlockLl;

    @ViewInject(R.id.tip_show_unlock_tv)
    private TextView tipShowUnlockTv;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.go_lock_locate_log_tv)
    private TextView goLockLocateLogTv;
    LocateLogAdapter mAdapter;
    /**
     * The adapter is built on this same array, so the list only changes on screen through edits
     * made here followed by notifyDataSetChanged.
     */
    private JSONArray listData = new JSONArray();
    private String friendLocateCode;
    /**
     * One-based page number: refresh sets it to 1, load-more adds one, and a failed request above
     * page 1 takes one back off.
     */
    private int pageIndex = 1; //分页


    private Boolean wentToBackground = false;
    /**
     * Only MSG_SHOW_TRACK is acted on; it unpacks the "trackInfo" string and hands it to
     * showLocateLog on the handler's thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_TRACK) {
                String trackInfo = msg.getData().getString("trackInfo");
                showLocateLog(trackInfo);
            }
        }
    };

    @Override
    public void initUI() {
        // The upgrade panel shows only when showLock is true, meaning the pay feature is on and
        // the user is not a VIP.
        unlockLl.setVisibility(showLock() ? View.VISIBLE : View.GONE);
        titleTv.setTypeface(getDefaultTypeface());
        goLockLocateLogTv.setTypeface(getDefaultTypeface());

        // friendLocateCode is set from the user's own locate code, so this screen asks for the
        // user's own track.
        friendLocateCode = UserUtils.getMyLocateCode();

        //设置线性layout
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mRecyclerView.getDefaultFootView().setLoadingHint("加载中...");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已加载完毕，下拉刷新~");
        mRecyclerView.setLimitNumberToCallLoadMore(2); //相差两个触发加载
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadItemData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadItemData();
            }
        });
        // The lock flag is read once here, so a change in VIP state only reaches the adapter the
        // next time initUI runs.
        mAdapter = new LocateLogAdapter(showLock(), friendLocateCode, listData,
                getActivity(), getDefaultTypeface());
        mRecyclerView.setAdapter(mAdapter);
        //首次加载
        loadItemData();
    }

    private void loadItemData() {
        //获取轨迹
        RequestParams params = new RequestParams(ServerUrls.LOCATE_TRACK_PAGE_V3);
        params.addBodyParameter("friendCode", friendLocateCode);
        params.addBodyParameter("pageIndex", pageIndex);
        HttpUtil.get(getContext(), params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                // A status other than PASS counts as a failure only for non-VIP users; for a VIP
                // the reply is always passed on to locateInfoV3s, whatever its code.
                if (code != UserLocateAuthStatus.PASS.code && !UserUtils.isVip()) {
                    //定位异常
                    UserLocateAuthStatus locateAuthStatus = UserLocateAuthStatus.getByCode(code);
                    showToast(locateAuthStatus.msg);
                    noDataLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                    listData.clear();
                    mRecyclerView.refreshComplete();
                    return;
                }

                Message message = new Message();
                message.what = MSG_SHOW_TRACK;
                Bundle bun = new Bundle();
                // If the reply has no locateInfoV3s, a null string goes into the bundle, and
                // showLocateLog handles null as no data.
                bun.putString("trackInfo", jsonObject.getString("locateInfoV3s"));
                message.setData(bun);
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                // Both spinners end; a failed page is asked for again by the next load-more.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // wentToBackground is set in onStop, so coming back from the background rebuilds the views
        // and reloads from page 1, which replaces the list.
        if (wentToBackground) {
            pageIndex = 1;
            initUI();
            // Clearing the flag keeps later resumes that had no onStop in between from rebuilding
            // the screen again.
            wentToBackground = false;
        }
    }


    /**
     * Pay feature enabled and user not VIP: this decides the lock panel, the upgrade tip, and
     * trimming the list to one entry.
     */
    private boolean showLock() {
        return (ConfigUtil.SHOW_APP_PAY) && (!UserUtils.isVip());
    }


    private void showLocateLog(String trackInfo) {
        // On page 1, null, an empty string and an empty JSON array are all handled as no data. When locked,
        // the no-data panel stays hidden and only the upgrade tip text is set.
        if (trackInfo == null || TextUtils.isEmpty(trackInfo) || JSON.parseArray(trackInfo).size() == 0) {
            // A page past the end keeps the entries and ends paging.
            if (pageIndex > 1) {
                mRecyclerView.setNoMore(true);
                return;
            }
            //无数据
            mRecyclerView.setVisibility(View.GONE);
            if (showLock()) {
                tipShowUnlockTv.setText("轨迹记录需要升级VIP");
                noDataLl.setVisibility(View.GONE);
            } else {
                noDataLl.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
            listData.clear();
            mRecyclerView.refreshComplete();
            return;
        }
        noDataLl.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        JSONArray array = JSONArray.parseArray(trackInfo);
        mAdapter.notifyDataSetChanged();
        // Page 1 clears the old entries and ends the refresh spinner; any later page is appended
        // and ends the load-more spinner.
        if (pageIndex == 1) {
            listData.clear();
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete();
        }

        // When locked, a page with more than one entry cuts the list down to that page's first
        // entry. For example, 5 entries leave only entry 0 in listData.
        if (showLock() && array.size() > 1) {
            //只显示第一个
            listData.clear();
            listData.add(array.get(0));
        } else {
            listData.addAll(array);
        }
        // A page with fewer than 20 entries is taken to be the last one. For example, a page of 13
        // entries turns load-more off.
        if (array.size() < 20) {
            mRecyclerView.setNoMore(true);
        }
    }


    /**
     * Set after the first LOAD_LOCATE reload, so later LOAD_LOCATE events are ignored as long as
     * the list has entries.
     */
    private boolean locateShow = false;

    //发送消息变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LOCATE_INFO_INIT_OVER_FROM_SEVER:
                initUI();
                break;
            case LOAD_LOCATE:
                if (TextUtils.isEmpty(messageEvent.getContent())) return;
                // For example, the first LOAD_LOCATE with content loads and sets locateShow. A
                // second one arriving while listData holds 3 entries is dropped, but if the list
                // has emptied it loads again.
                if (listData != null && listData.size() != 0 && locateShow) return;
                locateShow = true;
                // This reload uses whatever pageIndex currently holds and does not reset it to 1.
                loadItemData();
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event(R.id.unlock_ll)
    private void pageOnClick(View view) {
        switch (view.getId()) {
            case R.id.unlock_ll:
                Intent intent = new Intent(getContext(), UpdateVipActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only while it is started; onStop removes the registration
        // again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        wentToBackground = true;
        EventBus.getDefault().unregister(this);
    }
}
