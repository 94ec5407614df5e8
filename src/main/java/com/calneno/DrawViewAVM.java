/*
 * Draws two green stroked rectangles from the static arrays Const.AVM1 and Const.AVM2 on each
 * frame. setUpdate triggers a redraw after callers change those arrays.
 */
package com.calneno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewAVM extends View {

    private Path mPath;
    private Paint lPaintGreen;

    public DrawViewAVM(Context context) {
        super(context);
        init();
    }

    public DrawViewAVM(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        mPath = new Path();
        lPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGreen.setColor(Color.GREEN);
        lPaintGreen.setStyle(Paint.Style.STROKE);
        lPaintGreen.setStrokeJoin(Paint.Join.ROUND);
        lPaintGreen.setStrokeCap(Paint.Cap.ROUND);
        lPaintGreen.setStrokeWidth(10f);
    }

    /**
     * Each array holds left, top, right and bottom in that order, so {100, 50, 400, 300} outlines
     * a 300 by 250 pixel box.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(Const.AVM1[0], Const.AVM1[1], Const.AVM1[2], Const.AVM1[3], lPaintGreen);
        canvas.drawRect(Const.AVM2[0], Const.AVM2[1], Const.AVM2[2], Const.AVM2[3], lPaintGreen);
    }

    /**
     * Adds 200 to each element of the caller's array in place; the view keeps nothing, and {5}
     * becomes {205}.
     */
    public void setxy(float[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] + 200;
        }
    }

    public void setFlag(boolean isEye) {
        Const.isEye = isEye;
    }

    public void setUpdate() {
        invalidate();
    }

}
