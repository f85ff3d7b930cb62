/*
 * Horizontal strip of item views built by an adapter and held in one inner LinearLayout. After
 * initDatas fills the strip, scrolling reports the item at the left edge as current, and a tap
 * reports the tapped position. mCurrentIndex tracks the last reported item, so the current-image
 * listener fires only when that index changes.
 */
package com.mirora.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mirora.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滚动的图片列表：滚动时回调当前（最左边）的图片，点击回调被点的图片
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    /**
     * The scroll view's single child; every item view is added here, not to the scroll view
     * itself.
     */
    private LinearLayout mContainer;
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;
    /**
     * -1 means nothing has been reported yet, so the first notifyCurrent call always fires.
     */
    private int mCurrentIndex = -1;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    // 加载全部图片，当前图片为第一张
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        mContainer.removeAllViews();
        // Reset so that notifyCurrent(0) below fires even when item 0 was current before the
        // reload.
        mCurrentIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy captured by the click listener, so each view reports its own index.
            final int position = i;
            View view = adapter.getView(i, mContainer);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v, position);
                    }
                }
            });
            mContainer.addView(view);
        }
        scrollTo(0, 0);
        // With an empty adapter, 0 is not below the child count, so no callback fires.
        notifyCurrent(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 当前图片：左边缘处的那张
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // Takes the first item whose right edge lies past the scroll offset. With 100-pixel
            // items and l=250, item 2 (right edge 300) becomes current.
            if (mContainer.getChildAt(i).getRight() > l) {
                notifyCurrent(i);
                break;
            }
        }
    }

    private void notifyCurrent(int index) {
        if (index != mCurrentIndex && index < mContainer.getChildCount()) {
            mCurrentIndex = index;
            if (mListener != null) {
                mListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
            }
        }
    }
}
