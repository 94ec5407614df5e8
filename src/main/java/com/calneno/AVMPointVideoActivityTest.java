/*
 * Plays a camera's RTSP channel stream in a zoomable, draggable video view and overlays eight
 * draggable markers whose positions are stored per channel in mapVideo as "x,y,index" strings
 * joined by "@". Channel switching, marker creation and restoring, and the final upload all go
 * through the shared fields mapVideo, ivs, indexCh, zoomIndex, margin and selectedMarker.
 * checkScreenSize must run in onCreate before layout, because it fixes scrW, scrH and Const.swMax.
 * Markers are created only on the first window focus, because margin needs iv_oval's measured
 * width. Once all four channels hold points, they are converted to stream units, packed into an
 * AVMBean and posted as JSON, and a successful reply removes the markers.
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

public class AVMPointVideoActivityTest extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in onCreate from the stored device ip and port 554; each channel is played by
	 * appending "/chn" plus the channel number and "m".
	 */
	String rtspUrl;
	//视频分辨率
	int scrW = 1920;
	/**
	 * checkScreenSize may lower these to 1792x1008 or 1280x720; they give the video size at zoom 1
	 * and the starting marker positions.
	 */
	int scrH = 1080;

	Button btnPar;
	Button btnAllOk;

	VlcVideoView video;
	/**
	 * Car width and length panel: btnPar_ shows it, and backBtn and a valid submit hide it.
	 */
	View llPar;
	LoadingView loadingDialog;

	FrameLayout frView;
	EditText fCarWidth;
	EditText fCarLen;

	TextView loc;
	/**
	 * getLocFormat subtracts this offset from x before dividing by Const.swMax.
	 */
	int videoLeft;
	// map<通道索引，该通道的点坐标>
	Map<String, String> mapVideo = new HashMap<String, String>();
	// 保存当前所有点的位置
	ArrayList<ImageView> ivs = new ArrayList<>();
	/**
	 * Half of iv_oval's width, set on first focus. Markers are laid out by their top-left corner,
	 * so this value converts between a centre point and a corner.
	 */
	int margin;
	/**
	 * Taken from the "ch" intent extra, defaulting to 2.
	 */
	int ch;
	/**
	 * Channel now playing, kept as the string key "1" to "4" into mapVideo; param2 stores the
	 * markers under this key.
	 */
	String indexCh = "1";
	String fCarWidthStr = "120";
	/**
	 * Defaults used when no preference is stored; both are multiplied by 10 before upload.
	 */
	String fCarLenStr = "36";

	/**
	 * Scale factors chosen by zoomIndex and applied to scrW and scrH by the iv_max and iv_min
	 * buttons.
	 */
	double[] zoom = new double[]{1, 1.2, 3, 4, 5};

	int zoomIndex = 0;
	/**
	 * Cleared on the first focus gain, so the video is sized and the eight markers are added only
	 * once.
	 */
	boolean isFirst = true;
	Handler osUI = new Handler();

	// 以view的中心移动到(x, y)
	public void move(int x, int y, View view) {
		// Centres the view on (x, y) by placing its corner half a size away; a 40x40 view moved to
		// (100,100) is laid out at 80,80,120,120.
		int left = x - view.getWidth() / 2;
		int top = y - view.getHeight() / 2;
		int right = left + view.getWidth();
		int bottom = top + view.getHeight();
		view.layout(left, top, right, bottom);
	}

	/**
	 * Picks a video size from the display size and stores the display size and the
	 * stream-to-screen factor swMax in Const, where getLocFormat reads it; a 1792x1008 display
	 * gives scrW 1792, scrH 1008 and swMax 1.4.
	 */
	public void checkScreenSize() {
		WindowManager wm = this.getWindowManager();
		//宽度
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
		// Shown only when both dimensions are below 1280x720; both buttons do nothing, so the
		// dialog only warns.
		if (point.x < 1280 && point.y < 720) {
			new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(android.R.string.dialog_alert_title).setMessage(getString(R.string.bDing)).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {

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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传过来的索引值
		ch = getIntent().getIntExtra("ch", 2);
		//小屏状态隐藏底部导航栏 在super.onCreate(savedInstanceState)下执行
		hideBottomUIMenu();
		//获取可用的小屏宽高
		checkScreenSize();
		// All four channels start as empty strings. This makes firstUnsetChannel report each one as
		// unset until its points are stored, and the channel dialog always lists four entries.
		mapVideo.put("1", "");
		mapVideo.put("2", "");
		mapVideo.put("3", "");
		mapVideo.put("4", "");
		//全面屏
		NotchScreenManager.getInstance().setDisplayInNotch(this);
		// Must come before the findViewById calls below, which look in this layout.
		setContentView(R.layout.activity_avm_point_video);
		// 保存按钮
		btnAllOk = (Button) findViewById(R.id.btnAllOk);
		// Stays disabled until the param2 handler finds every channel set.
		btnAllOk.setEnabled(false);
		// Shown while the stream buffers and while a save is in flight.
		loadingDialog = new LoadingView(this, R.style.TransparentDialog);
		loc = (TextView) findViewById(R.id.loc);
		frView = (FrameLayout) findViewById(R.id.frView);
		// 车宽车长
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
		// 获取保存的车宽和车长的值
		LogUtils.e(PreferencesUtils.getString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr));
		LogUtils.e(PreferencesUtils.getString(getApplicationContext(), "avm_fCarLen", fCarLenStr));
		// The stored value, or the default when none is stored, becomes both the field text and
		// the value used for upload.
		fCarWidth.setText(fCarWidthStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr));
		fCarLen.setText(fCarLenStr = PreferencesUtils.getString(getApplicationContext(), "avm_fCarLen", fCarLenStr));
		// 关闭车宽车长设置框
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llPar.setVisibility(View.GONE);
			}
		});
		// 提交车宽车长并隐藏设置框
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored, so the previously stored values stay in use.
				if (TextUtils.isEmpty(fCarWidth.getText()) || TextUtils.isEmpty(fCarLen.getText())) {
					return;
				}
				fCarWidthStr = fCarWidth.getText().toString();
				fCarLenStr = fCarLen.getText().toString();
				PreferencesUtils.putString(getApplicationContext(), "avm_fCarWidth", fCarWidthStr);
				PreferencesUtils.putString(getApplicationContext(), "avm_fCarLen", fCarLenStr);
				llPar.setVisibility(View.GONE);
			}
		});
		// 保存到服务器
		btnAllOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upload proceeds only when no channel is left unset; otherwise a toast names the
				// first unset one.
				String unsetChannel = firstUnsetChannel();
				if (TextUtils.isEmpty(unsetChannel)) {
					LogUtils.d(mapVideo);
					AVMBean mAVMBean = new AVMBean();
					// The save reply is checked for "SetAvmCalib":0.
					mAVMBean.setSetAvmCalib(0);

					// A stored "36" is sent as 360; text that is not an integer makes
					// Integer.valueOf throw NumberFormatException.
					mAVMBean.setfCarLen(Integer.valueOf(fCarLenStr) * 10);
					mAVMBean.setfCarWidth(Integer.valueOf(fCarWidthStr) * 10);


					// Each channel's string becomes centre points in stream units: points 0 to 3
					// fill the _1 list and 4 to 7 the _2 list. subList(4, 8) needs at least eight
					// points, which param2 stores. The switch goes by key, so map order does not
					// matter.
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
					// The dialog is shown before the asynchronous post; save's callbacks dismiss
					// it.
					loadingDialog.show();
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
			}
		});

		// 保存当前获取的坐标值到map
		findViewById(R.id.param2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 将视频中的8个点位置值保存到map中
				if (ivs.size() == 8) {
					// Joins the eight marker tags, in ivs order, with "@" and drops the trailing
					// separator; two tags would give "10,20,0@30,40,1".
					StringBuffer appendxy = new StringBuffer();
					for (ImageView iv : ivs) {
						String xy = (String) iv.getTag();
						appendxy.append(xy);
						appendxy.append("@");
						LogUtils.e(xy);
					}
					appendxy.deleteCharAt(appendxy.length() - 1);
					// Replaces any points stored earlier for this channel.
					mapVideo.put(indexCh, appendxy.toString());
					LogUtils.e(appendxy.toString());
					Toast.makeText(getApplicationContext(), getString(R.string.avm_video_status), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.xy), Toast.LENGTH_SHORT).show();
				}
				// Checked after every store attempt; the button turns on once all four channels
				// have values.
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

		// AppConfig.path and the RTSP host both come from the stored "ip" value.
		AppConfig.path = Const.getIpContent("ip", this);
		rtspUrl = "rtsp://" + Const.getIpContent("ip", this) + ":554/";
		Log.e("pqy", AppConfig.path);

		findViewById(R.id.rlView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("----------");
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("-------scan->" + zoom[zoomIndex]);

				LogUtils.e("---video-getLeft->" + video.getLeft() + "------video-getTop->" + video.getTop());
				LogUtils.e("---video-getRight->" + video.getRight() + "--video-getBottom->" + video.getBottom());

			}
		});


		// Used only to measure marker width for margin.
		iv_oval = (ImageView) findViewById(R.id.iv_oval);
		//播放RTSP
		video = (VlcVideoView) findViewById(R.id.rtsp_video);
		// Plays channel 1 at start, since indexCh starts as "1".
		video.startPlay(rtspUrl + "/chn" + indexCh + "m");
		video.setMediaListenerEvent(new MediaListenerEvent() {
			@Override
			public void eventBuffing(int event, float buffing) {
				// At 85 percent buffering or less the loading dialog shows; at 90 it is dismissed.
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
				// Errors dismiss the dialog so it is not left showing after buffering stops.
				loadingDialog.dismiss();
				LogUtils.e("------>eventError-->" + event + "--" + show);
			}

			@Override
			public void eventPlay(boolean isPlaying) {
				LogUtils.e("isPlaying-->" + isPlaying);
			}
		});

		findViewById(R.id.iv_max).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
				// zoomIndex is kept within 0..4 so it always indexes zoom. At zoom 1.2, a 1920x1080
				// video becomes 2304x1296.
				if (zoomIndex < 4) {
					zoomIndex++;
				}
				LogUtils.e(zoomIndex + "--zoomIndex---max->" + zoom[zoomIndex]);
				// The size comes from scrW and scrH times the factor, so each zoom step is
				// absolute rather than compounding.
				lp.height = (int) (scrH * zoom[zoomIndex]);
				lp.width = (int) (scrW * zoom[zoomIndex]);
				video.setLayoutParams(lp);
				// A successful save removed the markers: only the video zooms.
				if (ivs.isEmpty()) {
					return;
				}
				// 获取视频的坐标
				int leftTemp = video.getLeft();
				int topTemp = video.getTop();
				// 获取第一个坐标点
				ImageView iv = ivs.get(0);
				// 获取第一个坐标点的tag 也就是保存第一个坐标的位置
				String[] xy = iv.getTag().toString().split(",");
				// 设置x y位置
				float x = Float.valueOf(xy[0]);
				float y = Float.valueOf(xy[1]);
				// Only marker 0 is repositioned. Its tag coordinates are scaled and offset by the
				// video's corner: tag 100,200 at zoom 1.2 with the video at 0,0 gives 120,240.
				// getLeft and getTop still hold the last laid-out position, because
				// setLayoutParams only requests a new layout.
				float locx = (float) (x * zoom[zoomIndex] + leftTemp);
				float locy = (float) (y * zoom[zoomIndex] + topTemp);
				iv.setX(locx);
				iv.setY(locy);

			}
		});
		findViewById(R.id.iv_min).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
				// Clamped at 0, so zoom never drops below the first factor.
				if (zoomIndex > 0) {
					zoomIndex--;
				}
				LogUtils.e(zoomIndex + "--zoomIndex---min->" + zoom[zoomIndex]);
				lp.height = (int) (scrH * zoom[zoomIndex]);
				lp.width = (int) (scrW * zoom[zoomIndex]);
				video.setLayoutParams(lp);
				if (ivs.isEmpty()) {
					return;
				}


				int leftTemp = video.getLeft();
				int topTemp = video.getTop();

				ImageView iv = ivs.get(0);
				// 获取第一个坐标点的tag 也就是保存第一个坐标的位置
				String[] xy = iv.getTag().toString().split(",");
				// 设置x y位置
				float x = Float.valueOf(xy[0]);
				float y = Float.valueOf(xy[1]);
				float locx = (float) (x * zoom[zoomIndex] + leftTemp);
				float locy = (float) (y * zoom[zoomIndex] + topTemp);
				iv.setX(locx);
				iv.setY(locy);
			}
		});

		// 点移动图片
		arrow_right = findViewById(R.id.arrow_right);
		arrow_left = findViewById(R.id.arrow_left);
		arrow_top = findViewById(R.id.arrow_top);
		arrow_bottom = findViewById(R.id.arrow_bottom);

		arrow_right.setOnClickListener(this);
		arrow_left.setOnClickListener(this);
		arrow_top.setOnClickListener(this);
		arrow_bottom.setOnClickListener(this);
	}

	float lastX;
	float lastY;
	ImageView arrow_right;
	ImageView arrow_left;
	ImageView arrow_top;
	ImageView arrow_bottom;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 移动控件
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The starting point for the first move delta.
				lastX = event.getRawX();
				lastY = event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;
				// 修改布局参数就可以实现移动的控件了
				float left = video.getLeft() + dx;
				float top = video.getTop() + dy;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
				lp.leftMargin = (int) left;
				lp.topMargin = (int) top;
				video.setLayoutParams(lp);
				// 获取视频的坐标
				int leftTemp = video.getLeft();
				int topTemp = video.getTop();

				// 获取第一个坐标点
				if (ivs.size() > 0) {
					ImageView iv = ivs.get(0);
					// 获取第一个坐标点的tag 也就是保存第一个坐标的位置
					String[] xy = iv.getTag().toString().split(",");
					// 设置x y位置
					float x = Float.valueOf(xy[0]);
					float y = Float.valueOf(xy[1]);
					iv.setX((float) (x * zoom[zoomIndex] + leftTemp));
					iv.setY((float) (y * zoom[zoomIndex] + topTemp));
					LogUtils.e(iv.getTag() + "--leftTemp--->" + leftTemp + "----topTemp--->" + topTemp);
				}

				// Updated after each move so the next delta is incremental.
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
		}
		// Always consumes the event, so move events keep arriving after the down.
		return true;

	}
	// 点拖动图片
	ImageView iv_oval;

	@Override
	public void onDestroy() {
		// Stops playback; any exception from onStop is caught and printed so teardown continues.
		super.onDestroy();
		try {
			if (video != null) {
				video.onStop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.e("onDestroy---------------->" + "video");
	}

	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	/**
	 * Longest gap in milliseconds between the first up and the second down that still counts as a
	 * double tap.
	 */
	private final int DOUBLE_TAP_TIMEOUT = 200;

	/**
	 * A double tap needs the second down within 200 ms of the first up and within 100 px of it.
	 * Offsets of 60,80 give 3600+6400 = 10000, which is not below 10000, so that pair is rejected.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
		if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
			return false;
		}

		// getX and getY are relative to the touched marker, not to the screen.
		int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
		int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
		return deltaX * deltaX + deltaY * deltaY < 10000;
	}

	/**
	 * 添加 可拖动的 标识点
	 *
	 * @param x     坐标
	 * @param y
	 * @param index 索引值，这里是0-7
	 */
	public void addView(final int x, final int y, final int index) {

		// x and y are the marker centre; subtracting margin gives the top-left corner. With margin
		// 20, x 960 becomes leftMargin 940, and the tag stores this corner plus the index.
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.LEFT | Gravity.TOP;
		tParams.leftMargin = x - margin;
		tParams.topMargin = y - margin;
		final ImageView iv = new ImageView(this);
		iv.setImageResource(ic_icon[index]);
		iv.setImageAlpha(200);

		iv.setTag(tParams.leftMargin + "," + tParams.topMargin + "," + index);
		// Markers are appended in index order, which lets the move handler and the double-tap loop
		// use the index directly as the ivs position.
		ivs.add(iv);

		frView.addView(iv, tParams);
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// On a double tap, all icons return to normal and this one is highlighted.
						// selectedMarker then points the arrow buttons at this marker.
						if (mPreviousUpEvent != null && mCurrentDownEvent != null && isConsideredDoubleTap(mCurrentDownEvent,
								mPreviousUpEvent, event)) {
							LogUtils.e("Double click=============");
							for (int i = 0; i < ivs.size(); i++) {
								ivs.get(i).setImageResource(ic_icon[i]);
							}
							// The arrow buttons act on this marker from now on.
							selectedMarker = index;
							iv.setImageResource(ic_icon_select[index]);

						}
						// A copy is kept because the event object passed in may be reused after
						// the callback.
						mCurrentDownEvent = MotionEvent.obtain(event);
						break;
					case MotionEvent.ACTION_UP:
						mPreviousUpEvent = MotionEvent.obtain(event);
						break;
					case MotionEvent.ACTION_MOVE:
						// The raw screen point minus margin is divided by the zoom factor and
						// becomes both position and tag: rawX 1000 with margin 20 at zoom 1.2
						// gives 816.6667.
						int eventX = (int) event.getRawX() - margin;
						int eventY = (int) event.getRawY() - margin;
						ImageView ivIcon = ivs.get(index);
						float moveX = (float) (eventX / zoom[zoomIndex]);
						float moveY = (float) (eventY / zoom[zoomIndex]);
						ivIcon.setX(moveX);
						ivIcon.setY(moveY);
						ivIcon.setTag(moveX + "," + moveY + "," + index);
						LogUtils.e(index + "--xy->" + eventX + "," + eventY
								+ "--->rawx-->" + event.getRawX() + "----rawy-" + event.getRawY() + "----------margin-->" + margin
								+ "-------scan->" + zoom[zoomIndex]);
						break;
				}
				// Returning true keeps move and up events coming to this marker.
				return true;
			}
		});

	}

	/**
	 * 是否每个通道都有保存的点坐标
	 *
	 * @return 第一个没有坐标值的通道，都有值时为空字符串
	 */
	public String firstUnsetChannel() {
		// 查找map里值为空的通道
		String unsetChannel = "";
		// A null value or one of at most two characters counts as unset. HashMap order decides
		// which unset channel is reported, and "" means all are set.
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
	 * 显示创建Dialog
	 */
	private void showChannelDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(AVMPointVideoActivityTest.this);
		// One row per map key, labelled by whether that channel's string is non-empty.
		final String[] itemVideo = new String[mapVideo.size()];
		int index = 0;
		String avm_video_status = getString(R.string.avm_video_status);
		String avm_video_status_ = getString(R.string.avm_video_status_);
		for (Map.Entry<String, String> entry : mapVideo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			itemVideo[index] = getString(R.string.videoTitle) + " " + key + " " + (value.length() >= 1 ? avm_video_status : avm_video_status_);
			index++;
		}
		LogUtils.e(mapVideo);
		normalDialog.setTitle(getString(R.string.typeCamer));
		normalDialog.setItems(itemVideo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The tapped row's position plus one becomes the channel number; the stream
				// restarts on that channel.
				indexCh = (which + 1) + "";
				video.startPlay(rtspUrl + "/chn" + indexCh + "m");
				btnPar.setText(getString(R.string.channel) + " " + indexCh);
				String values = mapVideo.get(indexCh);
				// A channel with stored points gets its own markers back; otherwise the markers stay.
				if (!TextUtils.isEmpty(values) && ivs != null && ivs.size() > 0) {
					for (ImageView iv : ivs) {
						frView.removeView(iv);
					}
					ivs.clear();
				}
				// Stored tags hold top-left corners, so margin is added back before addView
				// subtracts it again: "940.0,500.0" with margin 20 becomes addView(960, 520), and
				// the marker returns to 940,500.
				if (!TextUtils.isEmpty(values)) {
					String[] xy = values.split("@");
					if (xy.length > 0) {
						for (int i = 0; i < xy.length; i++) {
							String[] item = xy[i].split(",");
							addView(Math.round(Float.valueOf(item[0])) + margin, Math.round(Float.valueOf(item[1])) + margin, i);
						}
					}
					LogUtils.d(values);
				}

			}
		});
		// 显示
		normalDialog.show();
	}


	@SuppressWarnings("deprecation")
	void setSuccess(MyVideoViewRtsp v) {
		v.setonListener(new MyVideoViewRtsp.OnListener() {

			@Override
			public void onResult(int code, String msg) {
				if (!msg.equals("success")) { // 链接失败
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
	 * Turns the 1000 and 1001 messages into failure toasts.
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
	 * Normal and highlighted marker images by index; each array holds eight entries, so an index
	 * must be 0 to 7.
	 */
	int[] ic_icon = new int[]{R.drawable.icon_oval_avm_0, R.drawable.icon_oval_avm_1, R.drawable.icon_oval_avm_2, R.drawable.icon_oval_avm_3,
			R.drawable.icon_oval_avm_4, R.drawable.icon_oval_avm_5, R.drawable.icon_oval_avm_6, R.drawable.icon_oval_avm_7};
	int[] ic_icon_select = new int[]{R.drawable.icon_oval_avm_0_, R.drawable.icon_oval_avm_1_, R.drawable.icon_oval_avm_2_, R.drawable.icon_oval_avm_3_,
			R.drawable.icon_oval_avm_4_, R.drawable.icon_oval_avm_5_, R.drawable.icon_oval_avm_6_, R.drawable.icon_oval_avm_7_};

	/**
	 * Splits "a,b,c,d@e,f,g,h" into two rows of four ints. A part with fewer than four numbers
	 * leaves zeros, and the string needs at least two "@"-separated parts.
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
	 * Turns "x,y@x,y@..." (marker top-left corners) into the marker centres in stream units. Any
	 * field after x and y is ignored.
	 */
	public List<AVMXYBean> parsePoints(String avmxy) {
		//1357,801@1847,812@1811,972@1162,971@228,955@466,972@82,811
		String[] avm = avmxy.split("@");
		List<AVMXYBean> points = new ArrayList<>();
		for (int i = 0; i < avm.length; i++) {
			String[] item = avm[i].split(",");
			// Rounds each corner, adds margin back to get the centre, then converts to stream
			// units: "940.4,500" with margin 20 and swMax 1.5 gives x 960/1.5 = 640 and y 520/1.5
			// = 346.
			points.add(new AVMXYBean(getLocFormat(Math.round(Float.valueOf(item[0])) + margin), getLocFormatY(Math.round(Float.valueOf(item[1])) + margin)));
		}
		return points;
	}


	int x = 500;
	int y = 500;

	public int getLocFormat(int x) {
		if (x > 0) {
			// Converts a screen x back to video-stream units by subtracting videoLeft and then
			// dividing by the factor chosen in checkScreenSize. With swMax 1.5 and videoLeft 0, x 1500
			// becomes 1000. Zero or negative values are returned unchanged.
			return (int) ((x - videoLeft) / Const.swMax);
		} else {
			return x;
		}
	}

	/**
	 * Same conversion as getLocFormat but without an offset; y 1080 with swMax 1.5 becomes 720.
	 */
	public int getLocFormatY(int y) {
		if (y > 0) {
			return (int) (y / Const.swMax);
		} else {
			return y;
		}

	}

	/**
	 * The view's top-left corner on screen as {x, y}.
	 */
	public int[] screenLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirst) {
			isFirst = false;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scrW, scrH);
			lp.gravity = Gravity.TOP;
			lp.leftMargin = 0;
			lp.topMargin = 0;
			video.setLayoutParams(lp);
			margin = iv_oval.getWidth() / 2;
			addView(scrW / 2, (scrH - 120), 0);
			addView((scrW / 2) + 100, (scrH - 120), 1);
			addView((scrW / 2) + 100, (scrH - 50), 2);
			addView(scrW / 2, (scrH - 50), 3);

			addView((scrW / 2) + 200, (scrH - 120), 4);
			addView((scrW / 2) + 300, (scrH - 120), 5);
			addView((scrW / 2) + 300, (scrH - 50), 6);
			addView((scrW / 2) + 200, (scrH - 50), 7);

		}
	}

	/**
	 * Index of the double-tapped marker, or -1 when none is selected; a successful save resets it.
	 */
	int selectedMarker = -1;

	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public void onClick(View view) {
		// Moves the selected marker one pixel per arrow press, starting from its tag. The tag is
		// rewritten as "x,y" without the index, which parsePoints and the restore loop do not
		// need.
		if (selectedMarker != -1) {
			ImageView iv = ivs.get(selectedMarker);
			String[] xyArray = ((String) iv.getTag()).split(",");
			float LocX = Float.valueOf(xyArray[0]);
			float LocY = Float.valueOf(xyArray[1]);
			switch (view.getId()) {
				case R.id.arrow_right:
					LocX = LocX + 1;
					break;
				case R.id.arrow_left:
					LocX = LocX - 1;
					break;
				case R.id.arrow_top:
					LocY = LocY - 1;
					break;
				case R.id.arrow_bottom:
					LocY = LocY + 1;
					break;
			}
			iv.setTag(LocX + "," + LocY);
			iv.setX(LocX);
			iv.setY(LocY);
		}
	}

	void save(String json) {
		// Posts the calibration JSON as "Data" with Type 56010 to the device's CGI endpoint at the
		// stored ip.
		HttpClient httpClient = new HttpClient.Builder()
				.url("/cgi-bin/action.cgi")
				.param("Type", "56010")
				.param("Data", json)
				.baseUrl(Const.getIpContent("ip", getApplicationContext()))
				.setContext(this)
				.setCode(true).build();
		httpClient.post(new OnResultListener() {

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				if (obj != null) {
					String str = (String) obj;
					loadingDialog.dismiss();
					// Success requires "SetAvmCalib":0 in the reply. On success all markers are
					// removed, the selection is cleared and the stream switches to channel 7; any
					// other reply shows an error toast.
					if (str != null && str.contains("\"SetAvmCalib\":0")) {
						if (ivs != null && ivs.size() > 0) {
							for (ImageView iv : ivs) {
								frView.removeView(iv);
							}
							ivs.clear();
						}
						selectedMarker = -1;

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
				// A failed request dismisses the dialog and keeps the markers, so the user can
				// retry.
				loadingDialog.dismiss();
				Toast.makeText(AVMPointVideoActivityTest.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
