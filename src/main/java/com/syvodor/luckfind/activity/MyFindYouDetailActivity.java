/*
 * Shows one find-you record passed in as JSON through the intent and lets the user remove it: by
 * deleting it when it is one of their own posts (type 1), or by unchecking the favorite button
 * when it is a saved one. initViews parses the record, fills the views and attaches the favorite
 * listener through updateLike. Both removal paths ask for confirmation in a CommonDialog and send
 * the request through HttpUtil. On success they return result code 101 and finish. The activity is
 * registered with EventBus only between onStart and onStop.
 */
package com.syvodor.luckfind.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.LocateFindYou;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DisplayUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.ImageViewUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_find_you_detail)
public class MyFindYouDetailActivity extends BaseActivity {

    @ViewInject(R.id.del_tv)
    private TextView delTv;
    @ViewInject(R.id.find_you_desc_tv)
    TextView findYouDescTv;
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.find_iv)
    ImageView findIv;
    @ViewInject(R.id.find_you_address_tv)
    TextView findYouAddressTv;
    @ViewInject(R.id.find_you_time_tv)
    TextView findYouTimeTv;
    @ViewInject(R.id.tel_tv)
    private TextView telTv;
    @ViewInject(R.id.like_tv)
    TextView likeTv;

    @ViewInject(R.id.like_bottom_ll)
    private LinearLayout likeBottomLl;

    /**
     * Parsed from the locateInfo extra in initViews and read by the delete and favorite requests
     * for its id; it is left unset when initViews returns early on an empty extra.
     */
    LocateFindYou locateFindYou;

    @ViewInject(R.id.collection_btn)
    ShineButton collectionBtn;

    /**
     * Time in milliseconds of the last accepted favorite toggle; 0 means none yet, which lets the
     * first toggle through without the one-second check.
     */
    private long lastToggleTime = 0;

    //找到你的类型 1，我发布的。2，我收藏的。
    private int type = 1;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());

        String locateInfo = getIntent().getStringExtra("locateInfo");

        // Defaults to 1, so a caller that passes no type gets the my-posts layout with the delete
        // action.
        type = getIntent().getIntExtra("type", 1);

        if (TextUtils.isEmpty(locateInfo)) {

            showToast("数据加载异常");
            return;
        }

        // Only one removal control stays visible: type 1 hides the favorite bar, and any other
        // value hides the delete text.
        if (type == 1) {
            //我的发布
            likeBottomLl.setVisibility(View.GONE);
        } else {
            //我的收藏
            delTv.setVisibility(View.GONE);
        }

        locateFindYou = JSONObject.parseObject(locateInfo, LocateFindYou.class);

        // The image box is a square as wide as the screen, e.g. 1080 by 1080 on a 1080-pixel-wide
        // display.
        findIv.getLayoutParams().width = DisplayUtils.getDisplayWidth(this);
        findIv.getLayoutParams().height = DisplayUtils.getDisplayWidth(this);
        ImageViewUtil.bindImageView(findIv, locateFindYou.getImages());

        // replace strips every ':' and every '未知' anywhere in the text, not just at the ends, e.g.
        // '广州:未知' becomes '广州'.
        findYouAddressTv.setText(locateFindYou.getLocation().replace(":", "").replace("未知", ""));
        findYouTimeTv.setText(DateUtil.getSpecifyDate(locateFindYou.getFindTime(), "yyyy-MM-dd"));
        findYouDescTv.setText(locateFindYou.getDescription());
        // Starts checked, so the first tap unchecks it and the request built in updateLike sends
        // status 0.
        collectionBtn.setChecked(true);
        likeTv.setText("已收藏");
        // Removes the '联系:' label wherever it appears, leaving only the contact value.
        telTv.setText(locateFindYou.getContact().replace("联系:", ""));
        updateLike();

    }

    @Event({R.id.back_iv, R.id.del_tv, R.id.find_iv, R.id.tel_tv})
    private void pageOnclick(View view) {
        switch (view.getId()) {

            case R.id.back_iv:
                finish();
                break;

            //删除发布的信息
            case R.id.del_tv:

                // Nothing is sent until the user agrees; the reject listener is empty, so
                // declining leaves the record untouched.
                CommonDialog delCommonDialog = new CommonDialog(this, "删除后信息将无法恢复哦，请确认删除吗？", new CommonDialog.AgreeListener() {
                    @Override
                    public void onClick(View v) {

                        RequestParams params = new RequestParams(ServerUrls.DEL_FIND_YOU_V3);

                        params.addBodyParameter("findyouId", locateFindYou.getId());

                        params.addBodyParameter("userId", UserUtils.getUserId());

                        HttpUtil.get(MyFindYouDetailActivity.this, params, new HttpListener() {
                            @Override
                            public void onSuccess(final String response) {

                                showToast("已删除");

                                // Result code 101 makes the list screen's onActivityResult reload
                                // its list before this screen closes.
                                setResult(101);

                                finish();
                            }
                        });
                    }
                }, new CommonDialog.RejectListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                delCommonDialog.setAgreeTv("确认删除");

                delCommonDialog.showDialog();

                break;

            case R.id.find_iv:

                // Opens a full-screen preview of the same images bound to findIv, with the
                // download button hidden.
                ImagePreview
                        .getInstance()
                        .setContext(this)
                        // 图片地址
                        .setImage(locateFindYou.getImages())
                        .setShowDownButton(false)
                        // 开启预览
                        .start();
                break;

            default:
                break;
        }
    }

    /**
     * Wires the favorite button so that each toggle is limited to one per second and needs a
     * logged-in user. A toggle that passes both checks then asks for confirmation before the new
     * state is sent.
     */
    private void updateLike() {

        collectionBtn.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, final boolean checked) {

                // A rejected toggle returns before lastToggleTime is updated, so the window counts
                // from the last accepted one. E.g. accepted at 5000, then 5600 is rejected (600 <
                // 1000), then 6100 is accepted (1100).
                if (lastToggleTime == 0) {
                    lastToggleTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastToggleTime < 1000) {

                        showToast("你请求的太频繁");

                        return;
                    }
                }

                lastToggleTime = System.currentTimeMillis();

                // A user id of 0 is treated as logged out; the button is reset to unchecked and
                // nothing is sent.
                if (UserUtils.getUserId() == 0) {

                    showToast("收藏无效，请先登录");
                    collectionBtn.setChecked(false, false);
                    return;
                }

                CommonDialog commonDialog = new CommonDialog(MyFindYouDetailActivity.this, "取消收藏后此信息将会删除，确认取消吗？", new CommonDialog.AgreeListener() {
                    @Override
                    public void onClick(View v) {

                        RequestParams params = new RequestParams(ServerUrls.LOCATE_LIKE_V3);

                        params.addQueryStringParameter("userId", UserUtils.getUserId());

                        params.addQueryStringParameter("findyouId", locateFindYou.getId());

                        // checked is the state the button was toggled to, so unchecking from the
                        // initial checked state sends status 0.
                        params.addQueryStringParameter("status", checked ? 1 : 0);

                        HttpUtil.get(MyFindYouDetailActivity.this, params, new HttpListener() {
                            @Override
                            public void onSuccess(final String response) {

                                showToast("已取消收藏");

                                setResult(101);

                                finish();
                            }
                        });
                    }
                }, new CommonDialog.RejectListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                commonDialog.setAgreeTv("确认");

                commonDialog.showDialog();

                // Posted right after the dialog is shown, without waiting for the user's answer;
                // being sticky, it is also kept for subscribers that register later.
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.LIKE_UPDATE));
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events reach onMessageEvent only while
        // the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

    }
}
