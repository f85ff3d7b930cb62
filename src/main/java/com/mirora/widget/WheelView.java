/*
 * A drawn wheel that shows five rows of text around a selected index and moves that index as the
 * finger drags. Dragging adds up a partial-row offset, and each time it passes half a row the
 * selection moves by one and listeners get selecting. Lifting the finger clears the offset and
 * reports endSelect. onDraw places the rows from selected and offsetY, and setData lowers a
 * selection that is too high to the new last index.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动选择一项，中间一行为选中项
 */
public class WheelView extends View {

    public interface OnSelectListener {
        // 滚动中经过的项
        void selecting(int id, String text);

        // 停下后选中的项
        void endSelect(int id, String text);
    }

    private static final int SHOW_COUNT = 5;// 显示的行数
    private List<String> data = new ArrayList<String>();
    private int selected;
    private float offsetY;// 拖动中未满一行的偏移
    private float lastY;
    private float itemHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The row height is 36 dp: at density 3 that is 108 px, so onMeasure makes the view 540 px
        // tall.
        itemHeight = 36 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Only a selection that is too high is lowered: going from 31 days to 28, index 30 becomes
        // 27.
        if (selected >= data.size()) {
            selected = data.size() - 1;
        }
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indices are ignored and the current selection stays.
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always five rows, whatever the parent allows, and the width is the spec's
        // size whatever its mode.
        setMeasuredDimension(width, (int) (itemHeight * SHOW_COUNT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // 选中行的上下两条线
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // Runs i from -3 to 3, one row beyond the five visible ones on each side, so rows sliding
        // in during a drag are already drawn.
        for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            // Every row moves with offsetY, so a 10 px drag shifts the text 10 px before the
            // selection changes.
            float y = centerY + i * itemHeight + offsetY;
            paint.setColor(i == 0 ? getResources().getColor(R.color.colorText2) : Color.GRAY);
            // Subtracting the midpoint of ascent and descent centers the glyphs on y instead of
            // sitting them on the baseline.
            canvas.drawText(data.get(index), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // An empty wheel does not take the gesture, so the touch goes to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换一项
                while (offsetY > itemHeight / 2 && selected > 0) {
                    selected--;
                    offsetY -= itemHeight;
                    onSelecting();
                }
                while (offsetY < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offsetY += itemHeight;
                    onSelecting();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, so the rows snap back to the grid without
                // animation.
                offsetY = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
        }
        return true;
    }

    private void onSelecting() {
        if (onSelectListener != null) {
            onSelectListener.selecting(selected, data.get(selected));
        }
    }
}
