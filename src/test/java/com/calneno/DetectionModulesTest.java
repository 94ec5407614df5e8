/*
 * Drives the app's detection-module screens under Robolectric against the DeviceState from
 * StandIn.device(), then checks both what each screen shows and what the device received. logIn
 * walks the login screen through to the main screen. started, text, pref and type read or set
 * views, started intents and stored preferences. press, setSpeed and waitForToast imitate a finger
 * and the speed dialog, and wait for replies that arrive asynchronously through StandIn.waitUntil.
 * The tests share static state such as AppConfig.path, Const.dsm, Const.CMSXY and the device's
 * calib and fail fields, so each test sets what it relies on before building a screen.
 */
package com.calneno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calneno.fragment.AdasFragmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import common.AppConfig;

import standin.DeviceState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the detection-module tab and the ADAS, DSM and CMS calibration screens, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetectionModulesTest {

    /** Logs in as a user does and returns the started main screen. */
    private static FragmentsActivity logIn() {
        // setup() runs the login screen through create, start and resume so its views exist. The
        // click logs in to StandIn.IP, and the main screen starts only after the device answers,
        // which is why the test waits for a started activity.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.device_ip)).setText(StandIn.IP);
        login.findViewById(R.id.login_device_btn).performClick();
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity takes the intent off the queue, so the main screen is built from
        // exactly the intent the login screen produced.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentsActivity.class, next).setup().get();
    }

    /**
     * Removes the next started intent from the activity's queue and fails unless it targets the
     * given class. Because each call consumes one intent, consecutive calls check consecutive
     * starts in order.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void moduleTabReadsTheChannelsAndOpensTheModulesThatAreOn() {
        final DeviceState device = StandIn.device();
        device.setModule("DSM1", false);
        FragmentsActivity main = logIn();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.order_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        AdasFragmentItem tab = null;
        // The tab's fragment sits in the home fragment's child fragment manager; if no
        // AdasFragmentItem is found, tab stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getChildFragmentManager().getFragments()) {
            if (f instanceof AdasFragmentItem) tab = (AdasFragmentItem) f;
        }
        final ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
        final AdasFragmentItem modules = tab;
        // The channel list is read from the device asynchronously, so the list is only checked
        // once getCh("adas") has a value.
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modules.getCh("adas") != null;
            }
        });
        assertEquals("", device.lastData("56009"));
        assertEquals(6, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        // Each channel item opens its screen with the item's position as the "ch" string extra;
        // item 1 also passes dsm=1 to the DSM screen.
        assertEquals("0", started(main, AdasActivity.class).getStringExtra("ch"));
        shadowOf(list).performItemClick(1);
        Intent dsm = started(main, DsmVideoActivity.class);
        assertEquals("1", dsm.getStringExtra("ch"));
        assertEquals(1, dsm.getIntExtra("dsm", 0));
        shadowOf(list).performItemClick(2);
        // Item 2 starts nothing and shows the unopened toast instead of a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.unopened), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(5);
        Intent cms = started(main, CMSVideoActivity.class);
        assertEquals("5", cms.getStringExtra("ch"));
        assertEquals("CMS", cms.getStringExtra("bsdType"));

        // With calib at 0, opening item 3 must make the app switch the device into calibration
        // state 2 for channel 3, which the wait and the calibChn check prove.
        device.calib = "0";
        shadowOf(list).performItemClick(3);
        Intent bsd = started(main, BsdVideoActivity.class);
        assertEquals("3", bsd.getStringExtra("ch"));
        assertEquals("BSD1", bsd.getStringExtra("bsdType"));
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.calib.equals("2");
            }
        });
        assertEquals("3", device.calibChn);
        device.setModule("DSM1", true);
    }

    /** A pager marks its first page visible before the page has a view; the module tab then reads the channels once it has one. */
    @Test
    public void moduleTabMarkedVisibleBeforeItsViewReadsTheChannels() {
        StandIn.device();
        final AdasFragmentItem tab = AdasFragmentItem.newInstance();
        // The hint is set before the fragment is attached, so it arrives while getView() is still
        // null.
        tab.setUserVisibleHint(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when this call returns
        // and only the channel reply is waited for.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getCh("adas") != null;
            }
        });
        assertEquals(6, ((ListView) tab.getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a stored string with the app context, passing "" as the default.
     */
    private static String pref(String key) {
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void adasFormShowsTheSavedValuesSavesThemAndOpensTheVideo() {
        final DeviceState device = StandIn.device();
        Context app = RuntimeEnvironment.getApplication();
        // The two values put here must show in the form, while fCameraFocus, which is not put
        // here, reads 4.2.
        PreferencesUtils.putString(app, "fCarWidth", "180");
        PreferencesUtils.putString(app, "fCarLen", "450");
        AdasActivity form = Robolectric.buildActivity(AdasActivity.class,
                new Intent(app, AdasActivity.class).putExtra("ch", "0")).setup().get();
        assertEquals("180", text(form, R.id.fCarWidth));
        assertEquals("450", text(form, R.id.fCarLen));
        assertEquals("4.2", text(form, R.id.fCameraFocus));

        type(form, R.id.fCarWidth, "200");
        type(form, R.id.fRefTop, "150");
        type(form, R.id.fRefCenter, "60");
        type(form, R.id.fCameraHeight, "130");
        form.findViewById(R.id.submit_).performClick();
        type(form, R.id.fDisLen2Tyre, "120");
        // calib is cleared so the wait at the end proves that submitting set it to 1 on the
        // device.
        device.calib = "";
        form.findViewById(R.id.submit).performClick();
        // The form was opened with the string "0", yet the video screen receives ch as the int 1;
        // all five edited values are saved by the time the screen starts.
        assertEquals(1, started(form, AdasVideoActivity.class).getIntExtra("ch", 0));
        assertEquals("200", pref("fCarWidth"));
        assertEquals("150", pref("fRefTop"));
        assertEquals("60", pref("fRefCenter"));
        assertEquals("130", pref("fCameraHeight"));
        assertEquals("120", pref("fDisLen2Tyre"));
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.calib.equals("1");
            }
        });
    }

    @Test
    public void adasFormChecksEachFieldInOrder() {
        StandIn.device();
        AdasActivity form = Robolectric.buildActivity(AdasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdasActivity.class).putExtra("ch", "0")).setup().get();
        // field, typed text, expected toast (0: valid, go on to the next field)
        Object[][] steps = {
                {R.id.fCarWidth, "", R.string.whisNull}, {R.id.fCarWidth, "99", R.string.fCarWidthstr},
                {R.id.fCarWidth, "321", R.string.fCarWidthstr}, {R.id.fCarWidth, "181", 0},
                {R.id.fRefTop, "", R.string.cameraisNull}, {R.id.fRefTop, "320.5", R.string.refTop},
                {R.id.fRefTop, ".", R.string.refTop}, {R.id.fRefTop, "0", 0},
                {R.id.fRefCenter, "", R.string.cameraleftisNull}, {R.id.fRefCenter, "321", R.string.refCenter},
                {R.id.fRefCenter, ".", R.string.refCenter}, {R.id.fRefCenter, "0", 0},
                {R.id.fCameraHeight, "", R.string.cameraHeight}, {R.id.fCameraHeight, "400.1", R.string.limitCamer},
                {R.id.fCameraHeight, ".", R.string.limitCamer}};
        // The form reports only the first field that fails, so each field is checked in turn. Rows
        // marked 0 leave a valid value in place so that the next field's checks can be reached.
        // The rows show the ranges: width 99 and 321 fail while 181 passes; fRefTop and fRefCenter
        // fail on 320.5, 321 and a bare ".", and pass on 0; height fails on 400.1.
        for (Object[] step : steps) {
            type(form, (Integer) step[0], (String) step[1]);
            if ((Integer) step[2] == 0) continue;
            // The toast record is cleared so a toast from an earlier step cannot satisfy this
            // step's check.
            ShadowToast.reset();
            form.findViewById(R.id.submit).performClick();
            // The typed text is the assertion message, so a failure names the input that caused
            // it.
            assertEquals((String) step[1], form.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
            // While any field is invalid, submitting must not start the video screen.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // A left distance of 0 is stored as half the width.
        assertEquals("90.0", pref("fRefCenter"));
        // also with a width that has a decimal part, as the web page's form stores it
        type(form, R.id.fCarWidth, "201.5");
        // A valid camera height now lets every check pass, so the submit starts the video screen.
        type(form, R.id.fCameraHeight, "130");
        form.findViewById(R.id.submit).performClick();
        started(form, AdasVideoActivity.class);
        // Width 201.5 gives 100.0, and width 181 above gave 90.0, so the stored half is a whole
        // number and never 100.75 or 90.5.
        assertEquals("100.0", pref("fRefCenter"));
    }

    /** A tap, or a press held for the given time, on a view as a finger gives it. */
    private static void press(View view, long heldMillis) {
        // Both events carry the down time t. The main looper is run for heldMillis between them,
        // so that callbacks posted while a finger rests on the view, such as repeats, fire; with 0
        // the press is a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling after the up event runs whatever the release posted before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void adasCrosshairMovesAndOkSendsThePointAt1280x720() throws Exception {
        final DeviceState device = StandIn.device();
        Context app = RuntimeEnvironment.getApplication();
        // Stored in centimetres, most parameters are sent ten times larger: 450 goes out as 4500.0
        // and 180 as 1800.0. fCameraFocus and fCameraDx are sent as stored, and fRefCenter 60 goes
        // out as 300.0.
        String[][] values = {{"fCarWidth", "180"}, {"fRefCenter", "60"}, {"fCarLen", "450"}, {"fRefTop", "150"},
                {"fDisLen2Tyre", "120"}, {"fCameraHeight", "130"}, {"fCameraFocus", "4.2"}, {"fCameraDx", "0.00375"}};
        for (String[] v : values) PreferencesUtils.putString(app, v[0], v[1]);
        // with no address in memory the screen reads the stored one once it is made
        AppConfig.path = "";
        // The request record is cleared so the wait proves that this screen asked for its own
        // stream; ch 1 is requested as path chn1m.
        device.lastRtspRequest = null;
        ActivityController<AdasVideoActivity> controller = Robolectric.buildActivity(AdasVideoActivity.class,
                new Intent(app, AdasVideoActivity.class).putExtra("ch", 1)).setup().windowFocusChanged(true);
        final AdasVideoActivity screen = controller.get();
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.lastRtspRequest != null && device.lastRtspRequest.contains("/chn1m ");
            }
        });
        // Each tap moves the crosshair one pixel. Holding the down arrow for 1650 ms moves y from
        // 539 to 570, which is 31 pixels.
        press(screen.findViewById(R.id.arrow_right), 0);
        assertEquals("xy:960,539", text(screen, R.id.loc));
        press(screen.findViewById(R.id.arrow_bottom), 1650);
        assertEquals("xy:960,570", text(screen, R.id.loc));
        AppStartTest.screenshot(screen.getWindow().getDecorView(), new File("target/adas-video.png"));
        // OK sends type 56001 with every parameter and the crosshair point. The crosshair at
        // (960,570) on this 1920x1080 screen goes out as X 640.67, Y 380.67 on the 1280x720 scale
        // the test name gives.
        screen.findViewById(R.id.btnOk).performClick();
        waitForToast(screen.getString(R.string.SUCCESS));
        // The loading dialog must be closed once the device's reply has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{\"Type\":56001,\"data\":[{\"key\":\"fCarLen\",\"value\":4500.0},"
                + "{\"key\":\"fCarWidth\",\"value\":1800.0},{\"key\":\"fRefCenter\",\"value\":300.0},"
                + "{\"key\":\"fRefTop\",\"value\":1500.0},{\"key\":\"fDisLen2Tyre\",\"value\":1200.0},"
                + "{\"key\":\"fCameraHeight\",\"value\":1300.0},{\"key\":\"fCameraFocus\",\"value\":4.2},"
                + "{\"key\":\"fCameraDx\",\"value\":0.00375},{\"key\":\"onePoint\",\"X\":640.67,\"Y\":380.67}]}\n",
                device.lastData("56001"));

        // After the success toast, the device holds speed 60 and the label shows it.
        setSpeed(screen, "60");
        waitForToast(screen.getString(R.string.success));
        assertEquals("60", device.testSpeed);
        assertEquals("60", text(screen, R.id.tv_speed));

        // calib is set to 1 so the wait below proves that leaving the screen turns calibration
        // back to 0.
        device.calib = "1";
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // The back click only marks the screen finishing here, so the controller drives pause,
        // stop and destroy itself.
        controller.pause().stop().destroy();
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.calib.equals("0");
            }
        });
    }

    @Test
    @Config(qualifiers = "w2340dp-h1080dp-land")
    public void adasParametersAreAllSavedAndTheCrosshairKeepsItsPlace() {
        final DeviceState device = StandIn.device();
        Context app = RuntimeEnvironment.getApplication();
        // Width 201.5 together with fRefCenter typed as 0 below must give a saved half width of
        // 100.0.
        String[][] values = {{"fCarWidth", "201.5"}, {"fRefCenter", "60"}, {"fCarLen", "450"}, {"fRefTop", "150"},
                {"fDisLen2Tyre", "120"}, {"fCameraHeight", "130"}, {"fCameraFocus", "4.2"}, {"fCameraDx", "0.00375"}};
        for (String[] v : values) PreferencesUtils.putString(app, v[0], v[1]);
        ActivityController<AdasVideoActivity> controller = Robolectric.buildActivity(AdasVideoActivity.class,
                new Intent(app, AdasVideoActivity.class).putExtra("ch", 1)).setup().windowFocusChanged(true);
        AdasVideoActivity screen = controller.get();
        screen.findViewById(R.id.btnPar).performClick();
        type(screen, R.id.fRefTop, ".");
        // A bare "." for fRefTop is rejected with the 0–320 cm range message before anything is
        // sent.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("摄像头到车头保险杠距离限制在0厘米-320厘米", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.fRefTop, "150");
        type(screen, R.id.fRefCenter, "0");
        type(screen, R.id.fCarLen, ".");
        // An unparsable car length gives the generic error toast, and the loading dialog must not
        // be left open.
        screen.findViewById(R.id.submit).performClick();
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.loadingDialog.isShowing());
        type(screen, R.id.fCarLen, "500");
        type(screen, R.id.fDisLen2Tyre, "110");
        type(screen, R.id.fCameraFocus, "3.6");
        type(screen, R.id.fCameraDx, "0.004");
        press(screen.findViewById(R.id.arrow_right), 0);
        // On this 2340-wide screen, one tap right puts the crosshair at x 1170.
        assertEquals("xy:1170,539", text(screen, R.id.loc));
        screen.findViewById(R.id.submit).performClick();
        waitForToast(screen.getString(R.string.SUCCESS));
        assertEquals("100.0", pref("fRefCenter"));
        String sent = device.lastData("56001");
        // The edited values are sent ten times larger where they are lengths. X is 640.67 as at
        // 1920 wide, because 1170 minus 210 is 960, the x used in the other test.
        for (String edited : new String[]{"\"fCarLen\",\"value\":5000.0", "\"fDisLen2Tyre\",\"value\":1100.0",
                "\"fCameraFocus\",\"value\":3.6", "\"fCameraDx\",\"value\":0.004", "\"X\":640.67"}) {
            assertTrue(sent, sent.contains(edited));
        }
        // the video's left edge (210) is taken off the point sent, not off the crosshair
        press(screen.findViewById(R.id.arrow_left), 0);
        // One tap left gives 1169, one pixel back from 1170, so submitting did not move the
        // crosshair.
        assertEquals("xy:1169,539", text(screen, R.id.loc));
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the speed label, types into the AlertDialog's EditText, presses the positive button
     * and runs the main looper so that the click's posted work runs. It does not wait for the
     * device; callers do that with waitForToast.
     */
    private static void setSpeed(Activity screen, String speed) {
        screen.findViewById(R.id.tv_speed).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(speed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the latest toast has exactly this text. An earlier toast with the same text also
     * matches, so tests call ShadowToast.reset() first where that matters.
     */
    private static void waitForToast(final String text) {
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void testSpeedIsSentOnlyFrom0To179() {
        DeviceState device = StandIn.device();
        AdasVideoActivity screen = Robolectric.buildActivity(AdasVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdasVideoActivity.class).putExtra("ch", 1)).setup().get();
        // A known speed on the device shows that the rejected inputs below never reach it.
        device.testSpeed = "5";
        setSpeed(screen, "180");
        // 180 and empty input are both rejected, and after the empty one the label reads 0.
        setSpeed(screen, "");
        // Time is let pass so that any request that was wrongly sent would have arrived before the
        // device is checked.
        StandIn.idleFor(500);
        assertEquals("5", device.testSpeed);
        assertEquals("0", text(screen, R.id.tv_speed));
        // 179, the top of the 0–179 range, is accepted and sent.
        setSpeed(screen, "179");
        waitForToast(screen.getString(R.string.success));
        assertEquals("179", device.testSpeed);
    }

    /** Draws the screen into target/name.png (to look at) and returns the picture. */
    private static Bitmap screenshot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        AppStartTest.screenshot(root, new File("target/" + name + ".png"));
        // The bitmap takes the root's laid-out size, so its pixel coordinates match the screen
        // coordinates used in the checks.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void dsmGuidesAreDrawnAtTheScreenScaleAndOkCalibratesTheUnit() throws Exception {
        final DeviceState device = StandIn.device();
        // The expected guide rectangles (Const.dsm) and direction lines (Const.dsmDirection) for
        // dsm 1 and 2 on a 1920x1080 screen. dsm 1 has no direction guide, so its line is all
        // zeros.
        float[][] guides = {{585, 165, 1335, 915}, {102, 102, 1824, 997.5f}};
        float[][] directions = {{0, 0, 0, 0}, {117, 183, 843, 897}};
        for (int dsm = 1; dsm <= 2; dsm++) {
            // Cleared each round so that each screen reads the stored stream address and requests
            // its own stream; dsm n is requested as chn(n+1)m.
            AppConfig.path = "";
            device.lastRtspRequest = null;
            final DsmVideoActivity screen = Robolectric.buildActivity(DsmVideoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DsmVideoActivity.class)
                            .putExtra("ch", "" + dsm).putExtra("dsm", dsm)).setup().windowFocusChanged(true).get();
            // The looper is advanced 1600 ms so the screen's delayed work has run before the
            // stream request and guides are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertTrue(device.lastRtspRequest.contains("/chn" + (dsm + 1) + "m "));
            assertArrayEquals(guides[dsm - 1], Const.dsm, 0.01f);
            assertArrayEquals(directions[dsm - 1], Const.dsmDirection, 0.01f);
            Bitmap shot = screenshot(screen, "dsm" + dsm);
            // At the guide's left edge, x = Const.dsm[0] on row 540, the pixel must be drawn red.
            assertEquals(Color.RED, shot.getPixel((int) Const.dsm[0], 540));
            List<String> texts = new ArrayList<>();
            AppStartTest.collectTexts(screen.findViewById(R.id.frView), texts);
            // The direction label appears only for dsm 2, matching its non-zero direction line.
            assertEquals(dsm == 2, texts.contains(screen.getString(R.string.dir)));

            ShadowToast.reset();
            // OK sends type 56002 asking for both rect and angle calibration of DSMn, and the
            // device then reports RectCalib 1 for that unit.
            screen.findViewById(R.id.btnOk).performClick();
            waitForToast(screen.getString(R.string.SUCCESS));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("{\"Type\":56002,\"RectCalib\":1,\"AngleCalib\":1,\"key\":'DSM" + dsm + "'}",
                    device.lastData("56002"));
            assertEquals(1, device.settings("DSM" + dsm).get("RectCalib").getAsInt());
        }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void cmsScreenDrawsTheUnitsRectangleAndSavesIt() throws Exception {
        final DeviceState device = StandIn.device();
        // calib 0, an empty rectangle and no stream address make the wait below prove that the
        // screen switched channel 5 into calibration state 2 and filled CMSXY from the device.
        device.calib = "0";
        device.lastRtspRequest = null;
        Const.CMSXY = new int[4][2];
        AppConfig.path = "";
        ActivityController<CMSVideoActivity> controller = Robolectric.buildActivity(CMSVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CMSVideoActivity.class)
                        .putExtra("ch", "5").putExtra("bsdType", "CMS")).setup().windowFocusChanged(true);
        CMSVideoActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.calib.equals("2") && Const.CMSXY[0][0] != 0;
            }
        });
        assertEquals("5", device.calibChn);
        assertTrue(device.lastRtspRequest.contains("/chn6m "));
        // The rectangle is fetched with type 56008, whose value is a JSON string, escaped inside
        // the message, carrying an empty SetCmsCalibRect.
        assertEquals("{\"Type\":56008,\"key\":\"CMS\",\"value\":\"{\\\"SetCmsCalibRect\\\":\\\"\\\"}\"}",
                device.lastData("56008"));
        // The corners come back top-right, top-left, bottom-left, bottom-right in screen pixels,
        // spanning x 480–1440 and y 270–810 on the 1920x1080 screen.
        assertArrayEquals(new int[][]{{1440, 270}, {480, 270}, {480, 810}, {1440, 810}}, Const.CMSXY);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap shot = screenshot(screen, "cms");
        // Red at the middle of the left edge (480,540) and of the bottom edge (960,810) shows the
        // rectangle drawn at those coordinates.
        assertEquals(Color.RED, shot.getPixel(480, 540));
        assertEquals(Color.RED, shot.getPixel(960, 810));

        // OK saves the rectangle with type 56007, which sets SetCmsCalib to 1.
        screen.findViewById(R.id.btnOk).performClick();
        waitForToast(screen.getString(R.string.SUCCESS));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{\"Type\":56007,\"key\":\"CMS\",\"value\":\"{\\\"SetCmsCalib\\\":\\\"1\\\"}\"}",
                device.lastData("56007"));

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Leaving resets calibration to 0 on the same channel, 5.
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.calib.equals("0");
            }
        });
        assertEquals("5", device.calibChn);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void cmsScreenClosesItsLoadingViewWhenTheUnitFailsAndFetchesNothingOnceLeft() {
        final DeviceState device = StandIn.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSVideoActivity.class)
                .putExtra("ch", "5").putExtra("bsdType", "CMS");
        Const.CMSXY = new int[4][2];
        // Built and destroyed at once, before the looper is advanced 1600 ms and StandIn gets
        // another 500 ms.
        Robolectric.buildActivity(CMSVideoActivity.class, intent).setup().windowFocusChanged(true)
                .pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.idleFor(500);
        // the screen left before its delayed fetch fetches nothing
        assertEquals(0, Const.CMSXY[0][0]);

        // With fail set to 56008, the device fails the rectangle fetch. The screen must then show
        // the error toast and close its loading dialog rather than leave it open.
        device.fail = "56008";
        ActivityController<CMSVideoActivity> controller = Robolectric.buildActivity(CMSVideoActivity.class, intent)
                .setup().windowFocusChanged(true);
        CMSVideoActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitForToast(screen.getString(R.string.error));
        assertFalse(screen.loadingDialog.isShowing());
        // fail set to 56007 makes the save on OK fail in the same way, with the same outcome
        // checked.
        device.fail = "56007";
        ShadowToast.reset();
        screen.findViewById(R.id.btnOk).performClick();
        waitForToast(screen.getString(R.string.error));
        assertFalse(screen.loadingDialog.isShowing());
        // fail is cleared again before the screen is destroyed.
        device.fail = "";
        controller.pause().stop().destroy();
    }
}
