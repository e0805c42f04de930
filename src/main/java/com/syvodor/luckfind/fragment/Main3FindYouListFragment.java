/*
 * Shows a paged, two-column list of find-you posts fetched from the server, with pull-to-refresh
 * and load-more. The loading listener sets pageIndex, reset to 1 or advanced, then loadItemData
 * fetches that page and on success replaces or extends listData, the array the adapter was built
 * on; on error it stops the spinners and steps back a page. While started it listens on EventBus
 * and reloads on a like update, and the floating menu opens the publish screen or the user's
 * published or collected posts.
 */
package com.syvodor.luckfind.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.MyFindYouListActivity;
import com.syvodor.luckfind.activity.PublishFindYouActivity;
import com.syvodor.luckfind.adapter.FindYouListAdapter;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.TestModeUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找人列表
 */
@ContentView(R.layout.fragment_main3_find_you)
public class Main3FindYouListFragment extends BaseFragment {


    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.find_you_list_recyclerview)
    private XRecyclerView mRecyclerView;
    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;


    @ViewInject(R.id.find_fun_fav)
    private FloatingActionsMenu findFunFav;

    FindYouListAdapter mAdapter;

    /**
     * Page being requested, starting at 1; set by the loading listener before each fetch and
     * stepped back after a failed later page.
     */
    private int pageIndex = 1;
    /**
     * Filled and cleared in place, never reassigned, so it stays the instance handed to the
     * adapter in initUI.
     */
    private JSONArray listData = new JSONArray();
    /**
     * Sent to the server as the page size; a page shorter than this ends load-more.
     */
    private int pageSize = 10;

    public static final int RESULT_UPDATE_DATA = 9902;

    @Override
    public void initUI() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.nw_loading_app);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mRecyclerView.getDefaultFootView().setLoadingHint("加载中...");
        mRecyclerView.getDefaultFootView().setNoMoreHint("已加载完了哦~");
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, and a first-page result replaces the list rather
                // than appending.
                pageIndex = 1;
                loadItemData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadItemData();
            }
        });
        mAdapter = new FindYouListAdapter(listData, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Initial load of page 1 when the view is created.
        loadItemData();
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Redraws the rows from listData each time the screen is started again, such as after
        // returning from another screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the host force a reload; refresh() runs the pull-to-refresh, which goes through the
     * onRefresh listener set in initUI.
     */
    public void update() {
        mRecyclerView.refresh();
    }


    /**
     * A sticky like update reloads the list from page 1, including one posted while this screen
     * was stopped, delivered on the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LIKE_UPDATE:
                mRecyclerView.refresh();
                break;
            default:
                break;
        }

    }

    @Event({R.id.publish_fab,
            R.id.my_publish_fab,
            R.id.my_collect_fab})
    private void pageOnclick(View view) {
        // Each button first collapses the floating menu; the two list buttons open the same
        // activity, told apart by the type extra, 1 for published and 2 for collected.
        switch (view.getId()) {
            case R.id.publish_fab:
                findFunFav.collapse();
                startActivity(new Intent(getContext(), PublishFindYouActivity.class));
                break;
            case R.id.my_publish_fab:
                findFunFav.collapse();
                Intent intentMyPublish = new Intent(getContext(), MyFindYouListActivity.class);
                intentMyPublish.putExtra("type", 1);
                startActivity(intentMyPublish);
                break;
            case R.id.my_collect_fab:
                findFunFav.collapse();
                Intent intentMyFav = new Intent(getContext(), MyFindYouListActivity.class);
                intentMyFav.putExtra("type", 2);
                startActivity(intentMyFav);
                break;
        }
    }


    private void loadItemData() {
        RequestParams params = new RequestParams(ServerUrls.LOAD_FIND_YOU_INFO_v3);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("userId", UserUtils.getUserId());
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        // auth is 0 in test mode and 1 otherwise.
        params.addQueryStringParameter("auth", TestModeUtil.isTest() ? 0 : 1);
        HttpUtil.get(getActivity(), params, new HttpListener() {
            @Override
            public void onSuccess(String t) {
                // A null, blank or empty-array body on the first page means there are no posts:
                // show the empty view, clear the list and end both spinners.
                if (pageIndex == 1 && (t == null || TextUtils.isEmpty(t) || JSON.parseArray(t).size() == 0)) {
                    noDataLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                    listData.clear();
                    mRecyclerView.refreshComplete();
                    return;
                }
                noDataLl.setVisibility(View.GONE);
                JSONArray array = JSON.parseArray(t);
                mAdapter.notifyDataSetChanged();
                // Page 1 replaces the data and ends the refresh spinner; later pages append and
                // end the load-more spinner.
                if (pageIndex == 1) {
                    listData.clear();
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                listData.addAll(array);
                // A short page is the last one: with pageSize 10, a page of 7 items, or an empty
                // later page, sets no-more.
                if (array.size() < pageSize) {
                    mRecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Both spinners end; a failed page is asked for again by the next load-more.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // E.g. a failed load of page 3 sets pageIndex back to 2, so the next load-more
                // advances it to 3 again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
