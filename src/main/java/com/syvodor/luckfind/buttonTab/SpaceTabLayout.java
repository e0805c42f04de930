/*
 * Builds one text tab per fragment and links the tabs to a ViewPager in both directions. A tab
 * click sets the page, and a page change recolours and bolds the selected tab. initialize must be
 * called once the pager and the fragment list exist; it installs the pager's adapter and rebuilds
 * the tabs. The two stored listeners run after the page switch.
 */
package com.syvodor.luckfind.buttonTab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部导航：每个页面一个标签，点击切换页面，当前页的标签高亮
 */
public class SpaceTabLayout extends LinearLayout {

    private static final String[] TAB_TITLES = {"定位", "位置", "记录", "我的"};
    private static final int COLOR_SELECTED = 0xFF2D7FF9;
    private static final int COLOR_NORMAL = 0xFF999999;

    /**
     * Kept in page order, so in selectTab a tab's index equals its page index.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private View.OnClickListener tabOneOnClickListener;
    private View.OnClickListener tabOnClickListener;

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initialize(final ViewPager viewPager, FragmentManager fragmentManager, final List<Fragment> fragments) {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The adapter serves the caller's list directly, so that list's order sets the
                // page order and the tab titles.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Clearing the old views and the tab list lets a second call rebuild the tabs rather than
        // add to them.
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // Only the first four tabs have titles; a fifth fragment would get an empty tab.
            tab.setText(i < TAB_TITLES.length ? TAB_TITLES[i] : "");
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false switches pages without the slide animation.
                    viewPager.setCurrentItem(position, false);
                    // Tab 0 runs its extra listener first, then the shared one, both after the
                    // page is set.
                    if (position == 0 && tabOneOnClickListener != null) {
                        tabOneOnClickListener.onClick(v);
                    }
                    if (tabOnClickListener != null) {
                        tabOnClickListener.onClick(v);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the page already shown, so the starting tab is
        // highlighted here.
        selectTab(viewPager.getCurrentItem());
    }

    public void setTabOneOnClickListener(View.OnClickListener listener) {
        this.tabOneOnClickListener = listener;
    }

    /**
     * 作用于每个标签的点击（在切换页面之后调用）
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is only stored for tab clicks; the layout itself gets no click handler.
        this.tabOnClickListener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
