/*
 * Lists the current user's find-you records, either their own posts (type 1) or their favorites,
 * chosen by the type extra. loadItemData serves the first load, pull-to-refresh and load-more
 * alike. It requests the whole list for the user and type, then clears and refills listData, the
 * array given to the adapter. A detail screen that returns result 101 to request 101 triggers
 * refresh, which goes back through loadItemData.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.MyFindYouListAdapter;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_find_you_list)
public class MyFindYouListActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.my_find_you_recyclerview)
    private XRecyclerView mRecyclerView;
    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;

    /**
     * Created once and handed to the adapter; later loads clear and refill this same array rather
     * than assigning a new one.
     */
    private JSONArray listData = new JSONArray();

    private int type = 1;

    MyFindYouListAdapter mAdapter;

    @Override
    protected void initViews() {
        setWhiteWindowColor();

        noDataLl.setVisibility(View.GONE);

        // Defaults to 1; the same value picks the title, is given to the adapter and is sent to
        // the server.
        type = getIntent().getIntExtra("type", 1);

        if (type == 1) {
            titleTv.setText("我的发布");
        } else {
            titleTv.setText("我的收藏");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mRecyclerView.getDefaultFootView().setLoadingHint("加载中...");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已加载完了哦~");

        // Load-more fires when the user scrolls to within two items of the end.
        mRecyclerView.setLimitNumberToCallLoadMore(2);

        // Refresh and load-more run the same full reload, since the request carries no page or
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

        mAdapter = new MyFindYouListAdapter(listData, this, type);

        mRecyclerView.setAdapter(mAdapter);

        loadItemData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only result 101 coming back from request 101, which the detail screen sets after a
        // delete or unfavorite, reloads the list through refresh().
        super.onActivityResult(requestCode, resultCode, data);

        //回调
        if (requestCode == 101 && resultCode == 101) {

            //二次更新页面
            mRecyclerView.refresh();
        }

    }


    @Event(R.id.back_iv)
    private void pageOnClick(View view) {

        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }


    private void loadItemData() {

        // The loading dialog is shown on every call, including pull-to-refresh and load-more; both
        // callbacks dismiss it.
        dialogLoadUtils.showDialog(this, "数据加载中");

        RequestParams params = new RequestParams(ServerUrls.LOAD_MY_FIND_YOU_INFO_V3);

        params.addBodyParameter("userId", UserUtils.getUserId());

        params.addBodyParameter("type", type);

        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String response) {

                dialogLoadUtils.dissDialog();

                // A null or blank body, or a JSON array of size 0, counts as empty; the no-data
                // view is shown, the list is emptied and both spinners stop.
                if (response == null || TextUtils.isEmpty(response) || JSON.parseArray(response).size() == 0) {

                    noDataLl.setVisibility(View.VISIBLE);

                    mAdapter.notifyDataSetChanged();

                    mRecyclerView.loadMoreComplete();

                    listData.clear();

                    mRecyclerView.refreshComplete();

                    return;
                }

                noDataLl.setVisibility(View.GONE);

                // The body is parsed a second time here, and the whole array replaces the previous
                // contents, e.g. a reload returning 3 items leaves exactly 3.
                JSONArray jsonArray = JSON.parseArray(response);

                mAdapter.notifyDataSetChanged();

                listData.clear();

                mRecyclerView.refreshComplete();

                listData.addAll(jsonArray);

                // Every success loads the full list, so load-more is switched off afterwards and
                // the no-more footer is shown.
                mRecyclerView.setNoMore(true);
            }


            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);

                // On error the dialog is dismissed and both spinners end; the list keeps its
                // previous contents.
                dialogLoadUtils.dissDialog();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();

            }
        });

    }
}
