/*
 * Lets the user place eight calibration markers over a live RTSP camera stream for each of four
 * channels, then sends all points plus the vehicle width and length to the device and polls until
 * it reports a calibration result. The video view can be zoomed in five steps and dragged. Markers
 * are kept in mapLoaction in unzoomed video coordinates, and updateView redraws them from the
 * video's current offset and zoom. param2 packs the eight placed points of the current channel
 * into mapVideo, and btnAllOk is enabled once firstUnsetChannel finds no empty channel. Its
 * handler splits each channel into two groups of four points, scales them by Const.swMax,
 * serialises an AVMBean with Gson and calls save, whose success starts pollCalibResult on a 2 s
 * cycle.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.AVMBean;
import com.valviria.AVMXYBean;
import com.valviria.LoctionXY;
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
import java.util.regex.Pattern;

import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

public class AVMPointVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * margin and margin_h are half the width and height of iv_oval, set on first window focus;
     * marker positions subtract margin so the icon is centered on its point. displayW and displayH
     * hold the full display size read in checkScreenSize.
     */
    int margin, margin_h, displayW, displayH;
    /**
     * Raw screen coordinates of the previous touch event while panning the video; each ACTION_MOVE
     * applies only the delta since the last event and then updates these.
     */
    float lastX, lastY;
    VlcVideoView video;
    String rtspUrl;
    /**
     * Base size of the video view at zoom 1; checkScreenSize replaces these defaults with
     * 1280x720, 1792x1008, 1920x1080 or 2560x1440 before the layout is built.
     */
    int scrW = 1920;
    int scrH = 1080;
    /**
     * Channel key "1" to "4" mapped to that channel's saved points as "x,y@x,y@..." with eight
     * pairs in unzoomed video coordinates; an empty string means the channel has no points yet.
     */
    Map<String, String> mapVideo = new HashMap<>();
    /**
     * Marker views in index order; ivs.get(i) must be the marker for point i, which holds because
     * defView clears the list before addView appends indexes 0 to 7 in order.
     */
    ArrayList<ImageView> ivs = new ArrayList<>();
    /**
     * indexCh is the channel now streaming and the key param2 writes under; the two car-size
     * strings are defaults that onCreate replaces with stored preferences.
     */
    String indexCh = "1", fCarWidthStr = "120", fCarLenStr = "36";
    String urlVideo;

    ImageView arrow_right, arrow_left, arrow_top, arrow_bottom;

    /**
     * Counts playback errors for the retry rule in eventError.
     */
    int videoCount = 0;
    Handler pollHandler = new Handler();
    /**
     * Largest gap in milliseconds between the previous touch-up and a new touch-down for
     * isConsideredDoubleTap to accept it.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;
    private MotionEvent mPreviousUpEvent;
    private MotionEvent mCurrentDownEvent;
    /**
     * Marker drawables indexed by point number; addView looks up ic_icon[index], so index must
     * stay between 0 and 7.
     */
    int[] ic_icon = new int[]{R.drawable.icon_oval_avm_0, R.drawable.icon_oval_avm_1, R.drawable.icon_oval_avm_2, R.drawable.icon_oval_avm_3, R.drawable.icon_oval_avm_4, R.drawable.icon_oval_avm_5, R.drawable.icon_oval_avm_6, R.drawable.icon_oval_avm_7};
    int[] ic_icon_select = new int[]{R.drawable.icon_oval_avm_0_, R.drawable.icon_oval_avm_1_, R.drawable.icon_oval_avm_2_, R.drawable.icon_oval_avm_3_, R.drawable.icon_oval_avm_4_, R.drawable.icon_oval_avm_5_, R.drawable.icon_oval_avm_6_, R.drawable.icon_oval_avm_7_};
    /**
     * Zoom factors; zoomIndex always stays within 0 to 4.
     */
    double[] zoom = new double[]{1, 2, 3, 4, 5};

    int zoomIndex = 0;


    /**
     * Marker index mapped to its point in unzoomed video coordinates. An entry appears only after
     * a marker is dragged or loaded from mapVideo, and only status 1 entries are redrawn or saved.
     */
    Map<Integer, LoctionXY> mapLoaction = new HashMap<>();
    /**
     * Guards onWindowFocusChanged so the default markers are created only on the first focus gain.
     */
    boolean isFirst = true;
    LoadingView loadingDialog;
    TextView loc;
    /**
     * Turns playback result codes into toasts: the listener in setSuccess sends 1000 for an
     * "error" result and 1001 for "Stop".
     */
    Handler os = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                Toast.makeText(AVMPointVideoActivity.this.getApplicationContext(), "播放失败1000", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1001) {
                Toast.makeText(AVMPointVideoActivity.this.getApplicationContext(), "播放失败1001", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Channel number from the launching intent, 2 when the extra is absent.
        ch = getIntent().getIntExtra("ch", 2);

        //隐藏虚拟按键
        hideBottomUIMenu();
        // Runs before any view sizing: it fixes scrW, scrH and Const.swMax, which defView and the
        // zoom buttons use for the video size and parsePoints uses to scale saved points.
        checkScreenSize();
        // Channels "1" to "4" start empty; param2 fills a channel with its 8 points and
        // firstUnsetChannel treats short values as not done.
        mapVideo.put("1", "");
        mapVideo.put("2", "");
        mapVideo.put("3", "");
        mapVideo.put("4", "");
        //无视凹槽
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        setContentView(R.layout.activity_avm_point_video);
        btnAllOk = (Button) findViewById(R.id.btnAllOk);
        // Stays disabled until param2 has stored points for all four channels.
        btnAllOk.setEnabled(false);
        loadingDialog = new LoadingView(this, R.style.TransparentDialog);
        loc = (TextView) findViewById(R.id.loc);
        frView = (FrameLayout) findViewById(R.id.frView);
        btnPar = (Button) findViewById(R.id.btnPar);
        llPar = findViewById(R.id.llPar);
        fCarWidth = (EditText) findViewById(R.id.fCarWidthEd);
        fCarLen = (EditText) findViewById(R.id.fCarLenEd);
        // The stored preference, or the default when none exists, is both shown in the field and
        // kept in the string that btnAllOk later converts to a number.
        fCarWidth.setText(fCarWidthStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr));
        fCarLen.setText(fCarLenStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarLen", fCarLenStr));
        sw = (Switch) findViewById(R.id.switch1);
        line_fr = findViewById(R.id.line_fr);
        // The switch only toggles the visibility of line_fr; it changes no stored point.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    line_fr.setVisibility(View.VISIBLE);
                } else {
                    line_fr.setVisibility(View.GONE);
                }
            }
        });
        AppConfig.path = Const.getIpContent("ip", this);
        // Base stream address on port 554 built from the saved device address; the URL for channel
        // n is this base followed by "/chn" + n + "m", so the first stream opened is channel 1.
        rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
        urlVideo = rtspUrl + "/chn" + indexCh + "m";
        Log.e("pqy", AppConfig.path);
        iv_oval = (ImageView) findViewById(R.id.iv_oval);
        video = (VlcVideoView) findViewById(R.id.rtsp_video);
        video.startPlay(urlVideo);

        iv_max = (ImageView) findViewById(R.id.iv_max);
        iv_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
                // Zoom in steps to the next factor but stops at the last one, then resizes the
                // video to scrW and scrH times that factor; e.g. scrW 1920 at index 1 gives a
                // width of 3840. The current pan offset is kept.
                if (zoomIndex < zoom.length - 1)
                    zoomIndex++;
                LogUtils.e(zoomIndex + "--zoomIndex---max->" + zoom[zoomIndex]);
                lp.height = (int) (scrH * zoom[zoomIndex]);
                lp.width = (int) (scrW * zoom[zoomIndex]);
                video.setLayoutParams(lp);
                updateView(false);

            }
        });
        iv_min = (ImageView) findViewById(R.id.iv_min);
        iv_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
                // Unlike zoom in, zoom out also resets the margins to zero through
                // updateView(true), so the video starts again at the top-left corner.
                if (zoomIndex > 0)
                    zoomIndex--;
                LogUtils.e(zoomIndex + "--zoomIndex---min->" + zoom[zoomIndex]);
                lp.height = (int) (scrH * zoom[zoomIndex]);
                lp.width = (int) (scrW * zoom[zoomIndex]);
                video.setLayoutParams(lp);
                updateView(true);

            }
        });

        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        arrow_top = (ImageView) findViewById(R.id.arrow_top);
        arrow_bottom = (ImageView) findViewById(R.id.arrow_bottom);
        arrow_right.setOnClickListener(this);
        arrow_left.setOnClickListener(this);
        arrow_top.setOnClickListener(this);
        arrow_bottom.setOnClickListener(this);
        btnPar.setText(getString(R.string.channel) + " " + indexCh);
        initView();
    }

    /**
     * Repositions every placed marker after the video has moved or been resized, optionally first
     * resetting the video's margins. Status 1 indexes are collected at once, but positions are
     * computed 200 ms later from getLeft and getTop, which reflect new layout parameters only
     * after a layout pass. Screen position is point times zoom plus video offset, minus margin to
     * center the icon; e.g. x 300 at zoom 2 with left -100 gives 500 - margin.
     */
    public void updateView(boolean isTopLeft) {
        if (isTopLeft) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = 0;
            video.setLayoutParams(lp);
        }
        if (mapLoaction != null && mapLoaction.size() > 0) {
            final ArrayList<Integer> indexArray = new ArrayList<>();
            for (Map.Entry<Integer, LoctionXY> entry : mapLoaction.entrySet()) {
                LoctionXY mLoctionXY = entry.getValue();
                if (mLoctionXY.getStatus() == 1) {
                    indexArray.add(entry.getKey());
                }
            }


            os.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (indexArray != null && indexArray.size() > 0)
                        for (Integer index : indexArray) {
                            int leftTemp = video.getLeft();
                            int topTemp = video.getTop();
                            ImageView iv = ivs.get(index);
                            LoctionXY mLoctionXY = mapLoaction.get(index);
                            LogUtils.e(index + "-->" + mLoctionXY.getX() + "," + mLoctionXY.getY());
                            float locx = (float) (mLoctionXY.getX() * zoom[zoomIndex] + leftTemp);
                            float locy = (float) (mLoctionXY.getY() * zoom[zoomIndex] + topTemp);
                            iv.setX(locx - margin);
                            iv.setY(locy - margin);
                        }
                }
            }, 200);
        }
    }

    /**
     * Touches on empty space pan the video: each move adds the raw finger delta to the video's
     * current left and top and writes them back as margins, and lifting the finger calls
     * updateView so the markers follow the video.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                LogUtils.e(lastX + "," + lastY);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                float left = video.getLeft() + dx;
                float top = video.getTop() + dy;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
                lp.leftMargin = (int) left;
                lp.topMargin = (int) top;
                video.setLayoutParams(lp);
                lastX = event.getRawX();
                lastY = event.getRawY();

                break;


            case MotionEvent.ACTION_UP:
                updateView(false);


                break;
        }
        return true;
    }

    /**
     * Returns the key of the first channel met in the map's iteration whose value is null or at
     * most two characters long, or an empty string when every channel holds points; callers read
     * the empty result as all channels done.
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
     * Attaches a result listener to a MyVideoViewRtsp that forwards "error" and "Stop" to the os
     * handler as messages 1000 and 1001; "success" and any other text are ignored.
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

    /**
     * Removing callbacks on pollHandler stops the 2 s poll from rescheduling after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            if (video != null)
                video.onStop();
            if (pollHandler != null) {
                pollHandler.removeCallbacksAndMessages(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("onDestroy---------------->video");
    }

    /**
     * Lays the view out centered on (x, y) at its current size by calling layout directly; a later
     * layout pass can override this position.
     */
    public void move(int x, int y, View view) {
        int left = x - view.getWidth() / 2;
        int top = y - view.getHeight() / 2;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }


    /**
     * Creates marker index centered on (x, y) in frView, offsetting the margins by margin so the
     * icon's center lands on the point; the tag records "left,top,index". The marker is not
     * entered in mapLoaction here, so a default marker counts toward the eight that param2 needs
     * only after it has been dragged.
     */
    public void addView(int x, int y, int index) {
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.LEFT | Gravity.TOP;
        tParams.leftMargin = x - margin;
        tParams.topMargin = y - margin;

        ImageView iv = new ImageView(this);
        iv.setImageResource(ic_icon[index]);
        iv.setImageAlpha(200);
        iv.setTag(tParams.leftMargin + "," + tParams.topMargin + "," + index);
        ivs.add(iv);
        frView.addView(iv, tParams);

        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("index-->" + index + "-->" + mapLoaction.size());
                        float eventX = event.getRawX();
                        float eventY = event.getRawY();
                        // Converts the finger position to unzoomed video coordinates by removing
                        // the video's offset and dividing by the zoom; e.g. raw x 900 with left
                        // -300 at zoom 2 gives 600. Status 1 marks the point as placed.
                        float LoctionX = (float) ((eventX - video.getLeft()) / zoom[zoomIndex]);
                        float LoctionY = (float) ((eventY - video.getTop()) / zoom[zoomIndex]);
                        mapLoaction.put(index, new LoctionXY(LoctionX, LoctionY, 1));
                        LogUtils.e("event.getRawX(),event.getRawY()-->" + event.getRawX() + "," + event.getRawY() + "-Const.swMax->" + Const.swMax + "-zoom->" + zoom[zoomIndex]+"---LoctionXY-->" + LoctionX + "," + LoctionY+"---left-->"+ video.getLeft()+"---top-->"+video.getTop()+"-margin->"+margin);
                        // The label shows the point divided by Const.swMax, the same scale
                        // parsePoints applies before sending.
                        loc.setText("坐标" + (index + 1) + ":" + LoctionX / Const.swMax + "," + LoctionY / Const.swMax);
                        // The icon follows the raw finger position, offset by margin so it stays
                        // centered under the finger.
                        ImageView ivIcon = ivs.get(index);
                        ivIcon.setX(eventX - margin);
                        ivIcon.setY(eventY - margin);
                        LogUtils.e(mapLoaction);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //每次点击判断是否是双击事件,如果有用就开起来
                        if ((mPreviousUpEvent != null)
                                && (mCurrentDownEvent != null)
                                && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                            // A detected double tap is only logged; it changes no state.
                            LogUtils.e("Double click=============");
                        }
                        // Copies are kept because the framework may recycle the event object after
                        // the callback returns.
                        mCurrentDownEvent = MotionEvent.obtain(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        mPreviousUpEvent = MotionEvent.obtain(event);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Accepts a second down as a double tap when it comes no more than 200 ms after the first up
     * and lies within 100 pixels of it, by comparing squared distance with 10000; e.g. an offset
     * of 30 by 40 gives 2500 and passes.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        //如果触摸时间超过限定值，则无效，返回false
        if ((secondDown.getEventTime() - firstUp.getEventTime()) > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        //如果两次触摸的间隔距离小于限定值，表示可能发生了双击事件
        return deltaX * deltaX + deltaY * deltaY < 10000;
    }

    /**
     * Reuses one Toast and replaces its text, so repeated calls update the shown message instead
     * of queueing new toasts.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    private Toast toast = null;
    int x = 500;
    int y = 500;
    /**
     * Index of the marker the arrow buttons nudge; -1 means none, and onClick then does nothing.
     */
    int selectedMarker = -1;

    /**
     * Reads the display size and picks the largest base video size it can hold, since each later
     * check overrides the earlier ones; e.g. a 2400x1080 display passes the 1792x1008 and
     * 1920x1080 checks but not 2560x1440, giving scrW 1920, scrH 1080 and Const.swMax 1.5. Below
     * the first tier everything stays at 1280x720 with Const.swMax 1.
     */
    public void checkScreenSize() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        displayW = point.x;
        displayH = point.y;

        scrW = 1280;
        scrH = 720;
        Const.scrW = 1280;
        Const.scrH = 720;
        Const.swMax = 1f;
        if (point.x >= 1792 && point.y >= 1008) {
            Const.scrW = point.x;
            Const.scrH = point.y;
            LogUtils.d("满足要求1792*1008");
            scrW = 1792;
            scrH = 1008;
            Const.swMax = 1.4f;
        }
        if (point.x >= 1920 && point.y >= 1080) {
            LogUtils.d("满足要求1920*1080");
            scrW = 1920;
            scrH = 1080;
            Const.scrW = point.x;
            Const.scrH = point.y;
            Const.swMax = 1.5f;
        }

        if (point.x >= 2560 && point.y >= 1440) {
            LogUtils.d("满足要求2560*1440");
            scrW = 2560;
            scrH = 1440;
            Const.scrW = point.x;
            Const.scrH = point.y;
            Const.swMax = 2f;
        }
        // The warning appears only when width is under 1280 and height is under 720 together; both
        // buttons just close it and the screen carries on.
        if (point.x < 1280 && point.y < 720) {

            //弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.bDing));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            builder.create().show();
        }


        LogUtils.d("wh-->" + point.x + "*" + point.y);

    }

    ImageView iv_oval, iv_max, iv_min;
    FrameLayout frView;


    /**
     * Parses "x,y@x,y..." into AVMXYBeans: each coordinate is rounded to an int and positive
     * values are divided by Const.swMax; e.g. "900.4,450.6" with swMax 1.5 gives 600 and 300. The
     * list keeps the order of the string, which is the order param2 appended the points.
     */
    public List<AVMXYBean> parsePoints(String avmxy) {
        String[] avm = avmxy.split("@");
        List<AVMXYBean> points =new ArrayList<AVMXYBean>();
        for(int i=0; i<avm.length;i++){
            String[] item = avm[i].split(",");
            points.add(new AVMXYBean(getLocFormat(Math.round(Float.valueOf(item[0]))),getLocFormatY(Math.round(Float.valueOf(item[1])))));
        }
        LogUtils.e("avm---str-->" + avmxy);
        LogUtils.e(points);


        return points;
    }

    private void showChannelDialog() {
        // Builds one label per channel, marked avm_video_status when points exist and
        // avm_video_status_ when the value is empty; labels follow the map's iteration order.
        String itemVideo[] = new String[mapVideo.size()];
        int index = 0;
        String avm_video_status = getString(R.string.avm_video_status);
        String avm_video_status_ = getString(R.string.avm_video_status_);
        for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
            String value = entry.getValue();
            itemVideo[index] = new StringBuilder().append(getString(R.string.channel)).append(" ").append(entry.getKey()).append(" ").append(value.length() >= 1 ? avm_video_status : avm_video_status_).toString();
            index++;

        }
        LogUtils.e(mapVideo);
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle(getString(R.string.typeCamer));
        normalDialog.setItems(itemVideo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen item's position plus one becomes the channel key, and the stream
                // restarts on that channel's URL.
                indexCh = "" + (which + 1);
                urlVideo = rtspUrl + "/chn" + indexCh + "m";
                video.startPlay(urlVideo);
                btnPar.setText(getString(R.string.channel) + " " + indexCh);
                String values = mapVideo.get(indexCh);
                // A channel without saved points gets the eight default markers; otherwise the
                // saved points are rebuilt as markers and entered in mapLoaction with status 1, so
                // param2 can save them again without dragging. defView(false) has reset zoom and
                // moved the video to the top-left, so saved video coordinates serve directly as
                // marker positions.
                if (TextUtils.isEmpty(values)) {
                    defView(true);
                } else {
                    defView(false);
                    String[] xy = values.split("@");
                    if (xy.length > 0) {

                        for (int i = 0; i < xy.length; i++) {
                            String[] item = xy[i].split(",");
                            addView(Math.round(Float.valueOf(item[0])), Math.round(Float.valueOf(item[1])), i);
                            mapLoaction.put(i, new LoctionXY(Float.valueOf(item[0]), Float.valueOf(item[1]), 1));
                        }
                    }
                    LogUtils.d(values);

                }
            }
        });
        // 创建实例并显示
        normalDialog.show();

    }


    /**
     * Removes every marker, forgets all points, resets zoomIndex to 0 and gives the video a fresh
     * scrW by scrH layout at the top-left. With isCreate it adds eight default markers near the
     * bottom of the display in two 100-pixel squares, the second shifted 300 pixels right; e.g.
     * displayW 1920 puts their x at 960, 1060, 1260 and 1360.
     */
    public void defView(boolean isCreate) {
        if (ivs != null && ivs.size() > 0) {
            for (ImageView iv : ivs) {
                frView.removeView(iv);
            }
            ivs.clear();
        }
        mapLoaction.clear();
        zoomIndex = 0;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        video.setLayoutParams(lp);
        if (isCreate) {
            addView(displayW / 2, displayH - 200, 0);
            addView(displayW / 2 + 100, displayH - 200, 1);
            addView(displayW / 2 + 100, displayH - 110, 2);
            addView(displayW / 2, displayH - 110, 3);

            addView(displayW / 2 + 300, displayH - 200, 4);
            addView(displayW / 2 + 400, displayH - 200, 5);
            addView(displayW / 2 + 400, displayH - 110, 6);
            addView(displayW / 2 + 300, displayH - 110, 7);
        }
    }

    EditText fCarWidth, fCarLen;
    View llPar, line_fr;
    Button btnPar, btnAllOk;
    Switch sw;

    public void initView() {
        //参数
        findViewById(R.id.btnPar_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPar.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either field is empty the click does nothing and the panel stays open;
                // otherwise the text goes into both the strings and preferences and the panel
                // closes.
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
                // Submits only when every channel holds points; otherwise a toast names the
                // channel firstUnsetChannel found.
                String unsetChannel = firstUnsetChannel();
                if (TextUtils.isEmpty(unsetChannel)) {
                    LogUtils.d(mapVideo);

                    AVMBean mAVMBean = new AVMBean();
                    mAVMBean.setSetAvmCalib(0);
                    // Uses the stored strings (read on open, replaced by submit).
                    // Values are multiplied by 10, e.g. "120" gives 1200; non-numeric text throws
                    // NumberFormatException.
                    mAVMBean.setfCarLen(Integer.valueOf(fCarLenStr) * 10);
                    mAVMBean.setfCarWidth(Integer.valueOf(fCarWidthStr) * 10);
                    // Each channel value holds eight points: indexes 0-3 go to the _1 list and 4-7
                    // to the _2 list. Key "1" fills the front lists, "2" right, "3" back and "4"
                    // left.
                    for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        List<AVMXYBean> valueList = parsePoints(value);
                        List<AVMXYBean> points1 = valueList.subList(0, 4);
                        List<AVMXYBean> points2 = valueList.subList(4, 8);
                        LogUtils.e(value);
                        switch (key) {
                            case "1":
                                mAVMBean.setnFrontRcPts_1(points1);
                                mAVMBean.setnFrontRcPts_2(points2);
                                break;
                            case "2":
                                mAVMBean.setnRightRcPts_1(points1);
                                mAVMBean.setnRightRcPts_2(points2);
                                break;
                            case "3":
                                mAVMBean.setnBackRcPts_1(points1);
                                mAVMBean.setnBackRcPts_2(points2);
                                break;
                            case "4":
                                mAVMBean.setnLeftRcPts_1(points1);
                                mAVMBean.setnLeftRcPts_2(points2);
                                break;
                        }
                    }
                    String json = new Gson().toJson(mAVMBean);
                    // The loading dialog stays up through save and the polling that follows; the
                    // result handlers there dismiss it.
                    loadingDialog.show();
                    save(json);
                    LogUtils.e(json);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.videoTitle) + " " + unsetChannel + getString(R.string.avm_video_status_), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Saves the current channel by collecting status 1 points in the map's iteration order,
        // joined as "x,y@x,y". They are stored under indexCh only when exactly eight are present;
        // with seven dragged markers the xy toast shows and mapVideo is left unchanged.
        findViewById(R.id.param2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取对象遍历
                final ArrayList<Integer> indexArray = new ArrayList<>();
                StringBuffer appendxy = new StringBuffer();
                for (Map.Entry<Integer, LoctionXY> entry : mapLoaction.entrySet()) {
                    LoctionXY mLoctionXY = entry.getValue();
                    if (mLoctionXY.getStatus() == 1) {
                        indexArray.add(entry.getKey());
                        appendxy.append(mLoctionXY.getX() + "," + mLoctionXY.getY());
                        appendxy.append("@");
                    }


                    LogUtils.e("key = " + String.valueOf(entry.getKey()) + ", value = " + entry.getValue().toString());
                }


                if (indexArray.size() == 8) {

                    // With eight entries the buffer is never empty here.
                    appendxy.deleteCharAt(appendxy.length() - 1);//去掉最后一个符号

                    mapVideo.put(indexCh, appendxy.toString());
                    LogUtils.e(appendxy.toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.avm_video_status), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.xy), Toast.LENGTH_SHORT).show();
                }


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
        // Buffering at or below 85 shows the loading dialog; above it the dialog is hidden.
        video.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventBuffing(int event, float buffing) {
                if (buffing <= 85) {
                    loadingDialog.show();
                    LogUtils.d("eventBuffing-->" + event + "--" + buffing);
                } else {
                    LogUtils.d("eventBuffing-->" + event + "--" + buffing);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void eventPlayInit(boolean openClose) {
                LogUtils.d("eventPlayInit-->" + openClose);
            }

            @Override
            public void eventStop(boolean isPlayError) {
                LogUtils.d("eventStop-->" + isPlayError);
            }

            // Restarts the current channel URL on each of the first three errors; the fourth
            // dismisses the loading dialog and resets the count, so later errors get three retries
            // again.
            @Override
            public void eventError(int event, boolean show) {
                videoCount++;
                if (videoCount > 3) {
                    loadingDialog.dismiss();
                    videoCount = 0;
                } else {
                    video.startPlay(urlVideo);
                }

                LogUtils.d("------>eventError-->" + event + "--" + show);
            }

            @Override
            public void eventPlay(boolean isPlaying) {
                LogUtils.d("isPlaying-->" + isPlaying);
            }
        });
    }

    /**
     * Scales a rounded device coordinate by Const.swMax: positive values are divided and
     * truncated, while zero and negatives return unchanged; e.g. 901 with swMax 1.5 gives 600.
     */
    public int getLocFormat(int x) {

        if (x > 0)
            return (int) (x / Const.swMax);
        return x;
    }

    /**
     * Applies the same scaling as getLocFormat to the y axis.
     */
    public int getLocFormatY(int y) {

        if (y > 0)
            return (int) (y / Const.swMax);
        return y;
    }

    /**
     * Returns the view's top-left corner on screen as {x, y}.
     */
    public int[] screenLocation(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location;
    }

    /**
     * Runs when the window gains focus, by which point iv_oval has been measured; read earlier its
     * width would still be 0, so margin is set here before defView places the default markers.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirst) {

            isFirst = false;
            margin = iv_oval.getWidth() / 2;
            margin_h = iv_oval.getHeight() / 2;
            LogUtils.e("ovwh-->" + margin + "," + margin_h);
            defView(true);
        }
    }

    int ch;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Each arrow moves the selected marker's stored point by one unit on one axis: top and
        // left subtract 1, bottom and right add 1. The result is written back to the marker and to
        // mapLoaction with status 1.
        if (selectedMarker != -1) {
            ImageView iv = ivs.get(selectedMarker);
            LoctionXY xy = mapLoaction.get(selectedMarker);
            float LocX = xy.getX();
            float LocY = xy.getY();
            switch (view.getId()) {
                case R.id.arrow_top:
                    LocY += -1;
                    break;
                case R.id.arrow_bottom:
                    LocY += 1;
                    break;
                case R.id.arrow_left:
                    LocX += -1;
                    break;
                case R.id.arrow_right:
                    LocX += 1;
                    break;
            }
            iv.setTag(LocX + "," + LocY);
            iv.setX(LocX);
            iv.setY(LocY);
            float LoctionX = (float) ((LocX - video.getLeft()) / zoom[zoomIndex]);
            float LoctionY = (float) ((LocY - video.getTop()) / zoom[zoomIndex]);
            mapLoaction.put(selectedMarker, new LoctionXY(LoctionX, LoctionY, 1));
        }
    }

    /**
     * Posts the calibration JSON to the device's action.cgi with Type 56010; a non-null reply
     * containing "result":1 starts pollCalibResult, while any other non-null reply or a failure
     * shows the error toast and closes the loading dialog.
     */
    void save(String json) {
        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56010")
                .param("Data", json)
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setContext(AVMPointVideoActivity.this)
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    LogUtils.e(obj);
                    if (obj.contains("\"result\":1")) {
                        //轮训
                        pollCalibResult();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                }

            }


            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(AVMPointVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the device for the calibration state with Type 56012; while the reply contains
     * "calibing" it asks again every 2 s on pollHandler unless the activity is finishing.
     */
    void pollCalibResult() {

        HttpClient httpClient = new HttpClient.Builder()
                .url("/cgi-bin/action.cgi")
                .param("Type", "56012")
                .param("Data", "")
                .baseUrl(Const.getIpContent("ip", getApplicationContext()))
                .setContext(AVMPointVideoActivity.this)
                .setCode(true)
                .build();
        httpClient.post(new OnResultListener<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    LogUtils.e(obj);
                    if (obj.contains("calibing")) {
                        if (!AVMPointVideoActivity.this.isFinishing())
                            pollHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollCalibResult();
                                }
                            }, 2000);
                    } else if (obj != null && obj.contains("SetAvmCalib")) {

                        // Takes the 15 characters starting at SetAvmCalib and keeps only the
                        // digits; e.g. SetAvmCalib":0} yields "0", which counts as success, while
                        // any other digits count as failure.
                        String result = obj.substring(obj.indexOf("SetAvmCalib"), obj.indexOf("SetAvmCalib") + 15);
                        //正则去掉符号
                        Pattern p = Pattern.compile("[^0-9]");

                        if (p.matcher(result).replaceAll("").trim().equals("0")) {
                            if (ivs != null && ivs.size() > 0) {
                                for (ImageView iv : ivs) {
                                    frView.removeView(iv);
                                }
                                ivs.clear();
                            }
                            mapLoaction.clear();
                            loadingDialog.dismiss();
                            // On success the markers and points are cleared and the stream
                            // switches to "/chn7m"; mapVideo keeps the submitted points.
                            video.startPlay(rtspUrl + "/chn7m");
                            Toast.makeText(getApplicationContext(), getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                }

            }


            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                loadingDialog.dismiss();
                Toast.makeText(AVMPointVideoActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
