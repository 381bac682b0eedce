/*
 * Draws a close button in two passes with one shared paint. The first pass fills a translucent
 * background, as a circle when shape is 0, a full rectangle when it is 1, and nothing otherwise.
 * The second pass strokes an X whose two lines run between the corners of the padded content area.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CloseView extends View {

    /**
     * Reused by both passes, so each draw sets color and style again before painting.
     */
    Paint mPaint;

    // 画笔的颜色
    int color = Color.RED;
    //背景的颜色
    int backgroundColor = Color.argb(76, 202, 198, 198);
    //阴影的颜色
    int shadeColor = Color.TRANSPARENT;
    //背景的形状 0 圆形, 1 矩形
    int shape = 0;
    //画笔的宽 px
    int strokeWidth = 4;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The shadow layer stays on the paint, so the X lines get the same shadow; with the
        // default transparent color nothing shows.
        mPaint.setShadowLayer(4, 4, 4, shadeColor);
        switch (shape) {
            case 0:
                // Radius is half the shorter side, found by integer division, so the circle fits
                // the view. For a 60x40 view the center is (30,20) and the radius is 20.
                canvas.drawCircle(width / 2, height / 2, width > height ? (float)(height / 2) : width / 2, mPaint);
                break;
            case 1:
                canvas.drawRect(0, 0, width, height, mPaint);
                break;
            default:
                break;
        }

        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(strokeWidth);

        // Top-left to bottom-right of the padded area; the next line mirrors it from top-right to
        // bottom-left.
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom(), mPaint);
        canvas.drawLine(width - getPaddingRight(), getPaddingTop(), getPaddingLeft(), height - getPaddingBottom(), mPaint);

    }

}
