/*
 * Shows notification messages fetched from LOAD_MSG_LIST as a paged pull-to-refresh list.
 * initViews sets up the list and requests page one. Refresh resets pageIndex to 1, and load-more
 * raises it before loadItemData runs. Each reply body is parsed as a JSON array and applied
 * directly in the callback. Page 1 replaces listData, the array handed to the adapter; later pages
 * append to it, and a page under 20 rows ends paging.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.LocateNotifyMsgAdapter;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and views come from the xUtils annotations. dialogLoadUtils and getDefaultTypeface
 * come from BaseActivity.
 */
@ContentView(R.layout.activity_notify_msg)
public class LocateNotifyMsgListActivity extends BaseActivity
{
    LocateNotifyMsgAdapter mAdapter;

    @ViewInject(R.id.all_msg_recyclerview)
    private XRecyclerView mRecyclerView;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.sub_title_tv)
    private TextView subTitleTv;

    /**
     * Rows shown by the list; cleared on page 1 and appended to on later pages.
     */
    private JSONArray listData = new JSONArray();

    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;
    /**
     * 1-based page number sent with each request. For example, after two load-mores it is 3, and a
     * failed page-3 request returns it to 2.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        initData();//初始化数据源
        titleTv.setTypeface(getDefaultTypeface());

    }

    /**
     * Bound by the xUtils Event annotation to the back icon; closes the screen.
     */
    @Event(value = {R.id.back_iv})
    private void pageOnclick(View view)
    {
        if (view.getId() == R.id.back_iv)
        {
            finish();

        }
    }

    /**
     * Only forwards, so messages are not reloaded on resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Configures the refreshable list and its listener, builds the adapter over listData and
     * requests the first page.
     */
    @Override
    protected void initViews()
    {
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
        // Refresh restarts at page 1. Load-more raises pageIndex before the request, and onError
        // undoes that raise.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                pageIndex = 1;
                loadItemData();
            }

            @Override
            public void onLoadMore()
            {
                pageIndex += 1;
                loadItemData();
            }
        });

        mAdapter = new LocateNotifyMsgAdapter(listData, this, getDefaultTypeface());
        mRecyclerView.setAdapter(mAdapter);

        // First request with pageIndex 1, so the reply replaces the rows.
        loadItemData();

    }

    /**
     * Requests page pageIndex behind a loading dialog that each callback dismisses first. No
     * status field is checked; the whole body is taken as the page array.
     */
    private void loadItemData()
    {
        dialogLoadUtils.showDialog(this, "查询中");
        RequestParams requestParams = new RequestParams(ServerUrls.LOAD_MSG_LIST);
        requestParams.addBodyParameter("pageIndex", pageIndex);
        HttpUtil.get(this, requestParams, new HttpListener()
        {
            @Override
            public void onSuccess(String res)
            {
                dialogLoadUtils.dissDialog();
                // The response body itself is the message array. A null, empty or zero-length first
                // page shows the empty view, clears the list and ends both loading indicators.
                if (res == null || TextUtils.isEmpty(res) || JSON.parseArray(res).size() == 0)
                {
                    // A page past the end keeps the rows and ends paging.
                    if (pageIndex > 1)
                    {
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    noDataLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();

                    listData.clear();
                    mRecyclerView.refreshComplete();
                    return;
                }
                noDataLl.setVisibility(View.GONE);
                JSONArray tempArr = JSON.parseArray(res);
                mAdapter.notifyDataSetChanged();

                // Page 1 replaces the rows and ends the pull-to-refresh; later pages keep them and
                // end the load-more footer.
                if (pageIndex == 1)
                {
                    listData.clear();
                    mRecyclerView.refreshComplete();
                }
                else
                {
                    mRecyclerView.loadMoreComplete();
                }

                listData.addAll(tempArr);

                // 20 is taken as the full page size. For example, 7 messages on page 2 sets
                // no-more. Exactly 20 leaves paging open until an empty page arrives.
                if (tempArr.size() < 20)
                {
                    mRecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                // The dialog and both spinners end; a failed page is asked for again by the next
                // load-more.
                dialogLoadUtils.dissDialog();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // Page 1 stays 1, so a refresh after a failure asks for it again.
                if (pageIndex > 1)
                {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Forwards touch events unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Empty; called from onCreate before the title typeface is set.
     */
    private void initData()//初始数据
    {

    }
}
