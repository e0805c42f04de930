/*
 * Base for the app's fragments: it builds each view with xUtils view injection, then calls the
 * subclass's initUI once the injected fields are set. onCreateView normally does the injection,
 * and onViewCreated injects into the existing view only if that step was skipped. It also offers
 * toast, font, status-bar, clipboard and upgrade-check helpers, and dismisses its loading dialog
 * in onDestroy.
 */
package com.syvodor.luckfind.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.dialog.DialogLoadUtils;
import com.syvodor.luckfind.dialog.TipUpdateVipDialog;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.syvodor.luckfind.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    private boolean mHasShowDownloadActive = false;
    private long startTime = 0;
    private List<View> ttViews = new ArrayList<>();
    int count = 0;

    private boolean injected = false;

    protected View rootView;

    DialogLoadUtils dialogLoadUtils = new DialogLoadUtils();

    /**
     * Called at the end of onViewCreated, after injection, so injected views are usable here; a
     * subclass that overrides onViewCreated and calls super first gets initUI before its own code.
     */
    public abstract void initUI();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogLoadUtils != null) {
            dialogLoadUtils.dissDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the layout named by the subclass's @ContentView and fills its
        // @ViewInject fields and @Event click handlers.
        rootView = x.view().inject(this, inflater, container);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback for a subclass that overrides onCreateView without calling this one: inject
        // into the view it returned, once.
        if (!injected) {
            x.view().inject(this, this.getView());
            injected = true;
        }
        initUI();
    }

    /**
     * 短时间toast
     */
    protected void showToast(String text) {
        Utils.showToast(getContext(), text);
    }

    /**
     * 长时间toast --error
     */
    protected void showToastError(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取默认字体
     */
    protected Typeface getDefaultTypeface() {
        // Each call reads the font asset again and needs an attached activity.
        return Typeface.createFromAsset(getActivity().getAssets(), "fonts/app_main.otf");
    }

    /**
     * 透明状态栏
     */
    protected void setWhiteWindowColor() {
        StatusBarUtil.transparencyBar(getActivity());
    }

    /**
     * 透明状态栏并切换为浅色模式
     */
    protected void setWhiteWindowBarColor() {
        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
    }

    /**
     * 需要升级时跳转升级页或弹出升级提示，返回true表示需要升级
     */
    protected boolean checkVipStatus(String activityName, boolean isBack, boolean allowShowUpgradeActivity) {
        // Callers gate a feature with if (!checkVipStatus(...)): true means the upgrade path was
        // taken instead. With allowShowUpgradeActivity the upgrade screen opens directly and
        // isBack also finishes the host activity; otherwise only a dialog appears, given the same
        // name and isBack.
        if (ConfigUtil.goUpgrade()) {
            if (allowShowUpgradeActivity) {
                showToast("升级后方可定位找人");
                startActivity(new Intent(getActivity(), UpdateVipActivity.class));
                if (isBack) {
                    getActivity().finish();
                }
            } else {
                new TipUpdateVipDialog(getActivity(), activityName, isBack, null, null).showDialog();
            }
            return true;
        } else {
            return false;
        }
    }

    void copy(String content) {
        try {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure is only logged, and then no success toast is shown.
            cm.setPrimaryClip(ClipData.newPlainText("locate_code", content));
            showToast("复制成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
