/*
 * Gathers static helpers the app calls from many places: phone-number checks and lookup, a random
 * device id kept through SPUtil, dp/sp to pixel conversion, toasts, default avatar choice and
 * loading, asset reading, address matching, wiping shared-preference files, and an image pop-up
 * whose tap opens WebViewActivity. The methods mostly stand alone. getDeviceId builds on
 * generateString, and showTestToast builds on showToast. The state they read lives outside the
 * class, in SPUtil storage, UserUtils.USER_INFO, ConfigUtil and TestModeUtil.
 */
package com.syvodor.luckfind.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.WebViewActivity;
import com.syvodor.luckfind.component.DepthPageTransformer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

public class Utils {
    //判断手机号
    public static boolean checkPhoneNum(String phoneNum) {
        // Null or empty input is rejected before any regex work.
        if (phoneNum == null || phoneNum.equals("")) {
            return false;
        }
        String telRegex = "^[1][1-9][0-9]{9}$";// "[1]"代表第1位为数字1，"[1-9]"代表第二位可以为1～9中的一个，"[0-9]{9}"代表后面是可以是0～9的数字，有9位。
        Pattern p = Pattern.compile(telRegex);
        // matches() needs the whole string to fit, so "19900000000" passes, while a leading "+86"
        // or any surrounding space fails.
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    public static void main(String[] args) {
        System.out.println(checkPhoneNum("19900000000"));

    }

    /*生成新的DeviceId*/
    public static String getDeviceId(Context context) {
        String droid_id = "";
        if (context == null) {
            // With no context there is no storage to read, so a fixed 11-character id is returned.
            return "10000000000";
        }
        // The id is stored under key skynetCode, so it is generated once and then reused on every
        // later call until that storage is cleared.
        droid_id = (String) SPUtil.get(context, "skynetCode", "");
        if ("".equals(droid_id)) {
            droid_id = generateString(11);
            SPUtil.put(context, "skynetCode", droid_id);
        }

        // Only the returned copy is upper-cased and the stored value keeps its mixed case, so two
        // stored ids that differ only in letter case come back identical.
        return droid_id.toUpperCase();
    }

    /**
     * The pool is 62 characters: 10 digits, 26 lower-case and 26 upper-case letters.
     */
    public static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";


    public static String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each position is drawn uniformly from the 62 characters; a length of zero or less
            // skips the loop and gives an empty string.
            sb.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return sb.toString();
    }

    /**
     * 获取本机手机号码
     *
     * @return
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The masked value is returned only when all three permissions are missing; holding
            // any one of them lets the lookup run, and any exception it throws is caught below.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "1**********";
            }
            String num = phoneMgr.getLine1Number();//电话号码
            if (!TextUtils.isEmpty(num)) {
                // Trimming and then removing "+86" turns a number given as "+86" plus 11 digits
                // into just those 11 digits.
                String mPhoneNumber = num.trim().replace("+86", "");

                // A line number that was only "+86" is empty after the removal and falls back to
                // the masked value.
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    mPhoneNumber = "1**********";
                }
                return mPhoneNumber;
            } else {
                return "1**********";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "1**********";
    }

    public static String longToStringFormat(long timeStemp) {
        Date d = new Date(timeStemp);
        // The default locale and time zone apply; the a marker adds an AM/PM word beside a 24-hour
        // hour, so an afternoon time prints like "PM 14:30".
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd a HH:mm");
        return sf.format(d);
    }

    /**
     * dp转为px
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * sp转为px
     */
    public static int Sp2Px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also carries the user's font-size setting: 14sp at 3.0 gives 42 + 0.5,
        // which truncates to 42.
        return (int) (sp * scale + 0.5f);
    }

    public static void showGdt(Activity activity) {


    }

    //展示广告弹窗
    public static void showDouMengAd(final Activity activity) {
        //初始化Fresco
        Fresco.initialize(activity);
        int adType = new Random().nextInt(10) % 4;
            //本地模拟广告
            List<AdInfo> imgList = new ArrayList<AdInfo>();
            // One locally built AdInfo feeds the dialog, so it shows a single image page.
            AdInfo adInfo = new AdInfo();
            adInfo.setActivityImg("http://images.example/hongbao_ad.png");
            imgList.add(adInfo);
            AdManager adManager = new AdManager(activity, imgList);
            adManager.setOverScreen(true).setPageTransformer(new DepthPageTransformer());
            adManager.showAdDialog(-12);//这里控制弹窗高度
            adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
                @Override
                public void onImageClick(View view, AdInfo adInfo) {
                    // The tapped AdInfo is ignored; every tap opens the same page, passing its
                    // address and title as the url and title extras.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", "https://interaction.bayimob.com/static/xinfanpai/index.html?hdgghtmlid=63&appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&t=1527522620895&slm=1");
                    intent.putExtra("title", "免费送红包");
                    activity.startActivity(intent);
                }
            });
    }

    /*清理偏好设置*/
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));
    }

    /*
     * 删除数据
     */
    private static void deleteFilesByDirectory(File directory) {
        // A missing path or a non-directory does nothing. Only direct children are deleted, with
        // no recursion, and a failed delete shows only in the second log line.
        if (directory != null && directory.exists() && directory.isDirectory()) {

            for (File item : directory.listFiles()) {

                Log.i(item.getAbsolutePath(), " exists=" + item.exists());

                item.delete();

                Log.i(item.getAbsolutePath(), " exists=" + item.exists());

            }
        }
    }


    /**
     * 获取默认头像 男生或女生
     *
     * @param context
     * @return
     */
    public static Drawable getDefaultHead(Context context, String portrait) {
        // Both drawables are loaded on every call, even though at most one is returned.
        Drawable boyIcon = context.getResources().getDrawable(R.drawable.icon_default_protrait_boy);
        Drawable girlIcon = context.getResources().getDrawable(R.drawable.icon_default_protrait_gril);
        // An empty portrait gives the boy icon. Otherwise matching is by substring, with the girl
        // name checked first, and any other non-empty value returns null.
        if (TextUtils.isEmpty(portrait)) {
            return boyIcon;
        } else if (portrait.contains("icon_default_protrait_gril")) {
            return girlIcon;
        } else if (portrait.contains("icon_default_protrait_boy")) {
            return boyIcon;
        }
        return null;
    }

    public static void loadHeadImage(ImageView imageView) {
        try {
            // With no portrait URL the gender decides: a result of 1 shows the boy drawable, and
            // any other result, including the default 0, shows the girl one.
            if (TextUtils.isEmpty(UserUtils.USER_INFO.getPortrait())) {
                int genderType = UserUtils.getUserInfoByDefault(UserUtils.USER_INFO.getGender(), 0);
                if (genderType == 1) {
                    imageView.setImageResource(R.drawable.icon_default_protrait_boy);
                } else {
                    imageView.setImageResource(R.drawable.icon_default_protrait_gril);
                }
            } else {
                // xUtils loads the portrait URL into the view. Any exception here is only printed,
                // which leaves the view unchanged.
                x.image().bind(imageView, UserUtils.USER_INFO.getPortrait());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toast
     */
    public static void showToast(Context activity, String msg) {
        // A null context is skipped silently instead of failing inside Toast.
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showTestToast(Context context, String msg) {
        // Messages are shown only while TestModeUtil reports test mode.
        if (TestModeUtil.isTest()) {
            Utils.showToast(context, msg);
        }
    }

    //把assets里面的文件读取到byte[]
    public static byte[] assetToByte(Context context, String fileName) {
        byte[] buffer = null;
        try (InputStream is = context.getAssets().open(fileName)) {
            int size = is.available(); //拿文件的长度 不一定准确
            buffer = new byte[size];
            // readFully needs exactly size bytes. If the stream ends sooner, the resulting
            // EOFException is an IOException, so the method returns null; bytes beyond size are
            // never read.
            new DataInputStream(is).readFully(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }

    public static String checkAddress(String address) {
        if (TextUtils.isEmpty(ConfigUtil.S_ADDRESS) || TextUtils.isEmpty(address)) {
            return null;
        }
        // S_ADDRESS holds names joined by '-', and the first one found inside address wins. With
        // "A-B" and an address containing only B, "A" fails and "B" is returned. An empty segment,
        // as in "A--B", is contained in every address and comes back as "".
        List<String> addressList = Arrays.asList(ConfigUtil.S_ADDRESS.split("-"));
        for (String ad : addressList) {
            if (address.contains(ad)) {
                return ad;
            }

        }
        return null;
    }
}
