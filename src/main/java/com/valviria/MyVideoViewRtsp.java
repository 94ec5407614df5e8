/*
 * Provides a SurfaceView that hands its Surface to FFmpegNativeUtil to play a given channel and
 * path on a background thread, and passes player errors on to an optional listener. On an x86 ABI
 * no player is created, so startPlay and stop do nothing there.
 */
package com.valviria;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.apkfuns.logutils.LogUtils;

public class MyVideoViewRtsp extends SurfaceView {
    Surface surface;
    FFmpegNativeUtil util;


    public MyVideoViewRtsp(Context context) {
        this(context, null);
    }

    public MyVideoViewRtsp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideoViewRtsp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets RGBA_8888 on the holder and keeps the holder's Surface reference, which every later
     * videoPlay call receives.
     */
    private void init() {
        getHolder().setFormat(PixelFormat.RGBA_8888);
        surface = getHolder().getSurface();
        if (!Build.CPU_ABI.contains("x86")) {
            util = new FFmpegNativeUtil();
            util.setOnErrorListener(new FFmpegNativeUtil.OnErrorListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.e("MyVideoView code-->" + code +"===" + msg);
                    // The listener is read when the error arrives, so one set after construction
                    // still receives errors; with none set, the error is only logged.
                    if (onListener != null) {
                        onListener.onResult(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 开启线程播放 监控视频
     */
    public void startPlay(int ch, String videoPath) {
        if (util == null) {
            return;
        }
        // Each call starts its own thread and keeps no handle to it, so the native call never runs
        // on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("pqy", ch + "------>>调用native方法");
                util.videoPlay(ch, videoPath, surface);
            }
        }).start();
    }


    public void stop() {
        if (util != null) {
            util.videoPlayStop(0);
        }
    }


    private OnListener onListener;

    public void setonListener(OnListener onErrorListener) {
        this.onListener = onErrorListener;
    }

    public interface OnListener {
        public void onResult(int code, String msg);
    }
}
