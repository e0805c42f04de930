/*
 * A friend code comes either from the text field or from a picked contact, and both paths go
 * through one check request whose answer chooses between the remark dialog and the not-found
 * dialog. Picking needs READ_CONTACTS. If it is held, the picker opens at once; otherwise an
 * explanation dialog asks first, and onRequestPermissionsResult opens the picker when the
 * permission is granted. The picker's answer returns in onActivityResult, which extracts a phone
 * number, shows it in the field and checks it as if it were typed. A source label travels with the
 * code into AddFriendDialog.
 */
package com.syvodor.luckfind.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.AddFriendDialog;
import com.syvodor.luckfind.dialog.ContactsPermissionDialog;
import com.syvodor.luckfind.dialog.UserNoExistDialog;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.HttpUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Adds a friend by locate code or phone number, typed in or picked from the contacts. The code is
 * checked first; an existing user gets the remark dialog (ADD_FRIEND), an unknown one the
 * user-does-not-exist dialog. FriendListActivity reloads on resume, so no result is set.
 */
@ContentView(R.layout.activity_add_friend)
public class AddFriendActivity extends BaseActivity {

    /**
     * Lets onActivityResult tell the contact picker's result apart from other results.
     */
    private static final int PICK_CONTACT_CODE = 102;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.code_et)
    private EditText codeEt;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
    }

    @Event({R.id.back_iv, R.id.add_tv, R.id.contacts_ll})
    private void pageOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_tv:
                // trim drops surrounding spaces, so input made only of spaces counts as empty.
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入对方的定位码或手机号");
                    return;
                }
                checkFriend(code, "来源：定位码/手机号");
                break;
            case R.id.contacts_ll:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                    return;
                }
                // Rejecting the explanation dialog does nothing; the picker stays closed and the
                // user may tap again.
                new ContactsPermissionDialog(this, new ContactsPermissionDialog.AgreeListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses MainActivity's request code, which is the same code
                        // onRequestPermissionsResult below checks for.
                        ActivityCompat.requestPermissions(AddFriendActivity.this,
                                new String[]{Manifest.permission.READ_CONTACTS}, MainActivity.PERMISSION_CODE_READ_CONTACTS);
                    }
                }, new ContactsPermissionDialog.RejectListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).showDialog();
                break;
            default:
                break;
        }
    }

    private void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MainActivity.PERMISSION_CODE_READ_CONTACTS) {
            // An empty grantResults array, as from a cancelled request, is treated as a denial.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                showToastError("未获得通讯录权限，请手动开启~");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK and is ignored.
        if (requestCode == PICK_CONTACT_CODE && resultCode == RESULT_OK) {
            String tel = getContacts(data);
            // Both null (no contact or no row) and an empty number lead to this toast.
            if (TextUtils.isEmpty(tel)) {
                showToast("该联系人没有手机号");
                return;
            }
            codeEt.setText(tel);
            checkFriend(tel, "来源：手机通讯录");
        }
    }

    /**
     * The picked contact's last phone number, without 86/+86 and spaces; null when nothing was
     * picked, "" when the contact has no number.
     */
    private String getContacts(Intent intent) {
        if (intent == null || intent.getData() == null) return null;
        Uri contactUri = intent.getData();
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        String phoneNumber = "";
        if (cursor.moveToFirst()) {
            String has = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // HAS_PHONE_NUMBER is compared as a string; "1" means the contact has at least one
            // phone row.
            if ("1".equalsIgnoreCase(has)) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // Each row overwrites phoneNumber, so a contact with several numbers yields the
                // last row the query returns.
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
            cursor.close();
            return CommonUtils.doTel(phoneNumber);
        }
        cursor.close();
        return null;
    }

    /**
     * check-locate-friend answers with a UserLocateAuthStatus code; NO_USER means no user has this
     * code or phone number.
     */
    private void checkFriend(String code, String source) {
        // The loading dialog is dismissed in both onSuccess and onError, so every path closes it.
        dialogLoadUtils.showDialog(this, "查询中");
        RequestParams params = new RequestParams(ServerUrls.CHECK_LOCATE_FRIEND);
        params.addBodyParameter("friendCode", code);
        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // Anything that is not a numeric status, such as an empty or text body, falls
                // through to the not-found dialog, as NO_USER does.
                if (!TextUtils.isEmpty(result) && CommonUtils.isNumeric(result)
                        && UserLocateAuthStatus.getByCode(Integer.valueOf(result)) != UserLocateAuthStatus.NO_USER) {
                    // When the dialog reports success through loadServer, this page shows a toast
                    // and closes.
                    new AddFriendDialog(AddFriendActivity.this, code, source, null, new AddFriendDialog.ResultListener() {
                        @Override
                        public void loadServer(String str) {
                            showToast("添加成功，请等待对方授权");
                            finish();
                        }
                    }).showDialog();
                } else {
                    // Both buttons of the not-found dialog do nothing here; the dialog only
                    // informs the user.
                    new UserNoExistDialog(code, AddFriendActivity.this, new UserNoExistDialog.AgreeListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, new UserNoExistDialog.RejectListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).showDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();
                // The server's message is shown as a long toast, and the typed code stays in the
                // field.
                showToastError(msg);
            }
        });
    }
}
