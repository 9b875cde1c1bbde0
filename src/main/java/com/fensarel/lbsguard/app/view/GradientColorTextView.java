/*
 * Draws the view's text centered and filled with a horizontal two-color LinearGradient that spans
 * the measured width; each onDraw rebuilds the gradient from the current width and text, sets it
 * as the shader on the view's own Paint, and draws with that Paint.
 */
package com.fensarel.lbsguard.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientColorTextView extends AppCompatTextView {

    private int viewWidth = 0;
    private Rect textBounds = new Rect();
    private Paint paint;
    private LinearGradient gradient;

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so this single drawText is the only rendering of the text.
        viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();
        String text = this.getText().toString();
        // textBounds gives the ink size used for centering: with a 300x60 view and 100x20 bounds,
        // the text starts at x=100 with its baseline at y=40.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient = new LinearGradient(
                0, 0, viewWidth, 0,
                new int[] {0xFF006AD4, 0xFF0CA2E8}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        //用LinearGradient着色，在居中位置绘制文字
        canvas.drawText(text,
                this.getMeasuredWidth() / 2 - textBounds.width() / 2,
                this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }

}
