/*
 * Flips pages on a timer driven by a main-thread Handler and, in cycle mode, turns a finger swipe
 * past either end into a jump to the other end. startAutoScroll posts a delayed message, and each
 * delivery moves one page and posts the next one while isAutoScroll is set. stopAutoScroll and
 * detaching break that chain by removing pending messages. The swipe wrap runs after normal touch
 * dispatch and looks only at the horizontal distance between down and up.
 */
package com.mirora.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;// 边界处不做处理
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;// 首页再往前滑到末页，末页再往后滑到首页

    private static final int SCROLL_WHAT = 0;
    private int interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll;
    private float downX;

    /**
     * The handler is bound to the Looper of the thread that builds the view, and each handled
     * message posts the next one, so the chain ends only when isAutoScroll is cleared or the
     * pending message is removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT && isAutoScroll) {
                scrollOnce();
                handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first means calling start twice still leaves a single chain instead of two
        // chains flipping pages twice as often.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    // 翻到下一页
    private void scrollOnce() {
        // With no adapter or only one page nothing moves, but handleMessage still posts the next
        // tick.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            // Wrapping from the last page to the first jumps without animation: with 4 pages, item
            // 3 goes straight to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE && getAdapter() != null && getAdapter().getCount() > 1) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                int last = getAdapter().getCount() - 1;
                float dx = ev.getX() - downX;
                // getWidth() / 4 is integer division. On a 1080 px pager the finger must move more
                // than 270 px right on the first page to jump to the last page.
                if (getCurrentItem() == 0 && dx > getWidth() / 4) {
                    setCurrentItem(last, false);
                } else if (getCurrentItem() == last && dx < -getWidth() / 4) {
                    setCurrentItem(0, false);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped here but isAutoScroll stays true, so scrolling resumes only
        // after another startAutoScroll.
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }
}
