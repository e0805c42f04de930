/*
 * Opens one page in an embedded WebView with JavaScript and DOM storage on, titled from the
 * intent. The view is destroyed in onDestroy before the base class cleanup runs.
 */
package com.syvodor.luckfind.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvodor.luckfind.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of extra "url" with extra "title" in the title bar.
 */
@ContentView(R.layout.activity_common_web_view)
public class CommonWebViewActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        titleTv.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing url extra leaves the WebView blank rather than loading anything.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Event({R.id.back_iv})
    private void pageOnclick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, while its layout still exists, and then the base class
        // closes the loading dialog and pops the screen.
        webView.destroy();
        super.onDestroy();
    }
}
