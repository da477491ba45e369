// Replacement for the CanRefreshLayout library's shape-loading header: draws a circle, a square and a triangle in its colours.
package com.canyinghao.canrefresh.shapeloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShapeLoadingRefreshView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors = {Color.GRAY, Color.LTGRAY, Color.DKGRAY};

    public ShapeLoadingRefreshView(Context context) {
        this(context, null);
    }

    public ShapeLoadingRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int circleColor, int rectColor, int triangleColor) {
        colors[0] = circleColor;
        colors[1] = rectColor;
        colors[2] = triangleColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The three shapes stay still side by side, while the library's header animates its shapes
        // during a refresh.
        float r = Math.min(getHeight() / 4f, getWidth() / 12f);
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        float step = r * 3;

        paint.setColor(colors[0]);
        canvas.drawCircle(cx - step, cy, r, paint);

        paint.setColor(colors[1]);
        canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);

        paint.setColor(colors[2]);
        Path triangle = new Path();
        triangle.moveTo(cx + step, cy - r);
        triangle.lineTo(cx + step + r, cy + r);
        triangle.lineTo(cx + step - r, cy + r);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }
}
