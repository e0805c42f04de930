/*
 * Shows the signed-in user's membership order and lets them copy the order number, contact
 * after-sales support, read the membership agreement, nudge processing, and apply for a refund.
 * onCreate calls loadVipInfo, which fetches the order JSON and caches it in the "vip_user_info"
 * preference. initUi and initOrderInfo then render the screen from that cached string, never from
 * the response directly. The click handler and refund read the same preference and the
 * merchantOrderId and price fields that initOrderInfo fills. A successful refund overwrites the
 * cache with the server reply and renders again.
 */
package com.syvodor.luckfind.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.ApplyRefundDialog;
import com.syvodor.luckfind.dialog.ApplyRefundTipDialog;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.dialog.CommonTipsDialog;
import com.syvodor.luckfind.dialog.OrderFindDialog;
import com.syvodor.luckfind.dialog.RefundCustomerDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.OrderStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.ContactUtil;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.shuhart.stepview.StepView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_center)
public class OrderCenterActivity extends BaseActivity {
    /**
     * The only message code mHandler acts on; it is posted once a refund request succeeds.
     */
    private static final int MSG_APPLY_REFUND_SUCCESS = 0x31F39;
    @ViewInject(R.id.no_data_ll)
    private LinearLayout noDataLl;
    @ViewInject(R.id.order_ll)
    private LinearLayout orderLl;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.post_sale_tv)
    private TextView postSaleTv;

    // 订单信息
    @ViewInject(R.id.refund_time_ll)
    private LinearLayout refundTimeLl;
    @ViewInject(R.id.refund_op_time_ll)
    private LinearLayout refundedTimeLl;
    @ViewInject(R.id.refund_op_reason_ll)
    private LinearLayout refundedReasonLl;
    @ViewInject(R.id.urgent_tv)
    private TextView urgentTv;
    @ViewInject(R.id.order_time_tv)
    private TextView orderTimeTv;
    @ViewInject(R.id.merchant_order_id_tv)
    private TextView merchantOrderIdTv;
    @ViewInject(R.id.vip_start_time_tv)
    private TextView vipStartTimeTv;
    @ViewInject(R.id.vip_end_time_tv)
    private TextView vipEndTimeTv;
    @ViewInject(R.id.price_tv)
    private TextView priceTv;
    @ViewInject(R.id.refund_apply_time_tv)
    private TextView refundApplyTimeTv;
    @ViewInject(R.id.refunded_time_tv)
    private TextView refundedTimeTv;
    @ViewInject(R.id.order_status_tv)
    private TextView orderStatusTv;
    @ViewInject(R.id.vip_licence_tv)
    private TextView vipLicenceTv;
    @ViewInject(R.id.apply_refund_tv)
    private TextView applyRefundTv;
    @ViewInject(R.id.refund_tip_tv)
    private TextView refundTipTv;
    @ViewInject(R.id.refund_tip_ll)
    private LinearLayout refundTipLl;
    @ViewInject(R.id.refunded_reason_tv)
    private TextView refundedReasonTv;


    // 退款金额
    @ViewInject(R.id.refund_price_ll)
    private LinearLayout refundPriceLl;
    @ViewInject(R.id.refund_price_tv)
    private TextView refundPriceTv;

    /**
     * Order price in cents, copied from the cached JSON by initOrderInfo; it stays 0 until an
     * order has been rendered, and the refund amount shown in the help dialog is derived from it.
     */
    private int price;

    /**
     * Set by initOrderInfo and reused by the copy-to-clipboard action and the refund request, so
     * both depend on the order having been rendered first.
     */
    private String merchantOrderId;

    @ViewInject(R.id.refund_step_view)
    private StepView refundStepView;

    /**
     * Built on the main thread with the activity, so its messages run on the main looper after the
     * current callback returns; refund uses it to show the success tip only after the screen has
     * been redrawn.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_APPLY_REFUND_SUCCESS:
                    new ApplyRefundTipDialog(OrderCenterActivity.this, new ApplyRefundTipDialog.AgreeListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).showDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteWindowColor();
        // Start in the empty state so nothing stale shows while the request in loadVipInfo is in
        // flight.
        noDataLl.setVisibility(View.VISIBLE);
        orderLl.setVisibility(View.GONE);
        loadVipInfo();
        titleTv.setTypeface(getDefaultTypeface());
        EventUtils.event(this, UserUtils.isVip() ? EventType.PAGE_ORDER_CENTER_VIP : EventType.PAGE_ORDER_CENTER);
    }

    @Override
    protected void initViews() {
        // Kept hidden until initOrderInfo sees a positive refundSteps value; the four labels are
        // ordered to match the step indexes 0 to 3 used there.
        refundStepView.setVisibility(View.GONE);
        refundStepView.getState()
                .steps(new ArrayList<String>() {{
                    add("提交申请");
                    add("系统预审");
                    add("人工审核");
                    add("处理完成");
                }})
                .commit();
    }

    /**
     * Shows a loading dialog, then asks the server for the user's VIP status and caches the reply
     * before initUi renders it.
     */
    public void loadVipInfo() {
        dialogLoadUtils.showDialog(OrderCenterActivity.this, "订单查询中");
        RequestParams requestParams = new RequestParams(ServerUrls.VIP_STATUS);
        long userId = UserUtils.getUserId();
        // With no signed-in user (id 0) no request is sent and initUi is not called, so the empty
        // state set in onCreate remains.
        if (userId == 0L) {
            dialogLoadUtils.dissDialog();
            return;
        }
        requestParams.addBodyParameter("userId", UserUtils.getUserId());
        HttpUtil.get(OrderCenterActivity.this, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // A blank body or the literal text "null" clears the cache, which initUi treats as
                // the user having no order.
                if (TextUtils.isEmpty(result) || "null".equalsIgnoreCase(result)) {
                    PreferenceUtil.putString("vip_user_info", null);
                } else {
                    PreferenceUtil.putString("vip_user_info", result);
                }
                dialogLoadUtils.dissDialog();
                initUi();
            }
        });
    }

    /**
     * Chooses the empty or order layout only by whether the cached JSON is empty, and relabels the
     * after-sales button to match, since its click branches on the same test.
     */
    public void initUi() {
        String vipUserInfo = PreferenceUtil.getString("vip_user_info", "");
        if (TextUtils.isEmpty(vipUserInfo)) {
            postSaleTv.setText("订单找回");
            noDataLl.setVisibility(View.VISIBLE);
            orderLl.setVisibility(View.GONE);
        } else {
            noDataLl.setVisibility(View.GONE);
            orderLl.setVisibility(View.VISIBLE);
            initOrderInfo();
            postSaleTv.setText("在线客服");
        }

        // The urge state is a local preference only; once set it shows the "already urged" label
        // on every later visit.
        boolean order_urgent = PreferenceUtil.getBool("order_urgent", false);
        if (order_urgent) {
            urgentTv.setText("已催促");
        } else {
            urgentTv.setText("催一下");
        }

    }

    /**
     * Parses the cached order JSON and fills the detail rows; the status code picks which refund
     * rows, button state and step progress appear.
     */
    private void initOrderInfo() {
        String vipUserInfo = PreferenceUtil.getString("vip_user_info", "");
        if (TextUtils.isEmpty(vipUserInfo)) {
            return;
        }
        vipLicenceTv.setText("《会员协议》");
        JSONObject jsonObject = JSON.parseObject(vipUserInfo);
        OrderStatus orderStatus = OrderStatus.getByCode(jsonObject.getIntValue("status"));

        // Every refund-related row is hidden first so a second render, such as after a refund
        // reply, does not keep rows from the previous status.
        refundPriceLl.setVisibility(View.GONE);
        refundTipLl.setVisibility(View.GONE);
        refundTimeLl.setVisibility(View.GONE);
        refundedTimeLl.setVisibility(View.GONE);
        refundedReasonLl.setVisibility(View.GONE);


        this.merchantOrderId = jsonObject.getString("merchantOrderId");
        this.price = jsonObject.getIntValue("price");
        int refundSteps = jsonObject.getIntValue("refundSteps");
        merchantOrderIdTv.setText(merchantOrderId);
        orderTimeTv.setText(DateUtil.getSpecifyDate(jsonObject.getDate("createdTime"), "yyyy-MM-dd HH:mm"));
        vipStartTimeTv.setText(DateUtil.getSpecifyDate(jsonObject.getDate("vipStart"), "yyyy-MM-dd HH:mm"));
        vipEndTimeTv.setText(DateUtil.getSpecifyDate(jsonObject.getDate("vipEnd"), "yyyy-MM-dd HH:mm"));
        // The price is in cents: 2990 becomes 29.9 after dividing by 100, then 29.90 with two
        // decimals, shown as "29.90元".
        priceTv.setText(new BigDecimal(jsonObject.getBigInteger("price")).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toString() + "元");

        // Only the three refund states change the layout; a status with no case here keeps the
        // defaults set above.
        switch (orderStatus) {
            case REFUNDING:
                // 订单状态
                JSONObject userRefundInfo = jsonObject.getJSONObject("userRefundInfo");
                applyRefundTv.setText("退款申请中");
                // Made non-clickable so taps no longer open the refund dialog once a refund
                // exists.
                applyRefundTv.setClickable(false);
                applyRefundTv.setTextColor(getResources().getColor(R.color.grayText));
                applyRefundTv.setBackgroundResource(R.drawable.shape_refunding_btn);
                refundPriceLl.setVisibility(View.VISIBLE);
                refundTipLl.setVisibility(View.VISIBLE);
                refundTimeLl.setVisibility(View.VISIBLE);
                refundApplyTimeTv.setText(DateUtil.getSpecifyDate(userRefundInfo.getDate("refundTime"), "yyyy-MM-dd HH:mm"));
                refundPriceTv.setText(CommonUtils.toMoneyString(userRefundInfo.getIntValue("refundPrice")));

                refundedReasonLl.setVisibility(View.VISIBLE);
                refundedReasonTv.setText(userRefundInfo.getString("applyReason"));


                DateUtil.differentDaysByMillisecond(userRefundInfo.getDate("refundTime"), new Date());
                // A negative config value turns this off. Hours are truncated by integer division,
                // so 90 minutes since the refund request counts as 1 hour; once that reaches the
                // configured threshold, the tip text is replaced by the string resource.
                if (ConfigUtil.ORDER_CENTER_HOW_HOUR_SHOW_TEL_NUM >= 0) {
                    int hours = (int) ((System.currentTimeMillis() - userRefundInfo.getDate("refundTime").getTime()) / 1000 / 60 / 60);
                    if (hours >= ConfigUtil.ORDER_CENTER_HOW_HOUR_SHOW_TEL_NUM) {
                        refundTipTv.setText(R.string.apply_refund_order_center_how_hour_after);
                    }
                }
                // refundSteps counts from 1, so it is shifted to the zero-based step index: 2
                // highlights the second step. A value of 4 reaches the last step and is also
                // marked done.
                if (refundSteps > 0) {
                    refundStepView.setVisibility(View.VISIBLE);
                    refundStepView.go(refundSteps - 1, true);
                    if (refundSteps == 4) {
                        refundStepView.done(true);
                    }
                }

                break;
            case REFUNDED:
                // 订单状态
                JSONObject userRefundInfo1 = jsonObject.getJSONObject("userRefundInfo");
                applyRefundTv.setText("已退款");
                applyRefundTv.setClickable(false);
                applyRefundTv.setTextColor(getResources().getColor(R.color.grayText));
                applyRefundTv.setBackgroundResource(R.drawable.shape_refunding_btn);
                refundPriceLl.setVisibility(View.VISIBLE);

                refundTimeLl.setVisibility(View.VISIBLE);

                orderStatusTv.setText("已失效");
                orderStatusTv.setTextColor(getResources().getColor(R.color.grayText));
                refundApplyTimeTv.setText(DateUtil.getSpecifyDate(userRefundInfo1.getDate("refundTime"), "yyyy-MM-dd HH:mm"));
                refundPriceTv.setText(CommonUtils.toMoneyString(userRefundInfo1.getIntValue("refundPrice")));

                refundedTimeLl.setVisibility(View.VISIBLE);
                refundedReasonLl.setVisibility(View.VISIBLE);
                refundedReasonTv.setText(userRefundInfo1.getString("applyReason"));
                refundedTimeTv.setText(DateUtil.getSpecifyDate(userRefundInfo1.getDate("refundEdTime"), "yyyy-MM-dd HH:mm"));


                refundTipLl.setVisibility(View.GONE);

                // A finished refund always jumps to the final step and marks it done, whatever
                // stage refundSteps reports, as long as it is positive.
                if (refundSteps > 0) {
                    refundStepView.setVisibility(View.VISIBLE);
                    refundStepView.go(3, true);
                    refundStepView.done(true);
                }
                break;
            case REFUND_REJECT:
                // 订单状态
                applyRefundTv.setText("退款失败");
                applyRefundTv.setClickable(false);
                applyRefundTv.setTextColor(getResources().getColor(R.color.grayText));
                applyRefundTv.setBackgroundResource(R.drawable.shape_refunding_btn);

                JSONObject userRefundInfo2 = jsonObject.getJSONObject("userRefundInfo");
                // For a rejected refund the tip row shows the server's rejection reason instead of
                // the usual tip, and the urge button is hidden.
                refundTipTv.setText(userRefundInfo2.getString("rejectReason"));
                refundTipLl.setVisibility(View.VISIBLE);
                urgentTv.setVisibility(View.GONE);
                refundedReasonLl.setVisibility(View.VISIBLE);
                refundedReasonTv.setText(userRefundInfo2.getString("applyReason"));

                if (refundSteps > 0) {
                    refundStepView.setVisibility(View.VISIBLE);
                    refundStepView.go(3, true);
                    refundStepView.done(true);
                }
                break;
        }
    }

    /**
     * xUtils binds all nine view ids to this one method; each click is dispatched on the view id.
     */
    @Event({R.id.copy_order_tv, R.id.copy_order_iv, R.id.back_iv, R.id.post_sale_tv, R.id.vip_licence_tv, R.id.urgent_tv, R.id.apply_refund_tv, R.id.refund_price_que_iv, R.id.refund_time_que_iv})
    private void eventPageOnclick(View view) {
        // Computed on every click from the cached price minus the fixed service fee. Before an
        // order is rendered price is 0, so the result would be negative.
        String refundMoney = CommonUtils.toMoneyString(price - ConfigUtil.PRICE_SERVICE);
        String vipUserInfo = PreferenceUtil.getString("vip_user_info", "");
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.copy_order_tv:
            case R.id.copy_order_iv:
                // Copies merchantOrderId as set by the last render; any exception from the
                // clipboard service is only logged.
                try {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("merchant_order_id", merchantOrderId);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(OrderCenterActivity.this, "订单号已复制", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.post_sale_tv:
                // 客服/订单找回
                if (TextUtils.isEmpty(PreferenceUtil.getString("vip_user_info", ""))) {
                    new OrderFindDialog(OrderCenterActivity.this, new OrderFindDialog.AgreeListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, new OrderFindDialog.RejectListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).showDialog();
                } else {


                    if (TextUtils.isEmpty(vipUserInfo)) {
                        showToast("亲，你没有可以售后的订单哦~");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(vipUserInfo);
                    OrderStatus orderStatus = OrderStatus.getByCode(jsonObject.getIntValue("status"));
                    switch (orderStatus) {
                        case NORMAL:
                            new CommonTipsDialog(this, "尊敬的用户，你的订单还未发起任何的售后，无需联系售后客服~").showDialog();
                            break;
                        case REFUNDING:
                            JSONObject userRefundInfo = jsonObject.getJSONObject("userRefundInfo");
                            // Whole days since the refund request: under 11 opens the
                            // refund-support dialog, which is given the day count. From 11 on, a
                            // dialog asks the user to copy the order number, and its agree button
                            // opens online service.
                            int days = DateUtil.differentDaysByMillisecond(userRefundInfo.getDate("refundTime"), new Date());
                            if (days < 11) {
                                new RefundCustomerDialog(OrderCenterActivity.this, new RefundCustomerDialog.AgreeListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }, days).showDialog();
                            } else {
                                CommonDialog commonDialog = new CommonDialog(this, "尊敬的用户，如你是咨询退款订单进度问题，请在订单页面复制你的订单号发送给售后客服，客服会为你加急处理~", new CommonDialog.AgreeListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContactUtil.showOnlineService(OrderCenterActivity.this);
                                    }
                                }, null);
                                commonDialog.setAgreeTv("售后");
                                commonDialog.showDialog();
                            }
                            break;
                        case REFUNDED:
                            new CommonTipsDialog(this, "尊敬的用户，你不存在售后问题，你的订单已为你退款，我们是按照原路退回，请注意查收~").showDialog();
                            break;
                        default:
                            break;
                    }
                }

                break;
            case R.id.vip_licence_tv:
                // The agreement link only works once an order is cached, matching the label that
                // initOrderInfo sets.
                if (TextUtils.isEmpty(vipUserInfo)) {
                    return;
                }
                Intent intent = new Intent(OrderCenterActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", HttpUtil.getVipLicence(OrderCenterActivity.this));
                intent.putExtra("title", "会员协议");
                startActivity(intent);
                break;
            case R.id.urgent_tv:
                // Sets a local flag only; no request is sent, and later taps just report that the
                // user has already urged.
                boolean order_urgent = PreferenceUtil.getBool("order_urgent", false);
                if (!order_urgent) {
                    showToast("已为你催了加急处理~");
                    PreferenceUtil.putBool("order_urgent", true);
                    urgentTv.setText("已催促");
                } else {
                    showToast("你已经催过了哦~");
                }
                break;
            case R.id.refund_price_que_iv:
                new CommonTipsDialog(this, "尊敬的用户，您可申请退款金额为" + refundMoney + "(服务费" + CommonUtils.toMoneyString(ConfigUtil.PRICE_SERVICE) + "平台收取)元。退款审核会在10个工作日内完成，请你耐心的等待~").showDialog();
                break;
            case R.id.refund_time_que_iv:
                new CommonTipsDialog(this, "尊敬的用户，系统已同意了你的退款申请，此时间为发起退款时间，退款会原路退回，请注意查收~").showDialog();
                break;
            case R.id.apply_refund_tv:
                // The dialog collects a reason and a phone number and passes them straight to
                // refund.
                new ApplyRefundDialog(OrderCenterActivity.this, new ApplyRefundDialog.AgreeListener() {
                    @Override
                    public void onClick(View view, String refundReason, String telNum) {
                        refund(refundReason, telNum);
                    }
                }).showDialog();
                break;
        }
    }

    /**
     * Sends the refund request for the current merchantOrderId. On success the reply replaces the
     * cached order, so the screen shows the new refund status before the success tip appears.
     */
    private void refund(String reason, String telNum) {
        dialogLoadUtils.showDialog(OrderCenterActivity.this, "退款申请中");
        RequestParams requestParams = new RequestParams(ServerUrls.VIP_REFUND);
        requestParams.addBodyParameter("userId", UserUtils.getUserId());
        requestParams.addBodyParameter("merchantOrderId", merchantOrderId);
        requestParams.addBodyParameter("refundReason", reason);
        requestParams.addBodyParameter("telNum", telNum);
        HttpUtil.get(OrderCenterActivity.this, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // The reply is stored without checking for blank or "null", unlike in loadVipInfo,
                // and initUi renders whatever it holds.
                PreferenceUtil.putString("vip_user_info", result);
                initUi();
                // Posted rather than shown directly, so the tip dialog opens after initUi has
                // finished redrawing.
                mHandler.sendEmptyMessage(MSG_APPLY_REFUND_SUCCESS);
            }
        });
    }
}
