/*
 * Loads the locate-authorization list with one GET and shows it in a pull-to-refresh list backed
 * by LocateAuthListAdapter. initViews sets up the list and starts the first load. Pull-down and
 * load-more both call loadItemData, which fetches the whole list again and replaces the contents
 * of listData in place. The adapter holds that same array, so it sees the new rows. An empty or
 * blank response shows the no-data layout instead.
 */
package com.syvodor.luckfind.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.LocateAuthListAdapter;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 定位授权: the requests of others to see my location. The whole list comes in one response;
 * each card approves or rejects its request itself.
 */
@ContentView(R.layout.activity_locate_auth)
public class LocateAuthActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.locate_auth_recyclerview)
    private XRecyclerView mRecyclerView;

    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;

    /**
     * The adapter holds this same array; it is cleared and refilled in place.
     */
    private JSONArray listData = new JSONArray();

    /**
     * Built in initViews over listData; every load notifies it after changing that array.
     */
    LocateAuthListAdapter mAdapter;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        noDataLl.setVisibility(View.GONE);
        titleTv.setTypeface(getDefaultTypeface());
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
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down and load-more (below) run the same full reload; there is no page
                // number to advance.
                loadItemData();
            }

            @Override
            public void onLoadMore() {
                loadItemData();
            }
        });
        mAdapter = new LocateAuthListAdapter(listData, this);
        mRecyclerView.setAdapter(mAdapter);
        // The first load runs only after the list and adapter exist, so its callbacks can use
        // mAdapter and mRecyclerView.
        loadItemData();
    }

    @Event(R.id.back_iv)
    private void pageOnclick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    private void loadItemData() {
        // The loading dialog is dismissed in both onSuccess and onError, so every path closes it.
        dialogLoadUtils.showDialog(this, "数据加载中");
        RequestParams params = new RequestParams(ServerUrls.LIST_APPLY_LOCATE);
        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // Null, blank and a parsed array of size 0 all count as empty; "[]" passes the
                // first two checks and is caught by the size test.
                if (result == null || TextUtils.isEmpty(result) || JSON.parseArray(result).size() == 0) {
                    noDataLl.setVisibility(View.VISIBLE);
                    // Clearing drops rows from an earlier load, so the no-data layout is not shown
                    // over old cards; both completion calls end whichever gesture started this
                    // load.
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                    mRecyclerView.refreshComplete();
                    return;
                }
                noDataLl.setVisibility(View.GONE);
                listData.clear();
                listData.addAll(JSON.parseArray(result));
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
                // The full list arrives in one response.
                mRecyclerView.setNoMore(true);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure listData is left as it was, so the previous rows stay on screen; only
                // the refresh state is ended.
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();
                mRecyclerView.refreshComplete();
            }
        });
    }
}
