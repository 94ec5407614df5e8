/*
 * Plays a camera's RTSP stream and lays draggable handles over it so the user can place three
 * joined warning-zone quadrilaterals, then exchanges those corners and related parameters with the
 * device through HTTP posts to /cgi-bin/action.cgi. Corner data lives in the shared static arrays
 * Const.xy1, Const.xy2 and Const.xy3 as screen pixels, with videoLeft added to each x. Handles
 * write into those arrays and mDrawView.setUpdate() redraws from them. Loading runs in a fixed
 * order: the first window focus waits 1500 ms for layout, records the video bounds, calls
 * getBsdParam(true) to fill the parameter boxes and camera type, and that reply calls getBsd to
 * read the corners and build the handles. Saving runs the other way: setBsd() scales the corners
 * back to device units, showDialogXY lets the user edit them, and sendLoc and setBsd(json, 3) send
 * them and reload through getBsd.
 */
package com.calneno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.apkfuns.logutils.LogUtils;
import com.valviria.BsdBean;
import com.valviria.BsdContent;
import com.valviria.BsdSet;
import com.valviria.BsdSetContent;
import com.valviria.BsdSpeed;
import com.valviria.BsdStatus;
import com.valviria.RcPts;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.videolan.vlc.VlcVideoView;

/**
 * One screen instance owns the stream, the handle views and the request chain. onDestroy stops the
 * player, posts calibration status "0" (onCreate posted "2") and calls Const.init(), so the static
 * arrays are shared with whatever Const.init() sets up.
 */
public class BsdVideoActivity_nj extends BaseActivity {

    /**
     * Base stream address built in onCreate from the stored "ip" value and port 554. The channel
     * path is appended when playback starts.
     */
    String rtspUrl;
    VlcVideoView video;
    /**
     * Pixel size given to the video view in onWindowFocusChanged. checkScreenSize keeps 1920x1080
     * on large displays and lowers it to 1792x1008 or 1280x720 on smaller ones.
     */
    int scrW = 1920;
    int scrH = 1080;
    /**
     * Replaced in onCreate by the "bsdType" intent extra and sent as the type field of every
     * BsdSetContent request.
     */
    String bsdType = "BSD1";
    int bsdInstallOffset = 0;
    /**
     * Car direction in the image, as read by getBsd. "3" gets the eight numbered handles and "1"
     * gets a single horizontal-line handle. Any other value gets neither.
     */
    String locImage = "3";
    /**
     * Labels for the position button, read by index: 0 and 1 for the wide-angle camera, 1 and 2
     * for the normal camera.
     */
    String[] strLoc = {"前方", "右前方", "右后方"};
    String[] strLoction;
    Map<String, String> mapkeyLoc = new HashMap<String, String>();

    /**
     * Set by isVersionOld from each getBsd reply. It decides which zone edges the horizontal-line
     * drag cuts and where that line starts.
     */
    boolean isOldVersion = false;

    /**
     * Default corner sets. onCreate swaps in any copies saved under the "jsonRight" and "jsonLeft"
     * preference keys and seeds json from jsonRight.
     */
    String jsonRight = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":288,\"y\":572},{\"x\":248,\"y\":195},{\"x\":498,\"y\":208},{\"x\":547,\"y\":573}],\"nSecondRcPts\":[{\"x\":547,\"y\":573},{\"x\":498,\"y\":208},{\"x\":743,\"y\":210},{\"x\":852,\"y\":578}],\"nThirdRcPts\":[{\"x\":852,\"y\":578},{\"x\":743,\"y\":210},{\"x\":1000,\"y\":214},{\"x\":1084,\"y\":581}]}";
    String jsonLeft = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":1024,\"y\":225},{\"x\":972,\"y\":573},{\"x\":704,\"y\":579},{\"x\":766,\"y\":214}],\"nSecondRcPts\":[{\"x\":766,\"y\":214},{\"x\":704,\"y\":579},{\"x\":440,\"y\":578},{\"x\":508,\"y\":200}],\"nThirdRcPts\":[{\"x\":508,\"y\":200},{\"x\":440,\"y\":578},{\"x\":188,\"y\":574},{\"x\":257,\"y\":187}]}";


    /**
     * Pixels moved per arrow tap in nudgeHandle. The speed button cycles it through 1 to 15.
     */
    int nudgeStep = 1;
    Switch sw;
    String json = "";
    LoadingView loadingDialog;
    DrawView mDrawView;
    ImageView iv_oval;
    /**
     * Picks the preset that btnCan copies into json (0 and 3 share the front one). When it is 0,
     * showSpeedDialog drops the "0km" entry.
     */
    int Direction = 1;
    int videoLeft;
    /**
     * 0 is the normal camera and 1 the wide-angle camera, matching strFishEye. getBsdParam and
     * showCameraTypeDialog set it. getBsd and both touch handlers branch on it.
     */
    int nBsdCameraType = 0;
    FrameLayout frView;
    /**
     * Makes the first window focus start the getBsdParam(true) load once. Later focus changes only
     * resize the video.
     */
    boolean isFirst = true;
    View llPar;
    int videoRight = 0;
    int margin;
    int marginHeight;
    /**
     * Created with the activity, so the delayed bounds reading in onWindowFocusChanged runs on the
     * UI thread where view geometry can be read.
     */
    Handler osUI = new Handler();
    /**
     * List index chosen in showMoveTypeDialog. The drag code in addView acts only for 0.
     */
    int moveType = 0;
    /**
     * Wide-angle drag: movestart is the raw x at touch down, and moveStop is the x distance
     * measured at release.
     */
    int movestart, moveStop;
    Point[] trs;
    ArrayList<ImageView> ivs = new ArrayList<>();
    ArrayList<TextView> tvs = new ArrayList<>();
    /**
     * isCan is set true by a wide-angle move inside the allowed half and false by one outside it.
     * The release shift of the zone edges happens only while it is true.
     */
    volatile boolean flagCan = false;
    volatile boolean isCan = true;
    /**
     * Handle last released in addView_NJ and its partner slot. Both start at -1, so the arrow
     * buttons do nothing until a handle has been touched and released.
     */
    int indexImage = -1;
    int indexImagePartner = -1;

    final String strFishEye[] = {"普通摄像头", "超广角摄像头"};

    /**
     * Key into mapkeyLoc for the parameter submit. showSpeedDialog also reads it to choose the
     * front or right speed limit.
     */
    String locKey = "0";

    /**
     * Axis locks chosen in showAxisLockDialog. setLocXY applies x only while xFlag is true and y
     * only while yFlag is true, to both the handle view and the corner arrays.
     */
    boolean xFlag = true;
    boolean yFlag = true;
    /**
     * Cleared by getBsd just before it changes the switch in code, so the listener skips one send.
     * The listener then sets it back to true.
     */
    boolean isSwitch = true;

    /**
     * Algorithm version number parsed in getBsd. It stays 0 until a reply arrives, and
     * showDirectionDialog offers 右前方 for the normal camera only at 125 or above.
     */
    int versionNumber = 0;

    /**
     * Called from onCreate before setContentView, because requestWindowFeature must run before any
     * content is set, or Android throws.
     */
    @Override
    protected void hideBottomUIMenu()
    {
        //隐藏虚拟按键，并且全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
        { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        }
        else if (Build.VERSION.SDK_INT >= 19)
        {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Immersive sticky mode keeps the navigation and status bars hidden. A swipe shows
            // them only for a moment, so the full-screen video keeps its layout.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持亮屏

    }

    /**
     * Centres the view on (x, y) by setting its layout bounds directly. Example: a 40x40 view
     * moved to (100, 100) gets left 80, top 80, right 120 and bottom 120.
     */
    public void move(int x, int y, View view)
    {
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * Sorts the display into one of three tiers and stores the tier's scale in Const.swMax. setBsd
     * divides by it to turn screen pixels into device units, and getBsd multiplies by it to place
     * the guide lines.
     */
    public void checkScreenSize()
    {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Example: a 1920x1200 display takes the first tier, where Const gets the real size, swMax
        // is 1.5 and scrW/scrH keep 1920x1080. A 1800x1010 display takes the second tier with 1.4.
        // A 1600x900 display falls to 1280x720 with 1.0.
        if (point.x >= scrW && point.y >= scrH)
        {
            LogUtils.d("满足要求1920*1080");
            Const.scrW = point.x;
            Const.scrH = point.y;

            Const.swMax = 1.5f;
        }
        else if (point.x >= 1792 && point.y >= 1008)
        {

            Const.scrW = point.x;
            Const.scrH = point.y;

            LogUtils.e("满足要求1792*1008");
            scrW = 1792;
            scrH = 1008;
            Const.swMax = 1.4f;
        }
        else
        {
            LogUtils.e("不满足要求");
            scrW = 1280;
            scrH = 720;

            Const.scrW = 1280;
            Const.scrH = 720;

            Const.swMax = 1.0f;
        }

        // The warning appears only when both sides are below 1280x720. Example: 1024x800 gets no
        // dialog because 800 is not below 720, yet it still takes the 1280x720 tier. The dialog
        // cannot be cancelled, and both buttons just close it.
        if (point.x < 1280 && point.y < 720)
        {
            AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)//对话框不能被取消
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create();
            dialog.show();
        }

        LogUtils.d(point.x + "*" + point.y);
    }

    /**
     * Built in onCreate and shared by the request callbacks, which can only run after that.
     */
    Gson mGson;

    /**
     * Setup order matters: the window flags go before setContentView, views are bound after it,
     * the screen tier is fixed before any layout uses scrW, and init() binds the parameter boxes
     * before any reply can fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Location fragments for the parameter submit, keyed by locKey. showDirectionDialog sets
        // the key: for the normal camera 右后方 is "0" and 右前方 is "3"; for the wide-angle camera 前方
        // is "1" and 右前方 is "2". Each value must be valid JSON member text, because it is pasted
        // inside the outer braces.
        mapkeyLoc.put("0", "\"nCarDirectionInImage\":3,\"nBsdInstallDirection\":1");
        mapkeyLoc.put("1", "\"nCarDirectionInImage\":2,\"nBsdInstallDirection\":0");
        mapkeyLoc.put("2", "\"nCarDirectionInImage\":2,\"nBsdInstallDirection\":1");
        mapkeyLoc.put("3", "\"nCarDirectionInImage\":1,\"SetBsdInstallType\":\"\",\"nBsdInstallDirection\":1,\"nBsdCameraType\":0, \"nBsdInstallOffset\":0");


        hideBottomUIMenu();

        NotchScreenManager.getInstance().setDisplayInNotch(this);


        this.setContentView(R.layout.activity_bsd_video_nj);
        mGson = new Gson();

        frView = findViewById(R.id.frView);

        AppConfig.path = Const.getIpContent("ip", this);
        // The stored address is used twice: as AppConfig.path and as the host of the RTSP URL.
        // Every HTTP request reads it again through Const.getIpContent.
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("BsdVideo", AppConfig.path);
        mDrawView = findViewById(R.id.mDrawView);
        iv_oval = findViewById(R.id.iv_oval);
        loadingDialog = new LoadingView(BsdVideoActivity_nj.this, R.style.TransparentDialog);

        checkScreenSize();

        llPar = findViewById(R.id.llPar);

        sw = findViewById(R.id.switch1);

        // Sends nAttachTurnRightLight 1 or 0 with reply type 1, so setBsdSpeedRight shows the
        // right-turn result. A change made in code by getBsd finds isSwitch false and sends
        // nothing.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked && isSwitch)
                {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":1}")), 1);
                }
                else if (isSwitch)
                {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":0}")), 1);
                }

                isSwitch = true;

            }
        });

        // Stops the player before closing the screen. onDestroy stops it again, guarded by a null
        // check and a catch.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                video.onStop();
                finish();
            }
        });

        // Refreshes the parameter boxes with getBsdParam(false), which does not reload the zones,
        // and slides the panel in.
        findViewById(R.id.btnPar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getBsdParam(false);
                llPar.setVisibility(View.VISIBLE);
                llPar.setAnimation(AnimationUtils.makeInAnimation(getApplicationContext(), false));

            }
        });

        findViewById(R.id.arrow_top).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                nudgeHandle(true);
            }
        });

        findViewById(R.id.arrow_bottom).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                nudgeHandle(false);
            }
        });

        findViewById(R.id.btnCanMore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAxisLockDialog();
            }
        });

        findViewById(R.id.btnCan).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies one of the Const presets into json according to Direction. This listener
                // sends no request.
                if (Direction == 0 || Direction == 3)
                {
                    json = Const.jsonFront;
                }
                else if (Direction == 1)
                {
                    json = Const.jsonRight;
                }
                else if (Direction == 2)
                {
                    json = Const.jsonLeft;
                }
            }
        });

        tvKm = findViewById(R.id.tvKm);
        tvKm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("BsdVideo", "------------");
                showSpeedDialog();
            }
        });

        final TextView speed = findViewById(R.id.speed);
        findViewById(R.id.flSpeed).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (nudgeStep >= 15)
                {
                    nudgeStep = 0;
                }

                // Each tap advances the step and shows it. After 15 the next tap shows 1 again,
                // so the step stays between 1 and 15.
                speed.setText(++nudgeStep + "");
            }
        });

        btnDirection = findViewById(R.id.loc);
        btnDirection.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDirectionDialog();
            }
        });

        typeFishEye = findViewById(R.id.fishEye);
        typeFishEye.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCameraTypeDialog();
            }
        });

        findViewById(R.id.tvMore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMoveTypeDialog();
            }
        });

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setBsd();
            }
        });


        video = findViewById(R.id.rtsp_video);

        bsdType = getIntent().getStringExtra("bsdType");

        // The "ch" extra is zero-based and sent one higher: "0" plays chn1m. A missing or
        // non-numeric extra makes Integer.valueOf throw here, during onCreate.
        video.startPlay(rtspUrl + "/chn" + (Integer.valueOf(getIntent().getStringExtra("ch")) + 1) + "m");

        // Restores saved corner sets, with the field defaults as fallbacks.
        jsonRight = PreferencesUtils.getString(getApplicationContext(), "jsonRight", jsonRight);
        jsonLeft = PreferencesUtils.getString(getApplicationContext(), "jsonLeft", jsonLeft);
        json = jsonRight;
        // Binds the parameter EditTexts. It has to run before getBsdParam fills them, which first
        // happens after the delayed focus handler.
        init();


        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                llPar.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each required box is read in turn. The first empty one makes readTenfold show
                // its toast, and the early return sends nothing, so a request goes out only when
                // all boxes are filled.
                String fFrontWarnDistanceStr = readTenfold(fFrontWarnDistance, "不能为空","fFrontWarnDistance");
                if (fFrontWarnDistanceStr.isEmpty())
                {
                    return;
                }

                String fFirstWarnDistanceStr = readTenfold(fFirstWarnDistance, "不能为空","fFirstWarnDistance");
                if (fFirstWarnDistanceStr.isEmpty())
                {
                    return;
                }

                String fSecondWarnDistanceStr = readTenfold(fSecondWarnDistance, "不能为空", "fSecondWarnDistance");
                if (fSecondWarnDistanceStr.isEmpty())
                {
                    return;
                }
                else
                {
                    // The device takes warn distances as running totals, so the second value
                    // becomes first plus second. Example: boxes 5, 3 and 2 come out of readTenfold
                    // as 50, 30 and 20 and are sent as 50, 80 and 100. getBsdParam turns 50, 80
                    // and 100 back into 5, 3 and 2.
                    fSecondWarnDistanceStr = "" + (Integer.valueOf(fFirstWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr));
                }

                String fThirdWarnDistanceStr = readTenfold(fThirdWarnDistance, "不能为空", "fThirdWarnDistance");

                if (fThirdWarnDistanceStr.isEmpty())
                {
                    return;
                }
                else
                {
                    fThirdWarnDistanceStr = "" + (Integer.valueOf(fThirdWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr));
                }



                String fCameraHeightStr = readTenfold(fCameraHeight, "不能为空", "fCameraHeight");
                if (fCameraHeightStr.isEmpty())
                {
                    return;
                }

                // fCameraDx and fCameraFocus bypass readTenfold, so they are sent as typed without
                // the factor of 10, and an empty box returns with no toast.
                String fCameraDxStr = fCameraDx.getText().toString();

                if (fCameraDxStr.isEmpty())
                {
                    return;
                }

                String fCameraFocusStr = fCameraFocus.getText().toString();

                if (fCameraFocusStr.isEmpty())
                {
                    return;
                }

                // The panel closes only after every box has passed its check.
                llPar.setVisibility(View.GONE);
                llPar.setAnimation(AnimationUtils.makeOutAnimation(getApplicationContext(), true));

                //需要发送的数据
                String key = "\"SetAutoCreateWarnAreaPts\":\"\",";

                // The mapkeyLoc fragment is spliced in as raw text at the end of the object. locKey
                // starts at "0" and is changed only by the camera-type and position dialogs.
                String json = new Gson().toJson(new BsdSetContent(56007, bsdType,
                        "{" + key + "\"fFrontWarnDistance\":" + fFrontWarnDistanceStr + ",\"fCameraHeight\":" + fCameraHeightStr + ",\"fCameraDx\":" + fCameraDxStr + ",\"fCameraHeight\":" + fCameraHeightStr
                                + ",\"fCameraFocus\":" + fCameraFocusStr + ",\"fFirstWarnDistance\":" + fFirstWarnDistanceStr + ",\"fSecondWarnDistance\":" + fSecondWarnDistanceStr
                                + ",\"fThirdWarnDistance\":" + fThirdWarnDistanceStr + ",\"SetBsdInstallType\":\"\""
                                + ",\"nBsdCameraType\":" + nBsdCameraType + "," + mapkeyLoc.get(locKey) + "}"));

                LogUtils.e("参数设置-type->" + json);
                // A wide-angle camera (type 1) uses step 6, which sends ReSetCalibCoordinates
                // before the reload. The normal camera uses step 5, which reloads through getBsd
                // at once.
                setBsd(json, nBsdCameraType == 1 ? 6 : 5);
            }
        });

        // Posts calibration status "2" on entry. onDestroy posts "0", and neither reply is
        // checked.
        saveSetting("2");

    }

    /**
     * Nudges the selected handle up (up true) or down by nudgeStep pixels while keeping it on
     * its zone edge. It builds a horizontal segment from 300 px left of the handle to the handle,
     * shifted by nudgeStep, and moves the handle to where that line meets the edge. Example:
     * handle 0 at (500, 400) with nudgeStep 3 and up true gives a line from (200, 397) to (500,
     * 397), which is cut against the edge xy1[0] to xy1[3]. A level edge never meets that line, and
     * its handle stays. Only handles 0, 1, 4 and 6 react. Before any handle has been released,
     * indexImage is -1 and nothing happens.
     */
    public void nudgeHandle(boolean up)
    {

        // Example: handle 1 with nudgeStep 5 and up false moves its line to 5 px below the handle
        // and cuts it against the edge xy1[1] to xy1[2]. Handle 4 uses xy2[1] to xy2[2], and
        // handle 6 uses xy3[1] to xy3[2].
        if (indexImage == 0 || indexImage == 1 || indexImage == 4 || indexImage == 6)
        {
            Point one = null;
            if (indexImage == 0)
            {
                // Const.tempXY is shared scratch space. Rows 0 and 1 hold the two ends of the
                // shifted horizontal segment, and each call overwrites them.
                Const.tempXY[0][0] = Const.xy1[indexImage][0] - 300;

                if (up)
                {
                    Const.tempXY[0][1] = Const.xy1[indexImage][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[0][1] = Const.xy1[indexImage][1] + nudgeStep;
                }

                Const.tempXY[1][0] = Const.xy1[indexImage][0];
                if (up)
                {
                    Const.tempXY[1][1] = Const.xy1[indexImage][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[1][1] = Const.xy1[indexImage][1] + nudgeStep;
                }

                Point mPoint = new Point(Const.xy1[3][0], Const.xy1[3][1]);
                Point xy1 = new Point(Const.tempXY[0][0], Const.tempXY[0][1]);
                Point xy2 = new Point(Const.tempXY[1][0], Const.tempXY[1][1]);

                // getIntersectPoint treats both segments as full lines, so the new point can lie
                // beyond the ends of the zone edge.
                one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), mPoint, xy1, xy2);
            }
            else if (indexImage == 1)
            {
                Const.tempXY[0][0] = Const.xy1[indexImage][0] - 300;
                if (up)
                {
                    Const.tempXY[0][1] = Const.xy1[indexImage][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[0][1] = Const.xy1[indexImage][1] + nudgeStep;
                }

                Const.tempXY[1][0] = Const.xy1[indexImage][0];
                if (up)
                {
                    Const.tempXY[1][1] = Const.xy1[indexImage][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[1][1] = Const.xy1[indexImage][1] + nudgeStep;
                }

                Point mPoint = new Point(Const.xy1[2][0], Const.xy1[2][1]);
                Point xy1 = new Point(Const.tempXY[0][0], Const.tempXY[0][1]);
                Point xy2 = new Point(Const.tempXY[1][0], Const.tempXY[1][1]);

                one = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]), mPoint, xy1, xy2);
            }
            else if (indexImage == 4)
            {
                Const.tempXY[0][0] = Const.xy2[1][0] - 300;
                if (up)
                {
                    Const.tempXY[0][1] = Const.xy2[1][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[0][1] = Const.xy2[1][1] + nudgeStep;
                }

                Const.tempXY[1][0] = Const.xy2[1][0];
                if (up)
                {
                    Const.tempXY[1][1] = Const.xy2[1][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[1][1] = Const.xy2[1][1] + nudgeStep;
                }

                Point mPoint = new Point(Const.xy2[2][0], Const.xy2[2][1]);
                Point xy1 = new Point(Const.tempXY[0][0], Const.tempXY[0][1]);
                Point xy2 = new Point(Const.tempXY[1][0], Const.tempXY[1][1]);

                one = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]), mPoint, xy1, xy2);
            }
            else if (indexImage == 6)
            {
                Const.tempXY[0][0] = Const.xy3[1][0] - 300;
                if (up)
                {
                    Const.tempXY[0][1] = Const.xy3[1][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[0][1] = Const.xy3[1][1] + nudgeStep;
                }

                Const.tempXY[1][0] = Const.xy3[1][0];
                if (up)
                {
                    Const.tempXY[1][1] = Const.xy3[1][1] - nudgeStep;
                }
                else
                {
                    Const.tempXY[1][1] = Const.xy3[1][1] + nudgeStep;
                }

                Point mPoint = new Point(Const.xy3[2][0], Const.xy3[2][1]);
                Point xy1 = new Point(Const.tempXY[0][0], Const.tempXY[0][1]);
                Point xy2 = new Point(Const.tempXY[1][0], Const.tempXY[1][1]);

                one = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]), mPoint, xy1, xy2);
            }
            // The result goes through setLocXY, so partner corners in the next zone follow. The
            // axis locks also apply: with yFlag false the handle cannot move up or down at all.
            if (one != null)
            {
                setLocXY(one.x, one.y, indexImage, indexImagePartner);
            }
            // The redraw runs even when the lines were parallel and nothing moved.
            mDrawView.setUpdate();

        }

    }

    void initPush(EditText ed, String value)
    {
        ed.setText(value);
    }

    /**
     * Returns the trimmed text as a whole number times 10, or "" after showing the toast when the
     * box is blank. Example: " 12 " gives "120". Text that is not a whole number, such as "2.5",
     * makes Integer.valueOf throw to the caller. Values above Integer.MAX_VALUE / 10 wrap around
     * when multiplied.
     */
    public String readTenfold(EditText ed, String toast, String key)
    {
        String s = "";
        if (!ed.getText().toString().trim().isEmpty() && ed.getText().toString().trim().length() > 0)
        {
            int tempInt = Integer.valueOf(ed.getText().toString().trim())*10;
            s = tempInt + "";
        }
        else
        {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }
        return s;
    }


    EditText fFrontWarnDistance;
    EditText fFirstWarnDistance;

    EditText fSecondWarnDistance;
    EditText fThirdWarnDistance;


    EditText fCameraHeight;
    EditText fCameraDx;

    EditText fCameraFocus;


    /**
     * Needs setContentView to have run first. submit and getBsdParam both use these fields.
     */
    public void init()
    {

        fFrontWarnDistance = findViewById(R.id.fFrontWarnDistance);
        fFirstWarnDistance = findViewById(R.id.fFirstWarnDistance);
        fSecondWarnDistance = findViewById(R.id.fSecondWarnDistance);
        fThirdWarnDistance = findViewById(R.id.fThirdWarnDistance);

        fCameraHeight = findViewById(R.id.fCameraHeight);

        fCameraHeight = findViewById(R.id.fCameraHeight);
        fCameraDx = findViewById(R.id.fCameraDx);
        fCameraFocus = findViewById(R.id.fCameraFocus);
    }

    /**
     * Every gain of focus resizes the video to scrW x scrH, centred at the top. margin is half the
     * width of the hidden oval image, so handles and labels placed at x - margin, y - margin are
     * centred on their points.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            LogUtils.d(scrW + "--" + scrH);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;

            video.setLayoutParams(lp);
            margin = iv_oval.getWidth() / 2;
            marginHeight = iv_oval.getHeight() / 2;

            // The 1500 ms delay gives the new layout params time to be laid out, so getLeft and
            // getRight show the final position. Example: a 2000 px wide container with a 1920 px
            // video gives videoLeft 40. That offset is added to every device x in setXY.
            osUI.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    videoLeft = video.getLeft();
                    videoRight = video.getRight();
                    Const.videoLeft = videoLeft;
                    LogUtils.d("videoLeft-->" + videoLeft + "----videoRight-->" + videoRight);
                    if (isFirst)
                    {
                        getBsdParam(true);
                        isFirst = false;
                    }
                }
            }, 1500);
        }
    }

    //PtInPolygon判断点是否在多边形内
    public boolean PtInPolygon(Point point, List<Point> APoints)
    {
        // Casts a ray from the point to the right and counts the edges it crosses. An odd count
        // means inside. Example: the square (0,0), (10,0), (10,10), (0,10) and the point (5,5)
        // give only one crossing, at x 10, so the result is true. Horizontal edges are skipped.
        // Each edge counts over the half-open y range [min, max), so a shared vertex is not
        // counted twice.
        int nCross = 0;
        for (int i = 0; i < APoints.size(); i++)
        {

            Point p1 = APoints.get(i);
            Point p2 = APoints.get((i + 1) % APoints.size());
            // 求解 y=p.y 与 p1p2 的交点

            if (p1.y == p2.y) // p1p2 与 y=p0.y平行
                continue;


            if (point.y < Math.min(p1.y, p2.y)) // 交点在p1p2延长线上
                continue;
            if (point.y >= Math.max(p1.y, p2.y)) // 交点在p1p2延长线上
                continue;
            // 求交点的 X 坐标
            double x = (double) (point.y - p1.y) * (double) (p2.x - p1.x) / (double) (p2.y - p1.y) + p1.x;
            if (x > point.x)
                nCross++; // 只统计单边交点
        }
        // 单边交点为偶数，点在多边形之外
        return (nCross % 2 == 1);
    }

    /**
     * Cross product of (p1 - p0) and (p2 - p0), computed in int and returned as float. The sign
     * tells which side of the line p0→p2 p1 is on. Example: p0 (0,0), p1 (1,0) and p2 (0,1) give
     * 1.
     */
    public float mul(Point p1, Point p2, Point p0)
    {
        return ((p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y));
    }

    /**
     * Returns 1 when p is inside the triangle or on its boundary, else 0. For each vertex, the
     * line from that vertex through p must separate the other two vertices. If both fall strictly
     * on the same side, the product is positive and p is outside.
     */
    public int inside(Point[] tr, Point p)
    {
        int i;
        for (i = 0; i < 3; i++)
        {
            if (mul(p, tr[i], tr[(i + 1) % 3]) * mul(p, tr[(i + 2) % 3], tr[(i + 1) % 3]) > 0) return 0;
        }
        return 1;
    }

    //计算两条直线的交点
    public synchronized Point focusLoc(Point p1, Point p2, Point p3, Point p4)
    {
        // Any exception, such as a null point, is logged and leaves the result null.
        Point point = null;

        try
        {
            Log.e("loc", "p1-->" + p1.x + "," + p1.y);
            Log.e("loc", "p2-->" + p2.x + "," + p2.y);
            Log.e("loc", "p3-->" + p3.x + "," + p3.y);
            Log.e("loc", "p4-->" + p4.x + "," + p4.y);


            //用两点式表达 两条直线方程
            double k1 = p1.x - p2.x;
            double k2 = p3.x - p4.x;
            k1 = (p1.y - p2.y) / k1 == 0 ? 1 : k1;
            k2 = (p3.y - p4.y) / k2 == 0 ? 1 : k2;
            double x = (k1 * p1.x - k2 * p3.x + p3.y - p1.y) / (k1 - k2);
            double y = p1.y + (x - p1.x) * k1;
            point = new Point((int) x, (int) y);
        }
        catch (Exception e)
        {
            LogUtils.e(e.getMessage());
        }


        /**y=y1+(x-x1)*k1
         *y=y3+(x-x3)*k2
         *不妨设，直接通过4个端点确定的4条线段，故p1->p2  p3-->p4
         */


        return point;
    }

    /**
     * Writes each line as A x + B y = C and solves the pair by Cramer's rule. Example:
     * (0,0)-(10,10) against (0,10)-(10,0) gives A1 -10, B1 10, C1 0, A2 10, B2 10, C2 100 and det
     * -200, so the result is (5, 5). The lines are unbounded, so the point can lie outside both
     * segments.
     */
    public static Point getIntersectPoint(Point p1, Point p2, Point p3, Point p4)
    {

        double A1 = p1.y - p2.y;

        double B1 = p2.x - p1.x;

        double C1 = p1.x * A1 + p1.y * B1;

        double A2 = p3.y - p4.y;

        double B2 = p4.x - p3.x;

        double C2 = p3.x * A2 + p3.y * B2;

        double det_k = A1 * B2 - A2 * B1;

        // With int coordinates the determinant is a whole number, so this tolerance returns null
        // only for exactly parallel or degenerate lines.
        if (Math.abs(det_k) < 1e-5)
        {  // 判断是否平行

            return null;

        }

        //Aix + Biy = Ci

        //Ajx + Bjy = Cj

        //x = (CiBj - CjBi)/( AiBj - AjBi )

        //y = (AiCj - AjCi)/ ( AiBj - AjBi)

        double a = B2 / det_k;
        double b = -1 * B1 / det_k;
        double c = -1 * A2 / det_k;
        double d = A1 / det_k;

        double x = a * C1 + b * C2;

        double y = c * C1 + d * C2;

        // The cast truncates toward zero, so 5.9 becomes 5 and -0.5 becomes 0.
        return new Point((int) x, (int) y);


    }

    /**
     * 计算夹角
     */
    public double jiaodu(Point p1, Point p2)
    {
        // The arguments are (dx, dy), so the angle in degrees is measured from the +y axis toward
        // +x. Example: p1 (0,0) with p2 (1,0) gives 90, and with p2 (0,1) gives 0.
        return Math.atan2((p2.x - p1.x), (p2.y - p1.y)) * (180.0 / Math.PI);
    }

    private boolean pnpoly(int nvert, int vertx[], int verty[], int testx, int testy)
    {
        int i, j;
        boolean c = false;

        for (i = 0, j = nvert - 1; i < nvert; j = i++)
        {
            // Flips c for each edge that straddles testy and crosses it to the right of testx, the
            // even-odd rule. The crossing x uses int division, which truncates, so points very
            // near an edge can land on either side.
            if ((verty[i] > testy) != (verty[j] > testy) && (testx < (vertx[j] - vertx[i]) * (testy - verty[i]) / (verty[j] - verty[i]) + vertx[i]))
            {
                if (!c)
                {
                    c = true;
                }
                else
                {
                    c = false;
                }
            }

        }
        return c;
    }


    /**
     * Places a coloured text label with its top-left corner at (x - margin, y - margin). The label
     * is kept in tvs so getBsd can remove it on the next reload.
     */
    public void addLabel(int x, int y, String str, int color)
    {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;

        final TextView tv = new TextView(this);
        tv.setText(str);
        tv.setTextColor(color);

        tvs.add(tv);
        frView.addView(tv, tParams);

    }

    /**
     * Adds a handle for the wide-angle layout (index 0 left, 1 right) or the single
     * horizontal-line handle for the normal camera. index is used as the position in ivs, so
     * callers clear ivs before adding.
     */
    public void addView(int x, int y, int index)
    {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;

        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.icon_oval);
        iv.setImageAlpha(80);

        ivs.add(iv);
        frView.addView(iv, tParams);
        iv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // For the wide-angle camera, the start x is recorded only when the touch
                        // starts on the handle's own half of the screen. Otherwise movestart keeps
                        // its old value.
                        if (nBsdCameraType == 1 && index == 0 && event.getRawX() <= Const.scrW / 2)
                        {
                            movestart = (int) event.getRawX();
                        }
                        else if (nBsdCameraType == 1 && index == 1 && event.getRawX() >= Const.scrW / 2)
                        {
                            movestart = (int) event.getRawX();
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        flagCan = false;
                        // Example: a touch down at raw x 300 and release at 260 gives moveStop
                        // -40. Corners 0 and 1 of all three zones then shift left by 40.
                        moveStop = (int) event.getRawX() - movestart;

                        // The left handle shifts only the left-side corners (0 and 1) of every
                        // zone, and only while xy1[1] stays at x 0 or more and the last move was
                        // valid. Either way the handle snaps back to xy2[0]'s x.
                        if (nBsdCameraType == 1 && index == 0)
                        {
                            if (Const.xy1[1][0] + moveStop >= 0)
                            {
                                if (isCan)
                                {
                                    Const.xy1[0][0] = Const.xy1[0][0] + moveStop;
                                    Const.xy1[1][0] = Const.xy1[1][0] + moveStop;
                                    Const.xy2[0][0] = Const.xy2[0][0] + moveStop;
                                    Const.xy2[1][0] = Const.xy2[1][0] + moveStop;

                                    Const.xy3[0][0] = Const.xy3[0][0] + moveStop;
                                    Const.xy3[1][0] = Const.xy3[1][0] + moveStop;
                                }


                                ivs.get(0).setX(Const.xy2[0][0] - margin);
                            }
                            else
                            {
                                ivs.get(0).setX(Const.xy2[0][0] - margin);
                            }
                        }
                        else if (nBsdCameraType == 1 && index == 1)
                        {
                            // The right handle shifts corners 2 and 3 of every zone, provided
                            // xy1[2] stays at or inside Const.scrW, and then snaps to xy2[3]'s x.
                            if (Const.xy1[2][0] + moveStop <= Const.scrW)
                            {
                                if (isCan)
                                {
                                    Const.xy1[3][0] = Const.xy1[3][0] + moveStop;
                                    Const.xy1[2][0] = Const.xy1[2][0] + moveStop;

                                    Const.xy2[3][0] = Const.xy2[3][0] + moveStop;
                                    Const.xy2[2][0] = Const.xy2[2][0] + moveStop;

                                    Const.xy3[3][0] = Const.xy3[3][0] + moveStop;
                                    Const.xy3[2][0] = Const.xy3[2][0] + moveStop;
                                }

                                ivs.get(1).setX(Const.xy2[3][0] - margin);
                            }
                            else
                            {
                                ivs.get(1).setX(Const.xy2[3][0] - margin);
                            }
                        }
                        else if (nBsdCameraType == 0)
                        {
                            // For the normal camera, release cuts the line from Const.vertical[0]
                            // to Const.vertical[1] against the zone edges and moves the matching
                            // corners onto it. Shared corners are written into both zones. A
                            // parallel edge gives null and leaves its corner as it was.
                            Point xy1 = new Point(Const.vertical[0][0], Const.vertical[0][1]);
                            Point xy2 = new Point(Const.vertical[1][0], Const.vertical[1][1]);

                            if (locImage.equals("3"))      //车后部
                            {
                                // Older layouts share different corner slots, so the cut edges are
                                // 0-1, 2-3 of the first zone and 2-3 of the second and third.
                                // Corner two becomes xy1[2] and xy2[1], and corner three becomes
                                // xy2[2] and xy3[1].
                                if (isOldVersion)
                                {
                                    Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), new Point(Const.xy1[1][0], Const.xy1[1][1]), xy1, xy2);
                                    Point two = getIntersectPoint(new Point(Const.xy1[2][0], Const.xy1[2][1]), new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                    Point three = getIntersectPoint(new Point(Const.xy2[2][0], Const.xy2[2][1]), new Point(Const.xy2[3][0], Const.xy2[3][1]), xy1, xy2);
                                    Point four = getIntersectPoint(new Point(Const.xy3[2][0], Const.xy3[2][1]), new Point(Const.xy3[3][0], Const.xy3[3][1]), xy1, xy2);

                                    if (one != null)
                                    {
                                        Const.xy1[1][0] = one.x;
                                        Const.xy1[1][1] = one.y;
                                    }

                                    if (two != null)
                                    {
                                        Const.xy1[2][0] = two.x;
                                        Const.xy1[2][1] = two.y;
                                    }

                                    if (two != null)
                                    {
                                        Const.xy2[1][0] = two.x;
                                        Const.xy2[1][1] = two.y;
                                    }

                                    if (three != null)
                                    {
                                        Const.xy2[2][0] = three.x;
                                        Const.xy2[2][1] = three.y;
                                    }

                                    if (three != null)
                                    {
                                        Const.xy3[1][0] = three.x;
                                        Const.xy3[1][1] = three.y;
                                    }

                                    if (four != null)
                                    {
                                        Const.xy3[2][0] = four.x;
                                        Const.xy3[2][1] = four.y;
                                    }


                                }
                                else
                                {

                                    // Newer layouts cut edges 0-3 of the first zone and 1-2 of
                                    // each zone. The results go to xy1[0], then xy1[1] and xy2[0],
                                    // then xy2[1] and xy3[0], then xy3[1].
                                    Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                    Point two = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]), new Point(Const.xy1[2][0], Const.xy1[2][1]), xy1, xy2);

                                    Point three = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]), new Point(Const.xy2[2][0], Const.xy2[2][1]), xy1, xy2);
                                    Point four = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]), new Point(Const.xy3[2][0], Const.xy3[2][1]), xy1, xy2);

                                    if (one != null)
                                    {
                                        Const.xy1[0][0] = one.x;
                                        Const.xy1[0][1] = one.y;
                                    }

                                    if (two != null)
                                    {
                                        Const.xy1[1][0] = two.x;
                                        Const.xy1[1][1] = two.y;
                                    }

                                    if (two != null)
                                    {
                                        Const.xy2[0][0] = two.x;
                                        Const.xy2[0][1] = two.y;
                                    }

                                    if (three != null)
                                    {
                                        Const.xy2[1][0] = three.x;
                                        Const.xy2[1][1] = three.y;
                                    }

                                    if (three != null)
                                    {
                                        Const.xy3[0][0] = three.x;
                                        Const.xy3[0][1] = three.y;
                                    }

                                    if (four != null)
                                    {
                                        Const.xy3[1][0] = four.x;
                                        Const.xy3[1][1] = four.y;
                                    }

                                }
                            }
                            else if (locImage.equals("1"))                //右前方
                            {
                                // For 右前方 the same four cuts move the opposite side instead:
                                // xy1[3], then xy1[2] and xy2[3], then xy2[2] and xy3[3], then
                                // xy3[2].
                                Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                Point two = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]), new Point(Const.xy1[2][0], Const.xy1[2][1]), xy1, xy2);

                                Point three = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]), new Point(Const.xy2[2][0], Const.xy2[2][1]), xy1, xy2);
                                Point four = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]), new Point(Const.xy3[2][0], Const.xy3[2][1]), xy1, xy2);

                                if (one != null)
                                {
                                    Const.xy1[3][0] = one.x;
                                    Const.xy1[3][1] = one.y;
                                }

                                if (two != null)
                                {
                                    Const.xy1[2][0] = two.x;
                                    Const.xy1[2][1] = two.y;
                                }

                                if (two != null)
                                {
                                    Const.xy2[3][0] = two.x;
                                    Const.xy2[3][1] = two.y;
                                }

                                if (three != null)
                                {
                                    Const.xy2[2][0] = three.x;
                                    Const.xy2[2][1] = three.y;
                                }

                                if (three != null)
                                {
                                    Const.xy3[3][0] = three.x;
                                    Const.xy3[3][1] = three.y;
                                }

                                if (four != null)
                                {
                                    Const.xy3[2][0] = four.x;
                                    Const.xy3[2][1] = four.y;
                                }
                            }
                        }
                        mDrawView.setUpdate();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        LogUtils.e("x-->" + event.getRawX() + "---index--->" + index + "-->" + scrW / 2);
                        // Dragging acts only while moveType is 0, the first entry of
                        // showMoveTypeDialog. Every other type leaves the handle where it is.
                        switch (moveType)
                        {
                            case 0:
                                // Wide-angle handles follow the finger only between x 10 and the
                                // screen middle (left handle) or between the middle and 10 px from
                                // the right edge (right handle). Leaving that range clears isCan,
                                // and the release then skips the shift.
                                if (nBsdCameraType == 1 && index == 0 && event.getRawX() <= Const.scrW / 2 && event.getRawX() > 10)
                                {
                                    ivs.get(index).setX(((int) event.getRawX()) - margin);
                                    isCan = true;
                                }
                                else if (nBsdCameraType == 1 && index == 1 && event.getRawX() >= Const.scrW / 2 && event.getRawX() <= Const.scrW - 10)
                                {
                                    ivs.get(index).setX(((int) event.getRawX()) - margin);
                                    isCan = true;
                                }
                                else if (nBsdCameraType == 0)     //  普通的摄像头
                                {
                                    // The normal-camera handle moves only vertically, and only to
                                    // at least 5 px below the y in Const.hv[1][1] that getBsd sets
                                    // from the horizon line. Both ends of the cut line get the new
                                    // y.
                                    if (Const.hv[1][1] <= ((int) event.getRawY() - 5))
                                    {
                                        Const.vertical[0][1] = (int) event.getRawY();
                                        Const.vertical[1][1] = (int) event.getRawY();
                                        ivs.get(index).setY(Const.vertical[0][1] - margin);

                                    }
                                }
                                else
                                {
                                    isCan = false;
                                }


                                mDrawView.setUpdate();
                                break;

                            case 1:
                                break;

                            case 2:

                                break;
                        }

                        break;
                }

                // Returning true consumes ACTION_DOWN, so the view keeps receiving the move and
                // release events.
                return true;
            }
        });
    }


    /**
     * Highlights the handle at index with the selected image and alpha 150 and resets the rest to
     * alpha 80. An index outside ivs clears every highlight.
     */
    void initImage(int index)
    {
        for (int i = 0; i < ivs.size(); i++)
        {
            ImageView iv = ivs.get(i);
            if (i == index)
            {
                iv.setImageResource(R.drawable.icon_oval_select);
                iv.setImageAlpha(150);
            }
            else
            {
                iv.setImageResource(R.drawable.icon_oval);
                iv.setImageAlpha(80);
            }

        }
    }

    /**
     * Raw position at the last touch down on a numbered handle. ACTION_MOVE compares against it.
     */
    float xTemp, yTemp;

    /**
     * Adds one numbered corner handle for the normal-camera layout. index must equal the handle's
     * position in ivs, because the touch code and setLocXY look it up with ivs.get(index). Callers
     * clear ivs first and add handles in order 0 to 7. partnerIndex is the slot of the same corner
     * in the next zone and is read only for handles 1, 2, 4 and 5; the others pass -1.
     */
    public void addView_NJ(int x, int y, final int index, final int partnerIndex)
    {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;

        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.icon_oval);
        iv.setImageAlpha(80);
        // The label uses the same layout params as the oval, so the number sits at the handle's
        // top-left corner. It does not follow later drags, because setLocXY moves only the
        // ImageView.
        iv.setTag(index);
        ivs.add(iv);

        TextView tv = new TextView(this);
        tv.setText(index + "");
        tv.setTextColor(Color.WHITE);
        tvs.add(tv);

        frView.addView(iv, tParams);
        frView.addView(tv, tParams);

        iv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        xTemp = event.getRawX();
                        yTemp = event.getRawY();

                        LogUtils.e("--start--x-->" + event.getRawX() + "---y--" + event.getRawY() + "---index----->" + index + "---->" + margin + "----" + marginHeight);
                        break;


                    case MotionEvent.ACTION_MOVE:


                        LogUtils.e("---start---x-->" + event.getRawX() + "---y--" + event.getRawY() + "---index----->" + index + "---->" + margin + "----" + marginHeight);
                        // A move is ignored while its raw x or its raw y equals the touch-down
                        // value. Example: down at (500, 300), then a move to (520, 300) is skipped
                        // and (520, 305) is applied.
                        if (xTemp == event.getRawX() || yTemp == event.getRawY())
                        {
                            LogUtils.e("---start---不---进来了-->");
                        }
                        else
                        {
                            LogUtils.e("---start---进来了-->" + (xTemp == event.getRawX()) + "--" + (yTemp == event.getRawY()));
                            try
                            {
                                // Handles cannot be dragged to the left of the x that getBsd
                                // stores in Const.hv[2][0] from the vertical line.
                                if (Const.hv[2][0] < event.getRawX())
                                {
                                    int x = (int) event.getRawX();
                                    int y = (int) event.getRawY();
                                    setLocXY(x, y, index, partnerIndex);
                                    mDrawView.setUpdate();
                                }
                            }
                            catch (Exception e)
                            {
                                // An exception, such as ivs having been cleared by a reload
                                // mid-drag, is printed and that move is dropped.
                                e.printStackTrace();
                            }

                        }


                        break;

                    // Releasing a handle makes it the target of the up and down arrow buttons
                    // through indexImage and indexImagePartner.
                    case MotionEvent.ACTION_UP:
                        indexImage = index;
                        indexImagePartner = partnerIndex;

                        initImage(index);
                        break;
                }

                return true;
            }
        });
    }


    /**
     * Shows the twelve points of a BsdSet, four per zone, as editable "x,y" rows numbered 0 to 11.
     * On OK it parses them back and sends the set. Closing only dismisses the loading dialog that
     * setBsd() opened.
     */
    private void showDialogXY(BsdSet bsdSet)
    {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("坐标核对");

        View v = getLayoutInflater().inflate(R.layout.dialog_view, null);

        llOne = v.findViewById(R.id.llOne);
        llTwo = v.findViewById(R.id.llTwo);
        llThree = v.findViewById(R.id.llThree);

        // The text comes from getXOld and getYOld, so the dialog shows those values.
        for (RcPts i : bsdSet.getnFirstRcPts())
        {
            String key = i.getXOld() + "," + i.getYOld();
            addEd(key, llOne);
        }


        for (RcPts i : bsdSet.getnSecondRcPts())
        {
            String key = i.getXOld() + "," + i.getYOld();
            addEd(key, llTwo);
        }

        for (RcPts i : bsdSet.getnThirdRcPts())
        {
            String key = i.getXOld() + "," + i.getYOld();
            addEd(key, llThree);

        }


        normalDialog.setView(v);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Each row must be a LinearLayout whose second child is the EditText from
                        // dialog_item. Rows without one are skipped.
                        List<RcPts> mRcPtsFirst = new ArrayList<>();
                        List<RcPts> mSecond = new ArrayList<>();
                        List<RcPts> mThird = new ArrayList<>();


                        for (int i = 0; i < llOne.getChildCount(); i++)
                        {
                            LinearLayout ll = (LinearLayout) llOne.getChildAt(i);

                            if (ll.getChildAt(1) instanceof EditText)
                            {
                                EditText textView = (EditText) ll.getChildAt(1);
                                // Text has to be two whole numbers joined by a comma, such as
                                // "120,340". Any other format makes split or Integer.valueOf throw
                                // inside this click handler.
                                String[] xy = textView.getText().toString().split(",");
                                mRcPtsFirst.add(new RcPts(Integer.valueOf(xy[0]), Integer.valueOf(xy[1])));
                            }

                        }

                        for (int j = 0; j < llTwo.getChildCount(); j++)
                        {
                            LinearLayout ll = (LinearLayout) llTwo.getChildAt(j);

                            if (ll.getChildAt(1) instanceof EditText)
                            {
                                EditText textView = (EditText) ll.getChildAt(1);
                                String[] xy = textView.getText().toString().split(",");
                                mSecond.add(new RcPts(Integer.valueOf(xy[0]), Integer.valueOf(xy[1])));
                            }

                        }


                        for (int k = 0; k < llThree.getChildCount(); k++)
                        {
                            LinearLayout ll = (LinearLayout) llThree.getChildAt(k);

                            if (ll.getChildAt(1) instanceof EditText)
                            {
                                EditText textView = (EditText) ll.getChildAt(1);

                                String[] xy = textView.getText().toString().split(",");

                                mThird.add(new RcPts(Integer.valueOf(xy[0]), Integer.valueOf(xy[1])));
                            }

                        }

                        // The old lists are emptied and replaced, so the BsdSet built by setBsd()
                        // now holds the edited points.
                        bsdSet.getnFirstRcPts().clear();
                        bsdSet.getnSecondRcPts().clear();
                        bsdSet.getnThirdRcPts().clear();

                        bsdSet.setnFirstRcPts(mRcPtsFirst);
                        bsdSet.setnSecondRcPts(mSecond);
                        bsdSet.setnThirdRcPts(mThird);


                        // The set is sent only when no point in any zone has both x and y
                        // negative. Otherwise nothing is sent and the loading dialog is closed.
                        if (TextUtils.isEmpty(IsLocNumber(mRcPtsFirst)) && TextUtils.isEmpty(IsLocNumber(mSecond)) && TextUtils.isEmpty(IsLocNumber(mThird)))
                        {
                            String js = mGson.toJson(bsdSet);
                            sendLoc(mGson.toJson(new BsdSetContent(56007, bsdType, js)));
                        }
                        else
                        {
                            loadingDialog.dismiss();
                        }
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        loadingDialog.dismiss();
                    }
                });
        normalDialog.show();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (video != null)
            {
                video.onStop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Posts calibration status "0" after stopping the player, matching the "2" posted in
        // onCreate.
        saveSetting("0");
        Const.init();
        finish();
    }

    /**
     * Reassigned by every showDialogXY. The OK listener reads these fields, so it always sees the
     * rows of the dialog opened last.
     */
    LinearLayout llOne, llTwo, llThree;

    // 设置标定状态
    void saveSetting(String status)
    {
        // Posts request type 56051 with Calib set to the given status. The reply is passed to the
        // base listener only.
        String json = "{\"Type\":56051,\"Calib\":\"" + status + "\"}";
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56051").param("Data", json).setContext(getApplicationContext()).setCode(true).baseUrl(Const.getIpContent("ip", getApplicationContext())).build();
        httpClient.post(new OnResultListener()
        {
            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);

            }

            @Override
            public void onFailure(String message)
            {
                super.onFailure(message);
            }
        });
    }

    /**
     * Sends con as a 56007 request and picks the next step from isSend. With 0 it opens the
     * coordinate dialog when SetBsdInstallType is 0. With 1 it stops quietly when
     * SetBsdWarnAreaDouble is 0. With 3 or 5 it reloads through getBsd. With 6 it first sends
     * ReSetCalibCoordinates and then repeats with 5. The loading dialog shown here is dismissed
     * by getBsd's reply, or here when the request fails.
     */
    void setBsd(String con, final int isSend)
    {
        // The loading dialog opened here stays up on the success paths until getBsd's reply or the
        // coordinate dialog closes it. Only onFailure dismisses it directly.
        loadingDialog.show();
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56007").param("Data", con).setContext(BsdVideoActivity_nj.this).baseUrl(Const.getIpContent("ip", this)).setCode(true).build();
        httpClient.post(new OnResultListener()
        {
            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);

                if (obj != null)
                {
                    try
                    {


                        String str = (String) obj;

                        BsdStatus mStatus = mGson.fromJson(str, BsdStatus.class);

                        // Example flows: a wide-angle submit sends step 6, a successful reply
                        // sends ReSetCalibCoordinates as step 5, and that reply calls getBsd. A
                        // missing status falls through to the step checks.
                        if (mStatus != null && mStatus.getSetBsdInstallType() == 0 && isSend == 0)
                        {
                            setBsd();
                        }
                        else if (mStatus != null && mStatus.getSetBsdWarnAreaDouble() == 0 && isSend == 1)
                        {
                        }
                        else
                        {
                            if (isSend == 3)
                            {
                                getBsd();
                            }
                            else if (isSend == 5)
                            {
                                getBsd();
                            }
                            else if (isSend == 6)
                            {
                                String reStart = new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"ReSetCalibCoordinates\":\"\", \"nReSetCalibCoordinates\":0}"));
                                setBsd(reStart, 5);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "设置标定摄像头和位置异常", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message)
            {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(BsdVideoActivity_nj.this, "bsd网络异常", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Sets the axis locks used by setLocXY: entry 0 frees both axes, entry 1 allows x only and
     * entry 2 allows y only. No choice locks both.
     */
    private void showAxisLockDialog()
    {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("摄像头类型");
        final String[] str = {"X坐标Y坐标移动", "X坐标移动", "Y坐标移动"};
        normalDialog.setItems(str, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    xFlag = true;
                    yFlag = true;
                }
                else if (which == 1)
                {
                    xFlag = true;
                    yFlag = false;
                }
                else if (which == 2)
                {
                    xFlag = false;
                    yFlag = true;
                }
            }
        });

        normalDialog.show();
    }


    /**
     * Camera type follows the list index (0 normal, 1 wide-angle), matching strFishEye. Type 0
     * resets the position to 右后方 with locKey "0". Type 1 only relabels the button, and locKey
     * changes when a position is picked in showDirectionDialog.
     */
    private void showCameraTypeDialog()
    {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("类型");
        normalDialog.setItems(strFishEye, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                nBsdCameraType = which;
                typeFishEye.setText(strFishEye[which]);

                if (which == 0)
                {
                    btnDirection.setText(strLoc[2]);
                    locKey = "0";
                }
                else
                {
                    btnDirection.setText(strLoc[1]);
                }
            }
        });

        // The dialog cannot be dismissed without a choice, so nBsdCameraType and the labels always
        // get a value from the list.
        normalDialog.setCancelable(false);
        normalDialog.show();
    }

    /**
     * Labels for camera type and position. Both are bound in onCreate before any dialog or reply
     * writes to them.
     */
    TextView typeFishEye, btnDirection;

    /**
     * Running row number for addEd. setBsd() resets it to 0 before each coordinate dialog.
     */
    int numberIndex = 0;

    private void showDirectionDialog()
    {
        if (nBsdCameraType == 0)                //普通摄像头
        {
            // The list is rebuilt on every opening, because versionNumber and the camera type can
            // change between openings.
            strLoction = new String[versionNumber >= 125 ? 2 : 1];

            strLoction[0] = "右后方";
            if (versionNumber >= 125)
            {
                strLoction[1] = "右前方";
            }
        }
        else
        {
            strLoction = new String[2];
            strLoction[0] = "前方";
            strLoction[1] = "右前方";
        }


        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("摄像头位置");
        normalDialog.setItems(strLoction, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                btnDirection.setText(strLoction[which]);
                if (nBsdCameraType == 0)            //普通
                {
                    if (which == 0)
                    {
                        locKey = "0";
                    }
                    else if (which == 1)
                    {
                        locKey = "3";
                    }
                }
                else
                {
                    if (which == 0)
                    {
                        locKey = "1";
                    }
                    else if (which == 1)
                    {
                        locKey = "2";
                    }
                }
            }
        });
        normalDialog.show();
    }

    /**
     * Only the chosen index is kept. Any entry other than the first freezes dragging in addView.
     */
    private void showMoveTypeDialog()
    {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("移动类型");
        final String[] str = {"恢复默认值", "整体移动", "整体横向锁定(X坐标)", "横向锁定(X坐标)", "整体竖向锁定(Y坐标)", "竖向锁定(Y坐标)"};
        normalDialog.setItems(str, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                moveType = which;
            }
        });


        normalDialog.show();
    }


    /**
     * Reads the zone corners, horizon and vertical lines, right-turn link and algorithm version.
     * It then replaces Const.xy1 to Const.xy3, removes every old handle and label, and builds the
     * ones for the current camera type. It relies on nBsdCameraType and videoLeft being set first,
     * which the getBsdParam chain and the delayed focus handler ensure.
     */
    void getBsd()
    {
        loadingDialog.show();
        // The json field is overwritten with the query keys, so any preset copied in by btnCan is
        // replaced here.
        json = "{\"SetBsdCalib\":\"0\",\"SetBsdCalibLine\":\"\",\"SetAutoCreateWarnAreaPts\":\"\",\"SetAttachTurnRightLight\":\"\"}";
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56008").param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, json))).setContext(BsdVideoActivity_nj.this).baseUrl(Const.getIpContent("ip", this)).setCode(true).build();
        httpClient.post(new OnResultListener()
        {
            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);

                if (obj != null)
                {
                    try
                    {
                        String str = (String) obj;

                        loadingDialog.dismiss();
                        // The reply is wrapped twice: BsdBean's value is itself a JSON string that
                        // is parsed again into BsdContent. An empty value shows the failure toast
                        // and changes nothing.
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);

                        String bsdContent = mBsdBean.getValue();

                        if (!TextUtils.isEmpty(bsdContent))
                        {
                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);


                            // Only this reply sets the locImage field. getBsdParam reads the same
                            // value into a local variable.
                            locImage = mBsdBeanCon.getnCarDirectionInImage();

                            int attach = mBsdBeanCon.getNAttachTurnRightLight();     //关联右转

                            String version = mBsdBeanCon.getSzAlgVersion();          //算法版本
                            if (version != null && !TextUtils.isEmpty(version))
                            {
                                // Keeps characters 4 to 7 of the version and strips every
                                // non-digit. Example: "ALGV1.25x" gives "1.25" and then 125. A
                                // version shorter than 8 characters, or one with no digits there,
                                // throws and ends in the "bsd获取失败" toast.
                                String versionStr = version.substring(4, 8);
                                String regEx = "[^0-9]";    //要求只保留数字
                                Pattern p = Pattern.compile(regEx);
                                Matcher m = p.matcher(versionStr);
                                versionNumber = Integer.valueOf(m.replaceAll("").trim());

                                LogUtils.d(versionStr + "-->" + versionNumber);
                            }

                            // isSwitch is cleared before setChecked so the switch listener does
                            // not send the value just read back to the device. It is cleared only
                            // when the switch is about to change, since only then does the
                            // listener run and set isSwitch to true again.
                            if (sw.isChecked() != (attach == 1))
                            {
                                isSwitch = false;
                            }


                            if (sw != null)
                            {
                                sw.setChecked(attach == 1);
                            }


                            // Device corners become screen pixels by adding videoLeft to x. y is
                            // used as given.
                            int xy1[][] = setXY(mBsdBeanCon.getNFirstRcPts(), locImage, false);
                            int xy2[][] = setXY(mBsdBeanCon.getNSecondRcPts(), locImage, true);
                            int xy3[][] = setXY(mBsdBeanCon.getNThirdRcPts(), locImage, false);

                            // A first zone with fewer than three points, or a second with fewer
                            // than two, makes isVersionOld throw, and the reload stops with the
                            // failure toast.
                            isOldVersion = isVersionOld(mBsdBeanCon);

                            LogUtils.e("协议返回isOldVersion-->" + isOldVersion + "---getnCarDirectionInImage->" + locImage + "---attach-->" + attach + "----nBsdCameraType-->" + nBsdCameraType + "----nBsdInstallOffset--->" + bsdInstallOffset);

                            // The arrays are replaced wholesale, so arrays taken from Const before
                            // this point no longer affect the drawing.
                            Const.xy1 = xy1;
                            Const.xy2 = xy2;
                            Const.xy3 = xy3;


                            if (nBsdCameraType == 1)       //超广角
                            {
                                if (frView != null)
                                {
                                    if (ivs != null && ivs.size() > 0)
                                    {
                                        for (ImageView iv : ivs)
                                        {
                                            frView.removeView(iv);
                                        }
                                        ivs.clear();
                                    }

                                    if (tvs != null && tvs.size() > 0)
                                    {
                                        for (TextView tv : tvs)
                                        {
                                            frView.removeView(tv);
                                        }
                                        tvs.clear();
                                    }
                                }

                                // The wide-angle layout gets only two handles, at the first zone's
                                // corners 1 and 2. Const.hv rows 0 and 1 come from fixed
                                // device-space values scaled by swMax, with x shifted by
                                // videoLeft.
                                addView(Const.xy1[1][0], Const.xy1[1][1], 0);
                                addView(Const.xy1[2][0], Const.xy1[2][1], 1);

                                Const.hv[0][0] = videoLeft + (int) (408.0f * Const.swMax);
                                Const.hv[0][1] = (int) (695.0f * Const.swMax);

                                LogUtils.e(videoLeft + "--hv--" + videoRight);
                                Const.hv[1][0] = videoLeft + (int) (872.0f * Const.swMax);
                                Const.hv[1][1] = (int) (695.0f * Const.swMax);

                            }
                            else
                            {
                                // For the normal camera, Const.hv rows 0 and 1 span the video
                                // width at the horizon y scaled by swMax. Rows 2 and 3 take the
                                // vertical line's x scaled by swMax plus videoLeft, and addView_NJ
                                // uses that x as its left limit.
                                Const.hv[0][0] = videoLeft;
                                Const.hv[1][0] = videoRight;

                                Const.hv[0][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);
                                Const.hv[1][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);

                                Const.hv[2][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;
                                Const.hv[3][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;


                                if (frView != null)
                                {
                                    if (ivs != null && ivs.size() > 0)
                                    {
                                        for (ImageView iv : ivs)
                                        {
                                            frView.removeView(iv);
                                        }
                                        ivs.clear();
                                    }

                                    if (tvs != null && tvs.size() > 0)
                                    {
                                        for (TextView tv : tvs)
                                        {
                                            frView.removeView(tv);
                                        }
                                        tvs.clear();
                                    }
                                }

                                // Labels are placed relative to the vertical line x and the
                                // horizon y just computed, so they have to come after those
                                // assignments.
                                addLabel(Const.hv[2][0] - 50, scrH / 2 - 100, "车\n身\n线", Color.YELLOW);
                                addLabel(Const.hv[2][0] - 200, Const.hv[1][1] - 50, "天地线", Color.GREEN);


                                LogUtils.e("位置--locImage->" + locImage);

                                if (locImage.equals("3"))         //车尾
                                {
                                    // Shared corners take partner slots: handle 1 also writes
                                    // xy2[0], 2 writes xy2[3], 4 writes xy3[0] and 5 writes
                                    // xy3[3]. xy2[0], xy2[3], xy3[0] and xy3[3] have no handle of
                                    // their own and only follow their partners, which keeps the
                                    // three zones joined.
                                    addView_NJ(Const.xy1[0][0], Const.xy1[0][1], 0, -1);
                                    addView_NJ(Const.xy1[1][0], Const.xy1[1][1], 1, 0);

                                    addView_NJ(Const.xy1[2][0], Const.xy1[2][1], 2, 3);
                                    addView_NJ(Const.xy1[3][0], Const.xy1[3][1], 3, -1);

                                    addView_NJ(Const.xy2[1][0], Const.xy2[1][1], 4, 0);
                                    addView_NJ(Const.xy2[2][0], Const.xy2[2][1], 5, 3);
                                    addView_NJ(Const.xy3[1][0], Const.xy3[1][1], 6, -1);
                                    addView_NJ(Const.xy3[2][0], Const.xy3[2][1], 7, -1);

                                    // Seeds the line that the horizontal-line drag cuts against.
                                    // Its far end is fixed at x 1280, and only its y values are
                                    // changed by dragging.
                                    if (isOldVersion)
                                    {
                                        Const.vertical[0][0] = Const.xy1[1][0];
                                        Const.vertical[0][1] = Const.xy1[1][1];
                                        Const.vertical[1][0] = 1280;
                                        Const.vertical[1][1] = Const.xy1[1][1];
                                    }
                                    else
                                    {
                                        Const.vertical[0][0] = Const.xy1[0][0];
                                        Const.vertical[0][1] = Const.xy1[0][1];
                                        Const.vertical[1][0] = 1280;
                                        Const.vertical[1][1] = Const.xy1[1][1];
                                    }

                                }
                                else if (locImage.equals("1"))        //右前方
                                {
                                    // For 右前方 the line runs from the first zone's corner 3 to the
                                    // video's left edge, and one handle sits at that corner.
                                    Const.vertical[0][0] = Const.xy1[3][0];
                                    Const.vertical[0][1] = Const.xy1[3][1];
                                    Const.vertical[1][0] = videoLeft;
                                    Const.vertical[1][1] = Const.xy1[3][1];
                                    addView(Const.xy1[3][0], Const.xy1[3][1], 0);
                                }
                            }

                            // Redraws from the new arrays. The colour values depend only on the
                            // camera type.
                            mDrawView.setUpdate();
                            mDrawView.setUpdateColor(nBsdCameraType == 1 ? 0 : 80);
                            mDrawView.setUpdateColorRect(nBsdCameraType == 1 ? 225 : 0, nBsdCameraType);
                        }
                        else
                        {
                            Toast.makeText(BsdVideoActivity_nj.this, "bsd获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(BsdVideoActivity_nj.this, "bsd获取失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String message)
            {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(BsdVideoActivity_nj.this, "bsd网络异常", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Treats the layout as old when the first zone's third point and the second zone's second
     * point share the same x, which means the zones are joined at those slots. Empty or missing
     * lists give false.
     */
    public boolean isVersionOld(BsdContent bsdContent)
    {
        List<RcPts> bsdsOne = bsdContent.getNFirstRcPts();
        List<RcPts> bsdsTwo = bsdContent.getNSecondRcPts();
        boolean isOld = false;

        if (bsdsOne != null && bsdsOne.size() > 0 && bsdsTwo != null && bsdsTwo.size() > 0)
        {
            LogUtils.d(bsdsOne.get(2).getX() + "-xy-" + bsdsTwo.get(1).getX());
            isOld = bsdsOne.get(2).getX() == bsdsTwo.get(1).getX() ? true : false;
        }

        return isOld;
    }

    /**
     * Fills the parameter boxes, the camera type and the position label from the device. The first
     * load passes true, so getBsd runs only after nBsdCameraType is known, because getBsd's handle
     * layout depends on it. A failed request shows nothing.
     */
    void getBsdParam(final boolean isFlag)
    {
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56008").param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, "{\"SetAutoCreateWarnAreaPts\":\"\",\"SetBsdInstallType\":\"\"}"))).setContext(BsdVideoActivity_nj.this).baseUrl(Const.getIpContent("ip", this)).setCode(true).build();
        httpClient.post(new OnResultListener()
        {
            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);

                try
                {
                    if (obj != null)
                    {
                        String str = (String) obj;
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();

                        if (!TextUtils.isEmpty(bsdContent))
                        {

                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);

                            // Values sent through readTenfold (front distance, camera height, zone
                            // distances) are shown divided by 10 so a round trip keeps the number
                            // the user typed. fCameraDx and fCameraFocus are shown and sent
                            // unscaled.
                            initPush(fFrontWarnDistance, (mBsdBeanCon.getfFrontWarnDistance() / 10) + "");

                            // 各警戒区距离按累计值返回，这里换算成每段的长度
                            int first = mBsdBeanCon.getfFirstWarnDistance() / 10;
                            // Integer division truncates. Example: 55, 80 and 100 show as 5, 3 and
                            // 2, and the 0.5 from 55 is lost.
                            int two = (mBsdBeanCon.getfSecondWarnDistance() / 10) - first;
                            int three = (mBsdBeanCon.getfThirdWarnDistance() / 10) - two - first;

                            initPush(fFirstWarnDistance, (first) + "");
                            initPush(fSecondWarnDistance, (two) + "");
                            initPush(fThirdWarnDistance, (three) + "");

                            initPush(fCameraHeight, (mBsdBeanCon.getfCameraHeight() / 10) + "");
                            initPush(fCameraDx, mBsdBeanCon.getfCameraDx() + "");
                            initPush(fCameraFocus, mBsdBeanCon.getfCameraFocus() + "");

                            // A local copy that picks the normal-camera label. The locImage field
                            // is not changed here.
                            String locImage = mBsdBeanCon.getnCarDirectionInImage();

                            nBsdCameraType = mBsdBeanCon.getnBsdCameraType();

                            // A camera type other than 0 or 1 throws here. The catch only prints
                            // it, so the remaining boxes and labels stay as they were.
                            typeFishEye.setText(strFishEye[nBsdCameraType]);

                            int dir = mBsdBeanCon.getnBsdInstallDirection();

                            if (nBsdCameraType == 0)
                            {
                                if (locImage.equals("1"))
                                {
                                    btnDirection.setText(strLoc[1]);        //右前方
                                }
                                else
                                {
                                    btnDirection.setText(strLoc[2]);        //默认 右后方
                                }
                            }
                            else if (nBsdCameraType == 1)
                            {
                                // For the wide-angle camera only directions 1 and 0 change the
                                // label. Other values leave it as it was.
                                if (dir == 1)
                                {
                                    btnDirection.setText(strLoc[1]);        //右前方
                                }
                                else if (dir == 0)
                                {
                                    btnDirection.setText(strLoc[0]);        //前方
                                }
                            }

                            bsdInstallOffset = mBsdBeanCon.getnBsdInstallOffset();

                            LogUtils.e("参数类型---nBsdCameraType>" + nBsdCameraType + "---getnBsdInstallDirection->" + dir + "----getnCarDirectionInImage->" + locImage + "--getnBsdInstallOffset--->" + bsdInstallOffset);

                            // The panel button passes false, so reopening the panel never rebuilds
                            // the handles or discards a drag in progress.
                            if (isFlag)
                            {
                                getBsd();
                            }
                        }
                        else
                        {
                            Toast.makeText(BsdVideoActivity_nj.this, "bsd获取参数失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message)
            {
                super.onFailure(message);
            }

        });
    }

    /**
     * Moves handle index to (x, y) and writes the same point into every zone array that shares
     * that corner. Handles 1 and 2 write xy1[index] and xy2[partnerIndex]. Handles 4 and 5 write
     * xy2[index - 3] and xy3[partnerIndex]. Handles 0, 3, 6 and 7 write one array only. Example:
     * handle 4 with partnerIndex 0 writes xy2[1] and xy3[0], so zones two and three stay joined.
     * xFlag and yFlag limit which axis is applied, to both the view and the arrays.
     */
    public void setLocXY(int x, int y, final int index, final int partnerIndex)
    {

        if (xFlag)
        {
            ivs.get(index).setX(x - margin);
        }

        if (yFlag)
        {
            ivs.get(index).setY(y - margin);
        }

        if (index == 0 || index == 3)
        {
            {
                if (xFlag)
                {
                    Const.xy1[index][0] = x;
                }
                if (yFlag)
                {
                    Const.xy1[index][1] = y;
                }
            }
        }

        if (index == 1 || index == 2)
        {
            if (xFlag)
            {
                Const.xy1[index][0] = x;
            }

            if (yFlag)
            {
                Const.xy1[index][1] = y;
            }


            if (xFlag)
            {
                Const.xy2[partnerIndex][0] = x;
            }

            if (yFlag)
            {
                Const.xy2[partnerIndex][1] = y;
            }
        }


        if (index == 4 || index == 5)
        {
            if (xFlag)
            {
                Const.xy2[index - 3][0] = x;
            }

            if (yFlag)
            {
                Const.xy2[index - 3][1] = y;
            }


            if (xFlag)
            {
                Const.xy3[partnerIndex][0] = x;
            }

            if (yFlag)
            {
                Const.xy3[partnerIndex][1] = y;
            }
        }

        if (index == 6 || index == 7)
        {

            if (xFlag)
            {
                Const.xy3[index - 5][0] = x;
            }

            if (yFlag)
            {
                Const.xy3[index - 5][1] = y;
            }

        }
    }

    /**
     * Copies up to four device points into rows 0 to 3, adding videoLeft to each x. Points beyond
     * the fourth are ignored, and missing points stay (0, 0). Example: (100, 200) with videoLeft
     * 40 becomes (140, 200). Only columns 0 and 1 of the 4x4 array are used.
     */
    public int[][] setXY(List<RcPts> rcPts, String loc, boolean isFlag)
    {
        int[][] tempXY = new int[4][4];
        for (int i = 0; i < rcPts.size(); i++)
        {
            RcPts item = rcPts.get(i);
            if (i == 0)
            {
                {
                    tempXY[0][0] = item.getX() + videoLeft;
                    tempXY[0][1] = item.getY();
                }
            }
            else if (i == 1)
            {
                {
                    tempXY[1][0] = item.getX() + videoLeft;
                    tempXY[1][1] = item.getY();
                }
            }
            else if (i == 2)
            {
                {
                    tempXY[2][0] = item.getX() + videoLeft;
                    tempXY[2][1] = item.getY();
                }
            }
            else if (i == 3)
            {
                {
                    tempXY[3][0] = item.getX() + videoLeft;
                    tempXY[3][1] = item.getY();
                }
            }

        }
        return tempXY;
    }


    /**
     * Raw list reused by every speed dialog and cleared each time it opens. The wheel listeners
     * read labels from it by position.
     */
    ArrayList list = new ArrayList<>();

    /**
     * Turns a screen x back into device units: subtract videoLeft, divide by swMax and truncate.
     * Example: 1000 with videoLeft 40 and swMax 1.5 gives 640. Zero or negative values come back
     * unchanged.
     */
    public int getLocFormat(int x)
    {
        return x > 0 ? (int) ((x - videoLeft) / Const.swMax) : x;
    }

    /**
     * Example: 300 with swMax 1.5 gives 200. Zero or negative values come back unchanged.
     */
    public int getLocFormatY(int y)
    {
        return y > 0 ? (int) ((y) / Const.swMax) : y;
    }

    /**
     * Collects "x_y" for each point whose x and y are both negative, and returns "" when there is
     * none. Example: (-5, -3) gives "-5_-3", but (-5, 10) is not counted.
     */
    public String IsLocNumber(List<RcPts> pts)
    {
        String str = "";
        for (RcPts item : pts)
        {
            if (item.getX() < 0 && item.getY() < 0)
            {
                str += item.getX() + "_" + item.getY();
            }
        }
        return str;
    }

    /**
     * Sends edited corners as request 56007. A SetBsdCalib of 0 in the reply starts the
     * SetBsdWarnAreaDouble step (step 3), which reloads through getBsd. The success toast shows
     * before that step's reply arrives.
     */
    public void sendLoc(String json)
    {
        if (TextUtils.isEmpty(json))
        {
            Toast.makeText(getApplicationContext(), "坐标有误,请重置坐标", Toast.LENGTH_SHORT).show();
        }
        else
        {
            HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56007").param("Data", json).setContext(BsdVideoActivity_nj.this).baseUrl(Const.getIpContent("ip", this)).setCode(true).build();
            httpClient.post(new OnResultListener()
            {
                @Override
                public void onSuccess(Object obj)
                {
                    super.onSuccess(obj);
                    if (obj != null)
                    {
                        try
                        {
                            // The loading dialog is dismissed before parsing, so a failed parse
                            // leaves only the "标定错误" toast. A null status also ends in that catch.
                            loadingDialog.dismiss();
                            String str = (String) obj;
                            if (!TextUtils.isEmpty(str))
                            {
                                BsdStatus status = mGson.fromJson(str, BsdStatus.class);
                                if (status.getSetBsdCalib() == 0)
                                {
                                    String json = new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"SetBsdWarnAreaDouble\":\"\",\"Calib\":0}"));
                                    setBsd(json, 3);
                                    Toast.makeText(getApplicationContext(), "标定成功", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String message)
                {
                    super.onFailure(message);
                    loadingDialog.dismiss();
                    Toast.makeText(BsdVideoActivity_nj.this, "bsd网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the calibration set from the twelve shared corners, converted to device units, and
     * opens the coordinate dialog. The loading dialog shown here stays up until that dialog sends,
     * refuses or is closed.
     */
    void setBsd()
    {
        loadingDialog.show();
        BsdSet mBsdSet = new BsdSet();
        mBsdSet.setSetBsdCalib("0");


        List<RcPts> mRcPtsFirst = new ArrayList<>();
        List<RcPts> mSecond = new ArrayList<>();
        List<RcPts> mThird = new ArrayList<>();


        // Corner order follows the arrays, 0 to 3 for each zone, so what the device receives
        // matches the slots used by setLocXY and the partner links.
        mRcPtsFirst.add(new RcPts(getLocFormat(Const.xy1[0][0]), getLocFormatY(Const.xy1[0][1])));
        mRcPtsFirst.add(new RcPts(getLocFormat(Const.xy1[1][0]), getLocFormatY(Const.xy1[1][1])));
        mRcPtsFirst.add(new RcPts(getLocFormat(Const.xy1[2][0]), getLocFormatY(Const.xy1[2][1])));
        mRcPtsFirst.add(new RcPts(getLocFormat(Const.xy1[3][0]), getLocFormatY(Const.xy1[3][1])));

        mSecond.add(new RcPts(getLocFormat(Const.xy2[0][0]), getLocFormatY(Const.xy2[0][1])));
        mSecond.add(new RcPts(getLocFormat(Const.xy2[1][0]), getLocFormatY(Const.xy2[1][1])));
        mSecond.add(new RcPts(getLocFormat(Const.xy2[2][0]), getLocFormatY(Const.xy2[2][1])));
        mSecond.add(new RcPts(getLocFormat(Const.xy2[3][0]), getLocFormatY(Const.xy2[3][1])));


        mThird.add(new RcPts(getLocFormat(Const.xy3[0][0]), getLocFormatY(Const.xy3[0][1])));
        mThird.add(new RcPts(getLocFormat(Const.xy3[1][0]), getLocFormatY(Const.xy3[1][1])));
        mThird.add(new RcPts(getLocFormat(Const.xy3[2][0]), getLocFormatY(Const.xy3[2][1])));
        mThird.add(new RcPts(getLocFormat(Const.xy3[3][0]), getLocFormatY(Const.xy3[3][1])));


        mBsdSet.setnFirstRcPts(mRcPtsFirst);
        mBsdSet.setnSecondRcPts(mSecond);
        mBsdSet.setnThirdRcPts(mThird);

        numberIndex = 0;
        showDialogXY(mBsdSet);

    }

    /**
     * Appends one numbered row and advances numberIndex, so rows are numbered across all three
     * zones in the order they are added.
     */
    public void addEd(String con, LinearLayout vv)
    {
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View v = getLayoutInflater().inflate(R.layout.dialog_item, null);

        TextView number = v.findViewById(R.id.number);
        number.setTextColor(Color.BLUE);
        number.setText(numberIndex + "");

        // The parser in showDialogXY finds this EditText as the row's second child, so dialog_item
        // must keep it in that place.
        final EditText tv = v.findViewById(R.id.ed);

        tv.setText(con + "");
        tv.setTextColor(Color.BLACK);


        vv.addView(v, tParams);

        numberIndex++;
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    TextView tvKm;

    /**
     * pos is a list position, not a km value. The second setIndicatorColor call replaces the
     * first.
     */
    public void setData(final WheelPicker wheel, ArrayList list, int pos)
    {
        wheel.setData(list);   // 设置数据
        wheel.setIndicator(true);
        wheel.setIndicatorColor(R.color.preview_list_bg);
        wheel.setVisibleItemCount(7);
        wheel.setIndicatorColor(R.color.primary);
        wheel.setSelectedItemPosition(pos);
        wheel.setSelectedItemTextColor(R.color.blue_dark);
        wheel.setCurtain(true);
        wheel.setAtmospheric(true);
    }


    /**
     * The speed picker lists "0km" to "49km", and with Direction 0 the "0km" entry is dropped.
     * Selections are parsed back from the label text, so the stored value is the label number, not
     * the wheel position. The result goes to the front limit when locKey is "1" (wide-angle 前方) and
     * to the right limit otherwise.
     */
    public void showSpeedDialog()
    {

        // Labels "0km" to "49km" are rebuilt on each opening, because the entry removed for
        // Direction 0 would otherwise stay removed.
        list.clear();

        for (int i = 0; i < 50; i++)
        {
            list.add(i + "km");
        }

        if (Direction == 0)
        {
            list.remove(0);
        }

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);

        WheelPicker min = inflate.findViewById(R.id.wheelMin);
        WheelPicker max = inflate.findViewById(R.id.wheelMax);

        min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position)
            {
                Log.e("BsdVideo min", position + "");
                // The stored value is the label number. minSpeed and maxSpeed change only when the
                // user scrolls, so submitting without scrolling resends the earlier values.
                minSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));
            }
        });

        max.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position)
            {
                Log.e("BsdVideo max", position + "");
                maxSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));
            }
        });

        // The stored km values are used as positions. Example: with Direction 0 the list starts at
        // "1km", so minSpeed 5 opens at "6km".
        setData(min, list, minSpeed);
        setData(max, list, maxSpeed);

        inflate.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                List<Integer> speedRange = new ArrayList<>();
                speedRange.add(minSpeed);
                speedRange.add(maxSpeed);

                // Shows the pair as "min/max". No check keeps min at or below max.
                tvKm.setText(minSpeed + "/" + maxSpeed);

                BsdSpeed mBsdSpeed = new BsdSpeed();

                if (locKey == "1")
                {
                    mBsdSpeed.setNFrontAlarmSpeedLimit(speedRange);
                }
                else
                {
                    mBsdSpeed.setNRightAlarmSpeedLimit(speedRange);
                }

                mBsdSpeed.setSetBsdAlarmSpeedLimit("");

                dialog.dismiss();

                // The speed object is serialised into the content string and the request is
                // serialised again, with reply type 0 so the speed result toast is shown.
                setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, mGson.toJson(mBsdSpeed))), 0);

            }

        });

        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();

        // The sheet is anchored to the bottom, spans the full width and is lifted 20 px.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Both start at 0 and keep their values between openings of the speed dialog.
     */
    int minSpeed = 0, maxSpeed = 0;

    /**
     * Posts a single 56007 setting and reports the result by type: 0 checks SetBsdAlarmSpeedLimit
     * and 1 checks SetAttachTurnRightLight. Any other outcome, including a missing status, shows
     * "设置异常". A failed request shows nothing.
     */
    void setBsdSpeedRight(String con, final int type)
    {
        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56007").param("Data", con).setContext(BsdVideoActivity_nj.this).baseUrl(Const.getIpContent("ip", this)).setCode(true).build();
        httpClient.post(new OnResultListener()
        {
            @Override
            public void onSuccess(Object obj)
            {
                super.onSuccess(obj);

                if (obj != null)
                {
                    try
                    {
                        String str = (String) obj;

                        BsdStatus mStatus = mGson.fromJson(str, BsdStatus.class);

                        if (mStatus != null && mStatus.getSetBsdAlarmSpeedLimit() == 0 && type == 0)
                        {
                            Toast.makeText(getApplicationContext(), "设置速度成功", Toast.LENGTH_SHORT).show();
                        }
                        else if (mStatus != null && mStatus.getSetAttachTurnRightLight() == 0 && type == 1)
                        {
                            Toast.makeText(getApplicationContext(), "设置关联右转成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "设置异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message)
            {
                super.onFailure(message);
            }

        });

    }

}
