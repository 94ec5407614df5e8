package com.calneno.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.EventStrMsg;
import com.valviria.MyVideoViewRtsp;
import com.calneno.Const;
import com.calneno.PreferencesUtils;
import com.calneno.R;
import com.calneno.adapter.Weather;
import com.calneno.adapter.WeatherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

public class HomeFragmentVideo extends Fragment {
    FrameLayout fl1;
    ProgressBar progressBar;
    ImageView iv_loading;
    TextView proText, tvStreamType;
    VlcVideoView video;
    String rtspUrl;
    WeatherAdapter adapter;
    /**
     * what 1000 means opening failed: it hides the spinner, shows the retry icon and a toast; 1001
     * only shows the retry icon. setSuccess routes player results through this handler, so the
     * view changes run on the thread whose looper the handler was built with.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                progressBar.setVisibility(View.GONE);
                iv_loading.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "打开失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1001) {
                iv_loading.setVisibility(View.VISIBLE);
            }
        }
    };
    View view;
    /**
     * Current channel number, from 1 to videoSize.
     */
    int index = 1;
    /**
     * Fling switching works only while this is true. play clears it, and a play, error or result
     * event sets it again.
     */
    boolean isStart = true;
    /**
     * Number of channels; it sets both the list length and the wrap point in switchChannel.
     */
    int videoSize = 8;

    boolean isStop = true;
    /**
     * Errors counted since the last list tap; eventError compares it against its retry limit.
     */
    int connectNumber = 0;

    public static HomeFragmentVideo newInstance() {
        Bundle args = new Bundle();
        HomeFragmentVideo fragment = new HomeFragmentVideo();
        fragment.setArguments(args);
        return fragment;
    }

    //播放执行播放,控制加载loading效果
    public void play(int position) {
        LogUtils.e("setSuccess--isStart-->" + isStart + "--->isStop--》" + isStop);
        isStart = false;
        adapter.setPos(position - 1);
        progressBar.setVisibility(View.VISIBLE);
        iv_loading.setVisibility(View.GONE);
        index = position;
        start(index);
        isStop = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zhihu_video_test, container, false);
        // Built once per view; start appends the channel part, so a changed ip takes effect only
        // after the view is recreated.
        rtspUrl = "rtsp://" + Const.getIpContent("ip", getActivity()) + ":554/";
        fl1 = view.findViewById(R.id.fl_1);
        progressBar = view.findViewById(R.id.pbVideo1);
        iv_loading = view.findViewById(R.id.iv_loading);
        proText = view.findViewById(R.id.proText);
        tvStreamType = view.findViewById(R.id.StreamType);
        // The stored preference, defaulting to "s", replaces the field default before any playback
        // starts.
        type = PreferencesUtils.getString(getActivity(), "type", "s");
        tvStreamType.setText(type.equals("s") ? getString(R.string.substream) : getString(R.string.Mainstream));
        tvStreamType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(getString(R.string.type))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Flips between "s" and "m", saves the choice and restarts the
                                // current channel at once with the new suffix.
                                type = type.equals("s") ? "m" : "s";
                                PreferencesUtils.putString(getActivity(), "type", type);
                                start(index);
                                tvStreamType.setText(type.equals("s") ? getString(R.string.substream) : getString(R.string.Mainstream));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        });
        initViews();
        List<Weather> weatherList = new ArrayList<Weather>();
        // Row i is labelled AV(i+1), matching channel i+1 in the click handler below.
        for (int i = 0; i < videoSize; i++) weatherList.add(new Weather("AV" + (i + 1)));
        iv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(index);
            }
        });
        adapter = new WeatherAdapter(getActivity(), R.layout.list_item, weatherList);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // A manual choice resets the error count, so automatic retries are available again
                // for the new channel.
                connectNumber = 0;
                index = pos + 1;
                play(index);
            }
        });

        video = view.findViewById(R.id.rtsp_video);
        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventBuffing(int event, float buffing) {
                // Below 80 percent the truncated value and the spinner are shown, for example 45.7
                // displays "45%"; from 80 upward both are hidden.
                if (buffing < 80f) {
                    proText.setText((int) buffing + "%");
                    proText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    proText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                LogUtils.d("eventBuffing-->" + event + "--" + buffing);
            }

            @Override
            public void eventPlayInit(boolean openClose) {
                LogUtils.e("eventPlayInit-->" + openClose);
            }

            @Override
            public void eventStop(boolean isPlayError) {
                LogUtils.e("eventStop-->" + isPlayError);
            }

            @Override
            public void eventError(int event, boolean show) {
                LogUtils.e(connectNumber + "------>eventError-->" + event + "--" + show);
                // connectNumber is incremented before the check, so the first and second errors
                // retry and the third does not; isStart is restored so flings work even when
                // retries stop.
                isStart = true;
                connectNumber++;
                if (connectNumber <= 2) {//出错三次后停止自动重连
                    start(index);
                }

            }

            @Override
            public void eventPlay(boolean isPlaying) {
                // Any play event re-enables flings; the retry icon is visible only while not
                // playing.
                isStart = true;
                if (isPlaying)
                    iv_loading.setVisibility(View.GONE);
                else
                    iv_loading.setVisibility(View.VISIBLE);
                LogUtils.e("isPlaying-->" + isPlaying);
            }
        });
        view.findViewById(R.id.llAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Runs the first-start branch of setUserVisibleHint now that video is set, for a page
        // already visible when its view is built.
        if (getUserVisibleHint() && isFirst) setUserVisibleHint(true);
        return view;
    }

    /**
     * OK stops the player and restarts the current channel after 5 seconds; Cancel stops it and
     * shows the retry icon.
     */
    void showDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(getString(R.string.pre))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isStart = true;
                        progressBar.setVisibility(View.VISIBLE);
                        video.onStop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                start(index);
                            }
                        }, 5000);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.VISIBLE);
                        video.onStop();
                        isStart = true;
                    }
                })
                .create()
                .show();
    }

    /**
     * Suffix appended to the channel path; "s" is shown with the substream label and anything else
     * with the main-stream label.
     */
    String type = "m";

    /**
     * For index 3 and type "s" the URL ends in chn3s. Exceptions from startPlay are printed and
     * swallowed, so a failed start changes no views.
     */
    void start(int index) {
        try {
            video.startPlay(rtspUrl
                    + "chn" + index + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared after the first start, so later visible calls pause instead of starting.
     */
    boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible call starts playback. Every other call, visible or not, pauses.
        // video is null when this runs before onCreateView, which then starts playback if the
        // page is already visible.
        if (isVisibleToUser && isFirst && video != null) {
            isFirst = false;
            start(index);
        } else {
            if (video != null)
                video.pause();
        }
    }

    /**
     * Maps the player's "success", "Stop" and "error" results to view updates through playHandler;
     * any other message is ignored.
     */
    void setSuccess(MyVideoViewRtsp player) {
        player.setonListener(new MyVideoViewRtsp.OnListener() {
            @Override
            public void onResult(int type, String msg) {
                if (msg.equals("success")) {
                    playHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isStart = true;
                            LogUtils.e("setSuccess-Succes->" + isStart);
                            progressBar.setVisibility(View.GONE);
                            iv_loading.setVisibility(View.GONE);
                        }
                    });
                } else if (msg.equals("Stop")) {
                    isStop = true;
                    LogUtils.e("setSuccess-Stop->" + isStart);
                    playHandler.sendEmptyMessage(1001);
                } else if (msg.equals("error")) {
                    LogUtils.e("setSuccess-error->" + isStart);
                    playHandler.sendEmptyMessage(1000);
                    isStart = true;
                    isStop = true;
                }
            }
        });
    }

    /**
     * Stops and releases the player, swallowing any exception, and then unregisters from EventBus
     * to match the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (video != null) {
                video.onStop();
                video.onDestory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        LogUtils.e("onDestroy---------------->video");

    }

    /**
     * A fling counts only with more than 100 px of vertical travel and a vertical speed above 10
     * px/s.
     */
    private int verticalMinDistance = 100;
    private int minVelocity = 10;

    private GestureDetector mGestureDetector;

    private void initViews() {
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());
        // Touches on the root view go to the detector; onDown returning true keeps the gesture's
        // later events flowing, so onFling can fire.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 用户按下屏幕就会触发；
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * 抛动：手指按在持续移动时，而且松开按的时候才会触发；
         * e1：刚按下的位置
         * e2：结束的位置
         * velocityX：X轴上的移动速度，像素/秒
         * velocityY：Y轴上的移动速度，像素/秒
         * 触发条件 ：
         * Y轴的坐标位移大于verticalMinistance，且Y轴移动速度大于minVelocity个像素/秒
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //判断上下
            if (e1.getY() - e2.getY() > verticalMinDistance && Math.abs(velocityY) > minVelocity) {
                // An upward swipe, where the start Y exceeds the end Y by more than the threshold,
                // moves to the next channel and a downward swipe to the previous one; both are
                // ignored while a switch is pending.
                if (isStart)
                    switchChannel("up");
                     /*down->up*/
            } else if (e2.getY() - e1.getY() > verticalMinDistance && Math.abs(velocityY) > minVelocity) {
                if (isStart)
                    switchChannel("down");

            }
            // Returning false leaves the fling unconsumed.
            return false;
        }
    }

    /**
     * Wraps around both ends: "up" from 8 sets 0 and then increments to 1, and "down" from 1 sets
     * 9 and then decrements to 8. Any direction other than "up" counts as down.
     */
    public void switchChannel(String direction) {
        LogUtils.e("index-->" + index);
        if (direction.equals("up")) {
            if (index == videoSize)
                index = 0;
            index++;
        } else {
            if (index == 1)
                index = videoSize + 1;
            index--;
        }
        play(index);
        LogUtils.e("index---->" + index);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Code 200 restarts the current channel 2500 ms later through the video view's queue and is
     * skipped while video is null; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageCallback(EventStrMsg messageEvent) {
        switch (messageEvent.getCode()) {
            case 200:
                if (video != null) {
                    video.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start(index);
                        }
                    }, 2500);
                }
                break;
            default:
                break;
        }
    }

}
