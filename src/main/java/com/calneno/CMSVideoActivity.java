/*
 * Plays a live RTSP stream of one device channel and loads and stores its calibration rectangle
 * through the device's HTTP action endpoint. onCreate reads the device address, picks a video size
 * with checkScreenSize, starts playback and sends saveSetting("2"). The first window focus then
 * sizes the video view and, after a delay, records its left edge and calls getBsd. The four
 * received points are shifted by that edge into the shared Const.CMSXY array before the draw view
 * is refreshed. The OK button calls setBsd, and onDestroy stops the video, sends saveSetting("0")
 * and resets Const.
 */
package com.calneno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.BsdBean;
import com.valviria.BsdSetContent;
import com.valviria.CmsBean;
import com.google.gson.Gson;
import com.smarx.notchlib.NotchScreenManager;

import common.AppConfig;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.List;

import org.videolan.vlc.VlcVideoView;

public class CMSVideoActivity extends BaseActivity {
    VlcVideoView video;
    DrawViewCms mDrawView;
    Switch sw;
    Gson mGson;
    /**
     * Target video size in pixels. checkScreenSize lowers it to 1792x1008 or 1280x720 on smaller
     * displays, and onWindowFocusChanged applies it to the video view.
     */
    int scrW = 1920, scrH = 1080;
    /**
     * Replaced in onCreate by the intent's "bsdType" extra and sent inside each getBsd and setBsd
     * request.
     */
    String bsdType = "CMS";
    LoadingView loadingDialog;
    View llPar;
    /**
     * Channel index from the intent's "ch" extra, kept as text. saveSetting sends it as is, and
     * the stream path uses it plus one.
     */
    String BsdChn;
    ImageView iv_oval;
    /**
     * Called from onCreate before setContentView, because Android rejects requestWindowFeature
     * once content is set. From API 19 the immersive sticky flags keep the bars hidden and let
     * them return only briefly after a swipe.
     */
    @Override
    protected void hideBottomUIMenu() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Centres the view on (x, y) by placing it directly with layout(). A 200x100 view at (500,
     * 300) gets bounds 400, 250, 600, 350. A later layout pass of the parent can move it again.
     */
    public void move(int x, int y, View view) {
        final int left = x - view.getWidth() / 2;
        final int top = y - view.getHeight() / 2;
        final int right = left + view.getWidth();
        final int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }
    Handler osUI = new Handler();
    /**
     * Sorts the display into three size classes and sets both this screen's video size and the
     * shared Const values. A 1800x1020 display takes the middle branch: scrW/scrH become
     * 1792x1008, Const.scrW/scrH keep 1800x1020 and swMax is 1.4. The first branch leaves
     * scrW/scrH at their 1920x1080 defaults, and the last sets both pairs to 1280x720.
     */
    public void checkScreenSize() {        WindowManager wm = this.getWindowManager();

        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        if (point.x >= scrW && point.y >= scrH) {
            LogUtils.d("满足要求1920*1080");
            Const.scrW=point.x;
            Const.scrH=point.y;
            Const.swMax = 1.5f;
        } else if (point.x >= 1792 && point.y >= 1008) {
            Const.scrW=point.x;
            Const.scrH=point.y;
            LogUtils.e("满足要求1792*1008");
            scrW=1792;
            scrH=1008;
            Const.swMax = 1.4f;
        } else {
            LogUtils.e("不满足要求");
            scrW=1280;
            scrH=720;
            Const.scrW=1280;
            Const.scrH=720;
            Const.swMax = 1.0f;
        }
        // Shows the warning only when both width and height are below 1280x720. The dialog cannot
        // be cancelled, and either button just closes it.
        if (point.x<1280&&point.y<720) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }    LogUtils.d(point.x + "*" + point.y);
    }
    /**
     * Built once in onCreate, where the settings can be read. A later change to AppConfig.path
     * does not update it.
     */
    String rtspUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_cms_video);
        mGson = new Gson();
        frView = (FrameLayout) findViewById(R.id.frView);
        // Once AppConfig.path is set, Const.getIpContent returns it, so this line and the next use
        // the same host. The stream is read from port 554 of that host.
        AppConfig.path = Const.getIpContent("ip", CMSVideoActivity.this);
        rtspUrl = "rtsp://" + Const.getIpContent("ip", CMSVideoActivity.this) + ":554/";
        mDrawView = (DrawViewCms) findViewById(R.id.mDrawView);
        iv_oval = (ImageView) findViewById(R.id.iv_oval);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);
        // Runs before any focus change, so scrW/scrH are final by the time onWindowFocusChanged
        // sizes the video.
        checkScreenSize();
        llPar = findViewById(R.id.llPar);
        sw = (Switch) findViewById(R.id.switch1);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.onStop();
                finish();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBsd();
            }
        });
        video = (VlcVideoView) findViewById(R.id.rtsp_video);
        bsdType = getIntent().getStringExtra("bsdType");
        BsdChn = getIntent().getStringExtra("ch");
        // The "ch" extra must be a decimal integer, otherwise Integer.valueOf throws. Channel "0"
        // plays the path ending in chn1m.
        video.startPlay(rtspUrl+"/chn"+(Integer.valueOf(BsdChn)+1)+"m");
        saveSetting("2");
    }

    /**
     * Only the first focus gain triggers getBsd. Later focus changes just resize the video and
     * read its edges again.
     */
    boolean isFirst = true;

    /**
     * Edges of the video view within its parent, read after layout. showCalibRect adds videoLeft
     * to every received x.
     */
    int videoLeft, videoRight = 0;
    FrameLayout frView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes the view to scrW x scrH, centred at the top. The 1500 ms delay lets layout run so
        // that getLeft() returns the centred position. For example, a 1792-wide video in a
        // 1920-wide parent gives 64.
        if (hasFocus) {
            LogUtils.d(scrW+"--"+scrH);
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(scrW, scrH);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);
            osUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoLeft = video.getLeft();
                    videoRight = video.getRight();
                    Const.videoLeft=videoLeft;
                    LogUtils.d("videoLeft-->" + videoLeft + "----videoRight-->" + videoRight);
                    if (isFirst) {
                        getBsd();
                        isFirst = false;
                    }
                }
            }, 1500);

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed fetch from onWindowFocusChanged must not run on the ended screen.
        osUI.removeCallbacksAndMessages(null);
        try{if (video != null) {
           video.onStop();
        }}catch (Exception e){
            e.printStackTrace();
        }
        saveSetting("0");
        // Resets the xy1 to xy3, vertical and hv arrays. Const.CMSXY is left as it is.
        Const.init();
        finish();
    }

    /**
     * Posts a JSON text as the Data parameter. For example, status "2" on channel "1" sends
     * {"Type":56051,"Calib":"2","BsdChn":"1"}. The listener only forwards to the base handlers.
     */
    void saveSetting(String status) {//type保存取消指令
        String content = "{\"Type\":56051,\"Calib\":\"" + status + "\",\"BsdChn\":\"" + BsdChn + "\"}";
        HttpClient mHttpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56051")
                .param("Data", content)
                .setContext(getApplicationContext())
                .setCode(true)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .build();
        mHttpClient.post(new OnResultListener() {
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
     * Takes the first four received points and stores them in the order second, first, fourth,
     * third. Extra points are ignored, and fewer than four leave CMSXY and the draw view
     * unchanged. Only x is shifted, by videoLeft: x=100 with videoLeft 64 becomes 164, while y
     * stays as received.
     */
    void showCalibRect(String json) {
        CmsBean cmsBean = new Gson().fromJson(json, CmsBean.class);
        if (cmsBean != null) {
            List<CmsBean.NCmsRcPtsBean>
                    rcpts = cmsBean.getNCmsRcPts();
            if (rcpts != null &&rcpts.size()>=4) {
                CmsBean.NCmsRcPtsBean rcBean1 = rcpts.get(0);
                CmsBean.NCmsRcPtsBean rcBean2 = rcpts.get(1);
                CmsBean.NCmsRcPtsBean rcBean3 = rcpts.get(2);
                CmsBean.NCmsRcPtsBean rcBean4 = rcpts.get(3);

                Const.CMSXY[0][0] =rcBean2.getX()+videoLeft;
                Const.CMSXY[0][1] =rcBean2.getY();
                Const.CMSXY[1][0] =rcBean1.getX()+videoLeft;
                Const.CMSXY[1][1] =rcBean1.getY();
                Const.CMSXY[2][0] =rcBean4.getX()+videoLeft;
                Const.CMSXY[2][1] =rcBean4.getY();
                Const.CMSXY[3][0] =rcBean3.getX()+videoLeft;
                Const.CMSXY[3][1] =rcBean3.getY();
                mDrawView.setUpdate();
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Requests the stored calibration rectangle. The loading view is dismissed on any reply.
     */
    void getBsd() {
        loadingDialog.show();
        // Data is the JSON of a BsdSetContent built from the type code, bsdType and this inner
        // JSON text with an empty SetCmsCalibRect field.
        String content = "{\"SetCmsCalibRect\":\"\"}";
        HttpClient mHttpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56008")
                .param("Data", mGson.toJson(new BsdSetContent(56008, bsdType, content)))
                .setContext(CMSVideoActivity.this)
                .baseUrl(Const.getIpContent("ip",CMSVideoActivity.this))
                .setCode(true)
                .build();
        mHttpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                loadingDialog.dismiss();
                if (obj == null) {
                } else {
                    try {
                        // A null or empty value skips drawing. A reply that is not a String, or
                        // not BsdBean JSON, lands in the catch and shows the error toast.
                        BsdBean mBsdBean = mGson.fromJson((String) obj, BsdBean.class);
                        String bsdContent = mBsdBean.getValue();
                        if (!TextUtils.isEmpty(bsdContent)) {
                            showCalibRect(bsdContent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(CMSVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(CMSVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds its request the same way as getBsd, but with SetCmsCalib "1". Any non-empty reply
     * text counts as success, and an empty one shows the error toast.
     */
    void setBsd() {
        loadingDialog.show();
        String content = "{\"SetCmsCalib\":\"1\"}";
        HttpClient mHttpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56007")
                .param("Data", mGson.toJson(new BsdSetContent(56007, bsdType, content)))
                .setContext(CMSVideoActivity.this)
                .baseUrl(Const.getIpContent("ip",CMSVideoActivity.this))
                .setCode(true)
                .build();
        mHttpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                } else {
                    try {
                        loadingDialog.dismiss();
                        String str = (String) obj;
                        if (!TextUtils.isEmpty(str)){
                            Toast.makeText(CMSVideoActivity.this, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CMSVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(CMSVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(CMSVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
