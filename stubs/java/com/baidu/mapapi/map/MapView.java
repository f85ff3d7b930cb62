// Stand-in for Baidu map's MapView: a plain FrameLayout that shows its BaiduMap's markers and info window as child views; no map is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the Baidu SDK's MapView needs these forwarded from the activity to resume, pause
     * and free its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    // 在 position 处加一个子 View，按 zIndex 叠放
    void addPin(View child, LatLng position, int yOffset, int zIndex) {
        int index = 0;
        while (index < getChildCount() && ((Pin) getChildAt(index).getLayoutParams()).zIndex <= zIndex) {
            index++;
        }
        addView(child, index, new Pin(position, yOffset, zIndex));
    }

    // 子 View 的底边中点落在其经纬度的屏幕位置上，再上移 yOffset
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Pin pin = (Pin) child.getLayoutParams();
            Point p = map.getProjection().toScreenLocation(pin.position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = p.x - w / 2;
            int y = p.y - pin.yOffset - h;
            child.layout(x, y, x + w, y + h);
        }
    }

    static class Pin extends FrameLayout.LayoutParams {
        final LatLng position;
        final int yOffset;
        final int zIndex;

        Pin(LatLng position, int yOffset, int zIndex) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
            this.zIndex = zIndex;
        }
    }
}
