/*
 * Passes each scroll position change to one optional callback, after the platform's own handling
 * has run.
 */
package com.mirora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动的ScrollView
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollChange {
        void scrollChange(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds at most one listener: setting another replaces it, and setting null turns forwarding
     * off.
     */
    private OnScrollChange onScrollChange;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChange(OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform handling runs first, so the callback sees the view already at its new
        // offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChange != null) {
            onScrollChange.scrollChange(l, t, oldl, oldt);
        }
    }
}
