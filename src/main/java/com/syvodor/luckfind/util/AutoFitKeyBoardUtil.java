/*
 * A single shared instance serves one activity at a time. assistActivity first detaches from any
 * previous activity, then listens for global layout changes on the first child of the content
 * frame and resizes that child in resizeContent. onDestory must be called when the activity goes
 * away, so the listener and the view references are dropped.
 */
package com.syvodor.luckfind.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Shrinks an activity's content to the space above the soft keyboard while it is shown (needed
 * with a transparent status bar, where adjustResize does not apply).
 */
public class AutoFitKeyBoardUtil {

    private static AutoFitKeyBoardUtil instance;

    private View contentChild;
    private ViewGroup.LayoutParams contentParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Bottom edge of the visible frame seen at the last resize, so layouts that do not move that
     * edge are skipped; 0 means no resize has run yet.
     */
    private int usableHeightPrevious;

    public static synchronized AutoFitKeyBoardUtil getInstance() {
        if (instance == null) {
            instance = new AutoFitKeyBoardUtil();
        }
        return instance;
    }

    public void assistActivity(Activity activity) {
        // Clears the previous activity first, so no more than one listener is attached at any
        // time.
        onDestory();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Requires setContentView to have run already; before that the content frame has no child.
        contentChild = content.getChildAt(0);
        contentParams = contentChild.getLayoutParams();
        layoutListener = this::resizeContent;
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void onDestory() {
        if (contentChild != null) {
            contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        contentChild = null;
        contentParams = null;
        layoutListener = null;
        usableHeightPrevious = 0;
    }

    private void resizeContent() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        // visible.bottom is the lowest visible pixel in window coordinates, so while the keyboard
        // is up it equals the keyboard's top edge.
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = contentChild.getRootView().getHeight();
        // More than a quarter of the screen hidden: the keyboard is up.
        if (fullHeight - usableHeight > fullHeight / 4) {
            contentParams.height = usableHeight;
        } else {
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentChild.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
