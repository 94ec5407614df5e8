/*
 * Plays a device's live RTSP stream under a crosshair and sends a camera calibration built from
 * typed vehicle measurements and the crosshair's position. The vehicle and camera measurements are
 * kept in PreferencesUtils and loaded into the form by init. The submit handler checks and stores
 * them, then clicks btnOk, whose branch in onClick turns the crosshair into 1280x720 coordinates
 * and calls save to post everything as JSON. The crosshair position lives in the shared fields x
 * and y, which onWindowFocusChanged, onClick and repeatStep all change. The size in scrW and scrH,
 * chosen by checkScreenSize before the layout exists, decides both the video size and that
 * scaling.
 */
package com.calneno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.EventStrMsg;
import com.valviria.MyVideoViewRtsp;
import com.valviria.Result;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

/**
 * The activity is its own click and touch listener for the four arrows, so one press reaches both
 * onTouch, which handles holding an arrow, and onClick, which handles single steps and btnOk.
 */
public class AdasVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    ImageView arrow_top;
    ImageView arrow_left;
    ImageView arrow_right;
    ImageView arrow_bottom;
    TextView tv_speed;
    View h_line;
    View v_line;
    TextView loc;
    Button btnOk;
    /**
     * Shown while the stream buffers, while save waits for its reply and before a restart; the
     * network callbacks and the buffering listener dismiss it.
     */
    LoadingView loadingDialog;
    ImageView tv_bd;
    /**
     * Stream channel from the launching intent; it becomes part of the stream path "chn" + ch +
     * "m".
     */
    int ch;

    // EditText
    EditText fCarLen;
    EditText fCarWidth;
    EditText fRefCenter;
    EditText fRefTop;
    EditText fDisLen2Tyre;
    EditText fCameraHeight;

    EditText fCameraFocus;
    EditText fCameraDx;
    /**
     * Base stream address on port 554, built in onCreate from the stored device IP.
     */
    String rtspUrl;
    /**
     * Target size of the video view in pixels, also the divisor when the crosshair is scaled to
     * 1280x720; checkScreenSize may lower it to 1792x1008 or 1280x720.
     */
    int scrW = 1920;
    int scrH = 1080;

    /**
     * llPar holds the measurement form and is slid in by btnPar and hidden by close or a
     * successful submit; llSetting is shown and hidden by submit_.
     */
    View llPar;
    View llSetting;
    VlcVideoView video;

    /**
     * Receives the what 200 message that btnOk's branch sends, with a text summary of the
     * calibration point in obj.
     */
    Handler osMes = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
            }
        }
    };

    /**
     * Carries both the 1000 ms long-press trigger and the repeating 10-pixel steps, so clearing
     * all its callbacks stops either one.
     */
    Handler longPressHandler = new Handler();
    /**
     * Turns the numeric codes that setSuccess sends (1000 for "error", 1001 for "Stop") into
     * toasts on the thread that created this handler.
     */
    Handler os = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                Toast.makeText(getApplicationContext(), "播放失败1000", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1001) {
                Toast.makeText(getApplicationContext(), "播放失败1001", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void hideBottomUIMenu() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With immersive sticky, a swipe shows the system bars only for a moment and they hide
            // again without a flag reset.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Keeps the display awake while the live stream is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Centres a view on (x, y) by its current size: a 40x40 view moved to (100, 100) is laid out
     * at 80, 80, 120, 120.
     */
    public void move(int x, int y, View view) {
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * Picks the largest of three fixed sizes that fits the display: 2340x1080 keeps 1920x1080,
     * 1800x1010 gives 1792x1008, and 1600x900 falls to 1280x720.
     */
    public void checkScreenSize() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        if (point.x >= scrW && point.y >= scrH) {
            LogUtils.e("满足要求");
        } else {
            if (point.x >= 1792 && point.y >= 1008) {
                LogUtils.e("满足要求1792*1008");
                scrW = 1792;
                scrH = 1008;
            } else {
                LogUtils.e("不满足要求");
                scrW = 1280;
                scrH = 720;
            }
        }
        // The warning dialog needs both sides below 1280x720, for example 1024x600; a 1200x800
        // display gets 1280x720 with no dialog. Neither button does anything beyond closing it.
        if (point.x < 1280 && point.y < 720) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            alertDialog.show();
        }
        LogUtils.e(point.x + "*" + point.y);
    }

    /**
     * A key that was never stored fills the field with an empty string.
     */
    void loadField(EditText ed, String key) {
        ed.setText(PreferencesUtils.getString(getApplicationContext(), key, ""));
    }

    /**
     * Has to run after setContentView, since the findViewById lookups return null before the
     * layout exists.
     */
    public void init() {
        fCarLen = (EditText) findViewById(R.id.fCarLen);
        fCarWidth = (EditText) findViewById(R.id.fCarWidth);
        fRefCenter = (EditText) findViewById(R.id.fRefCenter);
        fRefTop = (EditText) findViewById(R.id.fRefTop);
        fDisLen2Tyre = (EditText) findViewById(R.id.fDisLen2Tyre);
        fCameraHeight = (EditText) findViewById(R.id.fCameraHeight);
        fCameraFocus = (EditText) findViewById(R.id.fCameraFocus);
        fCameraDx = (EditText) findViewById(R.id.fCameraDx);
        loadField(fCarLen, "fCarLen");
        loadField(fCarWidth, "fCarWidth");
        loadField(fRefCenter, "fRefCenter");
        loadField(fRefTop, "fRefTop");
        loadField(fDisLen2Tyre, "fDisLen2Tyre");
        loadField(fCameraHeight, "fCameraHeight");
        loadField(fCameraFocus, "fCameraFocus");
        loadField(fCameraDx, "fCameraDx");
    }

    /**
     * Returns the trimmed text when it was stored, or "" when the field was blank; callers use ""
     * to stop their checks.
     */
    public String storeField(EditText ed, String toast, String key) {
        String s = "";
        // A blank field shows the given toast and stores nothing, so the previous stored value
        // stays.
        if (ed.getText().toString().trim().isEmpty() || ed.getText().toString().trim().length() < 0) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        } else {
            String value = ed.getText().toString().trim();
            if (key.equals("fRefCenter") && value.equals("0")) {
                // The left distance is replaced by half the stored width only when it is exactly
                // "0". The width's whole part is halved in integer arithmetic before the float
                // cast, so a width of 181 (or 181.5) stores "90.0". Only the stored value changes;
                // the returned string stays "0".
                int len = Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCarWidth", "0")).intValue();
                value = "" + (float) (len / 2);
            }
            PreferencesUtils.putString(getApplicationContext(), key, value);
            // The caller range-checks the text as typed, not the replaced value written for
            // fRefCenter.
            s = ed.getText().toString().trim();
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "ch" extra the activity plays channel 2.
        ch = getIntent().getIntExtra("ch", 2);
        hideBottomUIMenu();
        // Runs before the layout is built so scrW and scrH are final when onWindowFocusChanged and
        // btnMax size the video.
        checkScreenSize();
        // Pairs with the unregister in onDestroy; while registered, onMessageCallback gets
        // EventStrMsg events on the main thread.
        EventBus.getDefault().register(this);

        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_adas_video);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);
        tv_bd = (ImageView) findViewById(R.id.tv_bd);
        h_line = findViewById(R.id.h_line);
        v_line = findViewById(R.id.v_line);
        loc = ((TextView) findViewById(R.id.loc));
        llSetting = findViewById(R.id.llSetting);

        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        arrow_top = (ImageView) findViewById(R.id.arrow_top);
        arrow_bottom = (ImageView) findViewById(R.id.arrow_bottom);
        arrow_right.setOnClickListener(this);
        arrow_left.setOnClickListener(this);
        arrow_top.setOnClickListener(this);
        arrow_bottom.setOnClickListener(this);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        // Shows the stored test speed, or "0" when none has been stored.
        tv_speed.setText(PreferencesUtils.getString(getApplicationContext(), "speed", "0"));


        llPar = findViewById(R.id.llPar);
        btnOk = ((Button) findViewById(R.id.btnOk));
        btnOk.setOnClickListener(this);

        // Each arrow also has a touch listener, so holding it can start the repeating move while a
        // tap still arrives as a click.
        arrow_right.setOnTouchListener(this);
        arrow_left.setOnTouchListener(this);
        arrow_top.setOnTouchListener(this);
        arrow_bottom.setOnTouchListener(this);

        AppConfig.path = Const.getIpContent("ip", this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("pqy", AppConfig.path);
        // Loads the eight stored measurements into the form; the layout is set by now, so the
        // fields exist.
        init();

        TextView submit = (TextView) findViewById(R.id.submit);
        // Shows llSetting when it is hidden and hides it when it is shown.
        findViewById(R.id.submit_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llSetting.getVisibility() == View.VISIBLE) {
                    llSetting.setVisibility(View.GONE);
                } else {
                    llSetting.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.rlView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("----------");
            }
        });
        // Stops the stream before finishing; onDestroy calls video.onStop again inside its try
        // block.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.onStop();
                finish();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.GONE);
            }
        });
        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input takes digits only and starts with the stored speed.
                final EditText speedInput = new EditText(AdasVideoActivity.this);
                speedInput.setText(PreferencesUtils.getString(getApplicationContext(), "speed", "0"));
                speedInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                speedInput.setTextColor(Color.parseColor("black"));
                speedInput.setFocusable(true);


                AlertDialog.Builder builder = new AlertDialog.Builder(AdasVideoActivity.this);
                builder.setTitle(R.string.speed).setView(speedInput).setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String speedText = speedInput.getText().toString();
                        // Only 0 to 179 is sent; an empty or larger value closes the dialog
                        // without a request or a message.
                        if (TextUtils.isEmpty(speedText) || Integer.valueOf(speedText) < 0 || Integer.valueOf(speedText) >= 180)
                            return;
                        else {
                            saveSpeed(speedText);
                        }
                    }
                });
                builder.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is stored by storeField before its range is checked, so an out-of-range
                // value is already saved when the chain stops with a toast. The order is width
                // 100-320, bumper distance 0-320, left distance 0-320, then camera height 0-400.
                String fCarWidthStr = storeField(fCarWidth, "宽度不能为空", "fCarWidth");
                if (!fCarWidthStr.isEmpty()) {
                    if (AdasActivity.number(fCarWidthStr) < 100 || AdasActivity.number(fCarWidthStr) > 320) {
                        Toast.makeText(getApplicationContext(), "宽度限制在100厘米-320厘米", Toast.LENGTH_SHORT).show();
                    } else {
                        String fRefTopStr = storeField(fRefTop, "前保险杠距离不能为空", "fRefTop");
                        if (!fRefTopStr.isEmpty()) {
                            if (AdasActivity.number(fRefTopStr) < 0 || AdasActivity.number(fRefTopStr) > 320) {
                                Toast.makeText(getApplicationContext(), "摄像头到车头保险杠距离限制在0厘米-320厘米", Toast.LENGTH_SHORT).show();
                            } else {
                                // This must run after fCarWidth has been stored, because
                                // storeField's "0" replacement for fRefCenter reads that width.
                                String fRefCenterStr = storeField(fRefCenter, "左侧距离不能为空", "fRefCenter");
                                if (!fRefCenterStr.isEmpty()) {
                                    if (AdasActivity.number(fRefCenterStr) < 0 || AdasActivity.number(fRefCenterStr) > 320) {
                                        Toast.makeText(getApplicationContext(), "摄像头到车辆左侧距离离限制在0厘米-320厘米", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String fCameraHeightStr = storeField(fCameraHeight, "相机距离地面高度不能为空", "fCameraHeight");
                                        if (!fCameraHeightStr.isEmpty()) {
                                            if (AdasActivity.number(fCameraHeightStr) < 0 || AdasActivity.number(fCameraHeightStr) > 400) {
                                                Toast.makeText(getApplicationContext(), "相机距离地面高度离限制在0厘米-400厘米", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The four other fields are stored too; a blank one
                                                // keeps its stored value, as in AdasActivity.
                                                if (!fCarLen.getText().toString().trim().isEmpty()) storeField(fCarLen, "", "fCarLen");
                                                if (!fDisLen2Tyre.getText().toString().trim().isEmpty()) storeField(fDisLen2Tyre, "", "fDisLen2Tyre");
                                                if (!fCameraFocus.getText().toString().trim().isEmpty()) storeField(fCameraFocus, "", "fCameraFocus");
                                                if (!fCameraDx.getText().toString().trim().isEmpty()) storeField(fCameraDx, "", "fCameraDx");
                                                llPar.setVisibility(View.GONE);
                                                llPar.setAnimation(AnimationUtils.makeOutAnimation(getApplicationContext(), true));
                                                // Runs btnOk's branch of onClick, which reads the
                                                // crosshair and posts the calibration through save.
                                                btnOk.performClick();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        findViewById(R.id.btnPar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the form in from the side while making it visible.
                llPar.setVisibility(View.VISIBLE);
                llPar.setAnimation(AnimationUtils.makeInAnimation(getApplicationContext(), false));
            }
        });

        findViewById(R.id.btnMax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enlarges the video by 1.2 and truncates: 1920x1080 becomes 2304x1296, 1792x1008
                // becomes 2150x1209.
                float floatW = (float) (scrW * 1.2);
                float floatH = (float) (scrH * 1.2);
                LogUtils.e(floatW + "," + floatH + "=--max-=" + (int) floatW + "--" + (int) floatH);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) floatW, (int) floatH);
                // Anchored at top-left, unlike the top-centred size set in onWindowFocusChanged,
                // which replaces this the next time the window gains focus.
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = 0;
                lp.topMargin = 0;
                video.setLayoutParams(lp);
            }
        });

        video = (VlcVideoView) findViewById(R.id.rtsp_video);
        // video is assigned only here, near the end of onCreate, so the click handlers and
        // onWindowFocusChanged that use it run after it exists.
        video.startPlay(rtspUrl + "/chn" + ch + "m");

        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventPlayInit(boolean openClose) {

            }

            @Override
            public void eventPlay(boolean isPlaying) {

            }

            @Override
            public void eventStop(boolean isPlayError) {
                // Only a stop caused by an error hides the loading dialog; a normal stop leaves it
                // as it is.
                if (isPlayError) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void eventBuffing(int event, float buffing) {
                // Below 80 percent buffered the dialog shows the truncated percentage, for example
                // 42.7 as 42; at 80 or more it is dismissed.
                if (buffing < 80) {
                    loadingDialog.show();
                    loadingDialog.setPro((int) buffing);
                } else {
                    loadingDialog.dismiss();
                }
                LogUtils.e("buffing-->" + buffing);
            }

            @Override
            public void eventError(int event, boolean show) {

            }
        });
    }

    /**
     * Attaches a listener to an RTSP view that passes "Stop" and "error" results to os; "success"
     * and any other text send nothing.
     */
    void setSuccess(MyVideoViewRtsp v) {
        v.setonListener(new MyVideoViewRtsp.OnListener() {
            @Override
            public void onResult(int code, String msg) {
                if (!msg.equals("success")) {
                    if (msg.equals("Stop")) {
                        os.sendEmptyMessage(1001);
                    } else if (msg.equals("error")) {
                        os.sendEmptyMessage(1000);
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //hasFocus true 显示
        if (hasFocus) {
            // Each time the window regains focus the video is resized to scrW x scrH and centred
            // horizontally at the top.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);

            // Resets the crosshair fields from where the two lines are now on screen, replacing
            // the starting 500, 500 and any earlier moves.
            int[] locH = screenLocation(h_line);
            int[] locV = screenLocation(v_line);
            x = locH[0];
            y = locV[1];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping playback is wrapped so an exception from the player is only printed and the
        // notice and unregister below still run.
        try {
            if (video != null) {
                video.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends calibration status "0" to the device as the activity goes away.
        saveSetting("0");
        EventBus.getDefault().unregister(this);
        LogUtils.e("onDestroy---------------->video");
    }

    /**
     * Asks whether to close after calibration; the positive button finishes the activity and the
     * negative one only closes the dialog.
     */
    private void showNormalDialog() {
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(this);
        normalDialog.setTitle("标定");
        normalDialog.setMessage("标定完成是否关闭?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * x and y are the already formatted 1280x720 coordinates from onClick and are pasted into the
     * JSON as they are. A stored value that Float.valueOf cannot parse throws here, before any
     * request, and the caller catches it.
     */
    void save(String x, String y) {
        float halfWidth = Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCarWidth", "0")) / 2;
        float center = Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fRefCenter", "0"));
        // The left distance becomes an offset from the vehicle's centre: width 180 and left
        // distance 60 give 90 - 60 = 30, sent as 300.0. After a left distance of "0", storeField
        // stored half the width, so the offset is 0.
        center = halfWidth - center;
        // The six length values are multiplied by 10 before sending, while fCameraFocus and
        // fCameraDx go as stored; the point is sent as its own entry with X and Y instead of a
        // value.
        String json = "{\"Type\":56001,\"data\":["
                + "{\"key\":\"fCarLen\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCarLen", "0")) * 10 + "},"
                + "{\"key\":\"fCarWidth\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCarWidth", "0")) * 10 + "},"
                + "{\"key\":\"fRefCenter\",\"value\":" + center * 10 + "},"
                + "{\"key\":\"fRefTop\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fRefTop", "0")) * 10 + "},"
                + "{\"key\":\"fDisLen2Tyre\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fDisLen2Tyre", "0")) * 10 + "},"
                + "{\"key\":\"fCameraHeight\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCameraHeight", "0")) * 10 + "},"
                + "{\"key\":\"fCameraFocus\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCameraFocus", "0")) + "},"
                + "{\"key\":\"fCameraDx\",\"value\":" + Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCameraDx", "0")) + "},"
                + "{\"key\":\"onePoint\",\"X\":" + x + ",\"Y\":" + y
                + "}]}\n";
        Log.e("save->", json);
        // The message type 56001 is sent both as the Type parameter and inside the JSON in Data,
        // to /cgi-bin/action.cgi on the stored IP.
        final HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56001")
                .param("Data", json)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setContext(this)
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override

            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    loadingDialog.dismiss();
                    // Any reply text containing the character "1" counts as success; a null reply
                    // changes nothing, so the loading dialog stays up.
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
                Toast.makeText(AdasVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the test speed as a string field in a type 56050 request; the dialog has already
     * limited it to 0 to 179.
     */
    void saveSpeed(final String speed) {
        String json = "{\"Type\":56050,\"TestSpeed\":\"" + speed + "\"}";
        final HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56050")
                .param("Data", json)
                .setContext(this)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    // The label changes only when the reply parses to a non-null Result, so a
                    // failed request leaves the old speed shown.
                    Result result = new Gson().fromJson((String) obj, Result.class);
                    if (result != null) {
                        tv_speed.setText(speed);
                        Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

            }
        });
    }

    /**
     * Sends a type 56051 request with the given status in its "Calib" field; neither callback
     * changes the screen.
     */
    void saveSetting(final String status) {
        String json = "{\"Type\":56051,\"Calib\":\"" + status + "\"}";
        final HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56051")
                .param("Data", json)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setContext(this)
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    Result result = new Gson().fromJson((String) obj, Result.class);

                }

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

            }
        });
    }

    /**
     * Returns the view's top-left corner on screen as [x, y], not relative to its parent.
     */
    public int[] screenLocation(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // The crosshair fields are read again from the lines' screen positions, so the
                // point sent matches what is drawn.
                int[] locH = screenLocation(h_line);
                int[] locV = screenLocation(v_line);
                x = locH[0];
                y = locV[1];
                LogUtils.e("line h-->" + locH[0] + "--" + locH[1]);
                LogUtils.e("line v-->" + locV[0] + "--" + locV[1]);
                WindowManager wm = getWindowManager();
                Display display = wm.getDefaultDisplay();
                //屏幕分辨率
                int screenW = display.getWidth();
                int screenH = display.getHeight();
                try {
                    // x comes from getLocationOnScreen, so here it is made relative to the video's
                    // left edge. The crosshair's own x stays on the screen, where the arrows move it.
                    int videoX = x - video.getLeft();
                    LogUtils.e("video-->" + video.getLeft());
                    // crosshair centre scaled to 1280x720 coordinates
                    String xTemp = String.format(Locale.ENGLISH, "%.2f", 1280.0F / scrW * (videoX + h_line.getWidth() / 2));
                    String yTemp = String.format(Locale.ENGLISH, "%.2f", 720.0F / scrH * (y + v_line.getHeight() / 2));
                    // Only a text summary for osMes; the values sent to the device are xTemp and
                    // yTemp.
                    Message message = new Message();
                    message.obj = "xy:" + videoX + "," + y + " 分辨率:" + screenW + "*" + screenH + " 标定坐标:" + xTemp + "," + yTemp;
                    message.what = 200;
                    osMes.sendMessage(message);
                    LogUtils.e(xTemp + "<-----xy--->" + yTemp);
                    // Shown before the request; save's success and failure callbacks dismiss it,
                    // and the catch below covers a failure before the request.
                    loadingDialog.show();
                    save(xTemp, yTemp);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A stored value that is no number (a lone "." in an optional field) stops save.
                    loadingDialog.dismiss();
                    Toast.makeText(AdasVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.arrow_top:
                // One tap moves the line one pixel; v_line takes the y field and h_line takes the
                // x field.
                y--;
                v_line.setY(y);
                break;
            case R.id.arrow_bottom:
                y++;
                v_line.setY(y);
                break;
            case R.id.arrow_left:
                x = x - 1;
                h_line.setX(x);
                break;
            case R.id.arrow_right:
                x = x + 1;
                h_line.setX(x);
                break;
        }
        // Runs after every branch, so the label shows the current point after a step and after
        // btnOk.
        loc.setText("xy:" + x + "," + y);
    }

    /**
     * Moves the crosshair 10 pixels in the last pressed direction and schedules itself again after
     * 300 ms, so one call keeps going until longPressHandler is cleared. With direction -1 it
     * moves nothing but still reschedules.
     */
    public void repeatStep() {
        if (direction == 0) {
            y = y - 10;
            v_line.setY(y);
        } else if (direction == 1) {
            y = y + 10;
            v_line.setY(y);
        } else if (direction == 2) {
            x = x - 10;
            h_line.setX(x);
        } else if (direction == 3) {
            x = x + 10;
            h_line.setX(x);
        }
        longPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatStep();
            }
        }, 300);
    }

    /**
     * Movement in pixels a finger may drift from where it went down before a press stops counting
     * as a hold.
     */
    private static final int TOUCH_SLOP = 20;

    /**
     * Where the current press went down, in the arrow view's own coordinates, compared against
     * during ACTION_MOVE.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;
    /**
     * Posted on ACTION_DOWN and removed on ACTION_UP or a drag; it runs only if neither comes
     * within 1000 ms.
     */
    Runnable mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtils.e("长按事件");
            repeatStep();
        }

    };


    /**
     * Crosshair position in screen pixels, shared by onClick, repeatStep and onWindowFocusChanged;
     * the starting 500, 500 is replaced when the window first gains focus.
     */
    int x = 500;
    int y = 500;
    /**
     * Starts at -1, which matches no branch in repeatStep; each touch on an arrow sets it before
     * any step can run.
     */
    int direction = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // direction tells repeatStep which way to go: 0 up, 1 down, 2 left, 3 right.
        switch (v.getId()) {
            case R.id.arrow_top:
                direction = 0;
                break;
            case R.id.arrow_bottom:
                direction = 1;
                break;
            case R.id.arrow_left:
                direction = 2;
                break;
            case R.id.arrow_right:
                direction = 3;
                break;
        }
        // These locals hide the x and y fields, so the crosshair position is not changed by touch
        // handling.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;

                // Holding an arrow for 1000 ms starts the repeatStep loop.
                longPressHandler.postDelayed(mLongPressRunnable, 1000);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isMoved) {
                    if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                        isMoved = true;
                        // Clears every pending callback on longPressHandler, including a running
                        // repeatStep loop. longPressHandler carries nothing else.
                        longPressHandler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger stops a pending hold and a running repeat.
                longPressHandler.removeCallbacksAndMessages(null);
                break;
        }
        // Returning false lets the arrow's own touch handling continue, which is what delivers
        // onClick for a tap.
        return false;
    }

    /**
     * Time in milliseconds of the last accepted restart request.
     */
    long lastRestart = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        switch (messageEvent.getCode()) {
            case 200:
                // Restarts playback at most once every 5000 ms, after a 2500 ms delay. lastRestart
                // starts at 0, so the first event always passes.
                long time = System.currentTimeMillis() - lastRestart;
                if (video != null && time >= 5000) {
                    loadingDialog.show();
                    lastRestart = System.currentTimeMillis();
                    // After a request at time 0, another at 3000 ms is ignored and one at 6000 ms
                    // is accepted; each accepted one restarts the stream 2500 ms later.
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
}
