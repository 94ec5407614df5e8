/*
 * Draws the same hv and vertical segments as DrawView, reading Const.hv and Const.vertical on each
 * frame, but with its own fixed paints. No method changes their color or alpha, so the lines
 * always show at full opacity. setUpdate triggers a redraw after callers change those arrays.
 */
package com.calneno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewTest extends View {

    /**
     * Red, yellow and green draw 5 pixels wide and blue 15.
     */
    private Paint lPaintRed, lPaint1Yellow, lPaintGreen, lPaintBlue;

    public DrawViewTest(Context context) {
        super(context);
        init();
    }

    public DrawViewTest(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        lPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintRed.setColor(Color.RED);
        lPaintRed.setStyle(Paint.Style.STROKE);
        lPaintRed.setStrokeJoin(Paint.Join.ROUND);
        lPaintRed.setStrokeCap(Paint.Cap.ROUND);
        lPaintRed.setStrokeWidth(5f);

        lPaint1Yellow = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaint1Yellow.setColor(Color.YELLOW);
        lPaint1Yellow.setStyle(Paint.Style.STROKE);
        lPaint1Yellow.setStrokeJoin(Paint.Join.ROUND);
        lPaint1Yellow.setStrokeCap(Paint.Cap.ROUND);
        lPaint1Yellow.setStrokeWidth(5f);

        lPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGreen.setColor(Color.GREEN);
        lPaintGreen.setStyle(Paint.Style.STROKE);
        lPaintGreen.setStrokeJoin(Paint.Join.ROUND);
        lPaintGreen.setStrokeCap(Paint.Cap.ROUND);
        lPaintGreen.setStrokeWidth(5f);

        lPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintBlue.setColor(Color.BLUE);
        lPaintBlue.setStyle(Paint.Style.STROKE);
        lPaintBlue.setStrokeJoin(Paint.Join.ROUND);
        lPaintBlue.setStrokeCap(Paint.Cap.ROUND);
        lPaintBlue.setStrokeWidth(15f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // hv must hold at least four points. The vertical segment's end x is drawn 50 pixels right
        // of its stored value.
        canvas.drawLine(Const.hv[0][0], Const.hv[0][1], Const.hv[1][0], Const.hv[1][1], lPaintGreen);
        canvas.drawLine(Const.hv[2][0], Const.hv[2][1], Const.hv[3][0], Const.hv[3][1], lPaint1Yellow);
        canvas.drawLine(Const.vertical[0][0], Const.vertical[0][1], Const.vertical[1][0]+50, Const.vertical[1][1], lPaintBlue);
    }

    /**
     * Adds 200 to each element of the caller's array in place, so {5} becomes {205}.
     */
    public void setxy(float[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] + 200;
        }
    }

    /**
     * Writes the static Const.isEye, which every view class here shares.
     */
    public void setFlag(boolean isEye) {
        Const.isEye = isEye;
    }

    public void setUpdate() {
        invalidate();
    }

}
