/*
 * Static page: onCreate applies the white window colour, and the go-back icon simply finishes the
 * activity.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.view.View;

import com.syvodor.luckfind.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_where_order)
public class WhereOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteWindowColor();
    }

    @Override
    protected void initViews() {

    }

    @Event({R.id.go_back_iv})
    private void pageClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_iv:
                finish();
                break;
        }
    }
}
