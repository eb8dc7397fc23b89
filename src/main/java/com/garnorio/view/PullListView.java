/*
 * List view with a pull-to-refresh header. Lifting a finger more than 60 dp below where it went
 * down calls the listener once and shows the header until onRefreshComplete hides it. The
 * refreshing flag blocks further calls in between. canRefresh, set together with the listener,
 * must be true for any pull to count.
 */
package com.garnorio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：允许刷新时，下拉超过一小段距离，显示头部并调用 onRefresh
 */
public class PullListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    //下拉多少 dp 才刷新
    private static final int PULL_DISTANCE = 60;

    private final TextView header;
    private OnRefreshListener refreshListener;
    private boolean canRefresh;
    private boolean refreshing;
    private float downY;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText("正在刷新…");
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(GONE);
        // The header row is this holder: it has no height while the text is gone.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(header);
        // The header is not selectable but counts in getHeaderViewsCount, so callers subtract it
        // from click positions.
        addHeaderView(holder, null, false);
    }

    /** canRefresh: whether a pull may refresh now (the first row is at the top). */
    public void setOnRefreshListener(OnRefreshListener listener, boolean canRefresh) {
        this.refreshListener = listener;
        this.canRefresh = canRefresh;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only the distance between down and up counts, not the path between them; for
                // example, at density 2 the pull must exceed 120 px.
                float pulled = ev.getY() - downY;
                if (canRefresh && !refreshing && refreshListener != null
                        && pulled > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    refreshListener.onRefresh();
                }
                break;
        }
        // Events still reach ListView, so a pull also scrolls the list and taps still click rows.
        return super.onTouchEvent(ev);
    }
}
