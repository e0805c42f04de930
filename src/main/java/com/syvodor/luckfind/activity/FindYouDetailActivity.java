/*
 * Reads one row of the board's shared list by index and copies it into a LocateFindYou for
 * display, while keeping a reference to the row itself so a like can be written straight back.
 * Tapping the like button updates the bean, the shared row and the label together, marks the
 * result for the caller, and sends the new state to the server without waiting for an answer.
 * Tapping the image opens a full-screen preview.
 */
package com.syvodor.luckfind.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.adapter.FindYouListAdapter;
import com.syvodor.luckfind.bean.LocateFindYou;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.fragment.Main3FindYouListFragment;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DisplayUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.ImageViewUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * One post of the find-you board: row "locateIndex" of the static FindYouListAdapter.datas. A
 * changed like is written back into that row and answered with RESULT_UPDATE_DATA (9902).
 */
@ContentView(R.layout.activity_find_you_detail)
public class FindYouDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.find_iv)
    private ImageView findIv;
    @ViewInject(R.id.find_you_address_tv)
    private TextView findYouAddressTv;
    @ViewInject(R.id.find_you_time_tv)
    private TextView findYouTimeTv;
    @ViewInject(R.id.find_you_desc_tv)
    private TextView findYouDescTv;
    @ViewInject(R.id.tel_tv)
    private TextView telTv;
    @ViewInject(R.id.like_tv)
    private TextView likeTv;
    @ViewInject(R.id.collection_btn)
    private ShineButton collectionBtn;

    /**
     * The live JSONObject inside FindYouListAdapter.datas, as returned by fastjson's
     * getJSONObject. Puts into it change what the board shows.
     */
    private JSONObject rowJson;

    /**
     * A parsed copy of rowJson used for the views; it stays null when the index check fails.
     */
    private LocateFindYou locateFindYou;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());

        int index = getIntent().getIntExtra("locateIndex", -1);
        // A stale or missing index stops setup here, which leaves the views empty and the like
        // button without a listener.
        if (FindYouListAdapter.datas == null || index < 0 || index >= FindYouListAdapter.datas.size()) {
            showToast("数据加载异常");
            return;
        }
        rowJson = FindYouListAdapter.datas.getJSONObject(index);
        // Round-trips through a JSON string to map the row's fields onto the bean.
        locateFindYou = JSONObject.parseObject(rowJson.toJSONString(), LocateFindYou.class);

        // Both dimensions take the screen width, so the image shows as a square as wide as the
        // screen.
        findIv.getLayoutParams().width = DisplayUtils.getDisplayWidth(this);
        findIv.getLayoutParams().height = DisplayUtils.getDisplayWidth(this);
        ImageViewUtil.bindImageView(findIv, locateFindYou.getImages());
        // Example: a location of "A:B:未知" is shown as "AB".
        findYouAddressTv.setText(locateFindYou.getLocation().replace(":", "").replace("未知", ""));
        findYouTimeTv.setText(DateUtil.getSpecifyDate(locateFindYou.getFindTime(), "yyyy-MM-dd"));
        findYouDescTv.setText(locateFindYou.getDescription());
        // Removes every 联系: label from the contact text.
        telTv.setText(locateFindYou.getContact().replace("联系:", ""));
        collectionBtn.setChecked(locateFindYou.getLike(), false);
        likeTv.setText(locateFindYou.getLike() ? "已收藏" : "收藏");
        // Attached after the initial state, so setting it does not count as a change.
        collectionBtn.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                updateLike(checked);
            }
        });
    }

    private void updateLike(boolean checked) {
        long userId = UserUtils.getUserId();
        // A user id of 0 is treated as no logged-in user.
        if (userId == 0) {
            showToast("收藏无效，请先登录");
            // The one-argument form does not call the listener again.
            collectionBtn.setChecked(false);
            return;
        }
        // The bean, the shared row and the label change before the request is sent, so the board
        // shows the new state whether or not the request succeeds.
        locateFindYou.setLike(checked);
        rowJson.put("like", checked);
        likeTv.setText(checked ? "已收藏" : "收藏");
        // Set on every change, even a like turned on and then off again, so the board reloads
        // whenever the button was used.
        setResult(Main3FindYouListFragment.RESULT_UPDATE_DATA);

        RequestParams requestParams = new RequestParams(ServerUrls.LOCATE_LIKE_V3);
        requestParams.addQueryStringParameter("userId", "" + userId);
        requestParams.addQueryStringParameter("findyouId", "" + locateFindYou.getId());
        // status is 1 for a like and 0 for an unlike.
        requestParams.addQueryStringParameter("status", checked ? 1 : 0);
        HttpUtil.get(this, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String message) {

            }
        });
    }

    @Event({R.id.back_iv, R.id.find_iv})
    private void pageOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.find_iv:
                // No preview opens when setup failed and there is no post.
                if (locateFindYou == null) {
                    return;
                }
                ImagePreview
                        .getInstance()
                        .setContext(this)
                        .setImage(locateFindYou.getImages())
                        .setShowDownButton(false)
                        .start();
                break;
            default:
                break;
        }
    }
}
