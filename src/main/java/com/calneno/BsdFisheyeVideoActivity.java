/*
 * Shows a camera's RTSP stream full screen, draws a draggable handle and text labels over it, and
 * reads and writes warning-zone calibration settings on a device through HTTP posts to
 * /cgi-bin/action.cgi. onCreate picks a video size and scale factor (checkScreenSize), starts
 * playback and posts status "2". When the window first gains focus, a delayed task records the
 * video's edges and calls getBsd, which loads three four-point zones and two reference lines into
 * the shared Const arrays and places the handle. Dragging that handle moves a horizontal line; on
 * release, zone corners snap to where it crosses the zone edges. setBsd maps the Const points back
 * to device coordinates and posts them, while the parameter panel, speed wheels and right-turn
 * switch post their own settings, and onDestroy posts status "0" and calls Const.init.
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
import android.widget.Button;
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
import com.valviria.RcPts;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.VlcVideoView;

public class BsdFisheyeVideoActivity extends BaseActivity {

    /**
     * setUpdate is called on this view every time the shared Const point arrays change, so it
     * redraws the zones and lines.
     */
    DrawView mDrawView;
    /**
     * Only its width is used: onWindowFocusChanged takes half of it as margin, which centres added
     * labels and handles on a point.
     */
    ImageView iv_oval;
    Gson mGson;
    /**
     * Screen x of the video's left edge, read after layout; setXY and getBsd add it to device x
     * values, and getLocFormat subtracts it again.
     */
    int videoLeft;
    VlcVideoView video;
    Button btnType;
    TextView btnDirection;
    /**
     * Parameter panel: btnPar shows it, backBtn hides it, and a submit hides it only after every
     * field passes its check.
     */
    View llPar;
    EditText fFrontWarnDistance;
    EditText fFirstWarnDistance;
    EditText fSecondWarnDistance;
    EditText fThirdWarnDistance;
    EditText fCameraHeight;
    EditText fCameraDx;
    EditText fCameraFocus;
    /**
     * Set in onCreate, once the activity has its context to read the stored address. The stream
     * path is appended there.
     */
    String rtspUrl;
    LoadingView loadingDialog;
    /**
     * Width and height the video view is laid out at; checkScreenSize keeps 1920x1080 or lowers
     * them to 1792x1008 or 1280x720.
     */
    int scrW = 1920;
    int scrH = 1080;
    /**
     * Replaced in onCreate by the "bsdType" intent extra, then sent inside every BsdSetContent
     * built here.
     */
    String bsdType = "BSD1";
    /**
     * Indexed by the device's nCarDirectionInImage value; only indexes 1 and 3 hold text, the two
     * values showDirectionDialog can set.
     */
    String[] strLoc = {"", "右前方", "", "右后方"};
    /**
     * Default point sets for the two sides; onCreate replaces each with the stored preference of
     * the same key when one exists.
     */
    String jsonRight = "{" +
            "\"SetBsdCalib\":\"0\"," +
            "\"nFirstRcPts\":" +
            "[" +
            "{\"x\":288,\"y\":572}," +
            "{\"x\":248,\"y\":195}," +
            "{\"x\":498,\"y\":208}," +
            "{\"x\":547,\"y\":573}" +
            "]," +
            "\"nSecondRcPts\":" +
            "[" +
            "{\"x\":547,\"y\":573}," +
            "{\"x\":498,\"y\":208}," +
            "{\"x\":743,\"y\":210}," +
            "{\"x\":852,\"y\":578}" +
            "]," +
            "\"nThirdRcPts\":" +
            "[" +
            "{\"x\":852,\"y\":578}," +
            "{\"x\":743,\"y\":210}," +
            "{\"x\":1000,\"y\":214}," +
            "{\"x\":1084,\"y\":581}" +
            "]" +
            "}";
    String jsonLeft = "{" +
            "\"SetBsdCalib\":\"0\"," +
            "\"nFirstRcPts\":" +
            "[" +
            "{\"x\":1024,\"y\":225}," +
            "{\"x\":972,\"y\":573}," +
            "{\"x\":704,\"y\":579}," +
            "{\"x\":766,\"y\":214}" +
            "],\"nSecondRcPts\":" +
            "[{\"x\":766,\"y\":214},{\"x\":704,\"y\":579},{\"x\":440,\"y\":578},{\"x\":508,\"y\":200}]," +
            "\"nThirdRcPts\":" +
            "[" +
            "{\"x\":508,\"y\":200}," +
            "{\"x\":440,\"y\":578}," +
            "{\"x\":188,\"y\":574}," +
            "{\"x\":257,\"y\":187}" +
            "]}";
    /**
     * Holds whichever template onCreate or the btnCan button last chose.
     */
    String json = "";

    /**
     * Picks the speed-limit field in showSpeedDialog and the Const template in btnCan; it starts
     * at 1.
     */
    int Direction = 1;
    /**
     * Index chosen in showCameraTypeDialog: 0 for the first item, 1 for the second.
     */
    int nBsdCameraType = 1;

    @Override
    protected void hideBottomUIMenu() {
        // requestWindowFeature has to run before setContentView, which is why onCreate calls this
        // method before inflating its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //for new api versions.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Keeps the display on while the stream is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lays the view out centred on (x, y): a 40x40 view moved to (100, 200) gets bounds 80, 180,
     * 120, 220.
     */
    public void move(int x, int y, View view) {
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * Chooses one of three tiers from the display size and writes the results into Const. The
     * scale factor swMax maps device coordinates to screen pixels: 1280 x 1.5 = 1920 and 1280 x
     * 1.4 = 1792, so each tier stretches a 1280-wide device frame to the video width.
     */
    public void checkScreenSize() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // In the top tier Const gets the real display size while scrW/scrH stay 1920x1080, so a
        // larger display still gets a 1920x1080 video area.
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
        // The alert appears only when both dimensions are below 1280x720; both of its buttons just
        // close it, and touching outside does nothing.
        if (point.x < 1280 && point.y < 720) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)// 点击对话框外无效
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
                    .create()
                    .show();
        }
        LogUtils.d(point.x + "*" + point.y);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        // 1.开启全面屏显示
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_bsd_video_fisheye);
        MyDrawQuad quad = findViewById(R.id.draw);
        mGson = new Gson();
        frView = findViewById(R.id.frView);
        // AppConfig.path and rtspUrl both come from the same stored "ip" value.
        AppConfig.path = Const.getIpContent("ip", this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        Log.e("pqy", AppConfig.path);
        mDrawView = findViewById(R.id.mDrawView);
        iv_oval = findViewById(R.id.iv_oval);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);
        // checkScreenSize must run before onWindowFocusChanged reads scrW/scrH to size the video.
        checkScreenSize();
        llPar = findViewById(R.id.llPar);
        // The switch posts nAttachTurnRightLight as 1 or 0 with type 1, so setBsdSpeedRight
        // answers with the right-turn toast.
        Switch sw = findViewById(R.id.switch1);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":1}")), 1);
                } else {
                    setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, "{\"SetAttachTurnRightLight\":\"\",\"nAttachTurnRightLight\":0}")), 1);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stream is stopped before finish so playback ends with the screen.
                video.onStop();
                finish();
            }
        });
        findViewById(R.id.btnPar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request only starts here; the fields are filled when getBsdParam's reply
                // arrives, while the panel slides in at once.
                getBsdParam();
                llPar.setVisibility(View.VISIBLE);
                llPar.setAnimation(AnimationUtils.makeInAnimation(getApplicationContext(), false));
            }
        });
        findViewById(R.id.btnCan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses a Const template by Direction: 0 or 3 take the front set, 1 the right
                // set, 2 the left set. Only the json field changes; nothing is sent.
                if (Direction == 0 || Direction == 3) {
                    json = Const.jsonFront;
                } else {
                    if (Direction == 1) {
                        json = Const.jsonRight;
                    } else if (Direction == 2) {
                        json = Const.jsonLeft;
                    }
                }
            }
        });
        tvKm = findViewById(R.id.tvKm);
        tvKm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("pqy", "------------");
                // Opens the wheel dialog that posts the speed range and then shows it on this
                // label.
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
        btnType = findViewById(R.id.btnType);
        btnType.setOnClickListener(new View.OnClickListener() {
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
        // bsdType must be read before any request builds a BsdSetContent.
        bsdType = getIntent().getStringExtra("bsdType");
        // The "ch" extra is a zero-based number as text; "0" appends "/chn1m" after rtspUrl. A
        // missing or non-numeric extra makes Integer.valueOf throw here.
        video.startPlay(rtspUrl + "/chn" + (Integer.valueOf(getIntent().getStringExtra("ch")) + 1) + "m");
        // Stored values override the built-in defaults, and json starts from the right-side set.
        jsonRight = PreferencesUtils.getString(getApplicationContext(), "jsonRight", jsonRight);
        jsonLeft = PreferencesUtils.getString(getApplicationContext(), "jsonLeft", jsonLeft);
        json = jsonRight;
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
                // Each distance is entered in whole units and sent ×10 through readTenfold. An
                // empty field shows a toast and stops the submit before the panel is hidden.
                String fFrontWarnDistanceStr = readTenfold(fFrontWarnDistance, "不能为空", "fFrontWarnDistance");
                if (fFrontWarnDistanceStr.isEmpty()) return;
                String fFirstWarnDistanceStr = readTenfold(fFirstWarnDistance, "不能为空", "fFirstWarnDistance");
                if (fFirstWarnDistanceStr.isEmpty()) return;
                String fSecondWarnDistanceStr = readTenfold(fSecondWarnDistance, "不能为空", "fSecondWarnDistance");
                if (fSecondWarnDistanceStr.isEmpty()) return;
                // The device takes cumulative distances: the second zone is sent as first +
                // second, and the third as that sum + third. Entering 3, 2 and 4 sends 30, 50 and
                // 90. getBsdParam undoes this when it reads the values back.
                fSecondWarnDistanceStr = Integer.valueOf(fFirstWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr) + "";
                String fThirdWarnDistanceStr = readTenfold(fThirdWarnDistance, "不能为空", "fThirdWarnDistance");
                if (fThirdWarnDistanceStr.isEmpty()) return;
                fThirdWarnDistanceStr = Integer.valueOf(fThirdWarnDistanceStr) + Integer.valueOf(fSecondWarnDistanceStr) + "";
                String fCameraHeightStr = readTenfold(fCameraHeight, "不能为空", "fCameraHeight");
                if (fCameraHeightStr.isEmpty()) return;
                // fCameraDx and fCameraFocus are sent as typed, not scaled by ten, and an empty
                // one ends the submit with no toast.
                String fCameraDxStr = fCameraDx.getText().toString();
                if (fCameraDxStr.isEmpty()) return;
                String fCameraFocusStr = fCameraFocus.getText().toString();
                if (fCameraFocusStr.isEmpty()) return;
                llPar.setVisibility(View.GONE);
                llPar.setAnimation(AnimationUtils.makeOutAnimation(getApplicationContext(), true));
                // Posted with isSend 5, so a parsable reply makes setBsd call getBsd and redraw
                // the zones from the device's new values. nCarDirectionInImage takes loc as the
                // direction dialog or the last read left it.
                setBsd(new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"SetAutoCreateWarnAreaPts\":\"\"," +
                                "\"fFrontWarnDistance\":" + fFrontWarnDistanceStr + ","
                                + "\"fCameraHeight\":" + fCameraHeightStr + "," +
                                "\"fCameraDx\":" + fCameraDxStr + "," +
                                "\"fCameraHeight\":" + fCameraHeightStr + "," +
                                "\"fCameraFocus\":" + fCameraFocusStr + "," +
                                "\"fFirstWarnDistance\":" + fFirstWarnDistanceStr + "," +
                                "\"fSecondWarnDistance\":" + fSecondWarnDistanceStr + "," +
                                "\"fThirdWarnDistance\":" + fThirdWarnDistanceStr + ","
                                + "\"nCarDirectionInImage\":" + loc + "}")),
                        5);
            }
        });
        // Status "2" is posted when the screen opens; onDestroy posts "0".
        saveSetting("2");
    }

    void initPush(EditText ed, String value) {
        ed.setText(value);
    }

    /**
     * Returns the trimmed input times ten as text, for example "12" gives "120". Blank input shows
     * the given toast and returns "", which the callers treat as a stop. Text that is not an
     * integer, such as "1.5", makes Integer.valueOf throw NumberFormatException.
     */
    public String readTenfold(EditText ed, String toast, String key) {
        String s = "";
        if (!ed.getText().toString().trim().isEmpty() && ed.getText().toString().trim().length() > 0) {
            // 输入值乘以10后提交
            int tempInt = Integer.valueOf(ed.getText().toString().trim()) * 10;
            s = tempInt + "";
        } else {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return s;
        }
        return s;
    }

    /**
     * Binds the parameter fields; this must run before the submit button or getBsdParam touches
     * them.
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
     * Half the oval image's width, set each time the window gains focus; addLabel, addView and
     * getLocFormatY subtract it.
     */
    int margin;
    /**
     * Created with the activity on the main thread, so the delayed task in onWindowFocusChanged
     * runs there and can touch views.
     */
    Handler osUI = new Handler();
    /**
     * Container that receives the labels and handle images; getBsd removes them again before
     * adding new ones.
     */
    FrameLayout frView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs every time focus returns; the size is reapplied each time, but isFirst limits
        // getBsd to the first time.
        if (hasFocus) {
            LogUtils.e(scrW + "--" + scrH);
            // Sizes the video to the resolution chosen in checkScreenSize, centred horizontally. margin,
            // half the oval width, lets overlay views be centred on a point.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);
            margin = iv_oval.getWidth() / 2;
            // The 2000 ms delay gives the new layout time to apply, so getLeft and getRight give
            // the resized video's edges and not the old ones.
            osUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLeft = video.getLeft();
                    videoRight = video.getRight();
                    // Shared through Const so code outside this activity can use the same offset.
                    Const.videoLeft = videoLeft;
                    LogUtils.e("videoLeft-->" + videoLeft + "----videoRight-->" + videoRight);
                    if (isFirst) {
                        getBsd();
                        isFirst = false;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Cleared after the first delayed getBsd, so later focus changes do not reload the zones.
     */
    boolean isFirst = true;

    /**
     * Even-odd test: counts how many polygon edges a ray from the point toward +x crosses, and an
     * odd count means inside. Edges with equal end y are skipped, and the half-open y range counts
     * a vertex shared by two edges only once. For the square (0,0), (10,0), (10,10), (0,10) and
     * point (5,5), only the edge at x = 10 lies to the right, so nCross is 1 and the result is
     * true. An empty list gives false.
     */
    public boolean PtInPolygon(Point point, List<Point> APoints) {
        int nCross = 0;
        for (int i = 0; i < APoints.size(); i++) {
            Point p1 = APoints.get(i);
            Point p2 = APoints.get((i + 1) % APoints.size());
            if (p1.y == p2.y)
                continue;
            if (point.y < Math.min(p1.y, p2.y))
                continue;
            if (point.y >= Math.max(p1.y, p2.y))
                continue;
            // x where the edge crosses the point's horizontal line, by linear interpolation
            // between the two ends.
            double x = (double) (point.y - p1.y) * (double) (p2.x - p1.x) / (double) (p2.y - p1.y) + p1.x;
            if (x > point.x)
                nCross++;
        }
        return (nCross % 2 == 1);
    }

    /**
     * Cross product of (p1 - p0) and (p2 - p0); its sign tells which side of the line p0 to p2 the
     * point p1 lies on. With p0 (0,0), p1 (1,0), p2 (0,1) it gives 1. The products are worked out
     * in int before the cast to float.
     */
    public float mul(Point p1, Point p2, Point p0) {
        return (float) ((p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y));
    }

    /**
     * Returns 0 as soon as, seen from vertex tr[i+1], the two other vertices lie strictly on the
     * same side of the line through p. It returns 1 only when none of the three checks gives that;
     * a zero product, with p on such a line, does not count against it.
     */
    public int inside(Point[] tr, Point p) {
        for (int i = 0; i < 3; i++) {
            if (mul(p, tr[i], tr[(i + 1) % 3]) * mul(p, tr[(i + 2) % 3], tr[(i + 1) % 3]) > 0)
                return 0;
        }
        return 1;
    }

    Point[] trs;

    /**
     * Synchronized on the activity. The logging reads each point's fields, so a null argument
     * throws, the catch logs the message, and the method returns null. Double division by a zero
     * difference gives infinity or NaN, not an exception, and the casts to int truncate toward
     * zero.
     */
    public synchronized Point focusLoc(Point p1, Point p2, Point p3, Point p4) {
        Point point = null;
        try {
            Log.e("loc", "p1-->" + p1.x + "," + p1.y);
            Log.e("loc", "p2-->" + p2.x + "," + p2.y);
            Log.e("loc", "p3-->" + p3.x + "," + p3.y);
            Log.e("loc", "p4-->" + p4.x + "," + p4.y);
            double k1 = (double) (p1.x - p2.x);
            double k2 = (double) (p3.x - p4.x);
            if ((p1.y - p2.y) / k1 == 0) {
                k1 = 1;
            }
            if ((p3.y - p4.y) / k2 == 0) {
                k2 = 1;
            }
            double x = (k1 * p1.x - k2 * p3.x + p3.y - p1.y) / (k1 - k2);
            double y = p1.y + k1 * (x - p1.x);
            point = new Point((int) x, (int) y);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return point;
    }

    /**
     * 计算直线ab和cd的交点坐标
     *
     * @param pa
     * @param pb
     * @param pc
     * @param pd
     * @return 返回交点坐标, 如果两直线平行或共线, 返回null
     */
    public static Point getIntersectPoint(Point pa, Point pb, Point pc, Point pd) {
        Point pe = null;

        // 直线方程 A*x + B*y = C
        double a1 = (pa.y - pb.y);
        double b1 = (pb.x - pa.x);
        double c1 = pa.x * a1 + pa.y * b1;
        double a2 = (pc.y - pd.y);
        double b2 = (pd.x - pc.x);
        double c2 = pc.x * a2 + pc.y * b2;

        // Cramer's rule on the two line equations; a determinant within 0.00001 of zero gives
        // null. Example: a (0,0), b (10,10), c (0,10), d (10,0) gives a1 -10, b1 10, c1 0, a2 10,
        // b2 10, c2 100 and det -200, so the point is (0.05 x 100, 0.05 x 100) = (5,5).
        double det_k = a1 * b2 - a2 * b1;
        if (Math.abs(det_k) < 0.00001) {
            // 两直线平行或共线
            pe = null;
        } else {
            double a = b2 / det_k;
            double b = -1 * b1 / det_k;
            double c = -1 * a2 / det_k;
            double d = a1 / det_k;
            // The casts truncate toward zero, so 4.9 becomes 4 and -4.9 becomes -4.
            pe = new Point((int) (a * c1 + b * c2), (int) (c * c1 + d * c2));
        }

        return pe;
    }

    /**
     * 传入两个点得出角度
     */
    public double jiaodu(Point p1, Point p2) {
        // atan2 takes dx first and dy second, so the angle is measured from the +y axis (down the
        // screen) toward +x: p2 straight below p1 gives 0 and straight to its right gives 90.
        return Math.atan2(p2.x - p1.x, p2.y - p1.y) * 180 / Math.PI;// 角度
    }

    /**
     * @param nvert 边数
     * @param vertx,verty 边界点集合
     * @param testx,testy 测试点
     * @return
     */
    private boolean pnpoly(int nvert, int[] vertx, int[] verty, int testx, int testy) {
        boolean c = false;
        // j trails i, so each pass tests the edge from vertex j to vertex i, starting with the
        // closing edge from the last vertex to the first. The first test ensures the two y values
        // differ before the division, and each crossing to the right of the test point flips c.
        // The division is in int, so the crossing x is truncated.
        for (int i = 0, j = nvert - 1; i < nvert; j = i++) {
            if (((verty[i] > testy) != (verty[j] > testy)) && (testx < (vertx[j] - vertx[i]) * (testy - verty[i]) / (verty[j] - verty[i]) + vertx[i])) {
                c = !c;
            }
        }
        return c;
    }

    /**
     * Places a text view with its top-left at (x - margin, y - margin) in frView and records it in
     * tvs, so getBsd can remove it on the next read.
     */
    public void addLabel(int x, int y, String str, int color) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * Adds the draggable handle image at (x - margin, y - margin) at alpha 80 of 255, and records
     * it in ivs so getBsd can remove it.
     */
    public void addView(int x, int y) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only moveType 0 is handled. The finger's raw Y is taken only when it is
                        // at least 5 px below the horizon line Const.hv[1][1]: with the line at
                        // 300, a drag to 303 is ignored and one to 305 moves both ends of
                        // Const.vertical.
                        switch (moveType) {
                            case 0:
                                if (Const.hv[1][1] <= (int) event.getRawY() - 5) {
                                    Const.vertical[0][1] = (int) event.getRawY();
                                    Const.vertical[1][1] = (int) event.getRawY();
                                    mDrawView.setUpdate();
                                    // getBsd adds one handle after clearing ivs, so index 0 is
                                    // this handle; it moves with the line.
                                    ivs.get(0).setY(Const.vertical[0][1] - margin);
                                }
                                break;
                        }
                        break;
                    // On release, the new line is intersected with zone edges. Each corner two
                    // neighbouring zones share gets the same point, so the zones stay joined. An
                    // intersection that is null, because the lines are parallel, leaves that
                    // corner as it was.
                    case MotionEvent.ACTION_UP:
                        flagCan = false;
                        Point xy1 = new Point(Const.vertical[0][0], Const.vertical[0][1]);
                        Point xy2 = new Point(Const.vertical[1][0], Const.vertical[1][1]);
                        // For loc "3" the edges used are xy1 0-1 and 2-3, xy2 2-3 and xy3 2-3. The
                        // results set xy1[1], then xy1[2] and xy2[1], then xy2[2] and xy3[1], then
                        // xy3[2].
                        if (loc.equals("3")) {
                            Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), new Point(Const.xy1[1][0], Const.xy1[1][1]), xy1, xy2);
                            Point two = getIntersectPoint(new Point(Const.xy1[2][0], Const.xy1[2][1]), new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                            Point three = getIntersectPoint(new Point(Const.xy2[2][0], Const.xy2[2][1]), new Point(Const.xy2[3][0], Const.xy2[3][1]), xy1, xy2);
                            Point four = getIntersectPoint(new Point(Const.xy3[2][0], Const.xy3[2][1]), new Point(Const.xy3[3][0], Const.xy3[3][1]), xy1, xy2);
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
                        } else if (loc.equals("1")) {
                            // For loc "1" the edges are xy1 0-3 and 1-2, xy2 1-2 and xy3 1-2,
                            // setting xy1[3], then xy1[2] and xy2[3], then xy2[2] and xy3[3], then
                            // xy3[2]. For any other loc no corner changes, but the view still
                            // redraws.
                            Point one = getIntersectPoint(new Point(Const.xy1[0][0], Const.xy1[0][1]), new Point(Const.xy1[3][0], Const.xy1[3][1]), xy1, xy2);
                            Point two = getIntersectPoint(new Point(Const.xy1[1][0], Const.xy1[1][1]), new Point(Const.xy1[2][0], Const.xy1[2][1]), xy1, xy2);
                            Point three = getIntersectPoint(new Point(Const.xy2[1][0], Const.xy2[1][1]), new Point(Const.xy2[2][0], Const.xy2[2][1]), xy1, xy2);
                            Point four = getIntersectPoint(new Point(Const.xy3[1][0], Const.xy3[1][1]), new Point(Const.xy3[2][0], Const.xy3[2][1]), xy1, xy2);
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
                        mDrawView.setUpdate();
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from stopping the stream are caught and printed, so the status post and
            // Const.init that follow still run.
            if (video != null)
                video.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveSetting("0");
        // Resets the shared Const state, so the next screen does not start from this one's points.
        Const.init();
        finish();
        LogUtils.e("onDestroy---------------->video");
    }

    /**
     * Posts {"Type":56051,"Calib":status} with the application context; the reply is passed to the
     * base listener and nothing else is done with it.
     */
    void saveSetting(String status) {
        String json = "{\"Type\":56051,\"Calib\":\"" + status + "\"}";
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
     * isSend chooses what happens after a parsable reply: 0 with SetBsdInstallType 0 calls
     * setBsd() to send the points, 1 with SetBsdWarnAreaDouble 0 and 3 do nothing, 5 calls getBsd,
     * and anything else, including 0 or 1 with a non-zero status, shows the error toast. A null
     * reply does nothing, and parse errors are only printed.
     */
    void setBsd(String con, int isSend) {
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
                        if (mStatus != null && mStatus.getSetBsdInstallType() == 0 && isSend == 0)
                            setBsd();
                        else if (mStatus != null && mStatus.getSetBsdWarnAreaDouble() == 0 && isSend == 1) {

                        } else if (isSend == 3) {

                        } else if (isSend == 5) {
                            getBsd();
                        } else {
                            Toast.makeText(getApplicationContext(), "设置标定摄像头和位置异常", Toast.LENGTH_SHORT).show();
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
     * Stores the chosen index in nBsdCameraType and shows the item's text on btnType.
     */
    private void showCameraTypeDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("摄像头类型");
        final String[] str = {"普通摄像头", "鱼眼摄像头"};
        normalDialog.setItems(str,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nBsdCameraType = which;
                        btnType.setText(str[which]);
                    }
                });
        normalDialog.show();
    }

    /**
     * Direction value as text. getBsd and getBsdParam copy it from the device, and
     * showDirectionDialog sets "1" or "3"; the handle's release code and getBsd compare it with
     * those two values.
     */
    String loc;

    private void showDirectionDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("摄像头位置");
        final String[] str = {"右后方", "右前方"};
        normalDialog.setItems(str,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        btnDirection.setText(str[which]);
                        // Item 0, "右后方", maps to "3", and item 1, "右前方", maps to "1", matching the
                        // strLoc entries at those indexes.
                        loc = which == 1 ? "1" : "3";
                    }
                });
        normalDialog.show();
    }

    private void showMoveTypeDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("移动类型");
        String[] strType = new String[]{"恢复默认值", "整体移动", "整体横向锁定(X坐标)", "横向锁定(X坐标)", "整体竖向锁定(Y坐标)", "竖向锁定(Y坐标)"};
        normalDialog.setItems(strType,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is stored in moveType; the handle's touch code acts only on 0.
                        moveType = which;
                    }
                });
        normalDialog.show();
    }


    /**
     * Screen x of the video's right edge, read with videoLeft; getBsd uses it as the right end of
     * the horizon line.
     */
    int videoRight = 0;

    /**
     * Posts type 56008 to read the current calibration. The reply's value field is itself a JSON
     * string and is parsed a second time into BsdContent. An empty value shows "bsd获取失败", and any
     * exception while applying it is only printed.
     */
    void getBsd() {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56008")
                .param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, "{\"SetBsdCalib\":\"0\",\"SetBsdCalibLine\":\"\",\"SetAutoCreateWarnAreaPts\":\"\"}")))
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
                        LogUtils.e("关闭dialog");
                        String str = (String) obj;
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();
                        if (!TextUtils.isEmpty(bsdContent)) {
                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);
                            loc = mBsdBeanCon.getnCarDirectionInImage();
                            // Zone points get videoLeft added to x and keep their device y.
                            int xy1[][] = setXY(mBsdBeanCon.getNFirstRcPts(), loc);
                            int xy2[][] = setXY(mBsdBeanCon.getNSecondRcPts(), loc);
                            int xy3[][] = setXY(mBsdBeanCon.getNThirdRcPts(), loc);
                            // hv rows 0 and 1 are the ends of the horizon line, from videoLeft to
                            // videoRight at y = nHorizontalLine x swMax. Rows 2 and 3 hold the
                            // vertical line's x, nVerticalLine x swMax + videoLeft. With swMax
                            // 1.5, a horizon of 200 becomes y 300, and a vertical line of 400
                            // becomes x 600 when videoLeft is 0.
                            Const.hv[0][0] = videoLeft;
                            Const.hv[1][0] = videoRight;
                            Const.hv[0][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);
                            Const.hv[1][1] = (int) (mBsdBeanCon.getnHorizontalLine() * Const.swMax);
                            Const.hv[2][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;
                            Const.hv[3][0] = (int) (mBsdBeanCon.getnVerticalLine() * Const.swMax) + videoLeft;

                            Const.xy1 = xy1;
                            Const.xy2 = xy2;
                            Const.xy3 = xy3;

                            // Old handles and labels are removed first, so each read leaves one
                            // handle and one pair of labels.
                            if (frView != null) {
                                if (ivs != null && ivs.size() > 0) {
                                    for (ImageView iv : ivs) {
                                        frView.removeView(iv);
                                    }
                                    ivs.clear();
                                }
                                if (tvs != null && tvs.size() > 0) {
                                    for (TextView tv : tvs) {
                                        frView.removeView(tv);
                                    }
                                    tvs.clear();
                                }
                            }
                            // The labels are offset from the lines they name: the first sits 50 px
                            // left of the vertical line at mid-height, the second 200 px left and
                            // 50 px above the horizon.
                            addLabel(Const.hv[2][0] - 50, scrH / 2 - 100, "车\n身\n线", Color.YELLOW);
                            addLabel(Const.hv[2][0] - 200, Const.hv[1][1] - 50, "天地线", Color.GREEN);
                            // For "3" the handle goes on xy1[1] and the drag line runs right to x
                            // 1280. For "1" it goes on xy1[3] and runs left to videoLeft. Any
                            // other value places no handle.
                            if (loc.equals("3")) {
                                Const.vertical[0][0] = Const.xy1[1][0];
                                Const.vertical[0][1] = Const.xy1[1][1];
                                Const.vertical[1][0] = 1280;
                                Const.vertical[1][1] = Const.xy1[1][1];
                                addView(Const.xy1[1][0], Const.xy1[1][1]);
                            } else if (loc.equals("1")) {
                                Const.vertical[0][0] = Const.xy1[3][0];
                                Const.vertical[0][1] = Const.xy1[3][1];
                                Const.vertical[1][0] = videoLeft;
                                Const.vertical[1][1] = Const.xy1[3][1];
                                addView(Const.xy1[3][0], Const.xy1[3][1]);
                            }
                            mDrawView.setUpdate();
                        } else {
                            Toast.makeText(BsdFisheyeVideoActivity.this, "bsd获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Toast.makeText(BsdFisheyeVideoActivity.this, "bsd网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the parameter panel by reversing the submit's scaling. Values are divided by ten with
     * integer division, which drops any remainder, and the cumulative zone distances are turned
     * back into widths.
     */
    void getBsdParam() {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56008")
                .param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, "{\"SetAutoCreateWarnAreaPts\":\"\"}")))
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
                        BsdBean mBsdBean = new Gson().fromJson(str, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();
                        if (!TextUtils.isEmpty(bsdContent)) {
                            BsdContent mBsdBeanCon = new Gson().fromJson(bsdContent, BsdContent.class);

                            initPush(fFrontWarnDistance, mBsdBeanCon.getfFrontWarnDistance() / 10 + "");
                            // Example: device values 30, 50 and 90 give first 3, two 5 - 3 = 2 and
                            // three 9 - 2 - 3 = 4.
                            int first = mBsdBeanCon.getfFirstWarnDistance() / 10;
                            int two = mBsdBeanCon.getfSecondWarnDistance() / 10 - first;
                            int three = mBsdBeanCon.getfThirdWarnDistance() / 10 - two - first;
                            initPush(fFirstWarnDistance, first + "");
                            initPush(fSecondWarnDistance, two + "");
                            initPush(fThirdWarnDistance, three + "");
                            initPush(fCameraHeight, mBsdBeanCon.getfCameraHeight() / 10 + "");
                            initPush(fCameraDx, mBsdBeanCon.getfCameraDx() + "");
                            initPush(fCameraFocus, mBsdBeanCon.getfCameraFocus() + "");
                            loc = mBsdBeanCon.getnCarDirectionInImage();
                            LogUtils.e("loc-->" + loc);
                            // "1" shows 右前方 and "3" shows 右后方, while "0" or "2" show an empty
                            // label. A value outside 0 to 3 throws, and the catch below prints it.
                            btnDirection.setText(strLoc[Integer.valueOf(loc)]);

                        } else {
                            Toast.makeText(BsdFisheyeVideoActivity.this, "bsd获取失败", Toast.LENGTH_SHORT).show();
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
     * Copies up to four points into a 4x4 array, writing only columns 0 and 1 and adding videoLeft
     * to each x. Points past the fourth are ignored, and missing ones stay at 0.
     */
    public int[][] setXY(List<RcPts> rcPts, String loc) {
        int tempXY[][] = new int[4][4];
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
     * Maps a screen x back to device x: subtract videoLeft, divide by swMax, cap at 1279. With
     * videoLeft 0 and swMax 1.5, x 1800 gives 1200 and x 1950 gives 1300, which is capped to 1279.
     * Zero and negative x come back unchanged, and IsLocNumber checks for negatives later.
     */
    public int getLocFormat(int x) {
        if (x > 0) {
            int j = (int) ((x - videoLeft) / Const.swMax);
            if (j >= 1280) j = 1279;
            return j;
        }
        return x < 1280 ? x : 1279;
    }

    /**
     * Maps a screen y to device y by dividing by swMax; a result at or above 719 - margin becomes
     * 719. With swMax 1.5 and margin 20, y 900 gives 600 and y 1050 gives 700, which becomes 719.
     * Zero and negative y come back unchanged.
     */
    public int getLocFormatY(int y) {
        if (y > 0) {
            int j = (int) ((y) / Const.swMax);
            if (j >= 719 - margin) j = 719;
            return j;
        }
        return y < 719 - margin ? y : 719;
    }

    /**
     * Joins "x_y" for each point whose x and y are both negative, so (-3,-4) adds "-3_-4". An
     * empty result means no such point.
     */
    public String IsLocNumber(List<RcPts> pts) {
        String str = "";
        for (RcPts item : pts) {
            if (item.getX() < 0 && item.getY() < 0) {
                str += item.getX() + "_" + item.getY();
            }
        }
        return str;
    }

    /**
     * Builds the three zones from Const.xy1 to xy3, with each point converted by getLocFormat and
     * getLocFormatY, and wraps them as type 56007 data. It returns "" when any zone has a point
     * with both coordinates negative, and setBsd reports that as a coordinate error.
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
        LogUtils.e("test1--1-->loc-->" + loc + "-->" + new Gson().toJson(mRcPtsFirst));
        LogUtils.e("test2--2-->loc-->" + loc + "-->" + new Gson().toJson(mSecond));
        LogUtils.e("test3--3-->loc-->" + loc + "-->" + new Gson().toJson(mThird));
        mBsdSet.setnFirstRcPts(mRcPtsFirst);
        mBsdSet.setnSecondRcPts(mSecond);
        mBsdSet.setnThirdRcPts(mThird);
        String json = "";
        if (TextUtils.isEmpty(IsLocNumber(mRcPtsFirst)) && TextUtils.isEmpty(IsLocNumber(mSecond)) && TextUtils.isEmpty(IsLocNumber(mThird))) {
            json = mGson.toJson(mBsdSet);
            json = mGson.toJson(new BsdSetContent(56007, bsdType, json));
        }
        return json;
    }

    /**
     * The loading dialog opens before the points are built. An empty result closes it and asks the
     * user to reset the coordinates, so nothing is posted.
     */
    void setBsd() {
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
                            loadingDialog.dismiss();
                            String str = (String) obj;
                            if (!TextUtils.isEmpty(str)) {
                                BsdStatus status = mGson.fromJson(str, BsdStatus.class);
                                // SetBsdCalib 0 counts as success. It is followed by a
                                // SetBsdWarnAreaDouble request with isSend 3, whose reply causes
                                // no further action. A reply Gson cannot parse throws into the
                                // catch and shows the same error toast as a non-zero status.
                                if (status.getSetBsdCalib() == 0) {
                                    setBsd(new Gson().toJson(new BsdSetContent(56007, bsdType, "{\"SetBsdWarnAreaDouble\":\"\",\"Calib\":0}")), 3);

                                    Toast.makeText(getApplicationContext(), "标定成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "标定错误", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    loadingDialog.dismiss();
                    Toast.makeText(BsdFisheyeVideoActivity.this, "bsd网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * pos is used both as a speed and as a list index. These match while the list starts at "0km",
     * since position 12 holds "12km".
     */
    public void setData(WheelPicker wheel, ArrayList list, int pos) {
        wheel.setData(list);
        wheel.setIndicator(true);
        // Colors are passed as resource ids, and the second setIndicatorColor call replaces the
        // first.
        wheel.setIndicatorColor(R.color.preview_list_bg);
        wheel.setVisibleItemCount(7);
        wheel.setIndicatorColor(R.color.primary);
        wheel.setSelectedItemPosition(pos);
        wheel.setSelectedItemTextColor(R.color.blue_dark);
        wheel.setCurtain(true);
        wheel.setAtmospheric(true);
    }

    public void showSpeedDialog() {
        // The list is rebuilt on every opening as "0km" to "49km". With Direction 0 the "0km"
        // entry is removed, so the lowest choice there is 1.
        list.clear();
        for (int i = 0; i < 50; i++) {
            list.add(i + "km");
        }
        if (Direction == 0) list.remove(0);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final WheelPicker wheelMin = inflate.findViewById(R.id.wheelMin);
        final WheelPicker wheelMax = inflate.findViewById(R.id.wheelMax);
        wheelMin.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.e("pqy min", position + "");
                // The number is taken back from the label by stripping "km", so "12km" gives 12.
                minSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));

            }
        });

        wheelMax.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.e("pqy max", position + "");
                maxSpeed = Integer.valueOf(list.get(position).toString().replaceAll("km", ""));

            }
        });
        setData(wheelMin, list, minSpeed);
        setData(wheelMax, list, maxSpeed);
        inflate.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends [min, max] through the setter chosen by Direction: 0 front, 1 left, 2
                // right, 3 back. Type 0 makes setBsdSpeedRight answer with the speed toast.
                List<Integer> speedRange = new ArrayList<>();
                speedRange.add(minSpeed);
                speedRange.add(maxSpeed);
                tvKm.setText(minSpeed + "/" + maxSpeed);
                BsdSpeed mBsdSpeed = new BsdSpeed();
                if (Direction == 0) {
                    mBsdSpeed.setNFrontAlarmSpeedLimit(speedRange);
                } else if (Direction == 1) {
                    mBsdSpeed.setNLeftAlarmSpeedLimit(speedRange);
                } else if (Direction == 2) {
                    mBsdSpeed.setNRightAlarmSpeedLimit(speedRange);
                } else if (Direction == 3) {
                    mBsdSpeed.setNBackAlarmSpeedLimit(speedRange);
                }
                dialog.dismiss();
                setBsdSpeedRight(mGson.toJson(new BsdSetContent(56007, bsdType, mGson.toJson(mBsdSpeed))), 0);
            }
        });
        dialog.setContentView(inflate);
        // Docks the dialog full width at the bottom, 20 px from the edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    TextView tvKm;
    int moveType = 0;
    volatile boolean flagCan = false;
    /**
     * Both start at 0 and keep the last choice across openings, where they set the wheels'
     * starting positions.
     */
    int minSpeed = 0;
    int maxSpeed = 0;

    /**
     * Views added to frView by addView and addLabel; getBsd removes them and clears both lists
     * before adding new ones.
     */
    ArrayList<ImageView> ivs = new ArrayList<>();
    ArrayList<TextView> tvs = new ArrayList<>();

    ArrayList list = new ArrayList();

    /**
     * type 0 checks SetBsdAlarmSpeedLimit and type 1 checks SetAttachTurnRightLight, and a 0 there
     * shows the matching success toast. Every other parsable reply shows "设置异常". A null reply and
     * a network failure show nothing.
     */
    void setBsdSpeedRight(String con, int type) {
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
                            Toast.makeText(getApplicationContext(), "设置速度成功", Toast.LENGTH_SHORT).show();
                        } else if (mStatus != null && mStatus.getSetAttachTurnRightLight() == 0 && type == 1) {
                            Toast.makeText(getApplicationContext(), "设置关联右转成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "设置异常", Toast.LENGTH_SHORT).show();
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
}
