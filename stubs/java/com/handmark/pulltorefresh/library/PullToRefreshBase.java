// Stand-in for the pull-to-refresh library's PullToRefreshBase: a ScrollView whose pull past its top or bottom calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public abstract class PullToRefreshBase<T extends View> extends ScrollView {

    /**
     * Only two modes here; the library's Mode also has PULL_FROM_START, PULL_FROM_END and a
     * manual-refresh-only mode.
     */
    public enum Mode {
        DISABLED, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;// 刷新中，直到 onRefreshComplete
    private final float pullDistance;// 拉过这段距离才刷新
    private float downY;
    private boolean atTop;
    private boolean atBottom;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    // 在顶端下拉为下拉刷新，在底端上拉为上拉加载，松手时生效
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No loading header or footer is shown; the listener fires only on release.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTop = !canScrollVertically(-1);
                atBottom = !canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (mode == Mode.BOTH && listener != null && !refreshing) {
                    if (atTop && dy > pullDistance) {
                        refreshing = true;
                        listener.onPullDownToRefresh(this);
                    } else if (atBottom && -dy > pullDistance) {
                        refreshing = true;
                        listener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
