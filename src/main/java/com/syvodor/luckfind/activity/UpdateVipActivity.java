/*
 * Drives the VIP upgrade page: it shows two plans, takes an Alipay or WeChat payment, and grants
 * VIP once payment is confirmed. onCreate loads the prices and checks for an existing discount
 * record, then checks whether the user is already VIP. A payment goes createOrder →
 * preOrderCallHandler → the Alipay SDK on a worker thread or a WeChat request, and the outcome
 * ends in payHandler. If the payment succeeds, changeVip registers the membership. PRICE_TYPE,
 * PAY_TYPE and hasReduce are shared state that every price calculation reads. Two background
 * threads post to main-thread handlers: one rotates a ticker every three seconds and one counts
 * down the discount; onDestroy stops both through their flags.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.PayResult;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.bean.WxPayResult;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.dialog.ReduceResultDialog;
import com.syvodor.luckfind.dialog.ReduceShowDialog;
import com.syvodor.luckfind.dialog.VIPDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.OrderStatus;
import com.syvodor.luckfind.enums.PayType;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.listener.PrinterEndLister;
import com.syvodor.luckfind.util.BbPay;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.RandomValue;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.view.PrinterTextView;
import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.qiniu.android.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更新vip
 */
@ContentView(R.layout.activity_upadte_vip)
public class UpdateVipActivity extends BaseActivity {


    /**
     * Message code for mHandler's ticker refresh. It equals MSG_PAY_RESULT_ALI_PAY numerically,
     * but the two codes go to different handlers, so they never meet.
     */
    private static final int MSG_LOCATE_PRINTER_TEL = 101;
    /**
     * Codes sent to payHandler. MSG_PAY_SUCCESS comes from checkWxPayStatus or checkOrderStatus,
     * MSG_PAY_FAIL from checkOrderStatus, and MSG_SYSTEM_ERROR from a failed status request.
     */
    private static final int MSG_PAY_SUCCESS = 3;
    private static final int MSG_PAY_FAIL = 4;
    private static final int MSG_SYSTEM_ERROR = 99;

    /**
     * Selected plan: 1 is the PERICE_YEAR3 plan, which changeVip grants for three years, and any
     * other value is the PERICE_DAY60 plan, granted for two months.
     */
    private int PRICE_TYPE = 1;
    /**
     * Selected payment method: 1 means Alipay and 2 means WeChat. goPay and updateReducePrice
     * treat every value other than 1 as WeChat.
     */
    private int PAY_TYPE = 1;
    /**
     * Order string returned by the server for Alipay. It is kept in a field so the payment
     * runnable started in preOrderCallHandler can read it.
     */
    private String orderInfoStr;
    /**
     * Merchant order number that createOrder generates. checkOrderStatus and changeVip send it
     * again, so it must stay unchanged until the payment flow ends.
     */
    private String trandeNo = "";
    IWXAPI api = null;
    /**
     * Set once a WeChat pay request has been sent. The next onResume reads it to decide whether to
     * check the stored WeChat result.
     */
    public boolean goWxPay = false;
    /**
     * Discount amounts, in the same hundredths units as the prices. The defaults are replaced by
     * ConfigUtil values in initUi before any price is shown.
     */
    private int aliReduce = 10;
    private int wechatReduce = 10;
    private boolean hasReduce = false;//是否有优惠
    private boolean existReduce = false;//是否存在优惠记录（含已过期），存在过期优惠和没有优惠是两种状态

    @ViewInject(R.id.reduce_tip_tv)
    private TextView reduceTipTv;
    @ViewInject(R.id.real_pay_tv)
    private TextView realPayTv;
    @ViewInject(R.id.real_reduce_tv)
    private TextView realReduceTv;

    @ViewInject(R.id.ali_pay_reduce_tv)
    private TextView aliPayReduceTv;
    @ViewInject(R.id.wechat_pay_reduce_tv)
    private TextView wechatPayReduceTv;

    @ViewInject(R.id.ali_pay_checkbox)
    private AnimCheckBox aliPayCheckBox;
    @ViewInject(R.id.wechat_pay_checkbox)
    private AnimCheckBox wechatPayCheckBox;

    @ViewInject(R.id.three_origin_price_tv)
    private TextView threeOriginPriceTv;

    @ViewInject(R.id.update_desc_tv)
    private TextView updateDescTv;
    @ViewInject(R.id.day_origin_price_tv)
    private TextView dayOriginPriceTv;

    @ViewInject(R.id.ali_go_pay_ll)
    private LinearLayout aliGoPayLl;
    @ViewInject(R.id.wx_pay_show_ll)
    private LinearLayout wxPayShowLl;
    @ViewInject(R.id.locate_tip_2_tv)
    private TextView locateTip2Tv;
    @ViewInject(R.id.locate_title_tv)
    private TextView locateTitleTv;
    @ViewInject(R.id.real_reduce_time_tv)
    private TextView readReduceTimeTv;

    @ViewInject(R.id.watch_video_ll)
    private LinearLayout watchVideoLl;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initUi loads aliReduce and wechatReduce before
        // updateReducePrice first reads them. The checkbox listeners are attached before
        // initShowPay changes the checkbox states.
        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);

        EventUtils.event(UpdateVipActivity.this, EventType.PAGE_PAY);
        // Creates the WeChat API before anything can send a pay request. It also clears the stored
        // WeChat pay result under "no_locate_tip", so a result left from an earlier visit is not
        // read as this payment's result.
        initWxApi();
        //清空数据
        PreferenceUtil.putString("no_locate_tip", "");
        initUi();

        // Starts the ticker thread. It runs until onDestroy sets runnable to false.
        PreferenceUtil.putBool("show_update_page", true);

        updateReducePrice();

        new Thread(locateTelPrinterRunnable).start();

        //标注进入
        Constants.ENTER_UPDATE = true;


        listenerPayType();
        initShowPay();
        initReduce();
        checkVipInfo();
    }


    /**
     * 判断用户是否已经是会员了，如果是则结束活动
     */
    public void checkVipInfo() {
        // When there is no logged-in user (id 0), the method returns without a request. The
        // parameters built just above are then unused.
        RequestParams entity = new RequestParams(ServerUrls.VIP_STATUS);
        if (UserUtils.getUserId() == 0) {
            return;
        }
        entity.addBodyParameter("userId", UserUtils.getUserId());
        HttpUtil.get(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                // An empty body or the literal "null" means no VIP record exists, so the page
                // stays open. Any record is cached under "vip_user_info".
                if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                    PreferenceUtil.putString("vip_user_info", data);
                    //存在数据，判断订单状态
                    JSONObject object = JSON.parseObject(data);
                    OrderStatus statusEnum = OrderStatus.getByCode(object.getIntValue("status"));
                    // Every status except REFUNDED counts as active VIP and closes the page. A
                    // refunded record leaves the user free to buy again.
                    if (statusEnum != OrderStatus.REFUNDED) {
                        showToast("无需充值，你已是VIP");
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Shows the payment rows that ConfigUtil.PAY_TYPE allows and sets the default method. In ALL
     * and ALIPAY, PAY_TYPE stays at its default of 1 (Alipay). WECHAT hides the Alipay row and
     * switches PAY_TYPE to 2, so goPay takes the WeChat branch.
     */
    private void initShowPay() {
        PayType payType = ConfigUtil.PAY_TYPE;
        switch (payType) {
            case ALL:
                aliGoPayLl.setVisibility(View.VISIBLE);
                wxPayShowLl.setVisibility(View.VISIBLE);
                wechatPayCheckBox.setChecked(false);
                break;
            case ALIPAY:
                aliGoPayLl.setVisibility(View.VISIBLE);
                wechatPayCheckBox.setChecked(false);
                break;
            case WECHAT:
                aliGoPayLl.setVisibility(View.GONE);
                wxPayShowLl.setVisibility(View.VISIBLE);
                PAY_TYPE = 2;
                wechatPayCheckBox.setChecked(true, true);
                wechatPayCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
                break;
        }
    }

    /**
     * Keeps the two checkboxes mutually exclusive. If a checkbox changes while its own method is
     * already selected, the listener forces it back to checked and returns, so the current method
     * cannot be unticked. Only a change on the other checkbox switches PAY_TYPE and reprices.
     */
    private void listenerPayType() {
        aliPayCheckBox.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(AnimCheckBox animCheckBox, boolean isChecked) {
                if (PAY_TYPE == 1) {
                    aliPayCheckBox.setChecked(true);
                    wechatPayCheckBox.setChecked(false);
                    return;
                }
                // Being unticked while it is not the selected method only reprices; PAY_TYPE keeps
                // its value.
                if (isChecked) {
                    PAY_TYPE = 1;
                    wechatPayCheckBox.setChecked(false);
                }
                updateReducePrice();
            }
        });
        wechatPayCheckBox.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(AnimCheckBox animCheckBox, boolean isChecked) {
                if (PAY_TYPE == 2) {
                    wechatPayCheckBox.setChecked(true);
                    aliPayCheckBox.setChecked(false);
                    return;
                }
                if (isChecked) {
                    PAY_TYPE = 2;
                    aliPayCheckBox.setChecked(false);
                }
                updateReducePrice();
            }
        });
    }

    /**
     * Fills the static texts from ConfigUtil. Prices are integers divided by 100 for whole-yuan
     * labels. For example, a PERICE_YEAR3 of 19800 would show "最高立减198元" and a plain price of 198.
     */
    private void initUi() {

        reduceTipTv.setText("最高立减" + ConfigUtil.PERICE_YEAR3 / 100 + "元");
        aliReduce = ConfigUtil.ALI_REDUCE;
        wechatReduce = ConfigUtil.WECHAT_REDUCE;


        //初始化文字内容
        if (ConfigUtil.showPayTip()) {
            locateTip2Tv.setText(Constants.UPDATE_HEAD_DESC_2);

            updateDescTv.setText(ConfigUtil.UPDATE_PAY_TIP_HIT_DANDER_CITY_ADDRESS);
        } else {
            locateTip2Tv.setText(Constants.UPDATE_HEAD_DESC);
            updateDescTv.setText(ConfigUtil.UPDATE_PAY_TIP);
        }

        locateTitleTv.setTypeface(getDefaultTypeface());
        // Per-day prices use integer division. For example, a PERICE_YEAR3 of 19800 gives
        // 19800/365 = 54, then 54/3 = 18 per day, so any remainder is dropped before formatting.
        day60PriceTv.setText(CommonUtils.toMoneyString(ConfigUtil.PERICE_DAY60 / 60));
        year3DayPriceTv.setText(CommonUtils.toMoneyString((ConfigUtil.PERICE_YEAR3 / 365) / 3));
        threeOriginPriceTv.setText(ConfigUtil.PERICE_YEAR3 / 100 + "");
        dayOriginPriceTv.setText(ConfigUtil.PERICE_DAY60 / 100 + "");
    }

    /**
     * Final step after changeVip succeeds: it logs the event and shows the VIP dialog. Only
     * closing that dialog finishes the page.
     */
    private void paySuccessEd() {
        EventUtils.event(UpdateVipActivity.this, EventType.PAY_SUCCESS);
        new VIPDialog(UpdateVipActivity.this, new VIPDialog.AgreeListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).showDialog();
    }

    @ViewInject(R.id.locate_desc_tv)
    private TextView locateDescTv;
    @ViewInject(R.id.locate_ptv)
    private PrinterTextView locatePtv;
    @ViewInject(R.id.day60_price_tv)
    private TextView day60PriceTv;
    @ViewInject(R.id.year3_day_price_tv)
    private TextView year3DayPriceTv;
    @ViewInject(R.id.day30_price_rl)
    private RelativeLayout day30PriceRl;
    @ViewInject(R.id.year3_price_rl)
    private RelativeLayout year3PriceRl;
    @ViewInject(R.id.year3_price_select_tv)
    private TextView year3PriceSelectTv;
    @ViewInject(R.id.day60_price_select_tv)
    private TextView day60PriceSelectTv;


    private void initWxApi() {
        //实例化api IWXAPI（正式）
        api = WXAPIFactory.createWXAPI(getBaseContext(), Constants.WX_APPID);
        // 将该app注册到微信,将微信的appid注入
        api.registerApp(Constants.WX_APPID);
    }

    /**
     * 判断当前微信的版本是否支持微信支付
     */
    private boolean checkWechatApp() {
        // Only an installed WeChat app lets this return true. goPay then stops before creating a
        // WeChat order.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= api.getWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkWxPayStatus();
    }

    /**
     * Runs on every resume, but acts only after preOrderCallHandler has sent a WeChat request. It
     * reads a WxPayResult JSON that is stored under "no_locate_tip" outside this class.
     */
    private void checkWxPayStatus() {
        if (goWxPay == false) {
            return;
        }
        String wxPayJson = PreferenceUtil.getString("no_locate_tip", "");
        // A blank value returns before goWxPay is reset, so the check runs again on the next
        // resume until a result has been stored.
        if (StringUtils.isBlank(wxPayJson)) {
            Log.e("wx-pay-tag", "wxPayJson is null");
            return;
        }
        WxPayResult result = JSON.parseObject(wxPayJson, WxPayResult.class);
        Message msg = new Message();
        // A stored result that is not a success does not count as failure. The user is asked to
        // confirm, and that leads to a server-side status check.
        if (result.getPaySuccess()) {
            msg.what = MSG_PAY_SUCCESS;
            payHandler.sendMessage(msg);
        } else {
            showConfirmPayDialog();
        }
        goWxPay = false;
    }

    @Event(value = {R.id.vip_licence_tv, R.id.ali_go_pay_ll, R.id.year3_price_rl, R.id.day30_price_rl, R.id.wx_pay_ll
            , R.id.pay_submit_ll, R.id.close_iv, R.id.watch_video_ll})
    private void pageOnClick(View v) {
        // The two plan rows do more than select a plan: they update the price and then call goPay
        // right away, so tapping a plan starts a payment. The submit button pays with the current
        // selection.
        switch (v.getId()) {
            case R.id.vip_licence_tv:
                //协议内容
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", HttpUtil.getVipLicence(this));
                intent.putExtra("title", "会员协议");
                startActivity(intent);
                break;
            case R.id.ali_go_pay_ll:
                PAY_TYPE = 1;
                wechatPayCheckBox.setChecked(false);
                aliPayCheckBox.setChecked(true);
                updateReducePrice();
                break;
            case R.id.wx_pay_ll:
                PAY_TYPE = 2;
                wechatPayCheckBox.setChecked(true);
                aliPayCheckBox.setChecked(false);
                updateReducePrice();
                break;
            case R.id.year3_price_rl:
                PRICE_TYPE = 1;
                day30PriceRl.setBackgroundResource(R.drawable.update_vip_price_unselect);
                year3PriceRl.setBackgroundResource(R.drawable.update_vip_price);
                day60PriceSelectTv.setVisibility(View.GONE);
                year3PriceSelectTv.setVisibility(View.VISIBLE);
                updateReducePrice();
                goPay();
                break;
            case R.id.pay_submit_ll:
                goPay();
                break;
            case R.id.close_iv:
                // When showReduceDialog returns true, the reduce dialog is open and the page
                // stays. Finishing then depends on the dialog's reject button.
                if (showReduceDialog()) {
                } else {
                    finish();
                }
                break;
            case R.id.day30_price_rl:
                PRICE_TYPE = 2;
                day30PriceRl.setBackgroundResource(R.drawable.update_vip_price);
                year3PriceRl.setBackgroundResource(R.drawable.update_vip_price_unselect);
                day60PriceSelectTv.setVisibility(View.VISIBLE);
                year3PriceSelectTv.setVisibility(View.GONE);
                updateReducePrice();
                goPay();
                break;
            case R.id.watch_video_ll:
                showToast("暂无视频广告可看~");
                break;
            default:
                break;
        }
    }

    /**
     * Computes the amount to charge and creates the order. The amount is the plan price minus the
     * discount for the chosen method, and the discount applies only while hasReduce is true. For
     * example, with hasReduce and aliReduce 10, a PERICE_DAY60 of 3000 charges 2990 through
     * Alipay.
     */
    private void goPay() {
        EventUtils.event(UpdateVipActivity.this, EventType.CLICK_PLAY_BTN);
        if (PAY_TYPE == 1) {
            EventUtils.event(UpdateVipActivity.this, EventType.CLICK_PLAY_BTN_ALI);
            int payType = PayType.ALIPAY.code;
            int price;
            int reduce = 0;
            if (PRICE_TYPE == 1) {
                price = ConfigUtil.PERICE_YEAR3;
                if (hasReduce) {
                    reduce = aliReduce;
                }
            } else {
                price = ConfigUtil.PERICE_DAY60;
                if (hasReduce) {
                    reduce = aliReduce;
                }
            }
            price -= reduce;
            createOrder(payType, price);
        } else {
            // The WeChat check comes before the event log and the order request, so no order is
            // created when WeChat cannot pay.
            if (!checkWechatApp()) {
                showToast("您没有安装微信，或者微信版本过低，请要先安装或者升级");
                return;
            }
            EventUtils.event(UpdateVipActivity.this, EventType.CLICK_PLAY_BTN_WX);
            int payType = PayType.WECHAT.code;
            int price;
            int reduce = 0;
            if (PRICE_TYPE == 1) {
                price = ConfigUtil.PERICE_YEAR3;
                if (hasReduce) {
                    reduce = wechatReduce;
                }
            } else {
                price = ConfigUtil.PERICE_DAY60;
                if (hasReduce) {
                    reduce = wechatReduce;
                }
            }
            price -= reduce;
            createOrder(payType, price);
        }
    }

    /**
     * 更新优惠后的价格，主要针对支付包和微信的优惠部分为
     */
    private void updateReducePrice() {
        int reduce = 0;
        if (PAY_TYPE == 1) {
            reduce = aliReduce;
        } else {
            reduce = wechatReduce;
        }
        // Without an active discount the method's amount is cleared to 0, so the full plan price
        // is shown and "无优惠" is displayed.
        if (!hasReduce) {
            reduce = 0;
        }
        int price = PRICE_TYPE == 1 ? ConfigUtil.PERICE_YEAR3 : ConfigUtil.PERICE_DAY60;
        price -= reduce;
        realPayTv.setText(CommonUtils.toMoneyString(price));
        //只要有优惠就显示立减别多了才显示限时
        if (reduce > 0) {
            realReduceTv.setText("已优惠¥" + CommonUtils.toMoneyString(reduce));
            if (ConfigUtil.showRewardReduce()) {
                readReduceTimeTv.setVisibility(View.VISIBLE);
            } else {
                readReduceTimeTv.setVisibility(View.GONE);
            }
        } else {
            realReduceTv.setText("无优惠");
            readReduceTimeTv.setVisibility(View.GONE);
        }


        // Each method's badge shows its own discount, whichever method is selected. These branches
        // only set the text, so a badge that was never made visible stays in its layout state.
        if (aliReduce > 0 && hasReduce) {
            aliPayReduceTv.setVisibility(View.VISIBLE);
            aliPayReduceTv.setText("立减" + CommonUtils.toMoneyString(aliReduce, 0) + "元");
        } else {
            aliPayReduceTv.setText("无优惠");
        }

        if (wechatReduce > 0 && hasReduce) {
            wechatPayReduceTv.setVisibility(View.VISIBLE);
            wechatPayReduceTv.setText("立减" + CommonUtils.toMoneyString(wechatReduce, 0) + "元");
        } else {
            wechatPayReduceTv.setText("无优惠");
        }
    }

    /**
     * Creates a server order for payType and totalFee, the amount after discount. The server reply
     * goes to preOrderCallHandler with msg.what set to the payType code, and that code picks the
     * SDK branch.
     */
    public void createOrder(final int payType, int totalFee) {
        // The trade name is prefixed with the first character of Constants.CHANNEL, or "d" when
        // the channel is empty.
        String channelPr = "d";

        if (!TextUtils.isEmpty(Constants.CHANNEL)) {
            channelPr = Constants.CHANNEL.substring(0, 1);
        }

        String proNo = "vip升级服务";
        // A new UUID for each attempt. It replaces any earlier order number, so later status
        // checks always refer to the latest order.
        trandeNo = UUID.randomUUID().toString();
        dialogLoadUtils.showDialog(this, "支付中");
        RequestParams entity = new RequestParams(ServerUrls.CREATE_ORDER_V3);
        entity.addBodyParameter("payType", payType);
        entity.addBodyParameter("tradeName", channelPr + proNo + "客服电话:12300000000");
        entity.addBodyParameter("outTradeNo", trandeNo);
        entity.addBodyParameter("amount", totalFee);
        entity.addBodyParameter("backParams", "2");
        entity.addBodyParameter("channel", Constants.CHANNEL);
        entity.addBodyParameter("appKey", BbPay.getInstance(this).getAppKey());
        entity.addBodyParameter("version", 2);
        entity.addBodyParameter("packageName", getPackageName());
        entity.addBodyParameter("wxAppId", Constants.WX_APPID);
        entity.addBodyParameter("payUserId", UserUtils.getUserId());
        entity.addBodyParameter("appIdVersion", Constants.APP_ID_VERSION);
        HttpUtil.post(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                dialogLoadUtils.dissDialog();
                Message msg = preOrderCallHandler.obtainMessage();
                msg.what = payType;
                msg.obj = data;
                preOrderCallHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                dialogLoadUtils.dissDialog();
                // Other failures post what = -1, which is not a pay type code, to
                // preOrderCallHandler so its fallback branch shows the failure toast.
                if (code == 1604) {
                    //已经是VIP需要退出
                    checkVipInfo();
                } else {
                    EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_FAIL, code + error);
                    Message callMsg = preOrderCallHandler.obtainMessage();
                    callMsg.what = -1;
                    preOrderCallHandler.sendMessage(callMsg);
                }
            }
        });
    }

    /**
     * Runs on the main thread with the server reply to createOrder. For Alipay it starts the SDK
     * payment on a worker thread. For WeChat it turns the reply JSON into a PayReq and hands it to
     * the WeChat app.
     */
    public Handler preOrderCallHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (PayType.getByCode(msg.what)) {
                case ALIPAY:
                    try {
                        // An empty order string means the server created nothing, so the method
                        // returns before starting a payment.
                        orderInfoStr = (String) msg.obj;
                        if (TextUtils.isEmpty(orderInfoStr)) {
                            showToast("订单创建失败！");
                            EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_FAIL_ALI, "返回参数为空");
                            return;
                        }
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(UpdateVipActivity.this);
                                // payV2 blocks until the user finishes in the Alipay UI, which is
                                // why it runs on its own thread. The result map is then passed to
                                // payHandler to be read on the main thread.
                                Map<String, String> result = alipay.payV2(orderInfoStr, true);
                                Log.i("msp", result.toString());
                                android.os.Message msg = new android.os.Message();
                                msg.what = MSG_PAY_RESULT_ALI_PAY;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_SUCCESS_ALI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Order result:", e.toString());
                        showToastError("订单创建失败~");
                        EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_FAIL_ALI, "APP端处理异常");
                    }
                    break;
                case WECHAT:
                    try {
                        String jsonOrder = (String) msg.obj;
                        if (TextUtils.isEmpty(jsonOrder)) {
                            showToast("订单创建失败！");
                            EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_FAIL_WX, "返回参数为空");
                            return;
                        }
                        PayReq req = new PayReq();
                        // The server reply must contain the lowercase keys read here. They are
                        // copied unchanged into the request, and the app id comes from Constants
                        // rather than from the reply.
                        JSONObject resultObj = JSON.parseObject(jsonOrder);
                        req.appId = Constants.WX_APPID;
                        req.partnerId = resultObj.getString("partnerid");
                        req.prepayId = resultObj.getString("prepayid");
                        req.packageValue = resultObj.getString("package");
                        req.nonceStr = resultObj.getString("noncestr");
                        req.timeStamp = resultObj.getString("timestamp");
                        req.sign = resultObj.getString("sign");
                        api.sendReq(req);
                        // Set after sendReq so that the onResume after returning from WeChat reads
                        // the payment result.
                        goWxPay = true;
                        EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_SUCCESS_WX);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Order result:", e.toString());
                        EventUtils.event(UpdateVipActivity.this, EventType.CREATE_ORDER_FAIL_WX, "APP端处理异常");
                    }
                    break;
                default:
                    showToastError("订单创建失败~");
                    break;
            }

        }
    };

    /**
     * Alipay result code for payHandler. It is only compared within payHandler, so its equality
     * with the ticker code causes no clash.
     */
    public static final int MSG_PAY_RESULT_ALI_PAY = 101;
    /**
     * Receives every payment outcome on the main thread. The Alipay result map, a confirmed
     * success, a failed status check and a network error each have their own code, and both
     * success paths end in changeVip.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case MSG_PAY_RESULT_ALI_PAY: {
                    try {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("恭喜你支付成功~");
                            changeVip();
                        } else {
                            showConfirmPayDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A malformed result map is handled like an unfinished payment: the user
                        // is asked to confirm instead of seeing an error.
                        showConfirmPayDialog();
                    }
                    break;
                }
                case MSG_PAY_SUCCESS:
                    showToast("恭喜你支付成功~");

                    changeVip();
                    break;
                case MSG_PAY_FAIL:
                    showToastError("你未完成支付哦~");

                    int priceMoney = PRICE_TYPE == 1 ? ConfigUtil.PERICE_YEAR3 : ConfigUtil.PERICE_DAY60;
                    priceMoney -= aliReduce * 100;
                    String priceText = CommonUtils.toMoneyString(priceMoney);

                    break;
                case MSG_SYSTEM_ERROR:
                    showToast("系统错误，请稍后再试");
                    break;
            }
        }

        ;
    };


    /**
     * 支付后确认的对话框
     */
    private void showConfirmPayDialog() {
        // Dialogs need a live activity; a payment result can arrive after the page was closed, and
        // then nothing is shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        CommonDialog goUploadDialog = new CommonDialog(this, "请确认，是否支付完成？", new CommonDialog.AgreeListener() {
            @Override
            public void onClick(View v) {
                dialogLoadUtils.showDialog(UpdateVipActivity.this, "请稍等");
                // Confirming starts a server-side status check for trandeNo. Choosing "未支付" does
                // nothing, so the page stays on the payment screen.
                checkOrderStatus();
            }
        }, new CommonDialog.RejectListener() {
            @Override
            public void onClick(View v) {

            }
        });
        goUploadDialog.setAgreeTv("支付完成");
        goUploadDialog.setRejectTv("未支付");
        goUploadDialog.showDialog();
    }

    /**
     * Asks the server for the status of the current order and passes the outcome to payHandler. A
     * status of 1 means paid and every other value means unpaid. A network error becomes
     * MSG_SYSTEM_ERROR, and the loading dialog is closed on both paths.
     */
    public void checkOrderStatus() {
        RequestParams entity = new RequestParams(ServerUrls.ODER_STATUS_V3);
        entity.addBodyParameter("appKey", BbPay.getInstance(this).getAppKey());
        entity.addBodyParameter("outTradeNo", trandeNo);
        HttpUtil.post(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                // Integer.valueOf throws on a body that is not a plain integer.
                int status = Integer.valueOf(data);
                Message msg = payHandler.obtainMessage();
                if (status == 1) {
                    msg.what = MSG_PAY_SUCCESS;
                    payHandler.sendMessage(msg);
                } else {
                    msg.what = MSG_PAY_FAIL;
                    payHandler.sendMessage(msg);
                }
                dialogLoadUtils.dissDialog();
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                dialogLoadUtils.dissDialog();
                Message msg = payHandler.obtainMessage();
                msg.what = MSG_SYSTEM_ERROR;
                payHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Registers the purchased membership on the server using the order number. After a success it
     * caches the returned VIP info and shows the success dialog. A failed request gives the user
     * no message here.
     */
    private void changeVip() {
        //修改vip
        RequestParams entity = new RequestParams(ServerUrls.CHANGE_VIP);
        entity.addBodyParameter("userId", "" + UserUtils.getUserId());
        entity.addBodyParameter("appOrderId", trandeNo);
        Date beginTime = new Date();
        // The term starts now and lasts three years by default. The 60-day plan (PRICE_TYPE 2)
        // replaces this with two months. vipDay is the day count between the two dates as DateUtil
        // computes it.
        Date endTime = DateUtil.getPreviousOrNextYearsOfDate(beginTime, 3);
        if (PRICE_TYPE == 2) {
            endTime = DateUtil.getPreviousOrNextMonthsOfDate(beginTime, 2);
        }
        entity.addBodyParameter("startTime", DateUtil.getSpecifyDate(beginTime, "yyyy-MM-dd HH:mm:ss"));
        entity.addBodyParameter("endTime", DateUtil.getSpecifyDate(endTime, "yyyy-MM-dd HH:mm:ss"));
        entity.addBodyParameter("vipDay", DateUtil.differentDaysByMillisecond(beginTime, endTime));
        HttpUtil.get(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                PreferenceUtil.putString("vip_user_info", data);
                paySuccessEd();
            }
        });
    }


    /**
     * Loop flag for the ticker thread. onDestroy clears it, and the thread stops after its current
     * sleep.
     */
    private boolean runnable = true;
    // 创建线程
    LocateTelPrinterRunnable locateTelPrinterRunnable = new LocateTelPrinterRunnable();

    /**
     * Background loop that asks mHandler to refresh the ticker every 3000 ms. It only sends
     * messages, because the view may be touched only on the main thread.
     */
    private class LocateTelPrinterRunnable implements Runnable {

        @Override
        public void run() {
            try {
                while (runnable) {
                    mHandler.sendEmptyMessage(MSG_LOCATE_PRINTER_TEL);
                    Thread.sleep(3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints a new RandomValue.getTelAndStar() string into the printer view at 200 ms per
     * character, with "|" as its cursor text, on every tick from the ticker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOCATE_PRINTER_TEL) {
                locatePtv.setPrintText(RandomValue.getTelAndStar(), 200, "|");
                locatePtv.startPrint(new PrinterEndLister() {
                    @Override
                    public void end() {
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the close icon: while the reduce dialog can be offered, it
        // is shown instead of leaving.
        if (showReduceDialog()) {
        } else {
            finish();
        }
    }

    /**
     * A result with request code REDUCE_REQUEST_CODE and result code REDUCE_RESULT_CODE means a
     * video was watched successfully, which grants a discount.
     */
    public static final int REDUCE_RESULT_CODE = 101;
    public static final int REDUCE_REQUEST_CODE = 201;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REDUCE_REQUEST_CODE && resultCode == REDUCE_RESULT_CODE) {
            //观看视频成功
            addReduce();
            // The result dialog shows aliReduce at once, before addReduce's request has returned
            // and updated hasReduce.
            new ReduceResultDialog(this, aliReduce).showDialog();
        }
    }

    //完整优惠流程

    /**
     * 初始化优惠，重新回到页面也触发这里
     */
    private void initReduce(String json) {
        // Receives the discount record JSON from initReduce() or addReduce(). Without a record,
        // and with reward discounts turned off, the discount is granted with no time limit.
        // Without a record and with reward discounts on, the watch-video row is shown and
        // hasReduce stays false.
        if (TextUtils.isEmpty(json) || json.equalsIgnoreCase("null")) {
            //不存在优惠
            if (ConfigUtil.showRewardReduce()) {
                watchVideoLl.setVisibility(View.VISIBLE);
            } else {
                hasReduce = true;
                updateReducePrice();
                watchVideoLl.setVisibility(View.GONE);
            }
        } else {
            //存在优惠-需要判断优惠是否过期
            existReduce = true;
            // A record exists, even an expired one, so the watch-video offer is hidden and
            // showReduceDialog will no longer open.
            watchVideoLl.setVisibility(View.GONE);
            JSONObject resultObj = JSON.parseObject(json);
            Date createdTime = resultObj.getDate("createdTime");
            int validTime = resultObj.getIntValue("validTime");

            //单位是分钟，这里要计算毫秒
            long lastTimeMillis = createdTime.getTime() + validTime * 60 * 1000;
            // validTime is in minutes. For example, a record created with validTime 30 expires
            // 1,800,000 ms after createdTime, and useTime is the time left.
            long useTime = lastTimeMillis - System.currentTimeMillis();
            //觉得太过临界，预留3秒
            if (useTime > 3000) {
                // Any record with 3000 ms or less left counts as expired. For example, 2,500 ms
                // remaining sets hasReduce to false.
                hasReduce = true;
                updateReducePrice();
                //开启一个延时的设置
                downReduceTime(useTime);
            } else {
                //已经过期
                hasReduce = false;
                updateReducePrice();
            }
        }
    }

    /**
     * Main-thread side of the countdown. Message 1 shows the seconds left as minutes and seconds,
     * and message 2 ends the discount and reprices.
     */
    Handler mDownReduceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long time = msg.getData().getLong("useTime");
                    // Splits seconds into minutes and seconds. For example, 125 s gives minS 2 and
                    // s 5, shown as "剩余2分钟5秒".
                    long minS = time / 60;
                    long s = time - minS * 60;
                    readReduceTimeTv.setText("剩余" + minS + "分钟" + s + "秒");
                    break;
                case 2:
                    //时间用完，赶紧更新优惠价格
                    hasReduce = false;
                    updateReducePrice();
                    break;
            }
        }
    };

    /**
     * Shared stop flag for countdown threads. onDestroy clears it, and any thread that reaches
     * zero clears it too, which stops every running countdown. Nothing sets it back to true.
     */
    private boolean downReduceTime = true;

    /**
     * Takes the remaining time in milliseconds and counts down on a new thread, posting the
     * seconds left once a second. Integer division drops the fraction: 61,999 ms starts at 61 s.
     * The first value posted is already decremented, so it is 60.
     */
    private void downReduceTime(long useTimeSecond) {
        //先计算到秒
        useTimeSecond = useTimeSecond / 1000;
        long finalUseTimeSecond = useTimeSecond;
        // The count lives in a one-element array because the anonymous Runnable can only capture
        // effectively final variables, and the loop has to change the count.
        long[] useTotal = new long[]{finalUseTimeSecond};
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (downReduceTime) {
                    useTotal[0] = useTotal[0] - 1;
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putLong("useTime", useTotal[0]);
                    message.setData(bundle);
                    mDownReduceHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The check comes after the sleep. The thread posts 0, waits one more second,
                    // and only then sends message 2 to end the discount.
                    if (useTotal[0] <= 0) {
                        //时间到了不再循环，通知主线程更新优惠价格
                        downReduceTime = false;
                        mDownReduceHandler.sendEmptyMessage(2);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化优惠金额，查询是否存在优惠
     */
    private void initReduce() {
        // Loads the user's discount record; the loading dialog stays until the reply arrives. A
        // failed request only shows the error, so hasReduce keeps its initial false and prices
        // stay undiscounted.
        dialogLoadUtils.showDialog(this, "初始化");
        RequestParams entity = new RequestParams(ServerUrls.LOAD_REDUCE_V3);
        entity.addBodyParameter("userId", UserUtils.getUserId());
        HttpUtil.get(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                dialogLoadUtils.dissDialog();
                initReduce(data);
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                dialogLoadUtils.dissDialog();
                showToastError(error);
            }
        });
    }

    /**
     * Asks the server to create a discount record after a watched video. The reply goes through
     * initReduce(String), which sets hasReduce and may start a countdown.
     */
    private void addReduce() {
        dialogLoadUtils.showDialog(this, "初始化");
        RequestParams entity = new RequestParams(ServerUrls.ADD_REDUCE_V3);
        entity.addBodyParameter("userId", UserUtils.getUserId());
        HttpUtil.get(this, entity, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                dialogLoadUtils.dissDialog();
                initReduce(data);
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                dialogLoadUtils.dissDialog();
                showToastError(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears both loop flags so the ticker and countdown threads end within one sleep and stop
        // posting to this page's handlers.
        super.onDestroy();
        runnable = false;
        downReduceTime = false;
    }

    /**
     * Returns true when it has opened the reduce offer instead of allowing an exit. This happens
     * only when reward discounts are on and the user has no discount record yet. Rejecting in the
     * dialog finishes the page. Accepting only shows a toast, and the page stays.
     */
    private boolean showReduceDialog() {
        if (ConfigUtil.showRewardReduce() && !existReduce) {
            ReduceShowDialog reduceShowDialog = new ReduceShowDialog(this, ConfigUtil.PERICE_YEAR3 / 100, new ReduceShowDialog.AgreeListener() {
                @Override
                public void onClick(View v) {
                    //看视频
                    showToast("暂无视频广告可看");
                }
            }, new ReduceShowDialog.RejectListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            reduceShowDialog.showDialog();
            return true;
        } else {
            return false;
        }
    }

}
