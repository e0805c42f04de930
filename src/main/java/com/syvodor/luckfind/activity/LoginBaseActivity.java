/*
 * Shared base for the login screens. It records the shorter screen side, builds the landscape and
 * portrait layouts of the JVerify one-tap login dialog from it, and runs the WeChat OAuth
 * exchange. Both config getters convert that side to dp to size the dialog, then add a header row
 * and a close button as custom views. getAccessToken trades an authorization code for an access
 * token and openid, then calls getUserMsg, which stores the user-info JSON and passes it to the
 * caller's TokenResult. initViews must have run before either config getter is called.
 */
package com.syvodor.luckfind.activity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public abstract class LoginBaseActivity extends BaseActivity {
    /**
     * Shorter screen side in pixels, set by initViews; it stays 0 until then, which the config
     * getters would turn into widths of -100 and -60.
     */
    private int winWidth;
    protected boolean freeLocate = false;
    @Override
    protected void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Taking the smaller side makes the value the same in either orientation: 1080 x 2340 and
        // 2340 x 1080 both give 1080.
        if (size.x > size.y) {
            winWidth = size.y;
        } else {
            winWidth = size.x;
        }
    }

    /**
     * 获取横屏配置
     */
    protected JVerifyUIConfig getDialogLandscapeConfig() {
        // With winWidth 1080 at density 3.0, px2dip gives 360, so the landscape dialog's first two
        // size arguments are 480 and 260.
        int width = px2dip(this, winWidth);
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
        .setDialogTheme(480, width-100, 0, 0, false);
        builder.setLogoHidden(true);//logo
        builder.setNumFieldOffsetY(104)
                .setNumberColor(0xFF000000);
        builder.setNumberSize(22);
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);
        builder.setCheckedImgPath("cb_chosen");
        builder.setUncheckedImgPath("cb_unchosen");
        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setPrivacyState(true);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("登录即同意","并使用本机号码登录");
        // The privacy checkbox is hidden in this layout but shown in the portrait one.
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(10);
        // Header row pinned to the top-left with 20 dp and 15 dp margins: an icon, then a bold
        // title, with 6 dp and 4 dp right margins.
        LinearLayout linearLayoutMain = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParamsMain = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsMain.setMargins(dp2Pix(this, 20), dp2Pix(this, 15), 0, 0);
        layoutParamsMain.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMain.setLayoutParams(layoutParamsMain);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_20230509_78);
        TextView desc = new TextView(this);
        desc.setText("极光认证");
        desc.setTextSize(19);
        desc.setTextColor(0xff000000);
        desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 0, dp2Pix(this, 6), 0);
        LinearLayout.LayoutParams linearLayoutNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutNameParams.setMargins(0, 0, dp2Pix(this, 4), 0);
        linearLayoutMain.addView(imageView,linearLayoutParams);
        linearLayoutMain.addView(desc,linearLayoutNameParams);
        // The second argument is JVerify's finish flag: the header is added with false, while the
        // close image below uses true so tapping it closes the login page.
        builder.addCustomView(linearLayoutMain,false, null);

        // Close button pinned to the top-right corner with 10 dp top and right margins.
        ImageView imageClose = new ImageView(this);
        RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsClose.setMargins(0,dp2Pix(this, 10), dp2Pix(this, 10), 0);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        imageClose.setLayoutParams(layoutParamsClose);

        imageClose.setImageResource(R.drawable.btn_close);
        builder.addCustomView(imageClose,true, null);
        return builder.build();
    }


    /**
     * Divides by density and rounds half up: 1080 px at density 2.75 is 392.7, and adding 0.5
     * before truncating gives 393.
     */
    private int px2dip(Context context, int px) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (px / scale + 0.5f);

    }

    /**
     * Multiplies by density and rounds: 20 dp at density 2.75 is 55.0, and adding 0.5 before
     * truncating gives 55. If reading the density throws, the dp value is returned unscaled.
     */
    private int dp2Pix(Context context, float dipValue) {

        float m = 0;

        try {

            m = context.getResources().getDisplayMetrics().density;

        } catch (Exception e) {

            return (int) dipValue;

        }

        return (int) (dipValue * m + 0.5f);

    }

    /**
     * 获取竖屏配置
     */
    protected JVerifyUIConfig getDialogPortraitConfig() {
        // With 360 dp of width, the portrait dialog's first two size arguments are 300 and 240.
        int width = px2dip(this, winWidth);
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(width-60, 240, 0, 0, false);
        builder.setLogoHidden(true);//logo
        builder.setNumFieldOffsetY(104)
                .setNumberColor(0xFF000000);
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);
        builder.setCheckedImgPath("cb_chosen");
        builder.setUncheckedImgPath("cb_unchosen");
        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setPrivacyState(true);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("","");
        builder.setPrivacyOffsetY(-220);
        // Unlike the landscape layout, the privacy checkbox is visible here.
        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(10);
        LinearLayout linearLayoutMain = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParamsMain = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header row is centered horizontally, 50 dp below the top.
        layoutParamsMain.setMargins(0, dp2Pix(this, 50), 0, 0);
        layoutParamsMain.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsMain.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMain.setLayoutParams(layoutParamsMain);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.iicon_20230509_circle_78);
        TextView desc = new TextView(this);
        desc.setText("定位找人认证");
        desc.setTextSize(19);
        desc.setTextColor(0xff000000);
        desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 0, dp2Pix(this, 6), 0);
        LinearLayout.LayoutParams linearLayoutNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutNameParams.setMargins(0, 0, dp2Pix(this, 4), 0);
        linearLayoutMain.addView(imageView,linearLayoutParams);
        linearLayoutMain.addView(desc,linearLayoutNameParams);
        builder.addCustomView(linearLayoutMain,false, null);

        ImageView imageClose = new ImageView(this);
        RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsClose.setMargins(0,dp2Pix(this, 10), dp2Pix(this, 10), 0);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        imageClose.setLayoutParams(layoutParamsClose);

        imageClose.setImageResource(R.drawable.btn_close);
        builder.addCustomView(imageClose,true, null);
        return builder.build();
    }

    /**
     * 用微信授权 code 换取 access_token 和 openid，再获取用户信息
     */
    void getAccessToken(String code,TokenResult tokenResult) {
        // The base host comes from the luckfind.wxapi system property, falling back to the public
        // WeChat API host. The app id, credentials from Constants and the authorization code go
        // into the query string.
        String url = System.getProperty("luckfind.wxapi", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="+Constants.WX_APPID+"&secret="+Constants.WX_SECRET+"&code="+code+"&grant_type=authorization_code";
        final RequestParams params = new RequestParams(url);
        // The request goes straight through xUtils. onError, onCancelled and onFinished are empty,
        // so tokenResult is called only from the onSuccess paths.
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when a key is absent, so a reply without
                    // openid or access_token goes to the catch below.
                    String openId = object.getString("openid");
                    String accessToken = object.getString("access_token");
                    // The second request starts only after both values are parsed, and it receives
                    // the same tokenResult.
                    getUserMsg(accessToken, openId,tokenResult);
                }catch (JSONException e) {
                    e.printStackTrace();
                    // WeChat's error answer (errcode, no openid) goes to the caller, which shows it.
                    tokenResult.resultDate(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取微信用户信息，保存后回调
     */
    private void getUserMsg(String access_token, String openid,TokenResult tokenResult) {
        // Builds the user-info request from the access token and openid returned by the previous
        // step.
        String url = System.getProperty("luckfind.wxapi", "https://api.weixin.qq.com") + "/sns/userinfo?access_token="+access_token+"&openid="+openid;
        final RequestParams params = new RequestParams(url);
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wch", "" + result);
                try {
                    // 校验返回内容是否为 JSON
                    new JSONObject(result);

                    // Stored under wxUserInfo before the callback runs, so the caller can also
                    // read it from preferences.
                    PreferenceUtil.putString("wxUserInfo",result);
                    tokenResult.resultDate(result);
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, and tokenResult is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 修改提示文字大小
     */
    public static void setEditTextHintWithSize(EditText editText, String content, int sizeDP) {
        // Null or empty content leaves the existing hint unchanged.
        if (TextUtils.isEmpty(content)) {return;}
        SpannableString str = new SpannableString(content);
        // Passing true makes the size unit dip, so sizeDP is scaled by screen density.
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(sizeDP, true);
        // The span covers the whole hint, from 0 to its length.
        str.setSpan(size, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedStr = new SpannedString(str);
        editText.setHint(spannedStr);
    }

    /**
     * Receives JSON: the user-info reply on success, or WeChat's error reply from the token step.
     */
    interface TokenResult{
        void resultDate(String json);
    }
}
