/*
 * Adds no behavior to MyGridView, so it measures its full content height in the same way.
 */
package com.mirora.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 填写订单页的常用联系人列表，同MyGridView显示全部内容
 */
public class MyGridView2 extends MyGridView {

    public MyGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
