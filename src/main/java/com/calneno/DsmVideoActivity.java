/*
 * Plays one camera channel's RTSP stream full screen in a VLC view, maps the stored calibration
 * rectangles into screen pixels for BaseView to draw, and sends a calibration command to the
 * device when OK is pressed. onCreate picks the rectangle set from the "dsm" extra, runs
 * checkScreenSize to fix the video size and the scale Const.swMax, and starts playback. On first
 * window focus the video view is resized, and 1.5 s later the rectangles are scaled, shifted by
 * the video's left edge and written into Const.dsm and Const.dsmDirection. An EventBus message
 * with code 200 restarts the stream, at most once every 10 seconds.
 */
package com.calneno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.EventStrMsg;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

public class DsmVideoActivity extends BaseActivity {
    /**
     * Channel number in the stream path, taken as the "ch" extra plus one; an extra of "0" plays
     * "chn1m".
     */
    int ch;

    VlcVideoView video;
    /**
     * Drawn from the shared Const.dsm and Const.dsmDirection arrays, and redrawn through
     * viewInvalidate once they are filled in.
     */
    BaseView mBaseView;
    /**
     * Shows buffering progress while the stream loads, and stays up while save waits for the
     * device's reply.
     */
    LoadingView loadingDialog;
    /**
     * Built once in onCreate, so a later change of the stored ip does not reach this URL.
     */
    String rtspUrl;

    /**
     * Only its bounds are read, and they are logged when OK is pressed.
     */
    View ll_View;
    /**
     * Parent that addLabel adds its text views to.
     */
    FrameLayout frView;
    /**
     * Target video size. checkScreenSize may lower it to 1792x1008 or 1280x720, and onWindowFocusChanged
     * sizes the video view to it.
     */
    int scrW = 1920, scrH = 1080;
    /**
     * videoLeft takes the video view's left edge after layout; videoRight is only logged and stays
     * 0.
     */
    int videoLeft, videoRight = 0;
    /**
     * Runs the delayed coordinate mapping after the video view has been resized.
     */
    Handler osUI = new Handler();
    /**
     * Makes the resize and mapping in onWindowFocusChanged happen only on the first focus gain.
     */
    boolean isFirst = true;

    /**
     * Calibration rectangle as {left, top, right, bottom} at scale 1.0, before scaling and
     * offsetting.
     */
    private float[] dsm;
    /**
     * Direction rectangle in the same units. It is all zeros for the first set, and then no
     * direction label is drawn.
     */
    private float[] dsmDir;

    @Override
    protected void hideBottomUIMenu() {
        // requestWindowFeature only works before content is set, so onCreate calls this before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {    // lower
            // api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        //一直亮屏不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 移动View到一个点
     *
     * @param x
     * @param y
     * @param view 要移动的View
     */
    public void move(int x, int y, View view) {
        // Centres the view on (x, y). A 100x40 view moved to (300, 200) gets left 250, top 180,
        // right 350, bottom 220.
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * 添加字符view
     */
    public void addLabel(int x, int y, String str, int color) {
        // Each call adds a new TextView placed by its top and left margins, and none is ever
        // removed.
        LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x;
        tParams.topMargin = y;
        TextView tv = new TextView(this);
        tv.setText(str);
        tv.setTextColor(color);
        frView.addView(tv, tParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.valueOf throws NumberFormatException when the extra is missing or not a number,
        // so the caller must always pass "ch".
        ch = Integer.valueOf(getIntent().getStringExtra("ch")) + 1;
        hideBottomUIMenu();
        // Matched by unregister in onDestroy, and needed for onMessageCallback to receive restart
        // events.
        EventBus.getDefault().register(this);
        // Must run before the layout is used, because it sets scrW, scrH and Const.swMax, which
        // onWindowFocusChanged reads.
        checkScreenSize();
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_dsm_video);
        frView = (FrameLayout) findViewById(R.id.frView);
        mBaseView = (BaseView) findViewById(R.id.baseView);
        // An extra of 1, or no extra, picks the first rectangle set; any other value picks the
        // second set, which has a direction rectangle.
        if (getIntent().getIntExtra("dsm", 1) == 1) {
            dsmDir = new float[]{0, 0, 0, 0};
            dsm = new float[]{390, 110, 890, 610};
        } else {
            dsmDir = new float[]{78, 122, 562, 598};
            dsm = new float[]{68, 68, 1216, 665};
        }
        AppConfig.path = Const.getIpContent("ip", this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("pqy", AppConfig.path);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);

        ll_View = findViewById(R.id.ll_View);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the stream before the activity closes.
                video.onStop();
                finish();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed again by save's success or failure callback.
                loadingDialog.show();
                LogUtils.e("loc--->" + ll_View.getLeft() + "--" + ll_View.getTop() + "--" + ll_View.getRight() + "--" + ll_View.getBottom());
                save();
            }
        });


        video = (VlcVideoView) findViewById(R.id.rtsp_video);
        video.startPlay(rtspUrl + "/chn" + ch + "m");
        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventBuffing(int event, float buffing) {
                // Below 80% buffered it shows the percentage as progress; at 80% or more it hides
                // the dialog.
                if (buffing < 80) {
                    loadingDialog.show();
                    loadingDialog.setPro((int) buffing);
                } else {
                    loadingDialog.dismiss();
                }
                LogUtils.e("buffing-->" + buffing);
            }

            @Override
            public void eventError(int event, boolean error) {
            }

            @Override
            public void eventPlay(boolean playing) {
            }

            @Override
            public void eventPlayInit(boolean openClose) {
                LogUtils.e("eventPlayInit-->" + openClose);
            }

            @Override
            public void eventStop(boolean isPlayError) {
                LogUtils.e("eventStop-->" + isPlayError);
                // Only a stop caused by an error hides the dialog, so a normal stop leaves it as
                // it is.
                if (isPlayError) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Picks one of three size tiers from the display size. In each tier swMax equals the target
     * width divided by 1280 (1920→1.5, 1792→1.4, 1280→1.0), so the rectangle values act as
     * coordinates in a 1280x720 frame.
     */
    public void checkScreenSize() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // In the top tier scrW and scrH keep 1920x1080, while Const.scrW and Const.scrH take the
        // real display size, e.g. 2340x1080.
        if (point.x >= scrW && point.y >= scrH) {
            LogUtils.d("满足要求1920*1080");
            Const.scrW = point.x;
            Const.scrH = point.y;
            Const.swMax = 1.5f;
        } else if (point.x >= 1792 && point.y >= 1008) {
            Const.scrW = point.x;
            Const.scrH = point.y;
            LogUtils.e("满足要求1792*1008");
            scrW = 1792;
            scrH = 1008;
            Const.swMax = 1.4f;
        } else {
            LogUtils.e("不满足要求");
            scrW = 1280;
            scrH = 720;
            Const.scrW = 1280;
            Const.scrH = 720;
            Const.swMax = 1.0f;
        }
        // The warning needs both sides below 1280x720. A 1280x700 display falls into the lowest
        // tier but shows no dialog. Both buttons only close it.
        if (point.x < 1280 && point.y < 720) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            alertDialogBuilder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing)).setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
        }
        LogUtils.e(point.x + "*" + point.y);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirst is cleared at once, so later focus changes do not resize the view again or add
        // duplicate labels.
        if (hasFocus && isFirst) {
            isFirst = false;
            LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);

            // The 1.5 s delay gives the new layout params time to be applied before getLeft is
            // read.
            osUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLeft = video.getLeft();

                    // X values are scaled and shifted by the video's left edge, while Y values are
                    // only scaled because the video sits at the top. With the first set, swMax 1.5
                    // and videoLeft 210, Const.dsm becomes {795, 165, 1545, 915}.
                    Const.dsm[0] = dsm[0] * Const.swMax + videoLeft;
                    Const.dsm[1] = dsm[1] * Const.swMax;
                    Const.dsm[2] = dsm[2] * Const.swMax + videoLeft;
                    Const.dsm[3] = dsm[3] * Const.swMax;

                    // The label anchor is the direction rectangle's left edge and half its bottom.
                    // For the second set at scale 1.0 with videoLeft 0 this gives (78, 299), and
                    // the label is placed at (278, 349).
                    float xTemp = dsmDir[0] * Const.swMax + videoLeft;
                    float yTemp = dsmDir[3] * Const.swMax / 2.0f;

                    Const.dsmDirection[0] = xTemp;
                    Const.dsmDirection[1] = dsmDir[1] * Const.swMax;
                    Const.dsmDirection[2] = dsmDir[2] * Const.swMax + videoLeft;
                    Const.dsmDirection[3] = dsmDir[3] * Const.swMax;

                    if (dsmDir[0] > 0) {
                        addLabel((int) xTemp + 200, (int) yTemp + 50, getString(R.string.dir), Color.GREEN);
                    }
                    mBaseView.viewInvalidate();
                    LogUtils.d("dsm-->" + videoLeft + "----videoRight-->" + videoRight);
                }
            }, 1500);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try keeps a failing stop from skipping the EventBus unregister below it.
        try {
            if (video != null) {
                video.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("onDestroy---------------->video");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 使用AlertDialog.Builder
     */
    private void showNormalDialog() {
        // The positive button closes the activity, and the negative one only closes the dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("标定");
        normalDialog.setMessage("标定完成是否关闭?");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    void save() {
        // The key follows the same "dsm" extra as onCreate, so an extra of 2 sends 'DSM2'.
        String json = "{\"Type\":56002,\"RectCalib\":1,\"AngleCalib\":1,\"key\":'" + ((getIntent().getIntExtra("dsm", 1) == 1) ? "DSM1" : "DSM2") + "'}";
        // Posts form fields Type=56002 and Data=json to /cgi-bin/action.cgi, with the base URL
        // read again from the stored ip.
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56002").param("Data", json).baseUrl(Const.getIpContent("ip", getApplicationContext())).setContext(this).setCode(true).build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    loadingDialog.dismiss();
                    // Any reply that contains the character "1" counts as success.
                    if (str != null && str.contains("1")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // This method will be called when a MessageEvent is posted (in the UI thread for Toast)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        // Only code 200 is handled; every other code is ignored.
        switch (messageEvent.getCode()) {
            case 200:
                long time = System.currentTimeMillis() - lastRestart;
                // lastRestart starts at 0, so the first event always restarts the stream, and
                // later ones are ignored until 10 s have passed.
                if (video != null && time >= 10 * 1000) {
                    loadingDialog.show();
                    lastRestart = System.currentTimeMillis();
                    // Playback starts again on the same URL after a 2.5 s delay, and the loading
                    // dialog is shown meanwhile.
                    video.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video.startPlay(rtspUrl + "/chn" + ch + "m");
                        }
                    }, 2500);
                }
                break;
        }
    }
    /**
     * Time in milliseconds of the last accepted restart, read and set by onMessageCallback.
     */
    long lastRestart = 0;
}
