/*
 * Draws one closed red quadrilateral through the four points of the static array Const.CMSXY on
 * each frame. setUpdate redraws after callers change that array, and setText draws numbered
 * coordinate labels onto whatever canvas it is given.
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

import com.apkfuns.logutils.LogUtils;

public class DrawViewCms extends View {

    private Paint lPaintRed_;

    public DrawViewCms(Context context) {
        super(context);
        init();
    }

    public DrawViewCms(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        lPaintRed_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintRed_.setColor(Color.RED);
        lPaintRed_.setStyle(Paint.Style.STROKE);
        lPaintRed_.setStrokeJoin(Paint.Join.ROUND);
        lPaintRed_.setStrokeCap(Paint.Cap.ROUND);
        lPaintRed_.setStrokeWidth(10f);
    }

    /**
     * Labels each point as "index-X,Y" 50 pixels above it. X is (x minus Const.videoLeft) divided
     * by Const.swMax, cut to the text before its decimal point, so 200.0 prints as 200.
     */
    public void setText(Canvas canvas, int[][] xy) {
        for (int i = 0; i < xy.length; i++) {
            int x = xy[i][0];
            int y = xy[i][1];
            Paint p = new Paint();
            p.setColor(Color.RED);    //设置红色
            p.setStrokeWidth(10f);
            p.setTextSize(30);        //设置字体大小
            LogUtils.e("Const.videoLeft--" + Const.videoLeft);
            float tempX = (x - Const.videoLeft) / Const.swMax;
            canvas.drawText(i + "-" + String.valueOf(tempX).substring(0, String.valueOf(tempX).indexOf(".")) + "," + y / Const.swMax, x, y - 50, p);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt every frame from the current CMSXY values. close adds the edge from
        // the fourth point back to the first, so all four corners get round joins.
        Path path1 = new Path();
        path1.moveTo(Const.CMSXY[0][0], Const.CMSXY[0][1]);
        path1.lineTo(Const.CMSXY[1][0], Const.CMSXY[1][1]);
        path1.lineTo(Const.CMSXY[2][0], Const.CMSXY[2][1]);
        path1.lineTo(Const.CMSXY[3][0], Const.CMSXY[3][1]);
        path1.close();
        canvas.drawPath(path1, lPaintRed_);
    }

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
