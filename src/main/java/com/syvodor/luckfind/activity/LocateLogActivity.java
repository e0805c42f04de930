/*
 * Shows a paged list of location records for one locate code: either the code passed in the intent
 * or the user's own. initViews picks the code, sets up the pull-to-refresh list and requests page
 * one. Refresh resets pageIndex to 1, and load-more raises it before loadItemData runs. A
 * successful reply's locateInfoV3s string goes through mHandler to showLocateLog. That method
 * replaces or extends listData, the array handed to the adapter, and ends paging once a page comes
 * back short.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.LocateLogAdapter;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the annotated views come from the xUtils annotations. dialogLoadUtils, showToast
 * and getDefaultTypeface come from BaseActivity.
 */
@ContentView(R.layout.activity_locate_log)
public class LocateLogActivity extends BaseActivity
{
    /**
     * Built in initViews over listData and the resolved locate code.
     */
    LocateLogAdapter mAdapter;

    @ViewInject(R.id.locate_log_recyclerview)
    private XRecyclerView mRecyclerView;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.sub_title_tv)
    private TextView subTitleTv;

    /**
     * Rows shown by the list. They are cleared and refilled on page 1, appended to on later pages,
     * and cleared when the server answers with a code other than PASS.
     */
    private JSONArray listData = new JSONArray();

    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;
    /**
     * Sent as friendCode with each request. It is set once in initViews and falls back to the
     * user's own code when the intent carries none.
     */
    private String friendLocateCode;

    /**
     * 1-based page number sent with each request. Example: two load-mores from a fresh screen send
     * 2, then 3; a failed request for 3 drops it back to 2.
     */
    private int pageIndex = 1;
    /**
     * Read from the boolean intent extra test. When true, loadItemData skips the request and the
     * loading dialog.
     */
    private boolean isTest=false;
    /**
     * One-element JSON array that loadItemData hands to showLocateLog when isTest is set. It holds
     * fewer than 20 rows, so that page also sets no-more.
     */
    private String locateInfoJsonTestStr="[\n" +
            "    {\n" +
            "        \"accuracy\": 30.0,\n" +
            "        \"address\": \"北京市东城区体育馆路2号\",\n" +
            "        \"createdTime\": \"2023-05-11 10:57:51\",\n" +
            "        \"ext\": \"\",\n" +
            "        \"id\": 1259694,\n" +
            "        \"lat\": \"39.88210795\",\n" +
            "        \"lng\": \"116.42665744\",\n" +
            "        \"locateAllInfo\": \"{\\\"altitude\\\":0,\\\"speed\\\":0,\\\"bearing\\\":0,\\\"citycode\\\":\\\"028\\\",\\\"adcode\\\":\\\"510107\\\",\\\"country\\\":\\\"中国\\\",\\\"province\\\":\\\"北京市\\\",\\\"city\\\":\\\"北京市\\\",\\\"district\\\":\\\"东城区\\\",\\\"road\\\":\\\"育馆路\\\",\\\"street\\\":\\\"育馆路\\\",\\\"number\\\":\\\"2号\\\",\\\"poiname\\\":\\\"国家体育总局\\\",\\\"errorCode\\\":0,\\\"errorInfo\\\":\\\"success\\\",\\\"locationType\\\":4,\\\"locationDetail\\\":\\\"#id:SbWlnaGljb2toZmNjOWhmc2ZlbGluYWFjMjdkMzllLA==#csid:51e5263b95ca48e9a7d0e5bcfb3f16e7#pm111011\\\",\\\"aoiname\\\":\\\"国家体育总局\\\",\\\"address\\\":\\\"北京市东城区体育馆路2号\\\",\\\"poiid\\\":\\\"\\\",\\\"floor\\\":\\\"\\\",\\\"description\\\":\\\"国家体育总局\\\",\\\"time\\\":1683789411194,\\\"provider\\\":\\\"lbs\\\",\\\"lon\\\":116.42665744,\\\"lat\\\":39.88210795,\\\"accuracy\\\":30,\\\"isOffset\\\":true,\\\"isFixLastLocation\\\":false,\\\"coordType\\\":\\\"GCJ02\\\"}\",\n" +
            "        \"locateCode\": \"13900000000\",\n" +
            "        \"locateType\": \"lbs\",\n" +
            "        \"locateUpdateTime\": \"2023-05-11 15:16:52\",\n" +
            "        \"netWork\": \"WIFI\",\n" +
            "        \"spRegion\": \"国家体育总局\",\n" +
            "        \"type\": 1,\n" +
            "        \"updateCount\": 3056,\n" +
            "        \"userId\": 901398797\n" +
            "    }\n" +
            "]";

    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        // initData is empty, so nothing is prepared before the title typeface is set.
        initData();//初始化数据源
        titleTv.setTypeface(getDefaultTypeface());

    }

    /**
     * Message code for a track page; handleMessage ignores any other what value.
     */
    private static final int MSG_SHOW_TRACK = 9110;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * showLocateLog runs on that looper whatever thread posts the message.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_TRACK)
            {
                Bundle data = msg.getData();
                // The key trackInfo matches the one loadItemData writes. A missing key gives null,
                // which showLocateLog treats as an empty page.
                String trackInfoStr = data.getString("trackInfo");
                showLocateLog(trackInfoStr);
            }
        }
    };

    /**
     * Applies one page of records, given as a JSON array string, to listData and the list's
     * indicators, using pageIndex to tell a refresh from a load-more.
     */
    private void showLocateLog(String trackInfoStr)
    {
        // A null, empty or zero-length first page shows the empty view and clears the list. Both the
        // refresh and the load-more indicators are ended, since either request may be the one
        // pending.
        if (trackInfoStr == null || TextUtils.isEmpty(trackInfoStr) || JSON.parseArray(trackInfoStr).size() == 0)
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
        JSONArray tempArr = JSON.parseArray(trackInfoStr);
        mAdapter.notifyDataSetChanged();

        // Page 1 replaces the rows and ends the pull-to-refresh; later pages keep them and end the
        // load-more footer.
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

        // 20 is taken as the full page size. For example, 12 rows on page 3 sets no-more so
        // load-more stops. Exactly 20 leaves paging open, and the next empty page then sets
        // no-more.
        if (tempArr.size() < 20)
        {
            mRecyclerView.setNoMore(true);
        }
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
     * Only forwards, so the list is not reloaded on resume; it changes only by pull or load-more.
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
     * Resolves the locate code and subtitle, configures the refreshable list and its listener,
     * builds the adapter and requests the first page.
     */
    @Override
    protected void initViews()
    {
        isTest=getIntent().getBooleanExtra("test",false);

        friendLocateCode = getIntent().getStringExtra("friendLocateCode");
        if (TextUtils.isEmpty(friendLocateCode))
        {
            friendLocateCode = UserUtils.getMyLocateCode();
        }
        else
        {
            subTitleTv.setText(friendLocateCode);
        }

        // Case is ignored when matching the user's own code, which then gets a fixed label instead
        // of the code. With no extra, this branch sets the label too.
        if (friendLocateCode.equalsIgnoreCase(UserUtils.getMyLocateCode()))
        {
            subTitleTv.setText("自己");
        }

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

        mAdapter = new LocateLogAdapter(false,friendLocateCode,listData, this, getDefaultTypeface());
        mRecyclerView.setAdapter(mAdapter);

        // First request with pageIndex 1, so the reply replaces the rows.
        loadItemData();

    }

    /**
     * Requests page pageIndex for friendLocateCode behind a loading dialog that each callback
     * dismisses. A PASS reply is applied through mHandler.
     */
    private void loadItemData()
    {

        if (isTest){
            showLocateLog(locateInfoJsonTestStr);
            return;
        }
        dialogLoadUtils.showDialog(this, "查询中");
        RequestParams requestParams = new RequestParams(ServerUrls.LOCATE_TRACK_PAGE_V3);
        requestParams.addBodyParameter("friendCode", friendLocateCode);
        requestParams.addBodyParameter("pageIndex", pageIndex);
        HttpUtil.get(this, requestParams, new HttpListener()
        {
            @Override
            public void onSuccess(String res)
            {
                // The code field picks the branch; getIntValue reads a missing code as 0.
                JSONObject resultObj = JSON.parseObject(res);
                int status = resultObj.getIntValue("code");
                dialogLoadUtils.dissDialog();

                // Only a PASS code passes locateInfoV3s on, carried as a string in a Bundle to
                // mHandler.
                if (status == UserLocateAuthStatus.PASS.code)
                {
                    Message msg = new Message();
                    msg.what = MSG_SHOW_TRACK;
                    Bundle data = new Bundle();
                    data.putString("trackInfo", resultObj.getString("locateInfoV3s"));
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
                else
                {
                    // Any other code shows its message, empties the list and ends both indicators
                    // whatever pageIndex is.
                    showToast(UserLocateAuthStatus.getByCode(status).msg);
                    noDataLl.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();

                    listData.clear();
                    mRecyclerView.refreshComplete();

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
     * Empty; called from onCreate.
     */
    private void initData()//初始数据
    {

    }

}
