/*
 * Draws colored line overlays whose coordinates are read from static arrays in Const on every
 * frame: three closed four-point outlines (green from xy3, yellow from xy2, red from xy1), a thin
 * line from tempXY, two segments from hv and one from vertical. All paints are built once in init,
 * which both constructors call, and they live as long as the view. setUpdateColor and
 * setUpdateColorRect only change paint alpha, so callers change Const or alpha first and then call
 * setUpdate, whose redraw picks up both.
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

public class DrawView extends View {

    private Path mPath;
    /**
     * lPaintHairline keeps Paint's default stroke width of 0, which Android draws as a one-pixel
     * line, and its default opaque black color.
     */
    private Paint lPaintRed, lPaint1Yellow, lPaintGreen, lPaintBlue, lPaintHairline;
    private Paint lPaintRed_,lPaint1Yellow_, lPaintGreen_,lPaintGreen_1,lPaintBlue_;

    public DrawView(Context context) {
        super(context);
        init();
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every paint is a long-lived field, so onDraw allocates nothing and alpha changes made later
     * persist across redraws.
     */
    void init() {
        mPath = new Path();

        lPaintHairline = new Paint(Paint.ANTI_ALIAS_FLAG);

        lPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintRed.setColor(Color.RED);
        lPaintRed.setStyle(Paint.Style.STROKE);
        lPaintRed.setStrokeJoin(Paint.Join.ROUND);
        lPaintRed.setStrokeCap(Paint.Cap.ROUND);
        lPaintRed.setStrokeWidth(10f);

        lPaintRed_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintRed_.setColor(Color.RED);
        lPaintRed_.setStyle(Paint.Style.STROKE);
        lPaintRed_.setStrokeJoin(Paint.Join.ROUND);
        lPaintRed_.setStrokeCap(Paint.Cap.ROUND);
        lPaintRed_.setStrokeWidth(10f);

        lPaint1Yellow = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaint1Yellow.setColor(Color.YELLOW);
        lPaint1Yellow.setStyle(Paint.Style.STROKE);
        lPaint1Yellow.setStrokeJoin(Paint.Join.ROUND);
        lPaint1Yellow.setStrokeCap(Paint.Cap.ROUND);
        lPaint1Yellow.setStrokeWidth(10f);

        lPaint1Yellow_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaint1Yellow_.setColor(Color.YELLOW);
        lPaint1Yellow_.setStyle(Paint.Style.STROKE);
        lPaint1Yellow_.setStrokeJoin(Paint.Join.ROUND);
        lPaint1Yellow_.setStrokeCap(Paint.Cap.ROUND);
        // Two pixels narrower than the other yellow strokes; onDraw uses it only for the closing
        // edge of the xy2 outline.
        lPaint1Yellow_.setStrokeWidth(8f);

        lPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGreen.setColor(Color.GREEN);
        lPaintGreen.setStyle(Paint.Style.STROKE);
        lPaintGreen.setStrokeJoin(Paint.Join.ROUND);
        lPaintGreen.setStrokeCap(Paint.Cap.ROUND);
        lPaintGreen.setStrokeWidth(10f);

        lPaintGreen_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGreen_.setColor(Color.GREEN);
        lPaintGreen_.setStyle(Paint.Style.STROKE);
        lPaintGreen_.setStrokeJoin(Paint.Join.ROUND);
        lPaintGreen_.setStrokeCap(Paint.Cap.ROUND);
        lPaintGreen_.setStrokeWidth(10f);

        lPaintGreen_1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGreen_1.setColor(Color.GREEN);
        lPaintGreen_1.setStyle(Paint.Style.STROKE);
        lPaintGreen_1.setStrokeJoin(Paint.Join.ROUND);
        lPaintGreen_1.setStrokeCap(Paint.Cap.ROUND);
        lPaintGreen_1.setStrokeWidth(10f);

        lPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintBlue.setColor(Color.BLUE);
        lPaintBlue.setStyle(Paint.Style.STROKE);
        lPaintBlue.setStrokeJoin(Paint.Join.ROUND);
        lPaintBlue.setStrokeCap(Paint.Cap.ROUND);
        lPaintBlue.setStrokeWidth(15f);
        // Alpha is set after setColor because setColor replaces all four ARGB channels, so the
        // reverse order would leave Color.BLUE fully opaque.
        lPaintBlue.setAlpha(80);

        lPaintBlue_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintBlue_.setColor(Color.BLUE);
        lPaintBlue_.setStyle(Paint.Style.STROKE);
        lPaintBlue_.setStrokeJoin(Paint.Join.ROUND);
        lPaintBlue_.setStrokeCap(Paint.Cap.ROUND);
        lPaintBlue_.setStrokeWidth(15f);
        lPaintBlue_.setAlpha(150);
    }

    /**
     * Draws a label "index-X,Y" 50 pixels above each point of xy, whose rows must hold at least
     * two ints. X is the offset from Const.videoLeft divided by Const.swMax, cut to the text
     * before its decimal point, so an X of 200.0 prints as 200. Y is y divided by Const.swMax. It
     * draws on the canvas passed in and logs Const.videoLeft once per point.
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

    /**
     * Later lines cover earlier ones where they cross, so red lies over yellow over green, with
     * the hv and vertical segments on top. Each of xy1, xy2 and xy3 needs at least four points of
     * two coordinates; edges join 0 to 1, 1 to 2, 2 to 3 and 3 back to 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(Const.xy3[0][0], Const.xy3[0][1], Const.xy3[1][0], Const.xy3[1][1], lPaintGreen);
        // Drawn between the first and second green edges, so the later green edges paint over it
        // where they overlap.
        canvas.drawLine(Const.tempXY[0][0], Const.tempXY[0][1], Const.tempXY[1][0], Const.tempXY[1][1], lPaintHairline);
        canvas.drawLine(Const.xy3[1][0], Const.xy3[1][1], Const.xy3[2][0], Const.xy3[2][1], lPaintGreen);
        canvas.drawLine(Const.xy3[2][0], Const.xy3[2][1], Const.xy3[3][0], Const.xy3[3][1], lPaintGreen);
        canvas.drawLine(Const.xy3[3][0], Const.xy3[3][1], Const.xy3[0][0], Const.xy3[0][1], lPaintGreen);

        canvas.drawLine(Const.xy2[0][0], Const.xy2[0][1], Const.xy2[1][0], Const.xy2[1][1], lPaint1Yellow);
        canvas.drawLine(Const.xy2[1][0], Const.xy2[1][1], Const.xy2[2][0], Const.xy2[2][1], lPaint1Yellow);
        canvas.drawLine(Const.xy2[2][0], Const.xy2[2][1], Const.xy2[3][0], Const.xy2[3][1], lPaint1Yellow);
        canvas.drawLine(Const.xy2[3][0], Const.xy2[3][1], Const.xy2[0][0], Const.xy2[0][1], lPaint1Yellow_);

        canvas.drawLine(Const.xy1[0][0], Const.xy1[0][1], Const.xy1[1][0], Const.xy1[1][1], lPaintRed);
        canvas.drawLine(Const.xy1[1][0], Const.xy1[1][1], Const.xy1[2][0], Const.xy1[2][1], lPaintRed);
        canvas.drawLine(Const.xy1[2][0], Const.xy1[2][1], Const.xy1[3][0], Const.xy1[3][1], lPaintRed);
        canvas.drawLine(Const.xy1[3][0], Const.xy1[3][1], Const.xy1[0][0], Const.xy1[0][1], lPaintRed);

        // hv needs four points. Points 0–1 and 2–3 form two separate lines. setUpdateColor
        // adjusts the alpha of the 2–3 line and of the vertical line below; 0–1 keeps 150.
        canvas.drawLine(Const.hv[0][0], Const.hv[0][1], Const.hv[1][0], Const.hv[1][1], lPaintBlue_);
        canvas.drawLine(Const.hv[2][0], Const.hv[2][1], Const.hv[3][0], Const.hv[3][1], lPaintRed_);

        // The end x is shifted 50 pixels right, so a stored line from (300,0) to (300,600) is
        // drawn from (300,0) to (350,600).
        canvas.drawLine(Const.vertical[0][0], Const.vertical[0][1], Const.vertical[1][0]+50, Const.vertical[1][1], lPaintBlue);
    }

    /**
     * Adds 200 to every element of the caller's array in place and stores nothing in the view;
     * {10, 20} becomes {210, 220}.
     */
    public void setxy(float[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] + 200;
        }
    }

    /**
     * Writes a static field shared by every view that uses Const, so the change affects them too.
     */
    public void setFlag(boolean isEye) {
        Const.isEye = isEye;
    }

    /**
     * invalidate only schedules a redraw and must be called on the UI thread.
     */
    public void setUpdate() {
        invalidate();
    }

    /**
     * Sets the alpha of the hv 2–3 line and of the vertical line, overriding the latter's starting
     * 80. Alpha 0 hides and 255 is opaque. The hv 0–1 line keeps its 150, because the wide-angle
     * camera's fixed line there stays shown while these two are hidden.
     */
    public void setUpdateColor(int alpha) {
        // Only the paint changes here, so the new alpha shows after the next redraw; call
        // setUpdate afterwards.
        if (lPaintBlue != null)
            lPaintBlue.setAlpha(alpha);
        if (lPaintRed_ != null)
            lPaintRed_.setAlpha(alpha);
    }

    /**
     * camType of 1 (the wide-angle camera) makes the closing yellow edge transparent. Any other
     * value shows it fully opaque.
     */
    public void setUpdateColorRect(int alpha, int camType) {
        // The alpha argument reaches only lPaintGreen_. The other two paints take 0 or 255 from
        // camType alone, so camType 2 gives 255.
        if (lPaintGreen_ != null)
            lPaintGreen_.setAlpha(alpha);
        if (lPaintGreen_1 != null) {
            lPaintGreen_1.setAlpha(camType==1?0:255);
            lPaint1Yellow_.setAlpha(camType==1?0:255);
        }
    }

}
