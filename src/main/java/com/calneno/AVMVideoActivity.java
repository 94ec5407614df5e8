/*
 * Calibrates four camera channels of a networked device, which the payload names front, right,
 * back and left. An RTSP channel plays in a VlcVideoView, and four draggable oval handles on
 * frView set two rectangles per channel. The rectangles live in the shared Const.AVM1 and
 * Const.AVM2 arrays, which DrawViewAVM draws. Confirming a channel stores both rectangles as text
 * in mapVideo. Once all four channels hold values, the rectangles are scaled into a 1280×720
 * space, packed with the car size into an AVMBean and posted as JSON. checkScreenSize must run
 * before the first window focus, because that focus sizes the video from scrW and scrH and creates
 * the handles.
 */
package com.calneno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.AVMBean;
import com.valviria.AVMXYBean;
import com.valviria.MyVideoViewRtsp;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

public class AVMVideoActivity extends BaseActivity implements View.OnClickListener {

    ImageView arrow_bottom;
    ImageView arrow_left;
    ImageView arrow_right;
    ImageView arrow_top;
    int ch;
    /**
     * Target size of the video view; checkScreenSize lowers it to 1792×1008 or 1280×720 on smaller
     * displays, and onWindowFocusChanged applies it.
     */
    int scrW = 1920;
    int scrH = 1080;
    VlcVideoView video;
    Handler osMes = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
            }
        }
    };
    ImageView iv_oval;
    FrameLayout frView;
    Button btnOk, btnAllOk, btnPar;
    EditText fCarWidth, fCarLen;

    String rtspUrl;
    /**
     * Maps channel keys "1" to "4" to "left,top,right,bottom@left,top,right,bottom" in screen
     * pixels, or to "" until btnOk stores that channel.
     */
    Map<String, String> mapVideo = new HashMap<>();
    /**
     * Handles in creation order, so positions 0 to 3 match the index passed to addView; the touch
     * handlers find partner handles by these positions.
     */
    ArrayList<ImageView> ivs = new ArrayList<ImageView>();

    LoadingView loadingDialog;
    /**
     * Channel being shown and edited; the dialog sets it to the picked row plus one, so with four
     * map entries it stays within "1" to "4".
     */
    String indexCh = "1";
    /**
     * Car width and length as typed, loaded from preferences in onCreate; btnAllOk multiplies each
     * by 10 before sending.
     */
    String fCarWidthStr = "120";
    String fCarLenStr = "36";

    /**
     * Shows a toast for the codes that setSuccess posts: 1000 for an "error" result and 1001 for
     * "Stop".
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
    /**
     * Lets onWindowFocusChanged run its layout and handle setup on the first focus only, not each
     * time the activity regains focus.
     */
    boolean isFirst = true;
    /**
     * Screen x of the video's left edge, read after layout; getLocFormat subtracts it from raw
     * touch x.
     */
    int videoLeft;
    Handler osUI = new Handler();

    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content has
     * been added; onCreate calls it first. On API 19 and up, immersive sticky mode hides the
     * status and navigation bars and shows them only briefly after a swipe. The keep-screen-on
     * flag stops the display sleeping while the stream plays.
     */
    @Override
    protected void hideBottomUIMenu() {
        //隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);


        }
        //常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Centers view on (x, y) by laying it out directly: a 40×40 view moved to (100, 100) gets
     * bounds 80, 80, 120, 120. The view must already be measured, and the parent's next layout
     * pass can replace these bounds because no layout params change.
     */
    public void move(int x, int y, View view) {
        int left = x - (view.getWidth() / 2);
        int top = y - (view.getHeight() / 2);
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        view.layout(left, top, right, bottom);
    }

    /**
     * Picks one of three video sizes from the display. At least 1920×1080 keeps 1920×1080 with
     * swMax 1.5, at least 1792×1008 uses 1792×1008 with swMax 1.4, and anything else uses 1280×720
     * with swMax 1. In each case swMax equals scrW divided by 1280, so dividing a screen
     * coordinate by it maps the video area onto 1280×720. The first test reads the current scrW
     * and scrH, which the later branches lower, so a second call would compare against the lowered
     * size.
     */
    public void checkScreenSize() {
        //获取宽高
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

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
            Const.swMax = 1f;
        }
        // Warns only when both sides are below 1280×720; a 1200×800 display takes the last branch
        // above but gets no dialog. Both buttons just close it.
        if (point.x < 1280 && point.y < 720) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })

                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
        }


        LogUtils.d(point.x + "*" + point.y);

    }

    /**
     * Fills ed from the preference stored under key, or empties it when nothing is stored.
     */
    void loadField(EditText ed, String key) {
        ed.setText(PreferencesUtils.getString(getApplicationContext(), key, ""));
    }

    /**
     * Stores the trimmed text under key and returns it, or shows the toast and returns "" when it
     * is blank. For "fRefCenter", an input of "0" is stored as half the saved fCarWidth, using
     * integer division of its whole part before the cast: 125 (or 125.5) gives "62.0". The return value is still the raw input.
     */
    public String storeField(EditText ed, String toast, String key) {
        String s = "";
        if (!ed.getText().toString().trim().isEmpty() && ed.getText().toString().trim().length() >= 0) {
            String value = ed.getText().toString().trim();
            if (key.equals("fRefCenter") && value.equals("0")) {
                int len = Float.valueOf(PreferencesUtils.getString(getApplicationContext(), "fCarWidth", "0")).intValue();
                value = (float) (len / 2) + "";
            }
            PreferencesUtils.putString(getApplicationContext(), key, value);
            s = ed.getText().toString().trim();
        } else {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }

        return s;
    }

    /**
     * Turns "a,b,c,d@e,f,g,h" into {{a,b,c,d},{e,f,g,h}}: "10,20,30,40@50,60,70,80" gives a first
     * row of 10, 20, 30, 40. A half with fewer than four numbers leaves the rest of its row at 0.
     */
    public int[][] parseRects(String values) {
        int[][] rects = {{0, 0, 0, 0}, {0, 0, 0, 0}};
        String[] avms = values.split("@");
        String[] avm1 = avms[0].split(",");
        String[] avm2 = avms[1].split(",");

        for (int i = 0; i < avm1.length; i++) {
            rects[0][i] = Integer.valueOf(avm1[i]);
        }

        for (int i = 0; i < avm2.length; i++) {
            rects[1][i] = Integer.valueOf(avm2[i]);
        }

        return rects;
    }

    /**
     * Returns the corners in the order (left, top), (right, top), (right, bottom), (left, bottom),
     * each converted by getLocFormat and getLocFormatY. With videoLeft 0 and swMax 1.5, rect {300,
     * 150, 900, 600} gives (200,100), (600,100), (600,400), (200,400).
     */
    public List<AVMXYBean> cornersOf(int[] rect) {
        List<AVMXYBean> points = new ArrayList<>();
        points.add(new AVMXYBean(getLocFormat(rect[0]), getLocFormatY(rect[1])));
        points.add(new AVMXYBean(getLocFormat(rect[2]), getLocFormatY(rect[1])));
        points.add(new AVMXYBean(getLocFormat(rect[2]), getLocFormatY(rect[3])));
        points.add(new AVMXYBean(getLocFormat(rect[0]), getLocFormatY(rect[3])));
        return points;
    }

    /**
     * Lists one row per mapVideo entry, labelled with one status string when the channel has a
     * value and the other when it is empty. Picking row n plays channel n+1; if that channel was
     * confirmed before, its rectangles are reloaded into Const and its handles are rebuilt.
     */
    private void showChannelDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(AVMVideoActivity.this);
        String[] itemVideo = new String[mapVideo.size()];

        int index = 0;
        String avm_video_status = getString(R.string.avm_video_status);
        String avm_video_status_ = getString(R.string.avm_video_status_);

        for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
            String value = entry.getValue();
            itemVideo[index] = getString(R.string.videoTitle) + " " + entry.getKey() + " " + (value.length() >= 1 ? avm_video_status : avm_video_status_);
            index++;
        }
        LogUtils.e(mapVideo);
        normalDialog.setTitle(getString(R.string.typeCamer));
        normalDialog.setItems(itemVideo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                indexCh = (which + 1) + "";
                video.startPlay(rtspUrl + "/chn" + indexCh + "m");
                btnPar.setText(getString(R.string.channel) + " " + indexCh);
                String values = mapVideo.get(indexCh);
                // For a channel never confirmed, the handles and Const arrays are left as they
                // were, so the previous channel's rectangles carry over as the starting point.
                if (!TextUtils.isEmpty(values)) {
                    // Old handles must be removed before addView appends new ones, because the
                    // touch handlers address handles by their position in ivs.
                    if (ivs != null && ivs.size() > 0) {
                        for (ImageView iv : ivs) {
                            frView.removeView(iv);
                        }
                        ivs.clear();
                    }
                    int[][] xys = parseRects(values);
                    Const.AVM1 = xys[0];
                    Const.AVM2 = xys[1];
                    // This order must hold: handles 0 and 1 are the right-bottom and right-top
                    // corners of the first rectangle, and handles 2 and 3 are the same corners of
                    // the second.
                    addView(Const.AVM1[2], Const.AVM1[3], 0);
                    addView(Const.AVM1[2], Const.AVM1[1], 1);
                    addView(Const.AVM2[2], Const.AVM2[3], 2);
                    addView(Const.AVM2[2], Const.AVM2[1], 3);
                    mDrawView.setUpdate();
                }
            }
        });
        normalDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ch = getIntent().getIntExtra("ch", 2);
        hideBottomUIMenu();

        // Sets scrW, scrH and Const.swMax, which onWindowFocusChanged and the coordinate
        // conversions read later.
        checkScreenSize();
        // All four channels start with an empty value. firstUnsetChannel then reports them as unset,
        // and the channel dialog lists four entries.
        mapVideo.put("1", "");
        mapVideo.put("2", "");
        mapVideo.put("3", "");
        mapVideo.put("4", "");
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_avm_video);
        btnAllOk = (Button) findViewById(R.id.btnAllOk);
        btnAllOk.setEnabled(false);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);

        loc = (TextView) findViewById(R.id.loc);
        frView = (FrameLayout) findViewById(R.id.frView);
        mDrawView = (DrawViewAVM) findViewById(R.id.mDrawView);
        btnPar = (Button) findViewById(R.id.btnPar);
        llPar = findViewById(R.id.llPar);
        findViewById(R.id.btnPar_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.VISIBLE);
            }
        });

        fCarWidth = (EditText) findViewById(R.id.fCarWidthEd);
        fCarLen = (EditText) findViewById(R.id.fCarLenEd);
        LogUtils.e(PreferencesUtils.getString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr));
        LogUtils.e(PreferencesUtils.getString(getApplicationContext(), "avm_fCarLen", fCarLenStr));
        // A saved car size overrides the defaults 120 and 36; the assignment also updates the
        // fields that btnAllOk reads.
        fCarWidth.setText(fCarWidthStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr));
        fCarLen.setText(fCarLenStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarLen", fCarLenStr));
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With either field empty, nothing is saved and the panel stays open.
                if (TextUtils.isEmpty(fCarWidth.getText()) || TextUtils.isEmpty(fCarLen.getText())) {

                } else {
                    fCarWidthStr = fCarWidth.getText().toString();
                    fCarLenStr = fCarLen.getText().toString();
                    PreferencesUtils.putString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr);
                    PreferencesUtils.putString(getApplicationContext(), "avm_fCarLen", fCarLenStr);
                    llPar.setVisibility(View.GONE);
                }
            }
        });

        btnAllOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unsetChannel = firstUnsetChannel();
                // Builds the payload only when every channel is set, so parseRects never sees an
                // empty value here.
                if (TextUtils.isEmpty(unsetChannel)) {
                    // 保存提交
                    LogUtils.d(mapVideo);
                    // Sizes are sent as integers times ten, so width "120" becomes 1200; channels
                    // 1 to 4 fill the front, right, back and left point lists.
                    AVMBean mAVMBean = new AVMBean();
                    mAVMBean.setSetAvmCalib(1);
                    mAVMBean.setfCarLen(Integer.valueOf(fCarLenStr) * 10);
                    mAVMBean.setfCarWidth(Integer.valueOf(fCarWidthStr) * 10);

                    String values;
                    for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
                        String key = entry.getKey();
                        values = entry.getValue();
                        // Each value holds both rectangles of its channel, and cornersOf turns
                        // each into four points in the 1280×720 space.
                        int[][] xys = parseRects(values);

                        switch (key) {
                            case "1":
                                mAVMBean.setnFrontRcPts_1(cornersOf(xys[0]));
                                mAVMBean.setnFrontRcPts_2(cornersOf(xys[1]));

                                break;
                            case "2":
                                mAVMBean.setnRightRcPts_1(cornersOf(xys[0]));
                                mAVMBean.setnRightRcPts_2(cornersOf(xys[1]));
                                break;
                            case "3":
                                mAVMBean.setnBackRcPts_1(cornersOf(xys[0]));
                                mAVMBean.setnBackRcPts_2(cornersOf(xys[1]));
                                break;
                            case "4":
                                mAVMBean.setnLeftRcPts_1(cornersOf(xys[0]));
                                mAVMBean.setnLeftRcPts_2(cornersOf(xys[1]));
                                break;
                        }
                    }
                    String json = new Gson().toJson(mAVMBean);
                    save(json);
                    LogUtils.e(json);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.videoTitle) + " " + unsetChannel + getString(R.string.avm_video_status_), Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current rectangles for this channel in the "a,b,c,d@e,f,g,h" form
                // that parseRects reads back.
                mapVideo.put(indexCh, Const.AVM1[0] + "," + Const.AVM1[1] + "," + Const.AVM1[2]
                        + "," + Const.AVM1[3] + "@" + Const.AVM2[0] + "," + Const.AVM2[1]
                        + "," + Const.AVM2[2] + "," + Const.AVM2[3]);
                Toast.makeText(getApplicationContext(), getString(R.string.videoTitle) + " " + indexCh + " " + getString(R.string.avm_video_status), Toast.LENGTH_SHORT).show();

                // This is the only place btnAllOk is enabled, once every channel has a value; the
                // activity never disables it again.
                String unsetChannel = firstUnsetChannel();
                if (TextUtils.isEmpty(unsetChannel)) {
                    btnAllOk.setEnabled(true);
                    btnAllOk.setBackgroundResource(R.color.blue_dark);
                }
            }
        });

        btnPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelDialog();
            }
        });

        // The HTTP base path and the RTSP URL on port 554 both come from the stored "ip" value, so
        // playback and save target the same host.
        AppConfig.path = Const.getIpContent("ip", this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("AVMVideo", AppConfig.path);
        findViewById(R.id.rlView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("----------");
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.onStop();
                finish();
            }
        });

        iv_oval = (ImageView) findViewById(R.id.iv_oval);
        video = (VlcVideoView) findViewById(R.id.rtsp_video);
        // Playback starts on channel 1 before the view has its final size; onWindowFocusChanged
        // resizes it later.
        video.startPlay(rtspUrl + "/chn" + indexCh + "m");


        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventBuffing(int event, float buffing) {
                // The loading dialog stays up while the buffer level is 85 or below and closes
                // above that; an error event also closes it.
                if (buffing <= 85) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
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
                loadingDialog.dismiss();
                LogUtils.e("------>eventError-->" + event + "--" + show);
            }

            @Override
            public void eventPlay(boolean isPlaying) {
                LogUtils.e("isPlaying-->" + isPlaying);
            }
        });
    }


    /**
     * Returns the key of the first entry whose value is null or at most two characters long, or ""
     * when every channel is set. "First" follows the HashMap iteration order, not the numeric
     * order of the keys. A stored rectangle string has at least 15 characters, so only the empty
     * placeholders count as unset.
     */
    public String firstUnsetChannel() {
        String unsetChannel = "";
        for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null || value.length() <= 2) {
                unsetChannel = key;
                break;
            }
        }

        return unsetChannel;
    }

    /**
     * Routes results from a MyVideoViewRtsp to the os handler: "error" posts 1000, "Stop" posts
     * 1001 and "success" posts nothing.
     */
    void setSuccess(MyVideoViewRtsp v) {

        v.setonListener(new MyVideoViewRtsp.OnListener() {
            @Override
            public void onResult(int code, String msg) {
                if (msg.equals("success")) {
                } else if (msg.equals("Stop")) {
                    os.sendEmptyMessage(1001);
                } else if (msg.equals("error")) {
                    os.sendEmptyMessage(1000);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Setup waits for the first focus because iv_oval has no width before layout, and
            // margin is half that width.
            if (isFirst) {
                isFirst = false;

                // The video takes the scrW×scrH size chosen by checkScreenSize, centered
                // horizontally at the top of its parent.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.leftMargin = 0;
                lp.topMargin = 0;
                video.setLayoutParams(lp);
                margin = iv_oval.getWidth() / 2;
                // Creates the four handles at the current Const corners; margin must be set first,
                // since addView offsets each handle by it.
                addView(Const.AVM1[2], Const.AVM1[3], 0);
                addView(Const.AVM1[2], Const.AVM1[1], 1);
                addView(Const.AVM2[2], Const.AVM2[3], 2);
                addView(Const.AVM2[2], Const.AVM2[1], 3);
                // Reads the video's left edge 1500 ms later so it reflects a layout pass with the
                // new params; until then videoLeft is 0 and getLocFormat subtracts nothing.
                osUI.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoLeft = video.getLeft();
                        Const.videoLeft = videoLeft;
                        if (isFirst)
                            isFirst = false;
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stop call is wrapped so an exception from the player during teardown is printed
        // rather than thrown out of onDestroy.
        try {
            if (video != null)
                video.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("onDestroy---------------->video");
    }

    /**
     * Half of iv_oval's width; subtracting it from a corner point centers a handle of that width
     * on the corner.
     */
    int margin;
    TextView loc;

    DrawViewAVM mDrawView;
    View llPar;

    /**
     * Adds one draggable handle centered on screen point (x, y) and appends it to ivs, so index
     * must equal its position there. Handles 0 and 2 resize their rectangle by moving its
     * right-bottom corner. Handles 1 and 3 move the whole rectangle by its right-top corner,
     * keeping its width and height. All four handles must exist before any drag, because each case
     * also moves its partner handle.
     */
    public void addView(int x, int y, final int index) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = (x - margin);
        tParams.topMargin = (y - margin);
        ImageView iv = new ImageView(AVMVideoActivity.this);
        iv.setImageResource(R.drawable.icon_oval);
        iv.setImageAlpha(200);
        ivs.add(iv);

        frView.addView(iv, tParams);
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only move events change the rectangles, and they use raw screen coordinates, so
                // the Const values are in screen pixels. Returning true for every action,
                // ACTION_DOWN included, keeps later move events coming to this handle.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("x-->" + event.getRawX() + "---y-->" + event.getRawY() + "---index--->" + index + "-->" + (scrW / 2));
                        switch (index) {
                            case 0:
                                Const.AVM1[2] = (int) event.getRawX();
                                Const.AVM1[3] = (int) event.getRawY();

                                // Dragging the right-bottom corner leaves left and top fixed, so
                                // handle 1 follows horizontally only and stays on the top edge.
                                ivs.get(0).setX(Const.AVM1[2] - margin);
                                ivs.get(0).setY(Const.AVM1[3] - margin);

                                ivs.get(1).setX(Const.AVM1[2] - margin);
                                break;
                            case 1:
                                // Example: with AVM1 {100, 200, 300, 400} and a drag to (350,
                                // 150), width and height are both 200, giving {150, 150, 350,
                                // 350}, and handle 0 moves to (350, 350).
                                int height = Const.AVM1[3] - Const.AVM1[1];
                                int width = Const.AVM1[2] - Const.AVM1[0];
                                Const.AVM1[2] = (int) event.getRawX();
                                Const.AVM1[0] = ((int) event.getRawX() - width);
                                Const.AVM1[1] = (int) event.getRawY();
                                Const.AVM1[3] = Const.AVM1[1] + height;

                                ivs.get(index).setY(Const.AVM1[1] - margin);
                                ivs.get(index).setX(Const.AVM1[2] - margin);

                                ivs.get(0).setY(Const.AVM1[3] - margin);
                                ivs.get(0).setX(Const.AVM1[2] - margin);

                                break;
                            case 2:
                                Const.AVM2[2] = (int) event.getRawX();
                                Const.AVM2[3] = (int) event.getRawY();

                                ivs.get(2).setX(Const.AVM2[2] - margin);
                                ivs.get(2).setY(Const.AVM2[3] - margin);

                                ivs.get(3).setX(Const.AVM2[2] - margin);

                                break;
                            case 3:
                                // Same move as case 1, applied to the second rectangle and its
                                // handles 3 and 2.
                                int height2 = Const.AVM2[3] - Const.AVM2[1];
                                int width2 = Const.AVM2[2] - Const.AVM2[0];
                                Const.AVM2[2] = (int) event.getRawX();
                                Const.AVM2[0] = ((int) event.getRawX() - width2);
                                Const.AVM2[1] = (int) event.getRawY();
                                Const.AVM2[3] = Const.AVM2[1] + height2;

                                ivs.get(3).setY(Const.AVM2[1] - margin);
                                ivs.get(3).setX(Const.AVM2[2] - margin);

                                ivs.get(2).setY(Const.AVM2[3] - margin);
                                ivs.get(2).setX(Const.AVM2[2] - margin);
                                break;
                        }
                        mDrawView.setUpdate();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Converts a screen x into the 1280×720 space: with videoLeft 320 and swMax 1.5, x 1280 gives
     * 640. Zero and negative values pass through unchanged, so an unset 0 stays 0.
     */
    public int getLocFormat(int x) {
        return x > 0 ? (int) ((x - videoLeft) / Const.swMax) : x;
    }

    /**
     * Scales y like getLocFormat but subtracts no offset: y 1080 with swMax 1.5 gives 720.
     */
    public int getLocFormatY(int y) {
        return y > 0 ? (int) ((y / Const.swMax)) : y;
    }

    /**
     * Position moved one pixel per press by the arrow buttons in onClick and shown in loc.
     */
    int x = 500;
    int y = 500;

    /**
     * Posts the JSON as the Data parameter, with Type "56010", to /cgi-bin/action.cgi on the
     * stored host. A response containing "SetAvmCalib":0 counts as success: the handles and both
     * rectangles are cleared and playback switches to chn7m. Any other non-null response shows the
     * error toast.
     */
    void save(String json) {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi").param("Type", "56010")
                .param("Data", json)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setContext(this).setCode(true).build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // A null result leaves the loading dialog as it is and shows no toast.
                if (obj != null) {
                    String str = (String) obj;
                    loadingDialog.dismiss();
                    if (str != null && str.contains("\"SetAvmCalib\":0")) {

                        // 清空数据
                        if (ivs != null && ivs.size() > 0) {
                            for (ImageView iv : ivs) {
                                frView.removeView(iv);
                            }
                            ivs.clear();
                        }
                        // Fresh zero arrays replace the shared rectangles, while mapVideo keeps
                        // the confirmed channel values, so btnAllOk can send them again.
                        Const.AVM1 = new int[]{0, 0, 0, 0};
                        Const.AVM2 = new int[]{0, 0, 0, 0};
                        mDrawView.setUpdate();
                        video.startPlay(rtspUrl + "/chn7m");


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
                Toast.makeText(AVMVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns {x, y} of the top-left corner of v in screen coordinates, the same frame as the raw
     * touch coordinates used for the rectangles.
     */
    public int[] screenLocation(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
        return location;
    }


    /**
     * The top and bottom arrows change y and the left and right arrows change x by one, with y
     * growing downward; any other id changes neither but still refreshes the label.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_top:
                y--;
                break;
            case R.id.arrow_bottom:
                y++;
                break;
            case R.id.arrow_left:
                x--;
                break;
            case R.id.arrow_right:
                x++;
                break;
        }

        loc.setText("xy:" + x + "," + y);
    }
}
