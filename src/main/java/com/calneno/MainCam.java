/*
 * Shows a live camera preview and pushes it to an RTMP server, with optional local recording of
 * the same feed. onCreate sets the layout and hands off to initLiveConfig, which sets up the
 * StreamLiveCameraView with a 1280x720 option set, attaches a connection listener, installs a
 * group of two GPU filters and wires four buttons. Each button first checks the view's current
 * streaming or recording state, so a repeated tap does nothing. onDestroy releases the camera view
 * that initLiveConfig set up.
 */
package com.calneno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class MainCam extends Activity {
    StreamLiveCameraView liveCameraView;
    StreamAVOption streamAVOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cam);
        initLiveConfig();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // liveCameraView is assigned in initLiveConfig, which onCreate calls, so it is set by the
        // time the activity is destroyed.
        liveCameraView.destroy();
    }


    public void initLiveConfig() {
        liveCameraView = (StreamLiveCameraView) findViewById(R.id.stream_previewView);
        // Every option must be filled in before init below, which receives this object.
        streamAVOption = new StreamAVOption();
        streamAVOption.streamUrl = "rtmp://192.168.20.146:1935/live";
        streamAVOption.videoWidth = 1280;
        streamAVOption.videoHeight = 720;
        liveCameraView.init(this, streamAVOption);

        // All three callbacks are empty, so connection results and write errors are not acted on.
        liveCameraView.addStreamStateListener(new RESConnectionListener() {
            @Override
            public void onOpenConnectionResult(int result) {
            }

            @Override
            public void onWriteError(int errno) {
            }

            @Override
            public void onCloseConnectionResult(int result) {
            }
        });
        //set Filter
        LinkedList<BaseHardVideoFilter> filters = new LinkedList<BaseHardVideoFilter>();
        // Each GPUImage filter is wrapped in GPUImageCompatibleFilter so it fits the
        // BaseHardVideoFilter list the group filter takes.
        filters.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
        filters.add(new GPUImageCompatibleFilter(new GPUImageAddBlendFilter()));
        liveCameraView.setHardVideoFilter(new HardVideoGroupFilter(filters));

        findViewById(R.id.btn_startStreaming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting only when not already streaming keeps a second tap from restarting the
                // stream.
                if (!liveCameraView.isStreaming()) {
                    show("推流中");
                    // Pushes to the same server that streamUrl names above.
                    liveCameraView.startStreaming("rtmp://192.168.20.146:1935/live");
                }
            }
        });
        findViewById(R.id.btn_stopStreaming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveCameraView.isStreaming()) {
                    show("停止推流");
                    liveCameraView.stopStreaming();
                }
            }
        });
        findViewById(R.id.btn_startRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording and streaming are guarded separately, so both can run at once.
                if (!liveCameraView.isRecord()) {
                    show("开始录制");
                    liveCameraView.startRecord();
                }
            }
        });
        findViewById(R.id.btn_stopRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveCameraView.isRecord()) {
                    show("停止录制");
                    liveCameraView.stopRecord();
                }
            }
        });
    }


    /**
     * Uses the application context and a long duration, so the message is not tied to this
     * activity's window.
     */
    public void show(String log) {
        Toast.makeText(getApplicationContext(), log, Toast.LENGTH_LONG).show();
    }
}
