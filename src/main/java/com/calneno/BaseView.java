/*
 * Draws two outlined rectangles: a red one from Const.dsm and a green one from Const.dsmDirection.
 * Each array is read as left, top, right, bottom at draw time. Both paints are built once by init,
 * which each constructor calls. viewInvalidate lets callers repaint after changing the arrays.
 */
package com.calneno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {
   private Paint lPaintRed,lPaintGREEN;
    public BaseView(Context context) {
        super(context);
        init();
    }
    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    void init(){
        // The stroke style draws outlines only. The width is 10 px, with round joins and caps so
        // the corners look rounded.
        lPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintRed.setColor(Color.RED);
        lPaintRed.setStyle(Paint.Style.STROKE);
        lPaintRed.setStrokeJoin(Paint.Join.ROUND);
        lPaintRed.setStrokeCap(Paint.Cap.ROUND);
        lPaintRed.setStrokeWidth(10);

        lPaintGREEN = new Paint(Paint.ANTI_ALIAS_FLAG);
        lPaintGREEN.setColor(Color.GREEN);
        lPaintGREEN.setStyle(Paint.Style.STROKE);
        lPaintGREEN.setStrokeJoin(Paint.Join.ROUND);
        lPaintGREEN.setStrokeCap(Paint.Cap.ROUND);
        lPaintGREEN.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dsm 红色 dsmDirection 绿色
        canvas.drawRect(Const.dsm[0], Const.dsm[1], Const.dsm[2], Const.dsm[3], lPaintRed);
        canvas.drawRect(Const.dsmDirection[0],Const.dsmDirection[1],Const.dsmDirection[2],Const.dsmDirection[3],lPaintGREEN);
    }

    /*可重复刷新 canvas*/
    public void viewInvalidate(){

        // invalidate is for the UI thread; a caller on another thread would use postInvalidate.
        invalidate();
    }
}
