/*
 * Collects a find-you post from the form and sends it with one POST to UPLOAD_FIND_YOU_V3.
 * findTime starts at the moment the screen opens and changes only through the date picker, which
 * also rewrites the date label. publish checks the required fields and the login, then shows a
 * loading dialog. On success it toasts and closes the screen; on error it keeps the form so the
 * user can retry.
 */
package com.syvodor.luckfind.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * Publishes a find-you post: image URL, location ("区域:详细地址", shown up to the ':' in the
 * board), find time, description and contact ("联系:xxx"). New posts are shown after review.
 */
@ContentView(R.layout.activity_publish_find_you)
public class PublishFindYouActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.images_et)
    private EditText imagesEt;

    @ViewInject(R.id.city_et)
    private EditText cityEt;

    @ViewInject(R.id.address_et)
    private EditText addressEt;

    @ViewInject(R.id.find_time_tv)
    private TextView findTimeTv;

    @ViewInject(R.id.desc_et)
    private EditText descEt;

    @ViewInject(R.id.contact_et)
    private EditText contactEt;

    /**
     * The date picker sets only year, month and day, so the hour, minute and second sent on
     * publish stay those from when the screen was created.
     */
    private Calendar findTime = Calendar.getInstance();

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        findTimeTv.setText(DateUtil.getSpecifyDate(findTime.getTime(), "yyyy-MM-dd"));
    }

    @Event({R.id.back_iv, R.id.find_time_tv, R.id.publish_tv})
    private void pageOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.find_time_tv:
                // The dialog opens on the currently chosen date.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based like Calendar.MONTH, so it is stored
                        // without adjustment.
                        findTime.set(year, month, day);
                        findTimeTv.setText(DateUtil.getSpecifyDate(findTime.getTime(), "yyyy-MM-dd"));
                    }
                }, findTime.get(Calendar.YEAR), findTime.get(Calendar.MONTH), findTime.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.publish_tv:
                publish();
                break;
            default:
                break;
        }
    }

    private void publish() {
        String city = cityEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String desc = descEt.getText().toString().trim();
        String contact = contactEt.getText().toString().trim();
        // Checks run in the order description, contact, then login; the first failure shows its
        // toast and stops. Images, city and address may be empty.
        if (TextUtils.isEmpty(desc)) {
            showToast("请填写寻人描述");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            showToast("请填写联系方式");
            return;
        }
        // A user id of 0 is treated as not logged in.
        if (UserUtils.getUserId() == 0) {
            showToast("发布无效，请先登录");
            return;
        }
        dialogLoadUtils.showDialog(this, "发布中");
        RequestParams params = new RequestParams(ServerUrls.UPLOAD_FIND_YOU_V3);
        params.addBodyParameter("userId", UserUtils.getUserId());
        params.addBodyParameter("images", imagesEt.getText().toString().trim());
        // Empty parts become "未知", e.g. an empty city with address "A路1号" sends "未知:A路1号".
        params.addBodyParameter("location", (TextUtils.isEmpty(city) ? "未知" : city) + ":" + (TextUtils.isEmpty(address) ? "未知" : address));
        params.addBodyParameter("findTime", DateUtil.getSpecifyDate(findTime.getTime(), "yyyy-MM-dd HH:mm:ss"));
        params.addBodyParameter("description", desc);
        // Contact text "abc" is sent as "联系:abc".
        params.addBodyParameter("contact", "联系:" + contact);
        HttpUtil.post(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                showToast("发布成功，审核通过后展示");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // The form stays open with its input, and the server message is shown as an error
                // toast.
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();
                showToastError(msg);
            }
        });
    }
}
