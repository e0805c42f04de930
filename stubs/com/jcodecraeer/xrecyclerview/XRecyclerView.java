// Stand-in for XRecyclerView (not served by any registry): a RecyclerView that calls onRefresh on a pull-down at the top or refresh(), and onLoadMore when scrolled to the end; the states show as a line of text over the list.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The pull-down header's texts.
     */
    public static class ArrowRefreshHeader {
        private boolean refreshTimeVisible;

        public void setRefreshTimeVisible(boolean visible) {
            refreshTimeVisible = visible;
        }
    }

    /**
     * The load-more footer's texts.
     */
    public static class LoadingMoreFooter {
        private String loadingHint = "正在加载...";
        private String noMoreHint = "没有更多了";

        public void setLoadingHint(String hint) {
            loadingHint = hint;
        }

        public void setNoMoreHint(String hint) {
            noMoreHint = hint;
        }
    }

    private final ArrowRefreshHeader header = new ArrowRefreshHeader();
    private final LoadingMoreFooter footer = new LoadingMoreFooter();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoadingListener loadingListener;
    private int limitNumberToCallLoadMore = 1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private long lastRefreshTime;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * The stand-in shows text, not a progress animation, so the style is not used.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Empty in this stub, which shows the load-more state only as a line of text, so the style is
     * ignored, unlike XRecyclerView, which uses it to choose the footer's progress animation.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * The stand-in's header has no arrow image.
     */
    public void setArrowImageView(int resId) {
    }

    /**
     * Load more once the last visible item is within this many items of the end.
     */
    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return header;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footer;
    }

    public void refresh() {
        refreshing = true;
        invalidate();
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    /**
     * Ends the refresh and allows loading more again.
     */
    public void refreshComplete() {
        refreshing = false;
        noMore = false;
        lastRefreshTime = System.currentTimeMillis();
        invalidate();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        invalidate();
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && loadingListener != null
                && !canScrollVertically(-1) && e.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
            refresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || layoutManager == null
                || refreshing || loadingMore || noMore) {
            return;
        }
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        if (layoutManager.getItemCount() > layoutManager.getChildCount()
                && last >= layoutManager.getItemCount() - limitNumberToCallLoadMore) {
            loadingMore = true;
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float line = textPaint.getTextSize() * 2;
        if (refreshing) {
            String text = "正在刷新...";
            if (header.refreshTimeVisible && lastRefreshTime > 0) {
                text += " 上次更新 " + DateFormat.format("HH:mm", lastRefreshTime);
            }
            canvas.drawText(text, getWidth() / 2f, line, textPaint);
        } else if (loadingMore) {
            canvas.drawText(footer.loadingHint, getWidth() / 2f, getHeight() - line / 2, textPaint);
        } else if (noMore && !canScrollVertically(1)) {
            canvas.drawText(footer.noMoreHint, getWidth() / 2f, getHeight() - line / 2, textPaint);
        }
    }
}
