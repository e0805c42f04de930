/*
 * Lists the user's friends fetched from the server in an XRecyclerView, and shows an empty-state
 * layout when there are none. listData is one JSONArray handed to FriendListAdapter, and each load
 * clears and refills it in place before notifying the adapter. Loads run on every onResume, on
 * pull-to-refresh, on load-more and when a child screen returns request and result code 101. Each
 * load sends the same request with no paging parameters.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.FriendListAdapter;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_friend_list)
public class FriendListActivity extends BaseActivity {
    /**
     * Passed to the adapter in initViews; loadItemData only clears and refills this same array and
     * never assigns a new one.
     */
    private JSONArray listData = new JSONArray();

    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.add_friend_btn_tv)
    private TextView addFriendBtnTv;

    @ViewInject(R.id.friend_list_recyclerview)
    private XRecyclerView mRecyclerView;

    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;

    FriendListAdapter mAdapter;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        noDataLl.setVisibility(View.GONE);
        titleTv.setTypeface(this.getDefaultTypeface());
        addFriendBtnTv.setTypeface(this.getDefaultTypeface());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);

        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mRecyclerView.getDefaultFootView().setLoadingHint("加载中...");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已加载完了哦~");
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        // Refresh and load-more both run the same full reload, since the request takes no page or
        // offset.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadItemData();
            }

            @Override
            public void onLoadMore() {
                loadItemData();
            }
        });
        mAdapter = new FriendListAdapter(listData, this, this.getDefaultTypeface());
        mRecyclerView.setAdapter(mAdapter);
        addVipFloatView(this, rootView);
    }

    @Event(value = {R.id.back_iv, R.id.add_friend_iv, R.id.add_friend_btn_tv})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // The add icon and the add button both open AddFriendActivity.
            case R.id.add_friend_iv:                //  添加好友
            case R.id.add_friend_btn_tv:
                Intent intentAdd = new Intent(FriendListActivity.this, AddFriendActivity.class);
                startActivity(intentAdd);
                break;
            default:
                break;
        }
    }

    // 加载表数据
    private void loadItemData() {
        // Each outcome below, success or error, dismisses this dialog.
        dialogLoadUtils.showDialog(this, "数据加载中");
        RequestParams params = new RequestParams(ServerUrls.LOAD_FRIENDS_V3);
        HttpUtil.get(FriendListActivity.this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // The reply must be a non-empty JSON array to count as data; "[]" has size 0 and
                // leads to the empty-state branch, which hides the list.
                if (result != null && !TextUtils.isEmpty(result) && JSON.parseArray(result).size() != 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noDataLl.setVisibility(View.GONE);
                    JSONArray data = JSON.parseArray(result);
                    mAdapter.notifyDataSetChanged();
                    listData.clear();
                    mRecyclerView.refreshComplete();
                    listData.addAll(data);
                    // The whole list arrives in one request, so further paging is switched off and
                    // the footer shows its no-more hint.
                    mRecyclerView.setNoMore(true);
                } else {
                    noDataLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    // Both refresh and load-more are ended here because either one may have
                    // started this load.
                    mRecyclerView.loadMoreComplete();
                    listData.clear();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The loading dialog and both spinners are also ended on error, so none stays on screen.
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up changes made on screens opened from this one, such as a
        // friend added in AddFriendActivity, without a manual refresh.
        loadItemData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 is what FriendDetailActivity sets after a friend is deleted.
        if (requestCode == 101 && resultCode == 101) {
            loadItemData();
        }
    }
}
