package com.syvodor.luckfind.activity;

import com.syvodor.luckfind.R;

import org.xutils.view.annotation.ContentView;

/**
 * Web page screen for outside pages (extras "url" and "title"); it behaves as
 * CommonWebViewActivity.
 */
@ContentView(R.layout.activity_common_web_view)
public class WebViewActivity extends CommonWebViewActivity {
}
