/*
 * Builds a non-cancelable dialog that shows a friend code and its source and asks for a remark
 * before adding that friend. The constructor builds the Dialog once through dialog(), and
 * showDialog() only displays it. On the agree area, a non-empty remark closes the dialog, notifies
 * the agree listener if one was given, and then calls addFriend(). addFriend() shows a loading
 * overlay, sends friendCode and remarks to ServerUrls.ADD_FRIEND through HttpUtil, and hands the
 * raw response text to the result listener or shows the error message as a toast.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.Utils;

import org.xutils.http.RequestParams;

public class AddFriendDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    /**
     * Receives the raw server response after a successful add; it is called without a null check,
     * so callers must pass a non-null listener.
     */
    private ResultListener resultListener;

    private TextView agreeTv;
    private TextView rejectTv;

    public AddFriendDialog(Context context,String friendCode, String source, AgreeListener agreeListener, ResultListener resultListener) {
        super(context);
        this.context = context;
        // dialog() runs before the listeners are stored, which works because the click handler
        // reads agreeListener only when the button is pressed.
        mDialog = dialog(context,friendCode,source);

        this.agreeListener = agreeListener;
        this.resultListener = resultListener;
    }

    public void showDialog() {
        // Shows only when activityRun(context) returns true; otherwise the call does nothing.
        if (activityRun(context)){
            mDialog.show();
        }
    }

    /**
     * friendCode is both shown in code_tv and sent as friendCode. The typed remark, not source, is
     * what gets sent as remarks.
     */
    public Dialog dialog(Context context,String friendCode,String source) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend, null);
        TextView qrCodeTv = view.findViewById(R.id.code_tv);
        TextView sourceTv = view.findViewById(R.id.source_tv);
        qrCodeTv.setText(friendCode);
        sourceTv.setText(source);
        agreeTv = view.findViewById(R.id.agree_tv);
        rejectTv = view.findViewById(R.id.reject_tv);
        final EditText editText = view.findViewById(R.id.marker_et);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = editText.getText().toString();
                // An empty remark keeps this dialog open and shows an error toast, and no request
                // is sent.
                if (TextUtils.isEmpty(content)){
                    Utils.showErrorToast(context,"备注不能为空");
                    return;
                }
                // The dialog is dismissed before the request starts, so only the loading overlay
                // from addFriend stays visible while the request runs.
                mDialog.dismiss();
                if (agreeListener!=null){
                    agreeListener.onClick(v);
                }

                addFriend(friendCode,content);
            }
        });
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rejectListener!=null){
                    rejectListener.onClick(v);
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setCancelable(false);

        mDialog.setContentView(view);

        return mDialog;
    }


    private void addFriend(String friendCode,String remarks){
        // A new loader is created for each request, and both callbacks capture this same instance
        // so either outcome closes the overlay it opened.
        DialogLoadUtils dialogLoadUtils = new DialogLoadUtils();
        dialogLoadUtils.showDialog(getContext(),"添加中");

        RequestParams requestParams = new RequestParams(ServerUrls.ADD_FRIEND);
        requestParams.addBodyParameter("friendCode",friendCode);
        requestParams.addBodyParameter("remarks",remarks);
        HttpUtil.get(getContext(), requestParams, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                resultListener.loadServer(result);
            }

            @Override
            public void onError(int code, String msg) {
                // Runs the listener's default error handling first, then closes the overlay and
                // shows the server message as a toast.
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();

                Utils.showErrorToast(AddFriendDialog.this.getContext(),msg);
            }
        });
    }





    /**
     * agreeTv and rejectTv are looked up in dialog(), which the constructor calls, so these
     * setters work on any constructed instance.
     */
    public void setAgreeTv(String str){
        agreeTv.setText(str);
    }


    public void setRejectTv(String str){
        rejectTv.setText(str);
    }

    public interface AgreeListener {
        void onClick(View view);
    }

    public interface ResultListener{
        void loadServer(String str);
    }

    public interface RejectListener {
        void onClick(View view);
    }

}
