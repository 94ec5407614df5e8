/*
 * Drives the rectangle and eight-point AVM calibration screens and the test variant on a 1920x1080
 * landscape screen. It checks both the on-screen handles and the settings recorded by DeviceState.
 * Each test takes a DeviceState from StandIn.device(), sets avmResult to pick the unit's answer,
 * opens the screen through fromModuleList and open, moves handles with drag and switches cameras
 * with camera. Every touch or tap idles the main looper so that asserts see finished work, and
 * StandIn.waitUntil covers results that arrive later, such as toasts after a reply. Expected
 * points are screen pixels divided by 1.5 to reach the unit's 1280x720 space, as corners and four
 * compute them.
 */
package com.calneno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import common.AppConfig;
import standin.DeviceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: AVM calibration (rectangles, eight points and the test variant) against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class AvmCalibrationTest {

    /** Opens the main screen's fourth tab (the module list) and taps one of its AVM buttons. */
    private static Intent fromModuleList(int button) {
        // setup creates and resumes the main screen so its tabs exist. getTabAt(3) is the fourth
        // tab because tab indexes start at 0.
        FragmentsActivity main = Robolectric.buildActivity(FragmentsActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.order_tabs);
        tabs.getTabAt(3).select();
        // Idling lets the tab change take effect before avm_ll is looked up. isShown needs the
        // view and all of its parents to be visible.
        idle();
        View avm = main.findViewById(R.id.avm_ll);
        assertTrue(avm.isShown());
        avm.findViewById(button).performClick();
        // The click's intent is recorded, not launched. Requiring "ch" to be 1 fails fast if the
        // extra is missing, because the default would give 0.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("ch", 0));
        return intent;
    }

    /** Builds the started screen, gives it the window focus and waits for the video's left edge (read after 1.5 s). */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the component first catches a button that opens the wrong screen before that
        // screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = StandIn.opened(Robolectric.buildActivity(screen, intent).setup());
        // The window focus is given explicitly, and the 1600 ms idle covers the 1.5 s delay before
        // the video edge is read, with 100 ms to spare.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0, so only the action and
        // position vary between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event is returned to the MotionEvent pool after dispatch. Idling then runs anything
        // the handlers posted.
        event.recycle();
        idle();
    }

    /** A finger from one screen point to another. */
    private static void drag(Activity activity, float fromX, float fromY, float toX, float toY) {
        // No intermediate moves are sent, so the screen sees a single jump from the start point to
        // the end point.
        touch(activity, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(activity, MotionEvent.ACTION_MOVE, toX, toY);
        touch(activity, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Taps the camera button and picks camera n (1..4) from its dialog. */
    private static void camera(Activity activity, int n) {
        tap(activity, R.id.btnPar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dialog items start at 0, so camera n is item n - 1. The button text check confirms the
        // switch; camera 3 gives the channel text followed by " 3".
        shadowOf(dialog).clickOnItem(n - 1);
        idle();
        assertEquals(activity.getString(R.string.channel) + " " + n, ((Button) activity.findViewById(R.id.btnPar)).getText().toString());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Condition for StandIn.waitUntil. It rereads the latest toast on each call, so it turns true
     * once the expected toast appears.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static Callable<Boolean> streamIs(final DeviceState device, final String stream) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the case where no stream request has been made yet. The
                // slash before and the space after make the name match as a whole path segment.
                return device.lastRtspRequest != null && device.lastRtspRequest.contains("/" + stream + " ");
            }
        };
    }

    /** "x,y x,y ..." of a sent point list. */
    private static String points(JsonObject sent, String key) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : sent.getAsJsonArray(key)) {
            JsonObject p = e.getAsJsonObject();
            // The separator goes only between points, so two points {397,200} and {600,200} give
            // "397,200 600,200".
            out.append(out.length() == 0 ? "" : " ").append(p.get("x").getAsInt()).append(",").append(p.get("y").getAsInt());
        }
        return out.toString();
    }

    /** The four corners of rectangle {l,t,r,b} in the unit's 1280x720 space (screen 1920x1080, video at x 0). */
    private static String corners(int[] r) {
        // Each edge is divided by 1.5 and truncated, and the corners run top-left, top-right,
        // bottom-right, bottom-left. For {596,300,900,523} this gives "397,200 600,200 600,348
        // 397,348", with 523/1.5 = 348.67 truncated to 348.
        int l = (int) (r[0] / 1.5f), t = (int) (r[1] / 1.5f), rr = (int) (r[2] / 1.5f), b = (int) (r[3] / 1.5f);
        return l + "," + t + " " + rr + "," + t + " " + rr + "," + b + " " + l + "," + b;
    }

    private static View handle(AVMVideoActivity a, int i) {
        // Reads the screen's ivs list directly. Indexes 0 and 1 belong to the first rectangle, 2
        // and 3 to the second.
        return a.ivs.get(i);
    }

    private static float centreX(View v) {
        // Drags start at a handle's centre, so the touch lands on the handle itself.
        return v.getX() + v.getWidth() / 2f;
    }

    private static float centreY(View v) {
        return v.getY() + v.getHeight() / 2f;
    }

    @After
    public void tearDown() {
        // Runs after each test, including failed ones, so open screens do not leak into the next
        // test.
        StandIn.endScreens();
    }

    @Test
    public void rectanglesAreDraggedStoredPerCameraAndSent() throws Exception {
        DeviceState device = StandIn.device();
        // 0 makes the unit accept the calibration, and the test later sets 1 for a refusal.
        device.avmResult = 0;
        // the rectangles a fresh app starts with (an earlier calibration in this run clears them)
        Const.AVM1 = new int[]{644, 486, 888, 669};
        Const.AVM2 = new int[]{1400, 512, 1644, 695};
        Intent intent = fromModuleList(R.id.submit_);
        // with no address in memory the screen reads the stored one once it is made
        AppConfig.path = "";
        AVMVideoActivity a = open(AVMVideoActivity.class, intent);
        // Camera 1 is shown first, so its stream must be requested before any drag.
        StandIn.waitUntil(streamIs(device, "chn1m"));
        // These are snapshots, because Const.AVM1 and AVM2 are changed in place as handles move.
        int[] r1 = Const.AVM1.clone();
        int[] r2 = Const.AVM2.clone();
        assertEquals(4, a.ivs.size());
        // Handle 0 sits on the first rectangle's bottom-right corner (888,669), within 1 px.
        assertEquals(r1[2], centreX(handle(a, 0)), 1f);
        assertEquals(r1[3], centreY(handle(a, 0)), 1f);

        // handle 0 resizes the first rectangle (its bottom-right corner), handle 1 moves it by its top-right corner
        drag(a, r1[2], r1[3], r1[2] + 60, r1[3] + 40);
        // Resizing keeps the left and top, so AVM1 becomes {644,486,948,709}.
        assertEquals(r1[2] + 60, Const.AVM1[2]);
        assertEquals(r1[3] + 40, Const.AVM1[3]);
        // Handle 1 follows the new right edge to x 948.
        assertEquals(r1[2] + 60, centreX(handle(a, 1)), 1f);
        drag(a, r1[2] + 60, r1[1], 900, 300);
        // Moving by the top-right corner keeps the size: width 948 - 644 = 304 and height 709 -
        // 486 = 223. The corner lands at (900,300), so front1 = {596,300,900,523}.
        int[] front1 = {900 - (r1[2] + 60 - r1[0]), 300, 900, 300 + (r1[3] + 40 - r1[1])};
        assertEquals(Arrays.toString(front1), Arrays.toString(Const.AVM1));
        // Handle 0 follows the moved rectangle to its new bottom at y 523.
        assertEquals(front1[3], centreY(handle(a, 0)), 1f);
        // handles 2 and 3 do the same for the second rectangle
        drag(a, r2[2], r2[3], r2[2] - 20, r2[3] + 30);
        drag(a, r2[2] - 20, r2[1], 1500, 600);
        // Same arithmetic for the second rectangle. A width of 224 and a height of 213 put at
        // top-right (1500,600) give {1276,600,1500,813}.
        int[] front2 = {1500 - (r2[2] - 20 - r2[0]), 600, 1500, 600 + (r2[3] + 30 - r2[1])};
        assertEquals(Arrays.toString(front2), Arrays.toString(Const.AVM2));
        AppStartTest.screenshot(a.getWindow().getDecorView(), new File("target/avm-rectangles.png"));

        // btnOk confirms only the current camera. The toast names camera 1, and btnAllOk stays
        // disabled until all four are confirmed.
        tap(a, R.id.btnOk);
        assertEquals(a.getString(R.string.videoTitle) + " 1 " + a.getString(R.string.avm_video_status), toast());
        assertFalse(a.findViewById(R.id.btnAllOk).isEnabled());

        // camera 2: its stream plays; the rectangles are moved for it and stored
        camera(a, 2);
        StandIn.waitUntil(streamIs(device, "chn2m"));
        // The first rectangle is dragged by its top-right corner for camera 2. right1 is its
        // snapshot.
        drag(a, Const.AVM1[2], Const.AVM1[1], 700, 200);
        int[] right1 = Const.AVM1.clone();
        tap(a, R.id.btnOk);
        // Camera 3 is confirmed without any drag, so it keeps the rectangles camera 2 left on
        // screen.
        camera(a, 3);
        tap(a, R.id.btnOk);
        // back to camera 1: its stored rectangles and handles come back
        camera(a, 1);
        // Switching back restores camera 1's stored rectangle exactly, with handle 1 back on its
        // top-right corner (900,300).
        assertEquals(Arrays.toString(front1), Arrays.toString(Const.AVM1));
        assertEquals(front1[2], centreX(handle(a, 1)), 1f);
        assertEquals(front1[1], centreY(handle(a, 1)), 1f);
        assertFalse(a.findViewById(R.id.btnAllOk).isEnabled());
        tap(a, R.id.btnAllOk);
        // Three of four cameras are confirmed. The tap still reaches the handler, and the toast
        // names camera 4 as the one missing.
        assertEquals(a.getString(R.string.videoTitle) + " 4" + a.getString(R.string.avm_video_status_), toast());

        camera(a, 4);
        // Camera 4 starts from camera 1's rectangles. Confirming it completes the set and enables
        // btnAllOk.
        tap(a, R.id.btnOk);
        assertTrue(a.findViewById(R.id.btnAllOk).isEnabled());
        // the unit refuses: the handles stay for another try
        device.avmResult = 1;
        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.error)));
        // After a refusal all four handles remain, so the user can send again.
        assertEquals(4, a.ivs.size());
        device.avmResult = 0;
        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.SUCCESS)));
        JsonObject sent = device.settings("AVM");
        // The rectangle screen sends SetAvmCalib 1, while the point screens below send 0.
        assertEquals(1, sent.get("SetAvmCalib").getAsInt());
        // Keys follow the camera order: Front for camera 1, Right for 2, Back for 3 and Left for
        // 4. _1 is the first rectangle and _2 the second.
        assertEquals(corners(front1), points(sent, "nFrontRcPts_1"));
        assertEquals(corners(front2), points(sent, "nFrontRcPts_2"));
        assertEquals(corners(right1), points(sent, "nRightRcPts_1"));
        assertEquals(corners(front2), points(sent, "nRightRcPts_2"));
        // camera 3 kept camera 2's rectangles, camera 4 got camera 1's: each sends both of its own
        assertEquals(corners(right1), points(sent, "nBackRcPts_1"));
        assertEquals(corners(front2), points(sent, "nBackRcPts_2"));
        assertEquals(corners(front1), points(sent, "nLeftRcPts_1"));
        assertEquals(corners(front2), points(sent, "nLeftRcPts_2"));
        // the handles and rectangles are cleared and the unit's stitched view plays
        assertEquals(0, a.ivs.size());
        // After a success the stored rectangle is zeroed and the stitched stream chn7m plays.
        assertEquals("[0, 0, 0, 0]", Arrays.toString(Const.AVM1));
        StandIn.waitUntil(streamIs(device, "chn7m"));
    }

    @Test
    public void carSizeIsKeptInThePreferencesAndSentTimesTen() {
        DeviceState device = StandIn.device();
        device.avmResult = 0;
        // The preferences are written before the screen opens, because the size fields are read
        // from them when the screen is made.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "avm_fCarWidth", "150");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "avm_fCarLen", "40");
        AVMVideoActivity a = open(AVMVideoActivity.class, fromModuleList(R.id.submit_));
        EditText width = a.findViewById(R.id.fCarWidthEd);
        EditText length = a.findViewById(R.id.fCarLenEd);
        View panel = a.findViewById(R.id.llPar);
        assertEquals("150", width.getText().toString());
        assertEquals("40", length.getText().toString());
        // btnPar_ opens the llPar size panel.
        tap(a, R.id.btnPar_);
        assertTrue(panel.isShown());
        // a blank field is not stored and the panel stays open; closing it keeps the stored size
        width.setText("");
        tap(a, R.id.submit);
        assertTrue(panel.isShown());
        assertEquals("150", PreferencesUtils.getString(a, "avm_fCarWidth", ""));
        // backBtn closes the panel without saving, so the stored 150 stays.
        tap(a, R.id.backBtn);
        assertFalse(panel.isShown());
        // All four cameras must be confirmed before btnAllOk sends anything.
        for (int n = 1; n <= 4; n++) {
            camera(a, n);
            tap(a, R.id.btnOk);
        }
        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.SUCCESS)));
        // The stored text is sent times ten: 150 becomes 1500 and 40 becomes 400.
        assertEquals(1500, device.settings("AVM").get("fCarWidth").getAsInt());
        assertEquals(400, device.settings("AVM").get("fCarLen").getAsInt());

        tap(a, R.id.btnPar_);
        width.setText("160");
        length.setText("45");
        tap(a, R.id.submit);
        // Valid values close the panel and are stored at once.
        assertFalse(panel.isShown());
        assertEquals("160", PreferencesUtils.getString(a, "avm_fCarWidth", ""));
        assertEquals("45", PreferencesUtils.getString(a, "avm_fCarLen", ""));
        // The toast is cleared so that the wait cannot be satisfied by the earlier SUCCESS toast.
        ShadowToast.reset();
        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.SUCCESS)));
        // The new values are sent the same way: 160 becomes 1600 and 45 becomes 450.
        assertEquals(1600, device.settings("AVM").get("fCarWidth").getAsInt());
        assertEquals(450, device.settings("AVM").get("fCarLen").getAsInt());
    }

    /** Drags the eight markers of the point screen to the points p[i] + (shift, shift). */
    private static void dragEight(AVMPointVideoActivity a, int shift) {
        for (int i = 0; i < 8; i++) {
            View m = a.ivs.get(i);
            // Each marker is dragged from its own centre, so P[i] plus shift becomes its new
            // centre; with shift 20, marker 0 ends at (320,320).
            drag(a, centreX(m), centreY(m), P[i][0] + shift, P[i][1] + shift);
        }
    }

    /**
     * Two 150x120 quadrilaterals: markers 0 to 3 form the _1 group and 4 to 7 the _2 group.
     */
    private static final int[][] P = {{300, 300}, {450, 300}, {450, 420}, {300, 420},
            {900, 310}, {1050, 310}, {1050, 430}, {900, 430}};

    /** "x,y x,y x,y x,y" of points p[from..from+3] + shift in the unit's 1280x720 space. */
    private static String four(int from, int shift) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < from + 4; i++) {
            // four(0, 20) gives "213,213 313,213 313,293 213,293", because 320/1.5 = 213.33 and
            // 470/1.5 = 313.33 are truncated.
            out.append(i == from ? "" : " ").append((int) ((P[i][0] + shift) / 1.5f)).append(",").append((int) ((P[i][1] + shift) / 1.5f));
        }
        return out.toString();
    }

    private static void assertMarker(AVMPointVideoActivity a, int i, float x, float y) {
        // The 1 px tolerance absorbs rounding between float centres and integer layout positions.
        assertEquals(x, centreX(a.ivs.get(i)), 1f);
        assertEquals(y, centreY(a.ivs.get(i)), 1f);
    }

    @Test
    public void eightPointsAreDraggedZoomedStoredAndPolledUntilCalibrated() throws Exception {
        // final lets the anonymous Callables below read the device.
        final DeviceState device = StandIn.device();
        device.avmResult = 0;
        // Only the width is preset. Later 130 is sent as 1300.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "avm_fCarWidth", "130");
        Intent intent = fromModuleList(R.id.submit);
        AppConfig.path = "";
        AVMPointVideoActivity a = open(AVMPointVideoActivity.class, intent);
        StandIn.waitUntil(streamIs(device, "chn1m"));
        assertEquals(8, a.ivs.size());
        // a blank size field is not kept: the stored size is sent
        tap(a, R.id.btnPar_);
        ((EditText) a.findViewById(R.id.fCarLenEd)).setText("");
        // The blanked length is not stored. The length sent later is 360, a value the test never
        // types.
        tap(a, R.id.submit);
        tap(a, R.id.backBtn);
        // Default markers before any drag: marker 0 at (960,880) and marker 6 at (1360,970).
        assertMarker(a, 0, 960, 880);
        assertMarker(a, 6, 1360, 970);
        // the default markers do not count until each is dragged
        tap(a, R.id.param2);
        // Confirming before the drags gives the xy toast, because undragged default markers do not
        // count.
        assertEquals(a.getString(R.string.xy), toast());
        dragEight(a, 0);
        assertMarker(a, 7, 900, 430);
        // Marker 7 at (900,430) is shown in the unit's space: 900/1.5 = 600.0 and 430/1.5 =
        // 286.66.
        assertTrue(((TextView) a.findViewById(R.id.loc)).getText().toString().startsWith("坐标8:600.0,286.66"));
        // switch1 shows the line overlay for the screenshot. The second click hides it again
        // before confirming.
        a.findViewById(R.id.switch1).performClick();
        assertTrue(a.findViewById(R.id.line_fr).isShown());
        idle();
        AppStartTest.screenshot(a.getWindow().getDecorView(), new File("target/avm-points.png"));
        a.findViewById(R.id.switch1).performClick();
        tap(a, R.id.param2);
        // With all eight markers dragged, param2 now confirms camera 1.
        assertEquals(a.getString(R.string.avm_video_status), toast());

        // zoom in: the video doubles and the markers follow; pan the video; zoom out again
        View video = a.findViewById(R.id.rtsp_video);
        tap(a, R.id.iv_max);
        // 300 ms lets the zoom settle. The width doubles to 3840, and marker 0 moves from
        // (300,300) to (600,600).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3840, video.getWidth());
        assertMarker(a, 0, 600, 600);
        // The drag's offset of (-100,-50) pans the video to left -100 and top -50. The marker
        // moves with it to (500,550).
        drag(a, 1500, 150, 1400, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-100, video.getLeft());
        assertEquals(-50, video.getTop());
        assertMarker(a, 0, 500, 550);
        // Zooming out restores the 1920 width and left 0, and the marker goes back to (300,300).
        tap(a, R.id.iv_min);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, video.getLeft());
        assertEquals(1920, video.getWidth());
        assertMarker(a, 0, 300, 300);

        // cameras 2 to 4 start from the default markers; camera 1 gets its points back
        for (int n = 2; n <= 4; n++) {
            camera(a, n);
            StandIn.waitUntil(streamIs(device, "chn" + n + "m"));
            assertMarker(a, 0, 960, 880);
            // Camera n gets shift 10n, so cameras 2, 3 and 4 end 20, 30 and 40 px off P.
            dragEight(a, 10 * n);
            tap(a, R.id.param2);
        }
        camera(a, 1);
        // Camera 1's markers come back unshifted, with marker 5 at P[5] = (1050,310).
        assertMarker(a, 5, 1050, 310);
        assertTrue(a.findViewById(R.id.btnAllOk).isEnabled());

        // the unit refuses the calibration: the markers stay for another try
        device.avmResult = 1;
        // No calibing replies this time, only the refusal.
        device.avmCalibPolls = 0;
        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.error)));
        // The loading dialog closes on a refusal, and all eight markers stay.
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(8, a.ivs.size());

        // sent again, the unit answers "calibing" twice: polled every 2 s until it reports success
        device.avmResult = 0;
        // The unit now answers calibing twice before it reports success.
        device.avmCalibPolls = 2;
        tap(a, R.id.btnAllOk);
        // The dialog stays up for the whole polling period.
        assertTrue(a.loadingDialog.isShowing());
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.avmCalibing == 1;
            }
        });
        StandIn.idleFor(300);
        // 1900 ms of looper time is 100 ms short of the 2 s poll period, so avmCalibing must still
        // be 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        StandIn.idleFor(300);
        assertEquals(1, device.avmCalibing);
        // The last 100 ms completes the period, and the next poll drops avmCalibing to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.avmCalibing == 0;
            }
        });
        StandIn.idleFor(300);
        assertTrue(a.loadingDialog.isShowing());
        // The dialog is still showing and the latest toast is still the earlier error, so no
        // success has arrived yet.
        assertEquals(a.getString(R.string.error), toast());
        // One more 2 s period brings the success. The dialog closes, the markers are cleared and
        // the stitched stream plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        StandIn.waitUntil(toastIs(a.getString(R.string.SUCCESS)));
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(0, a.ivs.size());
        StandIn.waitUntil(streamIs(device, "chn7m"));
        // the stitched view still zooms and pans without markers
        tap(a, R.id.iv_max);
        drag(a, 1500, 150, 1400, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // On the stitched view, zoom and pan still move the video by the drag's 100 px.
        assertEquals(-100, video.getLeft());

        JsonObject sent = device.settings("AVM");
        // The point screen sends SetAvmCalib 0.
        assertEquals(0, sent.get("SetAvmCalib").getAsInt());
        assertEquals(1300, sent.get("fCarWidth").getAsInt());
        assertEquals(360, sent.get("fCarLen").getAsInt());
        // The shifts map the cameras to their keys: shift 0 gives Front, 20 Right, 30 Back and 40
        // Left.
        assertEquals(four(0, 0), points(sent, "nFrontRcPts_1"));
        assertEquals(four(4, 0), points(sent, "nFrontRcPts_2"));
        assertEquals(four(0, 20), points(sent, "nRightRcPts_1"));
        assertEquals(four(4, 30), points(sent, "nBackRcPts_2"));
        assertEquals(four(4, 40), points(sent, "nLeftRcPts_2"));
    }

    @Test
    public void testVariantDragsStoresAndSaves() {
        DeviceState device = StandIn.device();
        device.avmResult = 0;
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "avm_fCarLen", "42");
        // The test variant is opened directly with ch 1, not through the module list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVMPointVideoActivityTest.class).putExtra("ch", 1);
        AppConfig.path = "";
        AVMPointVideoActivityTest a = open(AVMPointVideoActivityTest.class, intent);
        assertEquals(8, a.ivs.size());
        View first = a.ivs.get(0);
        assertEquals(960, centreX(first), 1f);
        // This variant starts marker 0 at (960,960).
        assertEquals(960, centreY(first), 1f);
        // camera 1: two markers dragged; all eight markers count
        drag(a, 960, 960, 600, 450);
        drag(a, centreX(a.ivs.get(5)), centreY(a.ivs.get(5)), 1200, 300);
        assertEquals(600, centreX(first), 1f);
        // Confirming works after only two drags, because this variant counts the markers as
        // already placed.
        tap(a, R.id.param2);
        assertEquals(a.getString(R.string.avm_video_status), toast());
        // the other cameras keep the markers where they are; camera 2 moves one
        camera(a, 2);
        // Camera 2 keeps the markers where camera 1 left them. Its drag moves marker 0 from
        // (600,450) to (630,480).
        assertEquals(8, a.ivs.size());
        drag(a, 600, 450, 630, 480);
        tap(a, R.id.param2);
        camera(a, 3);
        tap(a, R.id.param2);
        camera(a, 4);
        tap(a, R.id.param2);
        assertTrue(a.findViewById(R.id.btnAllOk).isEnabled());
        // camera 1's markers come back; a double tap picks marker 0 for the arrows
        camera(a, 1);
        // Camera 1's own markers return, so marker 0 is back at (600,450).
        assertEquals(600, centreX(a.ivs.get(0)), 1f);
        assertEquals(450, centreY(a.ivs.get(0)), 1f);
        // Two down/up pairs on marker 0's centre make a double tap, which selects marker 0 for the
        // arrows.
        for (int i = 0; i < 2; i++) {
            touch(a, MotionEvent.ACTION_DOWN, 600, 450);
            touch(a, MotionEvent.ACTION_UP, 600, 450);
        }
        assertEquals(0, a.selectedMarker);

        tap(a, R.id.btnAllOk);
        StandIn.waitUntil(toastIs(a.getString(R.string.SUCCESS)));
        JsonObject sent = device.settings("AVM");
        assertEquals(0, sent.get("SetAvmCalib").getAsInt());
        // The stored length 42 is sent as 420.
        assertEquals(420, sent.get("fCarLen").getAsInt());
        // Marker 0 at (600,450) becomes 400,300 as the first point of camera 1's first group.
        assertEquals("400,300 706,640 706,686 640,686", points(sent, "nFrontRcPts_1"));
        // The first 15 characters hold two points. Marker 5 at (1200,300) becomes 800,200, the
        // second point of the second group.
        assertEquals("773,640 800,200", points(sent, "nFrontRcPts_2").substring(0, 15));
        // Camera 2's marker 0 at (630,480) becomes 420,320, the first point of the Right group.
        assertEquals("420,320", points(sent, "nRightRcPts_1").substring(0, 7));
        assertEquals(0, a.ivs.size());
        StandIn.waitUntil(streamIs(device, "chn7m"));
        // without markers the arrows, zoom and panning move no marker
        tap(a, R.id.arrow_right);
        tap(a, R.id.iv_max);
        tap(a, R.id.iv_min);
        drag(a, 1500, 150, 1400, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With no markers left, the arrows and zoom taps change nothing checked here, and the pan
        // still moves the video to left -100.
        assertEquals(-100, a.findViewById(R.id.rtsp_video).getLeft());
    }
}
