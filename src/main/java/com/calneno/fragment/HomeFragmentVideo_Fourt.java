/*
 * Plays one RTSP camera stream inside a layout of four frame slots in two rows, and lets a double
 * tap enlarge one slot or bring back the grid. onCreateView finds the views, attaches the result
 * listener and the touch toggle to the player, builds the stream address from the stored ip on
 * port 554, and starts playback on the chn1s path. A tap on llVideo opens a dialog. Its OK button
 * stops the player and restarts it 2000 ms later, and its neutral button stops it and hides the
 * progress bar. A "Succes" result from the player hides the progress bar and a "Stop" result shows
 * a toast, both posted through uiHandler.
 */
package com.calneno.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.MyVideoViewRtsp;
import com.calneno.Const;
import com.calneno.PopuClickListener;
import com.calneno.R;

/**
 * @ClassName HomeFragmentVideo_Fourt
 * @Description 视频
 */
public class HomeFragmentVideo_Fourt extends Fragment {
    LinearLayout ll_video, ll_video2;
    FrameLayout fl1, fl2, fl3, fl4;
    MyVideoViewRtsp video, video2, video3, video4;
    /**
     * True while the grid is shown. Each doubleClick callback flips it, so double taps alternate
     * between enlarging a slot and restoring all slots.
     */
    boolean isOnclick = true;
    TextView videoTv;
    ProgressBar progressBar;
    /**
     * Returns a fragment with an empty arguments Bundle; the fragment never reads those arguments
     * back.
     */
    public static HomeFragmentVideo_Fourt newInstance() {
        Bundle args = new Bundle();
        HomeFragmentVideo_Fourt fragment = new HomeFragmentVideo_Fourt();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_video, container, false);
        ll_video = view.findViewById(R.id.ll_video1);
        ll_video2 = view.findViewById(R.id.ll_video2);
        fl1 = view.findViewById(R.id.fl_1);
        fl2 = view.findViewById(R.id.fl_2);
        fl3 = view.findViewById(R.id.fl_3);
        fl4 = view.findViewById(R.id.fl_4);
        progressBar = view.findViewById(R.id.pbVideo1);
        videoTv = view.findViewById(R.id.video);
        view.findViewById(R.id.llVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(getString(R.string.pre))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress bar shows first and stays until the player reports
                                // "Succes" to the listener set in setSuccess.
                                progressBar.setVisibility(View.VISIBLE);
                                video.stop();
                                // This Handler is created inside the click callback, so it is
                                // bound to the main thread. start() runs 2000 ms after stop() and
                                // replays the same rtspUrl.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        start();
                                    }
                                },2000);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog and leaves playback as it was.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNeutralButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stopping hides the progress bar here because no restart follows.
                        progressBar.setVisibility(View.GONE);
                        video.stop();
                    }
                }).create().show();
            }
        });
        video = view.findViewById(R.id.myVV);
        // The toggle and the listener are attached before start(), so taps work at once and the
        // first result from startPlay already reaches the handler in setSuccess.
        setOnclick(video, 0);
        setSuccess(video);
        rtspUrl = "rtsp://"+ Const.getIpContent("ip",getActivity())+":554/";
        start();
        return view;
    }
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it;
     * setSuccess routes its view and Toast work through it instead of running that work inside
     * onResult.
     */
    Handler uiHandler = new Handler();

    void start() {
        try {
            // Any exception from startPlay is only printed. A failed start leaves the progress bar
            // as it was, and no retry is made.
            video.startPlay(0, rtspUrl+"chn1s");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Read once in onCreateView, where the activity is known, not on each start().
     */
    String rtspUrl;
    /**
     * 播放成功
     */
    void setSuccess(MyVideoViewRtsp v) {
        v.setonListener(new MyVideoViewRtsp.OnListener() {
            @Override
            public void onResult(final int code, final String msg) {
                // Both matches are exact and case-sensitive, and any other msg is ignored. The
                // Stop toast joins code and msg with no separator: code 1 with "Stop" shows 1Stop.
                if (msg.equals("Succes")) {
                    //成功
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                } else if (msg.equals("Stop")) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), code + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置点击放大
     */
    void setOnclick(final MyVideoViewRtsp v, final int pos) {
        // Only the doubleClick callback acts; oneClick is empty, so single taps do nothing here.
        v.setOnTouchListener(new PopuClickListener(new PopuClickListener.MyClickCallBack() {
            @Override
            public void oneClick(View view, MotionEvent event) {

            }

            @Override
            public void doubleClick(View view, MotionEvent event) {
                // pos is captured when setOnclick is called. For video it is 0, so a double tap
                // enlarges fl1.
                if (isOnclick) {
                    isOnclick = false;
                    setVideoVisibility(pos);
                } else {
                    isOnclick = true;
                    initVideo();
                }

            }
        }));
    }

    /**
     * 初始化控件
     */
    void initVideo() {
        // Puts both rows and all four slots back to MATCH_PARENT with weight 1, undoing whatever
        // setVideoVisibility shrank, so they share their parents evenly again.
        setLinearLayoutVisibility(ll_video);
        setLinearLayoutVisibility(ll_video2);

        setFrameLayoutVisibility(fl1);
        setFrameLayoutVisibility(fl2);
        setFrameLayoutVisibility(fl3);
        setFrameLayoutVisibility(fl4);
    }

    void setLinearLayoutGone(LinearLayout ll_video) {
        // Shrinks the row instead of hiding it: the row stays VISIBLE at 2 by 2 pixels with no
        // weight, so its weighted sibling takes the rest of the space.
        LinearLayout.LayoutParams llVideo = new LinearLayout.LayoutParams(2, 2);
        ll_video.setLayoutParams(llVideo);
    }

    void setLinearLayoutVisibility(LinearLayout ll_video) {
        // With weight 1, the children that are not shrunk split the space evenly.
        LinearLayout.LayoutParams llVideo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llVideo.weight = 1;
        ll_video.setLayoutParams(llVideo);
    }

    void setFrameLayoutGone(FrameLayout fr_video) {
        // Applies the same 2 by 2 pixel shrink as setLinearLayoutGone, using LinearLayout params,
        // so fr_video has to sit inside a LinearLayout.
        LinearLayout.LayoutParams llVideo = new LinearLayout.LayoutParams(2, 2);
        fr_video.setLayoutParams(llVideo);
    }

    void setFrameLayoutVisibility(FrameLayout fr_video) {
        LinearLayout.LayoutParams ll_fr_suf = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_fr_suf.weight = 1;
        fr_video.setLayoutParams(ll_fr_suf);
    }


    /**
     * type does not affect the result; fr is centered at full width and content height.
     */
    void setWh(FrameLayout fr, int type) {
        // These params apply only to a child of a FrameLayout.
        FrameLayout.LayoutParams llVideo2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llVideo2.gravity = Gravity.CENTER;
        fr.setLayoutParams(llVideo2);
    }

    public void setVideoVisibility(int pos) {
        // Each case shrinks the other row and the sibling slot in the chosen row, then makes the
        // chosen row and slot fill their parents. For example, pos 2 shrinks ll_video and fl4 and
        // expands ll_video2 and fl3, so fl3 takes the whole area. Values outside 0 to 3 change
        // nothing.
        switch (pos) {
            case 0:
                setLinearLayoutGone(ll_video2);
                setFrameLayoutGone(fl2);
                setLinearLayoutVisibility(ll_video);
                setFrameLayoutVisibility(fl1);
                break;
            case 1:
                setLinearLayoutGone(ll_video2);
                setFrameLayoutGone(fl1);
                setLinearLayoutVisibility(ll_video);
                setFrameLayoutVisibility(fl2);
                break;
            case 2:
                setLinearLayoutGone(ll_video);
                setFrameLayoutGone(fl4);
                setLinearLayoutVisibility(ll_video2);
                setFrameLayoutVisibility(fl3);
                break;
            case 3:
                setLinearLayoutGone(ll_video);
                setFrameLayoutGone(fl3);
                setLinearLayoutVisibility(ll_video2);
                setFrameLayoutVisibility(fl4);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        osTime.removeCallbacksAndMessages(null);
    }

    Handler osTime = new Handler();
}
