/*
 * Plays a device's RTSP video channel full screen and overlays three calibration zones that the
 * user adjusts by dragging handles, then sends the zones and related settings to the device over
 * HTTP. onCreate wires the views and starts playback. The first window focus sizes the video and,
 * after a delay, calls getBsdParam(true), which fills the parameter form and chains into getBsd.
 * getBsd loads the zone corners into the shared Const arrays and places the handles. Touch
 * handling edits those arrays in screen pixels, and setLoc converts them back to device units
 * before setBsd posts them. Every request goes to the same CGI path at the stored "ip" address,
 * and the replies decide which request follows.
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
import com.valviria.EventStrMsg;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Most fields below are shared by the dialog callbacks, the touch listener and the HTTP reply
 * handlers. All of these run on the main thread, apart from whatever thread the HTTP client uses
 * for its callbacks.
 */
public class BsdVideoActivity extends BaseActivity {
    VlcVideoView video;
    String rtspUrl;
    /**
     * Size in pixels given to the video view in onWindowFocusChanged. checkScreenSize lowers it to
     * 1792x1008 or 1280x720 on smaller displays and leaves 1920x1080 otherwise.
     */
    int scrW = 1920;
    int scrH = 1080;
    FrameLayout frView;
    DrawView mDrawView;
    ImageView iv_oval;
    Gson mGson;
    /**
     * Replaced in onCreate by the "bsdType" intent extra and sent inside every BsdSetContent
     * payload.
     */
    String bsdType = "BSD1";
    /**
     * Filled from the getBsdParam reply and used here only in log output.
     */
    int bsdInstallOffset = 0;
    /**
     * Car direction in the image taken from the getBsd reply. The values "3" and "1" choose which
     * corners the type-0 drag handle moves.
     */
    String locImage = "3";
    /**
     * Maps a locKey to the JSON fragment appended to the parameter submit payload. It is filled in
     * onCreate.
     */
    Map<String, String> mapkeyLoc = new HashMap<>();
    /**
     * Set by isVersionOld on each getBsd reply. For locImage "3" it chooses between two corner
     * layouts.
     */
    boolean isOldVersion = false;
    /**
     * Default calibration strings. onCreate replaces both with the values stored under "jsonRight"
     * and "jsonLeft" when those keys exist.
     */
    String jsonRight = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":288,\"y\":572},{\"x\":248,\"y\":195},{\"x\":498,\"y\":208},{\"x\":547,\"y\":573}],\"nSecondRcPts\":[{\"x\":547,\"y\":573},{\"x\":498,\"y\":208},{\"x\":743,\"y\":210},{\"x\":852,\"y\":578}],\"nThirdRcPts\":[{\"x\":852,\"y\":578},{\"x\":743,\"y\":210},{\"x\":1000,\"y\":214},{\"x\":1084,\"y\":581}]}";
    String jsonLeft = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":1024,\"y\":225},{\"x\":972,\"y\":573},{\"x\":704,\"y\":579},{\"x\":766,\"y\":214}],\"nSecondRcPts\":[{\"x\":766,\"y\":214},{\"x\":704,\"y\":579},{\"x\":440,\"y\":578},{\"x\":508,\"y\":200}],\"nThirdRcPts\":[{\"x\":508,\"y\":200},{\"x\":440,\"y\":578},{\"x\":188,\"y\":574},{\"x\":257,\"y\":187}]}";
    /**
     * Labels for the alarm-side wheel in showSpeedDialog, loaded from R.array.locArrayWheel. Its
     * order must match typeData.
     */
    ArrayList typeList = new ArrayList();
    /**
     * Scratch JSON text: onCreate sets it to jsonRight, btnCan swaps in a Const preset, and getBsd
     * overwrites it with its own request body.
     */
    String json = "";
    /**
     * Read by btnCan and showSpeedDialog. No method in this class assigns it after this
     * initializer, so btnCan picks Const.jsonRight and the speed list keeps "0km".
     */
    int Direction = 1;
    /**
     * 0 or 1. It decides the handle layout, the drag rules and the follow-up request after a
     * submit. The camera-type dialog sets it, and so does the getBsdParam reply.
     */
    int nBsdCameraType = 0;
    /**
     * Makes the delayed first-focus task call getBsdParam(true) only once, even though focus can
     * be gained many times.
     */
    boolean isFirst = true;
    View llPar;
    Switch sw;
    Point[] trs;
    /**
     * Screen x of the video's edges, read 1.5 s after focus. setXY adds videoLeft to device x
     * values, and getLocFormat subtracts it again.
     */
    int videoLeft;
    int videoRight = 0;
    /**
     * Created on the main thread, so postDelayed runs its tasks on the UI thread.
     */
    Handler osUI = new Handler();
    EditText fFrontWarnDistance, fFirstWarnDistance, fSecondWarnDistance, fThirdWarnDistance;
    EditText fCameraHeight, fCameraDx, fCameraFocus;
    /**
     * Index picked in the move-type dialog. The drag handler in addView acts only while it is 0.
     */
    int moveType = 0;
    /**
     * Overlay views added to frView. getBsd removes and clears both lists before placing new ones,
     * so repeated reloads do not stack handles.
     */
    ArrayList<ImageView> ivs = new ArrayList<>();
    ArrayList<TextView> tvs = new ArrayList<>();
    volatile boolean flagCan = false;
    /**
     * Set by ACTION_MOVE: true while a type-1 drag stays inside its half of the screen, false
     * otherwise. ACTION_UP shifts the zone corners only while it is true.
     */
    volatile boolean isCan = true;
    /**
     * Key into mapkeyLoc for the selected install location. It is kept in step with the text on
     * btnDirection.
     */
    String locKey = "0";
    TextView typeFishEye;
    /**
     * Half the width of the iv_oval image. It is subtracted from a point's coordinates so that a
     * handle or label is centered on that point.
     */
    int margin;
    TextView tvKm, btnDirection;
    /**
     * Cleared only when getBsd is about to change the switch, so the listener skips exactly one
     * programmatic change and then sets it back to true.
     */
    boolean isSwitch = true;
    /**
     * Digits taken from characters 4 to 7 of the algorithm version string in the getBsd reply.
     */
    int versionNumber = 0;
    int minSpeed = 0;
    int maxSpeed = 0;
    /**
     * Alarm side, from 1 to 4, chosen on the speed dialog's type wheel. It decides which
     * speed-limit list the submit fills.
     */
    int typeSpeed = 1;
    /**
     * "Nkm" labels shared by the min and max wheels. showSpeedDialog rebuilds it on every call.
     */
    ArrayList list = new ArrayList();
    /**
     * Maps a type-wheel position to typeSpeed. For example, position 2 gives 3.
     */
    int[] typeData = {1, 2, 3, 4};
    /**
     * Raw screen x at ACTION_DOWN, and the x distance travelled by ACTION_UP, for type-1 handle
     * drags.
     */
    int movestart, moveStop;
    LoadingView loadingDialog;
    /**
     * Channel index as a string from the "ch" intent extra. Stream paths add one to it, and
     * saveSetting sends it unchanged.
     */
    String BsdChn;
    /**
     * Time of the last stream restart in milliseconds. onMessageCallback uses it to space out
     * restarts.
     */
    long lastRestart = 0;

    /**
     * Called from onCreate before setContentView. requestWindowFeature is only accepted before
     * content is set, so moving the call later would break it.
     */
    @Override
    protected void hideBottomUIMenu() {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //隐藏状态栏
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //设置当前窗体为全屏显示
        getWindow().setFlags(flag, flag);
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API levels 12 to 18 take this branch. API 19 and up use the immersive flags below.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With IMMERSIVE_STICKY, a swipe shows the bars only briefly, and the flags stay in
            // force so they hide again without extra code.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        //保持屏幕亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Centers view on (x, y) by laying it out directly. For a 40x40 view at (100, 200), the bounds
     * become 80, 180, 120, 220. A later layout pass of the parent can move it back.
     */
    public void move(int x, int y, View view) {
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * Sorts the display into three size tiers and sets Const.scrW, Const.scrH and the scale
     * Const.swMax, which is 1.5, 1.4 or 1, the tier's width over 1280. In the first tier scrW and
     * scrH stay 1920x1080 while Const gets the real size. For example, 1824x1026 falls in the
     * second tier: scrW becomes 1792 and Const.scrW becomes 1824.
     */
    public void checkScreenSize() {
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
        // The warning needs both sides under the minimum. A 1280x600 display takes the third tier
        // without it. Both buttons only close the dialog.
        if (point.x < 1280 && point.y < 720) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create().show();
        }
        LogUtils.d(point.x + "*" + point.y);
    }

    String[] strLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both label arrays are loaded before any dialog can use them. showDirectionDialog and
        // getBsdParam index strLoc at positions 0 to 3.
        strLoc = getResources().getStringArray(R.array.locArray);
        strFishEye = getResources().getStringArray(R.array.typeCamer);
        // Registered here and unregistered in onDestroy, so onMessageCallback receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        String[] sideLabels = getResources().getStringArray(R.array.locArrayWheel);
        for (String str : sideLabels) {
            typeList.add(str);
        }
        // The keys match the locKey values chosen in showDirectionDialog: camera type 0 offers "0"
        // and "3", and type 1 offers "1", "2" and "4". Each value is a JSON fragment spliced into
        // the submit payload.
        mapkeyLoc.put("0", "\"nCarDirectionInImage\":3,\"nBsdInstallDirection\":1");
        mapkeyLoc.put("1", "\"nCarDirectionInImage\":2,\"nBsdInstallDirection\":0");
        mapkeyLoc.put("2", "\"nCarDirectionInImage\":2,\"nBsdInstallDirection\":1");
        mapkeyLoc.put("3", "\"nCarDirectionInImage\":1,\"SetBsdInstallType\":\"\",\"nBsdInstallDirection\":1,\"nBsdCameraType\":0, \"nBsdInstallOffset\":0");
        mapkeyLoc.put("4", "\"SetBsdInstallType\":\"\",\"nBsdInstallDirection\":2,\"nBsdCameraType\":1, \"nBsdInstallOffset\":2");
        // Runs before setContentView, as requestWindowFeature requires.
        hideBottomUIMenu();
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_bsd_video);
        mGson = new Gson();
        frView = findViewById(R.id.frView);
        // The device address comes from the stored "ip" value. The stream URL uses port 554, and
        // each HTTP request reads the address again.
        AppConfig.path = Const.getIpContent("ip", this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("bsd", AppConfig.path);
        mDrawView = findViewById(R.id.mDrawView);
        iv_oval = findViewById(R.id.iv_oval);
        // A single loading dialog is shared by the buffering callbacks, both setBsd variants and
        // getBsd, so any of them can show or hide it.
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);
        // Must run before the first focus callback, which sizes the video from scrW and scrH.
        checkScreenSize();
        llPar = findViewById(R.id.llPar);
        sw = findViewById(R.id.switch1);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends 1 or 0 for the turn-light attachment through setBsdSpeedRight with type 1,
                // which gives the turn-light result toast.
                if (isChecked && isSwitch) {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":1}")), 1);
                } else if (isSwitch) {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":0}")), 1);
                }
                isSwitch = true;
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback before finishing so the stream is released together with the
                // screen.
                video.onStop();
                finish();
            }
        });
        findViewById(R.id.btnPar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false refreshes only the form fields, without chaining into getBsd and
                // re-placing the handles.
                getBsdParam(false);
                llPar.setVisibility(View.VISIBLE);
                llPar.setAnimation(AnimationUtils.makeInAnimation(getApplicationContext(), false));
            }
        });
        findViewById(R.id.btnCan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps the json field to a Const preset for the current Direction. No
                // request is sent here.
                if (Direction == 0 || Direction == 3) {
                    json = Const.jsonFront;
                } else if (Direction == 1) {
                    json = Const.jsonRight;
                } else if (Direction == 2) {
                    json = Const.jsonLeft;
                }
            }
        });
        tvKm = findViewById(R.id.tvKm);
        tvKm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("bsd", "------------");
                showSpeedDialog();
            }
        });
        btnDirection = findViewById(R.id.loc);
        btnDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirectionDialog();
            }
        });
        typeFishEye = findViewById(R.id.fishEye);
        typeFishEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraTypeDialog();
            }
        });
        findViewById(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoveTypeDialog();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBsd();
            }
        });
        video = findViewById(R.id.rtsp_video);
        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventPlay(boolean openClose) {

            }

            @Override
            public void eventStop(boolean closeException) {
                LogUtils.e("eventStop-->" + closeException);
                // The loading dialog is dismissed only when the stop comes with an exception. A
                // normal stop leaves it as it is.
                if (closeException) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void eventPlayInit(boolean openFailed) {
                LogUtils.e("eventPlayInit-->" + openFailed);
            }

            @Override
            public void eventBuffing(final int type, float buffing) {
                // Shows progress while buffering is below 80 percent and hides the dialog from 80
                // on. For example, 42.7 shows 42.
                if (buffing < 80.0f) {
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
        bsdType = getIntent().getStringExtra("bsdType");
        BsdChn = getIntent().getStringExtra("ch");
        // BsdChn must be a decimal string, or Integer.valueOf throws. Channel "0" plays the path
        // ending "chn1m".
        video.startPlay(rtspUrl + "/chn" + (Integer.valueOf(BsdChn) + 1) + "m");
        // Values saved under these preference keys replace the built-in defaults. json then starts
        // from the right-side set.
        jsonRight = PreferencesUtils.getString(getApplicationContext(), "jsonRight", jsonRight);
        jsonLeft = PreferencesUtils.getString(getApplicationContext(), "jsonLeft", jsonLeft);
        json = jsonRight;
        // Binds the form fields. getBsdParam and the submit handler both read them, so this has to
        // run before either.
        init();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field passes through readTenfold, which shows the isNull toast and returns
                // "" when the field is blank. The handler then stops without sending. Because
                // values are multiplied by ten, a limit of 40000 accepts inputs from 0 to 4000.
                String fFrontWarnDistanceStr = readTenfold(fFrontWarnDistance, getString(R.string.isNull), "fFrontWarnDistance");
                if (!fFrontWarnDistanceStr.isEmpty()) {
                    if (Float.valueOf(fFrontWarnDistanceStr) < 0 || Float.valueOf(fFrontWarnDistanceStr) > 40000) {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitStr2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
                String fFirstWarnDistanceStr = readTenfold(fFirstWarnDistance, getString(R.string.isNull), "fFirstWarnDistance");
                if (!fFirstWarnDistanceStr.isEmpty()) {
                    if (Float.valueOf(fFirstWarnDistanceStr) < 0 || Float.valueOf(fFirstWarnDistanceStr) > 40000) {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitStr1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
                String fSecondWarnDistanceStr = readTenfold(fSecondWarnDistance, getString(R.string.isNull), "fSecondWarnDistance");
                if (!fSecondWarnDistanceStr.isEmpty()) {
                    if (Float.valueOf(fSecondWarnDistanceStr) < 0 || Float.valueOf(fSecondWarnDistanceStr) > 40000) {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitStr3), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
                // The device stores warning distances cumulatively, so the second value sent is
                // first plus second. With inputs 10 and 5, readTenfold gives "100" and "50", and
                // this sends 150.
                fSecondWarnDistanceStr = "" + (Integer.valueOf(fFirstWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr));
                // The third distance is added to the running total of the first two. Inputs of 10,
                // 5 and 3 are sent as 100, 150 and 180.
                String fThirdWarnDistanceStr = readTenfold(fThirdWarnDistance, getString(R.string.isNull), "fThirdWarnDistance");
                if (!fThirdWarnDistanceStr.isEmpty()) {
                    fThirdWarnDistanceStr = "" + (Integer.valueOf(fThirdWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr));
                } else {
                    return;
                }
                // A limit of 4000 after scaling by ten means heights from 0 to 400 as typed.
                String fCameraHeightStr = readTenfold(fCameraHeight, getString(R.string.isNull), "fCameraHeight");
                if (!fCameraHeightStr.isEmpty()) {
                    if (Float.valueOf(fCameraHeightStr) < 0 || Float.valueOf(fCameraHeightStr) > 4000) {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitStr), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
                // Camera offset and focus are sent as typed, with no scaling. They only have to be
                // non-empty.
                String fCameraDxStr = fCameraDx.getText().toString();
                if (fCameraDxStr.isEmpty()) {
                    return;
                }
                String fCameraFocusStr = fCameraFocus.getText().toString();
                if (fCameraFocusStr.isEmpty()) {
                    return;
                }
                // The panel is hidden before sending. A failed send then shows only the error
                // toast.
                llPar.setVisibility(View.GONE);
                llPar.setAnimation(AnimationUtils.makeOutAnimation(getApplicationContext(), true));
                String key = "\"SetAutoCreateWarnAreaPts\":\"\",";
                // The payload is built by string concatenation, so each value must already be
                // valid JSON number text. The mapkeyLoc entry for locKey is appended as the last
                // fields and carries its own quoting.
                String json = new Gson().toJson(new BsdSetContent(56007, bsdType, "{" + key + "\"fFrontWarnDistance\":" + fFrontWarnDistanceStr + ",\"fCameraHeight\":" + fCameraHeightStr + ",\"fCameraDx\":" + fCameraDxStr + ",\"fCameraHeight\":" + fCameraHeightStr + ",\"fCameraFocus\":" + fCameraFocusStr + ",\"fFirstWarnDistance\":" + fFirstWarnDistanceStr + ",\"fSecondWarnDistance\":" + fSecondWarnDistanceStr + ",\"fThirdWarnDistance\":" + fThirdWarnDistanceStr + ",\"SetBsdInstallType\":\"\",\"nBsdCameraType\":" + nBsdCameraType + "," + mapkeyLoc.get(locKey) + "}"));
                LogUtils.e("参数设置-type->" + json);
                // Camera type 1 uses isSend 6, which sends a coordinate reset and then reloads.
                // Type 0 uses isSend 5, which reloads with getBsd straight after the reply.
                setBsd(json, nBsdCameraType == 1 ? 6 : 5);
            }
        });
        // Sends Calib "2" when the screen opens. onDestroy sends "0" when it closes.
        saveSetting("2");
    }

    void initPush(EditText ed, String value) {
        ed.setText(value);
    }

    /**
     * Returns ten times the trimmed integer text, so "12" gives "120". A blank field shows the
     * given toast and gives "". Text that is not an integer, such as "1.5", makes Integer.valueOf
     * throw NumberFormatException. The key argument is not read.
     */
    public String readTenfold(EditText ed, String toast, String key) {
        String s = "";
        if (ed.getText().toString().trim().isEmpty() || ed.getText().toString().trim().length() <= 0) {
            Toast.makeText(BsdVideoActivity.this, toast, Toast.LENGTH_SHORT).show();
        } else {
            int tempInt = Integer.valueOf(ed.getText().toString().trim()) * 10;
            s = "" + tempInt;
        }
        return s;
    }

    /**
     * Looks up the EditText fields of the parameter panel once, after setContentView.
     */
    public void init() {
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
     * Runs on every focus gain. iv_oval has a measured width only after layout, which is why
     * margin is taken here. The 1.5 s delay lets the resized video lay out before its left and
     * right edges are read.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LogUtils.d(scrW + "--" + scrH);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);
            margin = iv_oval.getWidth() / 2;
            osUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLeft = video.getLeft();
                    videoRight = video.getRight();
                    Const.videoLeft = videoLeft;
                    LogUtils.d("videoLeft-->" + videoLeft + "----videoRight-->" + videoRight);
                    if (isFirst) {
                        getBsdParam(true);
                        isFirst = false;
                    }
                }
            }, 1500);
        }
    }

    /**
     * Even-odd test that casts a ray to the right of p. Each edge is counted when p.y lies in [min
     * y, max y), so a vertex shared by two edges is counted once, and horizontal edges are
     * skipped. For the square (0,0), (10,0), (10,10), (0,10) and p = (5,5), only the edge at x =
     * 10 crosses to the right, so the count is 1 and the result is true.
     */
    public boolean PtInPolygon(Point p, List<Point> ptPolygon) {
        int nCross = 0;

        for (int i = 0; i < ptPolygon.size(); i++) {
            Point p1 = ptPolygon.get(i);
            Point p2 = ptPolygon.get((i + 1) % ptPolygon.size());
            // 求解 y=p.y 与 p1p2 的交点

            if (p1.y == p2.y) {// p1p2 与 y=p0.y平行
                continue;
            }
            if (p.y < Math.min(p1.y, p2.y)) {// 交点在p1p2延长线上
                continue;
            }
            if (p.y >= Math.max(p1.y, p2.y)) {// 交点在p1p2延长线上
                continue;
            }
            // 求交点的 X 坐标
            double x = (double) (p.y - p1.y) * (double) (p2.x - p1.x)
                    / (double) (p2.y - p1.y) + p1.x;
            if (x > p.x) {
                nCross++; // 只统计单边交点
            }
        }

        return (nCross % 2 == 1);
    }

    /**
     * 叉乘
     */
    public float mul(Point p1, Point p2, Point p0) {
        // Cross product of p1 - p0 and p2 - p0, worked out in int and returned as float. Its sign
        // tells which side of the line through p0 and p1 the point p2 lies on. For p1 = (1,0), p2
        // = (0,1) and p0 = (0,0), the result is 1.
        return (p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y);
    }

    /**
     * 点在三角形内
     */
    public int inside(Point[] tr, Point p) {
        // At each vertex tr[i+1], it compares p's side against the two edges leaving that vertex.
        // A positive product means p is outside that corner's angle, and the method returns 0. A
        // point on an edge gives a zero product and counts as inside, returning 1.
        int i;
        for (i = 0; i < 3; i++)
            if (mul(p, tr[i], tr[(i + 1) % 3]) * mul(p, tr[(i + 2) % 3], tr[(i + 1) % 3]) > 0)
                return 0;
        return 1;
    }

    /**
     * Logs the four points and then works out x and y from the x differences k1 and k2. Each of k1
     * and k2 is replaced by 1 when its matching division compares equal to 0. The result is
     * truncated to int. Any exception, such as one from a null argument, is logged and gives null.
     * The method is synchronized on the activity.
     */
    public synchronized Point focusLoc(Point p1, Point p2, Point p3, Point p4) {
        Point point;
        try {
            Log.e("loc", "p1-->" + p1.x + "," + p1.y);
            Log.e("loc", "p2-->" + p2.x + "," + p2.y);
            Log.e("loc", "p3-->" + p3.x + "," + p3.y);
            Log.e("loc", "p4-->" + p4.x + "," + p4.y);
            double ptemp = p1.x - p2.x;
            double ptemp1 = p3.x - p4.x;
            double k1, k2;
            k1 = ptemp;
            if ((p1.y - p2.y) / ptemp == 0) {
                k1 = 1;
            }
            k2 = ptemp1;
            if ((p3.y - p4.y) / ptemp1 == 0) {
                k2 = 1;
            }
            double x = (p1.x * k1 - p3.x * k2 + p3.y - p1.y) / (k1 - k2);
            double y = p1.y + (x - p1.x) * k1;
            point = new Point((int) x, (int) y);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
        return point;
    }

    /***
     * 计算两条直线的交点坐标，平行时返回 null
     * @return 坐标点
     */
    public static Point getIntersectPoint(Point p1, Point p2, Point p3, Point p4) {
        // Writes each line through two points as A x + B y = C and solves the pair with the
        // inverse 2x2 matrix. For (0,0)-(10,10) against (0,10)-(10,0): det_k = -200, C2 = 100, and
        // the result is (5,5). The lines are treated as unbounded, so the point can lie outside
        // both segments. The result is truncated to int.
        double A1 = p1.y - p2.y;
        double B1 = p2.x - p1.x;
        double C1 = p1.x * A1 + p1.y * B1;
        double A2 = p3.y - p4.y;
        double B2 = p4.x - p3.x;
        double C2 = p3.x * A2 + p3.y * B2;
        double det_k = A1 * B2 - A2 * B1;
        if (Math.abs(det_k) < 0.00001) {
            return null;
        } else {
            double a = B2 / det_k;
            double b = -1 * B1 / det_k;
            double c = -1 * A2 / det_k;
            double d = A1 / det_k;
            double x = a * C1 + b * C2;
            double y = c * C1 + d * C2;
            return new Point((int) x, (int) y);
        }
    }

    /**
     * 返回两点角度
     */
    public double jiaodu(Point p1, Point p2) {
        // Uses atan2(dx, dy), so 0 degrees points along +y and 90 degrees along +x. From (0,0),
        // the point (1,0) gives 90 and (0,1) gives 0. The range is -180 to 180.
        double angle = Math.atan2(p2.x - p1.x, p2.y - p1.y) * (180 / Math.PI);
        return angle;
    }

    /**
     * 判断点是否在四边形内
     *
     * @param vertx X 坐标
     * @param verty Y 坐标
     */
    private boolean pnpoly(int nvert, int[] vertx, int[] verty, int testx, int testy) {
        // Even-odd crossing test over nvert vertices. j trails i so that each edge (j, i) is
        // visited once, including the edge that closes the shape. The crossing x is computed in
        // int arithmetic, so it is truncated. For the square (0,0), (10,0), (10,10), (0,10), the
        // test point (5,5) toggles once and returns true.
        boolean c = false;
        for (int i = 0, j = nvert - 1; i < nvert; j = i++) {
            if (((verty[i] > testy) != (verty[j] > testy)) && (testx < (vertx[j] - vertx[i])
                    * (testy - verty[i]) / (verty[j] - verty[i]) + vertx[i])) {
                if (!c) {
                    c = true;
                } else {
                    c = false;
                }
            }
        }
        return c;
    }

    /**
     * Offsets by margin in the same way as the handles. The label is kept in tvs so that getBsd
     * can remove it on the next reload.
     */
    public void addLabel(int x, int y, String str, int color) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;
        TextView tv = new TextView(this);
        tv.setText(str);
        tv.setTextColor(color);
        tvs.add(tv);
        frView.addView(tv, tParams);
    }

    /**
     * Adds a semi-transparent handle and records it in ivs at the next position. The drag code
     * reaches handles by ivs.get(index), so index has to equal that position, which holds because
     * getBsd clears ivs before adding handles 0 and 1.
     */
    public void addView(int x, int y, int index) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.LEFT;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.icon_oval);
        iv.setImageAlpha(80);
        ivs.add(iv);
        frView.addView(iv, tParams);
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // For type 1, the start x is recorded only when the press lands on the
                        // handle's own half: left of screen center for index 0, right of it for
                        // index 1.
                        if (nBsdCameraType == 1 && index == 0 && event.getRawX() <= Const.scrW / 2) {
                            movestart = (int) event.getRawX();
                        } else if (nBsdCameraType == 1 && index == 1 && event.getRawX() >= Const.scrW / 2) {
                            movestart = (int) event.getRawX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // For example, a press at x 300 and a release at 340 give moveStop 40. If
                        // the edge stays on screen and isCan is true, x 40 is added to the six
                        // corners tied to this handle. The handle is then placed back on xy2's
                        // corner, so a move that is refused snaps it back.
                        flagCan = false;
                        moveStop = (int) event.getRawX() - movestart;
                        if (nBsdCameraType == 1 && index == 0) {
                            if (Const.xy1[1][0] + moveStop >= 0) {
                                if (isCan) {
                                    Const.xy1[0][0] += moveStop;
                                    Const.xy1[1][0] += moveStop;
                                    Const.xy2[0][0] += moveStop;
                                    Const.xy2[1][0] += moveStop;
                                    Const.xy3[0][0] += moveStop;
                                    Const.xy3[1][0] += moveStop;
                                }
                                ivs.get(0).setX(Const.xy2[0][0] - margin);
                            } else {
                                ivs.get(0).setX(Const.xy2[0][0] - margin);
                            }
                        } else if (nBsdCameraType == 1 && index == 1) {
                            // For the right handle, the bound is the display width, where the left
                            // handle's bound is x 0.
                            if (Const.xy1[2][0] + moveStop <= Const.scrW) {
                                if (isCan) {
                                    Const.xy1[3][0] += moveStop;
                                    Const.xy1[2][0] += moveStop;
                                    Const.xy2[3][0] += moveStop;
                                    Const.xy2[2][0] += moveStop;
                                    Const.xy3[3][0] += moveStop;
                                    Const.xy3[2][0] += moveStop;
                                }
                                ivs.get(1).setX(Const.xy2[3][0] - margin);
                            } else {
                                ivs.get(1).setX(Const.xy2[3][0] - margin);
                            }
                        } else if (nBsdCameraType == 0) {
                            Point xy1 = new Point(Const.vertical[0][0], Const.vertical[0][1]);
                            Point xy2 = new Point(Const.vertical[1][0], Const.vertical[1][1]);
                            if (locImage.equals("3")) {
                                if (isOldVersion) {
                                    Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]),
                                            new Point(Const.xy1[1][0], Const.xy1[1][1]), xy1, xy2);
                                    Point two = getIntersectPoint(new Point(Const.xy1[2][0], Const.xy1[2][1]),
                                            new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                    Point three = getIntersectPoint(new Point(Const.xy2[2][0], Const.xy2[2][1]),
                                            new Point(Const.xy2[3][0], Const.xy2[3][1]), xy1, xy2);
                                    Point four = getIntersectPoint(new Point(Const.xy3[2][0], Const.xy3[2][1]),
                                            new Point(Const.xy3[3][0], Const.xy3[3][1]), xy1, xy2);
                                    if (one != null) {
                                        Const.xy1[1][0] = one.x;
                                        Const.xy1[1][1] = one.y;
                                    }
                                    if (two != null) {
                                        Const.xy1[2][0] = two.x;
                                        Const.xy1[2][1] = two.y;
                                    }
                                    if (two != null) {
                                        Const.xy2[1][0] = two.x;
                                        Const.xy2[1][1] = two.y;
                                    }
                                    if (three != null) {
                                        Const.xy2[2][0] = three.x;
                                        Const.xy2[2][1] = three.y;
                                    }
                                    if (three != null) {
                                        Const.xy3[1][0] = three.x;
                                        Const.xy3[1][1] = three.y;
                                    }
                                    if (four != null) {
                                        Const.xy3[2][0] = four.x;
                                        Const.xy3[2][1] = four.y;
                                    }
                                } else {
                                    Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]),
                                            new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                    Point two = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]),
                                            new Point(Const.xy1[2][0], Const.xy1[2][1]), xy1, xy2);
                                    Point three = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]),
                                            new Point(Const.xy2[2][0], Const.xy2[2][1]), xy1, xy2);
                                    Point four = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]),
                                            new Point(Const.xy3[2][0], Const.xy3[2][1]), xy1, xy2);
                                    if (one != null) {
                                        Const.xy1[0][0] = one.x;
                                        Const.xy1[0][1] = one.y;
                                    }
                                    if (two != null) {
                                        Const.xy1[1][0] = two.x;
                                        Const.xy1[1][1] = two.y;
                                    }
                                    if (two != null) {
                                        Const.xy2[0][0] = two.x;
                                        Const.xy2[0][1] = two.y;
                                    }
                                    if (three != null) {
                                        Const.xy2[1][0] = three.x;
                                        Const.xy2[1][1] = three.y;
                                    }
                                    if (three != null) {
                                        Const.xy3[0][0] = three.x;
                                        Const.xy3[0][1] = three.y;
                                    }
                                    if (four != null) {
                                        Const.xy3[1][0] = four.x;
                                        Const.xy3[1][1] = four.y;
                                    }
                                }
                            } else if (locImage.equals("1")) {
                                Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]),
                                        new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                                Point two = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]),
                                        new Point(Const.xy1[2][0], Const.xy1[2][1]), xy1, xy2);
                                Point three = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]),
                                        new Point(Const.xy2[2][0], Const.xy2[2][1]), xy1, xy2);
                                Point four = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]),
                                        new Point(Const.xy3[2][0], Const.xy3[2][1]), xy1, xy2);
                                if (one != null) {
                                    Const.xy1[3][0] = one.x;
                                    Const.xy1[3][1] = one.y;
                                }
                                if (two != null) {
                                    Const.xy1[2][0] = two.x;
                                    Const.xy1[2][1] = two.y;
                                }
                                if (two != null) {
                                    Const.xy2[3][0] = two.x;
                                    Const.xy2[3][1] = two.y;
                                }
                                if (three != null) {
                                    Const.xy2[2][0] = three.x;
                                    Const.xy2[2][1] = three.y;
                                }
                                if (three != null) {
                                    Const.xy3[3][0] = three.x;
                                    Const.xy3[3][1] = three.y;
                                }
                                if (four != null) {
                                    Const.xy3[2][0] = four.x;
                                    Const.xy3[2][1] = four.y;
                                }
                            }
                        }
                        // Redraws after every release, including one where nothing moved.
                        mDrawView.setUpdate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("x-->" + event.getRawX() + "---index--->" + index + "-->" + (scrW / 2));
                        switch (moveType) {
                            case 0:
                                // Type-1 handles move only in x, stay on their own half and keep
                                // at least 10 px from the screen edge. Any other position clears
                                // isCan.
                                if (nBsdCameraType == 1 && index == 0 && event.getRawX() <= Const.scrW / 2 && event.getRawX() > 10) {
                                    ivs.get(index).setX((int) event.getRawX() - margin);
                                    isCan = true;
                                } else if (nBsdCameraType == 1 && index == 1 && event.getRawX() >= Const.scrW / 2 && event.getRawX() <= Const.scrW - 10) {
                                    ivs.get(index).setX((int) event.getRawX() - margin);
                                    isCan = true;
                                } else if (nBsdCameraType == 0) {
                                    // The type-0 handle moves only in y and only while the finger
                                    // is at least 5 px below hv[1][1]. With a horizon at 300, y
                                    // must be 305 or more. Both ends take the same y, so the line
                                    // stays horizontal.
                                    if (Const.hv[1][1] <= (int) event.getRawY() - 5) {
                                        Const.vertical[0][1] = (int) event.getRawY();
                                        Const.vertical[1][1] = (int) event.getRawY();
                                        ivs.get(index).setY(Const.vertical[0][1] - margin);
                                    }
                                } else {
                                    isCan = false;
                                }
                                mDrawView.setUpdate();
                                break;
                        }
                        break;
                }
                // Returning true keeps this handle as the target of the rest of the gesture, so
                // MOVE and UP events reach it.
                return true;
            }
        });
    }

    /**
     * Stops the video with any exception caught, unregisters from EventBus, reports Calib "0"
     * while BsdChn is still set, and then calls Const.init().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (video != null)
                video.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        saveSetting("0");
        Const.init();
        finish();
    }

    void saveSetting(String status) {
        // Built by concatenation, so BsdChn is placed inside the quotes as it stands. Only the
        // default super callbacks handle the reply.
        String json = "{\"Type\":56051,\"Calib\":\"" + status + "\",\"BsdChn\":\"" + BsdChn + "\"}";
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56051")
                .param("Data", json)
                .setContext(getApplicationContext())
                .setCode(true)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Second-stage sender. On a parsed reply, isSend picks what follows: 0 runs setBsd() when the
     * install type reports 0; 3 and 5 reload through getBsd; 6 sends a coordinate reset and chains
     * into 5. Any other value that reaches the second branch shows the error toast. The loading
     * dialog shown here is closed by getBsd's reply, or here when the request fails.
     */
    void setBsd(String con, final int isSend) {
        // The dialog stays up across chained calls. Each nested setBsd call shows it again, and
        // getBsd closes it when its reply arrives.
        loadingDialog.show();
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56007")
                .param("Data", con)
                .setContext(this)
                .baseUrl(Const.getIpContent("ip", this))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        BsdStatus mStatus = mGson.fromJson(str, BsdStatus.class);
                        // When the install type comes back as 0 and isSend is 0, the coordinate
                        // upload in setBsd() follows.
                        if (mStatus != null && mStatus.getSetBsdInstallType() == 0 && isSend == 0) {
                            setBsd();
                        } else if (mStatus == null || mStatus.getSetBsdWarnAreaDouble() != 0 || isSend != 1) {
                            if (isSend == 3) {
                                getBsd();
                            } else if (isSend == 5) {
                                getBsd();
                            } else if (isSend == 6) {
                                // Sends the calibration-coordinate reset, and its reply then
                                // reloads through getBsd using isSend 5.
                                String reStart = new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"ReSetCalibCoordinates\":\"\", \"nReSetCalibCoordinates\":0}"));
                                setBsd(reStart, 5);
                            } else {
                                Toast.makeText(getApplicationContext(), "设置标定摄像头和位置异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    String[] strFishEye;

    /**
     * Choosing a type also resets the location to the first entry that showDirectionDialog offers
     * for that type. Type 0 gets strLoc[2] with key "0", and type 1 gets strLoc[1] with key "2".
     * This keeps the label and locKey in step.
     */
    private void showCameraTypeDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle(getString(R.string.typeCamer));
        normalDialog.setItems(strFishEye, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nBsdCameraType = which;
                typeFishEye.setText(strFishEye[which]);
                if (which == 0) {
                    btnDirection.setText(strLoc[2]);
                    locKey = "0";
                } else {
                    btnDirection.setText(strLoc[1]);
                    locKey = "2";
                }
            }
        });
        normalDialog.show();
    }

    String[] strLoction;

    /**
     * Builds the option list from strLoc according to the current camera type. When strLoc is
     * null, no dialog is shown.
     */
    private void showDirectionDialog() {
        if (strLoc != null) {
            try {
                if (nBsdCameraType == 0) {
                    // Camera type 0 offers strLoc[2] and strLoc[1]; type 1 offers strLoc[0], [1]
                    // and [3]. The click handler below maps these positions to locKey values.
                    strLoction = new String[2];
                    strLoction[0] = strLoc[2];
                    strLoction[1] = strLoc[1];
                } else {
                    strLoction = new String[3];
                    strLoction[0] = strLoc[0];
                    strLoction[1] = strLoc[1];
                    strLoction[2] = strLoc[3];
                }
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(this);
                normalDialog.setTitle(getString(R.string.titleCamare));
                normalDialog.setItems(strLoction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is set from the same array that fills the list, so it always
                        // matches the row that was tapped.
                        btnDirection.setText(strLoction[which]);
                        if (nBsdCameraType == 0) {
                            if (which == 0) {
                                locKey = "0";
                            } else if (which == 1) {
                                locKey = "3";
                            }
                        } else {
                            if (which == 0) {
                                locKey = "1";
                            } else if (which == 1) {
                                locKey = "2";
                            } else if (which == 2) {
                                locKey = "4";
                            }
                        }
                    }
                });
                normalDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e(strLoction);
        LogUtils.e(strLoc);
    }

    /**
     * Stores the row index, from 0 to 5, in moveType. Only 0 drives the drag handler.
     */
    private void showMoveTypeDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("移动类型");
        normalDialog.setItems(new String[]{"恢复默认值", "整体移动", "整体横向锁定(X坐标)", "横向锁定(X坐标)", "整体竖向锁定(Y坐标)", "竖向锁定(Y坐标)"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveType = which;
            }
        });
        normalDialog.show();
    }

    /**
     * Reads the calibration zones, the calibration line, auto-area points and turn-light state.
     * Note that it overwrites the json field with its own request body.
     */
    void getBsd() {
        loadingDialog.show();
        json = "{\"SetBsdCalib\":\"0\",\"SetBsdCalibLine\":\"\",\"SetAutoCreateWarnAreaPts\":\"\",\"SetAttachTurnRightLight\":\"\"}";
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56008")
                .param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, json)))
                .setContext(this)
                .baseUrl(Const.getIpContent("ip", this))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        // The reply's Value is itself a JSON string and is parsed a second time
                        // into BsdContent.
                        loadingDialog.dismiss();
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();
                        if (!TextUtils.isEmpty(bsdContent)) {
                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);
                            locImage = mBsdBeanCon.getnCarDirectionInImage();
                            int attach = mBsdBeanCon.getNAttachTurnRightLight();

                            String version = mBsdBeanCon.getSzAlgVersion();
                            if (version != null && !TextUtils.isEmpty(version)) {
                                // Keeps only the digits of characters 4 to 7. For "ABCD1.2.3", the
                                // slice "1.2." gives 12. A string shorter than 8 characters, or
                                // one with no digits there, throws, and the catch below shows the
                                // error toast.
                                String versionStr = version.substring(4, 8);
                                String regEx = "[^0-9]";
                                Pattern p = Pattern.compile(regEx);
                                Matcher m = p.matcher(versionStr);
                                versionNumber = Integer.valueOf(m.replaceAll("").trim());
                                LogUtils.d(versionStr + "-->" + versionNumber);
                            }

                            // Clearing isSwitch first stops the switch listener from sending the
                            // device state back as a new request. It is cleared only when the
                            // switch is about to change, since only then does the listener run.
                            if (sw.isChecked() != (attach == 1)) {
                                isSwitch = false;
                            }
                            if (sw != null) {
                                sw.setChecked(attach == 1);
                            }
                            // setXY shifts each device x by videoLeft into screen x. This is why
                            // the delayed focus task has to set videoLeft first.
                            int[][] xy1 = setXY(mBsdBeanCon.getNFirstRcPts(), locImage, false);
                            int[][] xy2 = setXY(mBsdBeanCon.getNSecondRcPts(), locImage, true);
                            int[][] xy3 = setXY(mBsdBeanCon.getNThirdRcPts(), locImage, false);
                            isOldVersion = isVersionOld(mBsdBeanCon);
                            LogUtils.e("协议返回isOldVersion-->" + isOldVersion + "---getnCarDirectionInImage->" + locImage + "---attach-->" + attach + "----nBsdCameraType-->" + nBsdCameraType + "----nBsdInstallOffset--->" + bsdInstallOffset);

                            Const.xy1 = xy1;
                            Const.xy2 = xy2;
                            Const.xy3 = xy3;
                            // Type 1 gets two handles, on corners 1 and 2 of the first zone, at
                            // ivs indexes 0 and 1. The horizon is a fixed segment scaled by swMax.
                            // At 1.5 it runs from videoLeft + 612 to videoLeft + 1308 at y 1042.
                            if (nBsdCameraType == 1) {
                                if (frView != null) {
                                    if (ivs != null && ivs.size() > 0) {
                                        for (ImageView iv : ivs
                                        ) {
                                            frView.removeView(iv);
                                        }
                                        ivs.clear();
                                    }
                                    if (tvs != null && tvs.size() > 0) {
                                        for (TextView tv : tvs
                                        ) {
                                            frView.removeView(tv);
                                        }
                                        tvs.clear();
                                    }
                                }
                                addView(Const.xy1[1][0], Const.xy1[1][1], 0);
                                addView(Const.xy1[2][0], Const.xy1[2][1], 1);
                                Const.hv[0][0] = videoLeft + (int) (408 * Const.swMax);
                                Const.hv[0][1] = (int) (695 * Const.swMax);
                                LogUtils.e(videoLeft + "--hv--" + videoRight);
                                Const.hv[1][0] = videoLeft + (int) (872 * Const.swMax);
                                Const.hv[1][1] = (int) (695 * Const.swMax);
                            } else {
                                // Type 0 takes its horizon y and vertical-line x from the reply,
                                // scaled by swMax and shifted by videoLeft. For example, a horizon
                                // of 300 at a scale of 1.4 gives y 420.
                                Const.hv[0][0] = videoLeft;
                                Const.hv[1][0] = videoRight;
                                Const.hv[0][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);
                                Const.hv[1][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);

                                Const.hv[2][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;
                                Const.hv[3][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;
                                if (frView != null) {
                                    if (ivs != null && ivs.size() > 0) {
                                        for (ImageView iv : ivs
                                        ) {
                                            frView.removeView(iv);
                                        }
                                        ivs.clear();
                                    }
                                    if (tvs != null && tvs.size() > 0) {
                                        for (TextView tv : tvs
                                        ) {
                                            frView.removeView(tv);
                                        }
                                        tvs.clear();
                                    }
                                }
                                addLabel(Const.hv[2][0] - 50, scrH / 2 - 100, getString(R.string.carLine), Color.YELLOW);
                                addLabel(Const.hv[2][0] - 200, Const.hv[1][1] - 50, getString(R.string.tdx), Color.GREEN);
                                LogUtils.e("位置--locImage->" + locImage);
                                if (locImage.equals("3")) {
                                    // For locImage "3", the draggable line runs from the handle's
                                    // corner to x 1280. The handle sits on corner 1 in the old
                                    // layout and on corner 0 otherwise, matching the corners that
                                    // ACTION_UP later moves.
                                    if (isOldVersion) {
                                        Const.vertical[0][0] = Const.xy1[1][0];
                                        Const.vertical[0][1] = Const.xy1[1][1];
                                        Const.vertical[1][0] = 1280;
                                        Const.vertical[1][1] = Const.xy1[1][1];
                                        addView(Const.xy1[1][0], Const.xy1[1][1], 0);
                                    } else {
                                        Const.vertical[0][0] = Const.xy1[0][0];
                                        Const.vertical[0][1] = Const.xy1[0][1];
                                        Const.vertical[1][0] = 1280;
                                        Const.vertical[1][1] = Const.xy1[1][1];
                                        addView(Const.xy1[0][0], Const.xy1[0][1], 0);
                                    }

                                } else if (locImage.equals("1")) {
                                    // For locImage "1", the line runs from corner 3 leftward to
                                    // the video's left edge.
                                    Const.vertical[0][0] = Const.xy1[3][0];
                                    Const.vertical[0][1] = Const.xy1[3][1];
                                    Const.vertical[1][0] = videoLeft;
                                    Const.vertical[1][1] = Const.xy1[3][1];
                                    addView(Const.xy1[3][0], Const.xy1[3][1], 0);
                                }
                            }
                            // Redraws with color values that depend on the camera type.
                            mDrawView.setUpdate();
                            mDrawView.setUpdateColor(nBsdCameraType == 1 ? 0 : 80);
                            mDrawView.setUpdateColorRect(nBsdCameraType == 1 ? 225 : 0, nBsdCameraType);
                        } else {
                            Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or laying out, including a Value that cannot
                        // be parsed, ends in the error toast.
                        Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Treats the layout as old when the third point of the first zone has the same x as the second
     * point of the second zone. Both default sets in this class match: 498 and 498 on the right,
     * 704 and 704 on the left.
     */
    public boolean isVersionOld(BsdContent bsdContent) {
        boolean isOld = false;
        List<RcPts> bsdsOne = bsdContent.getNFirstRcPts();
        List<RcPts> bsdsTwo = bsdContent.getNSecondRcPts();
        if (bsdsOne != null && bsdsOne.size() > 0 && bsdsTwo != null && bsdsTwo.size() > 0) {
            LogUtils.d(bsdsOne.get(2).getX() + "-xy-" + bsdsTwo.get(1).getX());
            isOld = bsdsOne.get(2).getX() == bsdsTwo.get(1).getX();
        }
        return isOld;
    }

    /**
     * Reads the parameter values and fills the form, undoing the scaling by ten and the running
     * totals that the submit applies. Stored values of 100, 150 and 180 show as 10, 5 and 3.
     * Integer division truncates, so 105 shows as 10.
     */
    void getBsdParam(final boolean isFlag) {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56008")
                .param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, "{\"SetAutoCreateWarnAreaPts\":\"\",\"SetBsdInstallType\":\"\"}")))
                .setContext(this)
                .baseUrl(Const.getIpContent("ip", this))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                try {
                    if (obj != null) {
                        String str = (String) obj;
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();
                        if (!TextUtils.isEmpty(bsdContent)) {
                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);
                            initPush(fFrontWarnDistance, (mBsdBeanCon.getfFrontWarnDistance() / 10) + "");
                            int first = mBsdBeanCon.getfFirstWarnDistance() / 10;
                            int two = mBsdBeanCon.getfSecondWarnDistance() / 10 - first;
                            int three = mBsdBeanCon.getfThirdWarnDistance() / 10 - two - first;
                            initPush(fFirstWarnDistance, first + "");
                            initPush(fSecondWarnDistance, two + "");
                            initPush(fThirdWarnDistance, three + "");
                            initPush(fCameraHeight, (mBsdBeanCon.getfCameraHeight() / 10) + "");
                            initPush(fCameraDx, mBsdBeanCon.getfCameraDx() + "");
                            initPush(fCameraFocus, mBsdBeanCon.getfCameraFocus() + "");

                            // This local value shadows the locImage field. It only chooses the
                            // location label and locKey here, and the field itself is set by
                            // getBsd.
                            String locImage = mBsdBeanCon.getnCarDirectionInImage();
                            nBsdCameraType = mBsdBeanCon.getnBsdCameraType();
                            typeFishEye.setText(strFishEye[nBsdCameraType]);
                            int dir = mBsdBeanCon.getnBsdInstallDirection();
                            bsdInstallOffset = mBsdBeanCon.getnBsdInstallOffset();

                            LogUtils.e("参数类型---nBsdCameraType>" + nBsdCameraType + "---getnBsdInstallDirection->" + dir + "----getnCarDirectionInImage->" + locImage + "--getnBsdInstallOffset--->" + bsdInstallOffset);


                            // These label and key pairs match the choices in showDirectionDialog.
                            // For camera type 0, "1" maps to key "3" and any other value to key
                            // "0". For type 1, the install direction 0, 1 or 2 maps to key "1",
                            // "2" or "4".
                            if (nBsdCameraType == 0) {
                                if (locImage.equals("1")) {
                                    btnDirection.setText(strLoc[1]);
                                    locKey = "3";
                                } else {
                                    btnDirection.setText(strLoc[2]);
                                    locKey = "0";
                                }

                            } else if (nBsdCameraType == 1) {
                                if (dir == 1) {
                                    btnDirection.setText(strLoc[1]);
                                    locKey = "2";
                                } else if (dir == 0) {
                                    btnDirection.setText(strLoc[0]);
                                    locKey = "1";
                                } else if (dir == 2) {
                                    btnDirection.setText(strLoc[3]);
                                    locKey = "4";
                                }
                            }
                            // Only the first-focus call chains into getBsd. The panel button
                            // passes false.
                            if (isFlag) {
                                getBsd();
                            }
                        } else {
                            Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed read leaves the form as it was, with no toast.
                super.onFailure(message);
            }
        });
    }

    /**
     * Copies up to four points into a 4x4 array, using columns 0 and 1 only, and adds videoLeft to
     * each x while leaving y unchanged. With videoLeft 100, the point (288, 572) becomes (388,
     * 572). Points after the fourth are dropped, and missing rows stay 0. The loc and isFlag
     * arguments are not read.
     */
    public int[][] setXY(List<RcPts> rcPts, String loc, boolean isFlag) {
        int[][] tempXY = new int[4][4];

        for (int i = 0; i < rcPts.size(); i++) {
            RcPts item = rcPts.get(i);
            if (i == 0) {
                tempXY[0][0] = item.getX() + videoLeft;
                tempXY[0][1] = item.getY();
            } else if (i == 1) {
                tempXY[1][0] = item.getX() + videoLeft;
                tempXY[1][1] = item.getY();
            } else if (i == 2) {
                tempXY[2][0] = item.getX() + videoLeft;
                tempXY[2][1] = item.getY();
            } else if (i == 3) {
                tempXY[3][0] = item.getX() + videoLeft;
                tempXY[3][1] = item.getY();
            }
        }
        return tempXY;

    }

    /**
     * Turns a screen x back into device units. For example, x 700 with videoLeft 100 and a scale
     * of 1.5 gives 400. Zero and negative values are returned unchanged.
     */
    public int getLocFormat(int x) {
        int mX = 0;
        if (x > 0)
            mX = (int) ((x - videoLeft) / Const.swMax);
        else
            mX = x;
        return mX;
    }

    /**
     * Divides by the same scale, so y 600 at 1.5 gives 400. Zero and negative values are returned
     * unchanged.
     */
    public int getLocFormatY(int y) {
        int mY = 0;
        if (y > 0)
            mY = (int) (y / Const.swMax);
        else
            mY = y;
        return mY;
    }

    /**
     * 拼接 x、y 均为负数的点，返回非空表示坐标有误
     */
    public String IsLocNumber(List<RcPts> pts) {
        // Joins each point whose x and y are both negative. The point (-3, -4) adds "-3_-4". A
        // point with only one negative coordinate is not reported.
        String str = "";
        for (RcPts item : pts
        ) {
            if (item.getX() < 0 && item.getY() < 0) {
                str += item.getX() + "_" + item.getY();
            }
        }
        return str;
    }

    /**
     * Converts the twelve corners in Const into device units, in corner order 0 to 3 for each
     * zone, and wraps them as a payload. It returns "" when IsLocNumber reports a point, and
     * setBsd() shows that as a coordinate error.
     */
    public String setLoc() {
        BsdSet mBsdSet = new BsdSet();
        mBsdSet.setSetBsdCalib("0");

        List<RcPts> mRcPtsFirst = new ArrayList<>();
        List<RcPts> mSecond = new ArrayList<>();
        List<RcPts> mThird = new ArrayList<>();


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

        LogUtils.e("test1--1-->loc-->" + locImage + "-->" + new Gson().toJson(mRcPtsFirst));
        LogUtils.e("test2--2-->loc-->" + locImage + "-->" + new Gson().toJson(mSecond));
        LogUtils.e("test3--3-->loc-->" + locImage + "-->" + new Gson().toJson(mThird));

        mBsdSet.setnFirstRcPts(mRcPtsFirst);
        mBsdSet.setnSecondRcPts(mSecond);
        mBsdSet.setnThirdRcPts(mThird);

        String s = "";
        if (TextUtils.isEmpty(IsLocNumber(mRcPtsFirst)) && TextUtils.isEmpty(IsLocNumber(mSecond)) && TextUtils.isEmpty(IsLocNumber(mThird))) {
            String json = mGson.toJson(mBsdSet);
            s = mGson.toJson(new BsdSetContent(56007, bsdType, json));
        }

        return s;
    }

    void setBsd() {
        // Uploads the dragged zones. After a successful calibration reply it sends the warn-area
        // request with isSend 3, which reloads through getBsd, so the handles are rebuilt from
        // what the device stored.
        loadingDialog.show();

        String json = setLoc();
        if (TextUtils.isEmpty(json)) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "坐标有误,请重置坐标", Toast.LENGTH_SHORT).show();
        } else {
            HttpClient httpClient = new HttpClient.Builder()
                    .url("/cgi-bin/action.cgi")
                    .param("Type", "56007")
                    .param("Data", json)
                    .setContext(this)
                    .baseUrl(Const.getIpContent("ip", this))
                    .setCode(true)
                    .build();

            httpClient.post(new OnResultListener() {
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    if (obj != null) {
                        try {
                            // The dialog is closed as soon as any reply arrives. The chained
                            // setBsd(String, int) call shows it again.
                            loadingDialog.dismiss();
                            String str = (String) obj;
                            if (!TextUtils.isEmpty(str)) {
                                BsdStatus status = mGson.fromJson(str, BsdStatus.class);
                                if (status.getSetBsdCalib() == 0) {
                                    setBsd(new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"SetBsdWarnAreaDouble\":\"\",\"Calib\":0}")), 3);
                                    Toast.makeText(BsdVideoActivity.this, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    loadingDialog.dismiss();
                    Toast.makeText(BsdVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the labels, shows seven rows with an indicator, curtain and atmospheric fading, and
     * selects row pos.
     */
    public void setData(WheelPicker wheel, ArrayList list, int pos) {
        wheel.setData(list);//数据源
        wheel.setIndicator(true);//显示指示器
        wheel.setIndicatorColor(R.color.preview_list_bg);
        wheel.setVisibleItemCount(7);
        wheel.setIndicatorColor(R.color.primary);
        wheel.setSelectedItemPosition(pos);
        wheel.setSelectedItemTextColor(R.color.blue_dark);
        wheel.setCurtain(true);
        wheel.setAtmospheric(true);
    }

    public void showSpeedDialog() {
        // Rows run from "0km" to "49km". When Direction is 0, "0km" is removed and every row
        // shifts down by one. The listeners read the value from the label, so the stored speed
        // stays correct either way.
        list.clear();
        for (int i = 0; i < 50; i++) {
            list.add(i + "km");
        }
        if (Direction == 0) {
            list.remove(0);
        }
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        WheelPicker wheelType = inflate.findViewById(R.id.wheelType);
        WheelPicker min = inflate.findViewById(R.id.wheelMin);
        WheelPicker max = inflate.findViewById(R.id.wheelMax);
        wheelType.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.e("bsd min", "" + position);
                // Maps the type wheel's row to typeSpeed, from 1 to 4. typeList and typeData must
                // be the same length, or this index goes out of range.
                typeSpeed = typeData[position];
            }
        });
        min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.e("bsd min", "" + position);
                minSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));
            }
        });
        max.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.e("bsd max", "" + position);
                maxSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));
            }
        });
        // minSpeed and maxSpeed are used as row positions. With the full list, row 12 holds
        // "12km", so the previous choice shows again.
        setData(wheelType, typeList, typeSpeed - 1);
        setData(min, list, minSpeed);
        setData(max, list, maxSpeed);
        inflate.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the four side limits is filled, the one chosen by typeSpeed. The
                // other three are left unset.
                List<Integer> speedRange = new ArrayList<>();
                speedRange.add(minSpeed);
                speedRange.add(maxSpeed);
                tvKm.setText(minSpeed + "/" + maxSpeed);
                BsdSpeed mBsdSpeed = new BsdSpeed();
                if (typeSpeed == 1) {
                    mBsdSpeed.setNRightAlarmSpeedLimit(speedRange);
                } else if (typeSpeed == 2) {
                    mBsdSpeed.setNFrontAlarmSpeedLimit(speedRange);
                } else if (typeSpeed == 3) {
                    mBsdSpeed.setNBackAlarmSpeedLimit(speedRange);
                } else if (typeSpeed == 4) {
                    mBsdSpeed.setNLeftAlarmSpeedLimit(speedRange);
                }
                mBsdSpeed.setSetBsdAlarmSpeedLimit("");
                dialog.dismiss();
                // Type 0 makes setBsdSpeedRight check the speed-limit result field.
                setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, mGson.toJson(mBsdSpeed))), 0);
            }
        });
        dialog.setContentView(inflate);
        // Anchors the sheet at the bottom, full width, 20 px up from the edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.FILL_PARENT; // 设置宽度
        lp.y = 20;//设置Y偏移量
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Sends a single setting and reports the result as a toast: type 0 checks the speed-limit
     * result and type 1 the turn-light result. A result field other than 0, or a type that does
     * not match, gives the settingError toast. A failed request shows nothing.
     */
    void setBsdSpeedRight(String con, final int type) {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56007")
                .param("Data", con)
                .setContext(this)
                .baseUrl(Const.getIpContent("ip", this))
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        BsdStatus mStatus = mGson.fromJson(str, BsdStatus.class);
                        if (mStatus != null && mStatus.getSetBsdAlarmSpeedLimit() == 0 && type == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                        } else if (mStatus != null && mStatus.getSetAttachTurnRightLight() == 0 && type == 1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.right_zhuan), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.settingError), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * 订阅方法，当收到事件的时候，会运行此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        // ThreadMode.MAIN delivers events on the UI thread, so the dialog and view calls below are
        // allowed. Codes other than 200 are ignored.
        switch (messageEvent.getCode()) {
            case 200:
                // lastRestart starts at 0, so the first event always restarts the stream; later events
                // within 10 s are ignored.
                long time = System.currentTimeMillis() - lastRestart;
                // 至少间隔10秒才重新拉流
                if (video != null && time >= 10 * 1000) {
                    // The restart itself waits 2.5 s after the event. lastRestart is set right
                    // away, so a second event during that wait is still ignored.
                    loadingDialog.show();
                    lastRestart = System.currentTimeMillis();
                    video.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video.startPlay(rtspUrl + "/chn" + (Integer.valueOf(BsdChn) + 1) + "m");
                        }
                    }, 2500);
                }
                break;
        }
    }
}
