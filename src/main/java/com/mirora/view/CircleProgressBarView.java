/*
 * Ring progress view. The setters store max or progress and invalidate, and onDraw draws a grey
 * full ring, a coloured arc from twelve o'clock proportional to progress/max, and progress divided
 * by ten as centred text. The size defaults to a 100dp square unless the parent constrains it.
 */
package com.mirora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirora.R;

/**
 * 圆环进度条（评分页的总评分），中间显示评分（进度/10）
 */
public class CircleProgressBarView extends View {

    private int max = 100;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Capped at the current max but not floored, so set max before progress, because setting
        // max later does not re-clamp the value.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认100dp的正方形
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        // Subtracting the whole stroke width keeps the ring inside the view, since a stroke
        // extends half its width on each side of the path.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // 底环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        // 进度弧，从顶部顺时针
        paint.setColor(getResources().getColor(R.color.colorText2));
        // With progress 75 and max 100, the sweep is 360 * 75 / 100 = 270 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        // 中间的评分
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of descent plus ascent centres the glyphs vertically, and progress 75
        // shows as 7.5.
        canvas.drawText(String.valueOf(progress / 10.0), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
