package com.calneno;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a single tap from a double tap: a second press within DOUBLE_TAP_MS of the first is a
 * double tap; otherwise the single tap is reported once that time has passed.
 */
public class PopuClickListener implements View.OnTouchListener {

    private static final int DOUBLE_TAP_MS = 300;

    private MyClickCallBack callBack;
    private Handler handler = new Handler();
    private int count = 0;

    public PopuClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                // The system recycles the event, so the delayed callback gets its own copy.
                final MotionEvent copy = MotionEvent.obtain(event);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count == 1) {
                            callBack.oneClick(v, copy);
                        }
                        count = 0;
                        copy.recycle();
                    }
                }, DOUBLE_TAP_MS);
            } else if (count == 2) {
                callBack.doubleClick(v, event);
            }
        }
        return true;
    }

    public interface MyClickCallBack {
        void oneClick(View view, MotionEvent event);

        void doubleClick(View view, MotionEvent event);
    }
}
