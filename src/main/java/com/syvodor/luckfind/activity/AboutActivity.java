/*
 * Fills the about page from the installed package: the app name, and a version label built from
 * AppUtils' version name, with the shared default typeface on the title and name.
 */
package com.syvodor.luckfind.activity;

import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * About page: the app's name and version.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.about_app_name_tv)
    private TextView appNameTv;
    @ViewInject(R.id.about_version_tv)
    private TextView versionTv;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        appNameTv.setTypeface(getDefaultTypeface());
        appNameTv.setText(AppUtils.getAppName(this));
        // Example: a version name of 1.2.0 shows as 版本号：V1.2.0.
        versionTv.setText("版本号：V" + AppUtils.getVersionName(this));
    }

    @Event({R.id.back_iv})
    private void pageOnclick(View v) {
        finish();
    }
}
