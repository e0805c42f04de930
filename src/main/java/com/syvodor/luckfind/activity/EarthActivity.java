/*
 * Hosts the find-you list fragment and passes the detail page's result on to it. The fragment is
 * kept in a field so onActivityResult can call update on the same instance that is showing.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.fragment.Main3FindYouListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 寻人地球: hosts the find-you board (Main3FindYouListFragment). The board's cards open
 * FindYouDetailActivity through this activity, so the 9902 result arrives here.
 */
@ContentView(R.layout.activity_earth)
public class EarthActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    private Main3FindYouListFragment findYouListFragment;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        findYouListFragment = new Main3FindYouListFragment();
        // replace rather than add, so the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.earth_fragment_fl, findYouListFragment).commit();
    }

    @Event(R.id.back_iv)
    private void pageOnclick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A like changed on the detail page: reload the board from page 1.
        if (requestCode == Main3FindYouListFragment.RESULT_UPDATE_DATA && resultCode == Main3FindYouListFragment.RESULT_UPDATE_DATA) {
            findYouListFragment.update();
        }
    }
}
