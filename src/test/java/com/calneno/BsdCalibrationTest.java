/*
 * Runs the three BSD calibration screens under Robolectric on a 1920x1080 landscape configuration
 * and checks what reaches the DeviceState returned by StandIn.device(). Before each test, setUp
 * reports a right-rear normal camera under BSD1. Each test then opens a screen with the intent
 * extras the module list uses and works it through real MotionEvents, clicks, the parameter panel
 * and dialogs. Results are checked in three places: the views, the static corner arrays in Const
 * (the screens fill them and the tests read them directly), and the settings and last data the
 * device holds. Screen pixels are device pixels times 1.5, so rows divides back and truncates.
 * Much of the work finishes off the main thread, so tests wait with StandIn.waitUntil and idle the
 * main looper after touches.
 */
package com.calneno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AppConfig;
import standin.DeviceState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the BSD calibration screens (BsdVideoActivity, its nj variant and the fisheye screen) against the device
 * stand-in, on a 1920x1080 landscape screen (device pixels x 1.5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class BsdCalibrationTest {

    /** Right-rear normal camera; zones in the order of Const.jsonRight (zone 1 corner 2 is zone 2 corner 1). */
    private static final String RIGHT_REAR = "{nBsdCameraType:0,nCarDirectionInImage:'3',nBsdInstallDirection:1,"
            + "nBsdInstallOffset:0,nAttachTurnRightLight:0,fFrontWarnDistance:20,fFirstWarnDistance:30,"
            + "fSecondWarnDistance:50,fThirdWarnDistance:70,fCameraHeight:1500,fCameraDx:'0',fCameraFocus:'700',"
            + "nHorizontalLine:150,nVerticalLine:200," + zones(288, 572, 248, 195, 498, 208, 547, 573,
            547, 573, 498, 208, 743, 210, 852, 578, 852, 578, 743, 210, 1000, 214, 1084, 581) + "}";
    /** The same zones in the newer order the nj screen's eight handles expect (zone 1 corner 1 is zone 2 corner 0). */
    private static final String NEW_ORDER = "{" + zones(248, 195, 498, 208, 547, 573, 288, 572,
            498, 208, 743, 210, 852, 578, 547, 573, 743, 210, 1000, 214, 1084, 581, 852, 578) + "}";

    /** The parameter panel: front, zones 1 to 3, height, Dx, focus. */
    private static final int[] PANEL = {R.id.fFrontWarnDistance, R.id.fFirstWarnDistance, R.id.fSecondWarnDistance,
            R.id.fThirdWarnDistance, R.id.fCameraHeight, R.id.fCameraDx, R.id.fCameraFocus};

    /**
     * Read by the instance helpers saved, points and values; setUp assigns it before each test.
     */
    private DeviceState device;

    @Before
    public void setUp() {
        device = StandIn.device();
        device.refuse = "";
        device.fail = "";
        // Each test starts from the same unit: BSD1 holds the right-rear normal camera from
        // RIGHT_REAR.
        device.report("BSD1", RIGHT_REAR);
        // Resetting the toast log lets getTextOfLatestToast and shownToastCount see only this
        // test's toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        StandIn.endScreens();
    }

    @Test
    public void openPlaysTellsTheUnitAndDrawsItsSettings() throws Exception {
        // open returns only once handles exist, so the drawing checks below need no further wait.
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        // Opening starts calibration on the unit, and calibChn takes the ch extra, which is "3"
        // for BSD1.
        assertEquals("2", device.calib);
        assertEquals("3", device.calibChn);
        assertTrue(device.lastRtspRequest, device.lastRtspRequest.contains("/chn4m"));
        // The panel shows distances in tens, with zones 2 and 3 as the step from the zone before:
        // 20 gives 2, 30 gives 3, 50 - 30 = 20 gives 2, 70 - 50 = 20 gives 2. Camera height 1500
        // gives 150.
        assertEquals(Arrays.asList("2", "3", "2", "2", "150", "0", "700"), texts(a, PANEL));
        assertEquals(Arrays.asList("Normal camera", "Right rear"), texts(a, R.id.fishEye, R.id.loc));
        assertFalse(((android.widget.Switch) a.findViewById(R.id.switch1)).isChecked());
        // Device (x, y) is drawn at (1.5x, 1.5y); the one handle drags the cut line from zone 1's top-left corner.
        int[][] drawn = {{432, 858}, {372, 292}, {747, 312}, {820, 859}};
        for (int i = 0; i < 4; i++) {
            // Only x and y of each corner are compared.
            assertArrayEquals(drawn[i], Arrays.copyOf(Const.xy1[i], 2));
        }
        assertArrayEquals(new int[]{372, 292}, centre(handles(a).get(0)));
        // The horizon at 150 and the body line at 200 are drawn at 150 x 1.5 = 225 and 200 x 1.5 =
        // 300.
        assertEquals(225, Const.hv[0][1]);
        assertEquals(300, Const.hv[2][0]);
        List<String> shown = new ArrayList<>();
        // collectTexts gathers the labels drawn over the video, where the two guide lines are
        // named.
        AppStartTest.collectTexts(a.findViewById(R.id.frView), shown);
        assertTrue(shown.toString(), shown.contains("Horizon") && shown.contains("Body\nline"));
        // Saves a picture of the screen to look at; nothing is asserted on it.
        AppStartTest.screenshot(a.getWindow().getDecorView(), new File("target/bsd-base.png"));
    }

    @Test
    public void screensOpenInANewProcessBeforeTheAddressIsRead() {
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdVideoActivity_nj.class,
                BsdFisheyeVideoActivity.class)) {
            // Clearing the path and the last request before each screen makes the check see only
            // the request that screen made on opening.
            AppConfig.path = "";
            device.lastRtspRequest = null;
            open(screen, "BSD1");
            // The request must still carry StandIn.IP on port 554, although AppConfig.path was
            // cleared just before opening.
            assertTrue(device.lastRtspRequest, device.lastRtspRequest.contains("rtsp://" + StandIn.IP + ":554//chn4m"));
        }
    }

    @Test
    public void dragMovesSharedCornersAndOkSavesAndReloads() {
        final BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        // (372, 292) is zone 1's corner 1, where the single handle sits; dropping it at (380, 400)
        // puts the cut line at y 400.
        drag(a, 372, 292, 380, 400);
        assertEquals(400, centre(handles(a).get(0))[1]);
        // The cut line at y 400 meets each zone's edges there; corners shared by two zones stay shared.
        for (int[] corner : new int[][]{Const.xy1[1], Const.xy1[2], Const.xy2[2], Const.xy3[2]}) {
            assertEquals(400, corner[1]);
        }
        // Zone 1 corner 2 and zone 2 corner 1 are one point, as are zone 2 corner 2 and zone 3
        // corner 1; a drag must keep each pair equal.
        assertArrayEquals(Const.xy1[2], Const.xy2[1]);
        assertArrayEquals(Const.xy2[2], Const.xy3[1]);
        // Captured before saving, in device pixels: 400 / 1.5 = 266.67, truncated to 266.
        List<String> sent = rows(Const.xy1, Const.xy2, Const.xy3);
        a.findViewById(R.id.btnOk).performClick();
        // The save ends in a reload: 266 comes back as 266 x 1.5 = 399, so y 399 shows the screen
        // has redrawn from the unit's stored values.
        StandIn.waitUntil(() -> Const.xy1[1][1] == 399);
        assertEquals(sent, saved("BSD1"));
        assertEquals("Calibration succeeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutLineStaysBelowTheHorizonAndParallelEdgesKeepTheirCorner() {
        // Zone 2's right edge lies flat, parallel to the cut line, so the corner it shares with zone 3 stays put.
        device.report("BSD1", "{" + zones(288, 572, 248, 195, 498, 208, 547, 573, 547, 573, 498, 208, 743, 210,
                852, 210, 852, 210, 743, 210, 1000, 214, 1084, 581) + "}");
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        // y 100 is above the horizon at 225, so the drag is refused and the handle stays at 292.
        drag(a, 372, 292, 372, 100);
        assertEquals(292, centre(handles(a).get(0))[1]);
        drag(a, 372, 292, 372, 400);
        assertEquals(400, Const.xy3[2][1]);
        // (743, 210) x 1.5 = (1114.5, 315), truncated to (1114, 315): the corner keeps its place.
        assertArrayEquals(new int[]{1114, 315}, Arrays.copyOf(Const.xy2[2], 2));
        assertArrayEquals(Const.xy2[2], Const.xy3[1]);
    }

    @Test
    public void frontRightCutLineKeepsTheCornersOfAParallelEdge() {
        // Right front: the handle on zone 1's corner 3 drags the cut line; zone 2's far edge lies flat.
        device.report("BSD1", "{nCarDirectionInImage:'1'," + zones(200, 200, 400, 200, 450, 600, 150, 600,
                400, 200, 650, 600, 800, 600, 450, 600, 650, 200, 900, 200, 1000, 600, 800, 600) + "}");
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdVideoActivity_nj.class)) {
            Activity a = open(screen, "BSD1").get();
            // (225, 900) is zone 1's corner 3, (150, 600) x 1.5.
            drag(a, 225, 900, 225, 600);
            // 637 is where the line from zone 2's corner 0 (600, 300) to corner 3 (675, 900)
            // crosses y 600: 600 + 75 x 300 / 600 = 637.5.
            assertArrayEquals(new int[]{637, 600}, Arrays.copyOf(Const.xy2[3], 2));
            assertArrayEquals(new int[]{1200, 900}, Arrays.copyOf(Const.xy3[3], 2));
            // 1425 is where zone 3's edge from (1350, 300) to (1500, 900) crosses y 600, while
            // corner 3 stays at (1200, 900).
            assertArrayEquals(new int[]{1425, 600}, Arrays.copyOf(Const.xy3[2], 2));
        }
    }

    @Test
    public void wideAngleHandlesShiftTheZoneSidesOnTheirOwnHalf() {
        // An ultra-wide camera; the zones are symmetric about x 640 in device pixels.
        device.report("BSD2", "{nBsdCameraType:1,nCarDirectionInImage:'2',nBsdInstallDirection:1," + zones(200, 700,
                300, 560, 980, 560, 1080, 700, 300, 560, 380, 440, 900, 440, 980, 560, 380, 440, 440, 330, 840, 330,
                900, 440) + "}");
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD2").get();
        List<String> before = rows(Const.xy1, Const.xy2, Const.xy3);
        // Handle 1 sits at x 1470. Dragging it to 900, into the other half of the 1920-wide
        // screen, changes no corner and leaves the handle in place.
        drag(a, 1470, 840, 900, 840);
        assertEquals(before, rows(Const.xy1, Const.xy2, Const.xy3));
        assertEquals(1470, centre(handles(a).get(1))[0]);
        // A 60-pixel drag of handle 0 is 60 / 1.5 = 40 device pixels.
        drag(a, 450, 840, 510, 840);
        assertEquals(510, centre(handles(a).get(0))[0]);
        List<String> moved = new ArrayList<>();
        // Only corners 0 and 1 of each zone (i % 4 < 2) move, each by 40 in x; every y stays.
        for (int i = 0; i < 12; i++) {
            String[] p = before.get(i).split(",");
            moved.add((Integer.parseInt(p[0]) + (i % 4 < 2 ? 40 : 0)) + "," + p[1]);
        }
        assertEquals(moved, rows(Const.xy1, Const.xy2, Const.xy3));
    }

    @Test
    public void panelSendsCumulatedDistancesAndTheShownPosition() {
        device.report("BSD2", "{nBsdCameraType:1,nCarDirectionInImage:'2',nBsdInstallDirection:0,nBsdInstallOffset:0}");
        final BsdVideoActivity a = open(BsdVideoActivity.class, "BSD2").get();
        // The ultra-wide camera gets two handles.
        assertEquals(2, handles(a).size());
        assertEquals(Arrays.asList("Ultra-wide camera", "Front"), texts(a, R.id.fishEye, R.id.loc));
        openPanel(a);
        // Values in PANEL order: front, zones 1 to 3, height, Dx, focus.
        fill(a, "4", "6", "3", "2", "180", "5", "650");
        final List<ImageView> before = handles(a);
        a.findViewById(R.id.submit).performClick();
        // The panel closes on submit, before the unit answers.
        assertEquals(View.GONE, a.findViewById(R.id.llPar).getVisibility());
        // A reload replaces the handle views, so a new, non-empty list marks it done.
        StandIn.waitUntil(() -> !handles(a).isEmpty() && !handles(a).equals(before));
        // Cumulated in tens: 4 gives 40, 6 gives 60, 60 + 3 x 10 = 90, 90 + 2 x 10 = 110. Height
        // 180 gives 1800, and Dx and focus pass as typed. The camera type, direction and install
        // values reported for BSD2 come back unchanged.
        assertEquals("40 60 90 110 1800 5 650 1 2 0", values("BSD2", "fFrontWarnDistance", "fFirstWarnDistance",
                "fSecondWarnDistance", "fThirdWarnDistance", "fCameraHeight", "fCameraDx", "fCameraFocus",
                "nBsdCameraType", "nCarDirectionInImage", "nBsdInstallDirection"));
        // Besides the settings, the last data of type 56007 carries ReSetCalibCoordinates.
        assertTrue(device.lastData("56007").contains("ReSetCalibCoordinates"));
    }

    @Test
    public void panelChecksEachField() {
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        openPanel(a);
        // Each case puts one bad value, at the given PANEL index, into an otherwise valid row:
        // empty front, 4001 for front and zones 1 and 2, empty zone 3, and height 401.
        String[][] cases = {{"0", "", "Cannot be empty"}, {"0", "4001", "The front warning distance is out of range"},
                {"1", "4001", "The zone 1 distance is out of range"}, {"2", "4001", "The zone 2 distance is out of range"},
                {"3", "", "Cannot be empty"}, {"4", "401", "The camera height must be 0 to 400 cm"}};
        // Captured so the check after the loop shows that no rejected row reached the unit.
        String sent = device.lastData("56007");
        for (String[] c : cases) {
            // The valid row sits on the limits: 4000 and a height of 400 pass.
            String[] in = {"4000", "1", "1", "1", "400", "0", "700"};
            in[Integer.parseInt(c[0])] = c[1];
            fill(a, in);
            a.findViewById(R.id.submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected row keeps the panel open for correction.
            assertEquals(View.VISIBLE, a.findViewById(R.id.llPar).getVisibility());
        }
        // 300 ms of idle time gives any write that got through time to arrive.
        StandIn.idleFor(300);
        assertEquals(sent, device.lastData("56007"));
        fill(a, "4000", "1", "1", "1", "400", "0", "700");
        a.findViewById(R.id.submit).performClick();
        // 4000 x 10 = 40000 and 400 x 10 = 4000 show that the limit values are accepted.
        StandIn.waitUntil(() -> values("BSD1", "fFrontWarnDistance", "fCameraHeight").equals("40000 4000"));
    }

    @Test
    public void rightTurnSwitchSendsItsState() {
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        View sw = a.findViewById(R.id.switch1);
        // Each tap sends the switch's new state: the first sends 1, the next 0.
        sw.performClick();
        StandIn.waitUntil(() -> values("BSD1", "nAttachTurnRightLight").equals("1"));
        StandIn.waitUntil(() -> "Right-turn link set".equals(ShadowToast.getTextOfLatestToast()));
        sw.performClick();
        StandIn.waitUntil(() -> values("BSD1", "nAttachTurnRightLight").equals("0"));
    }

    @Test
    public void switchFollowsTheUnitWithoutSendingItBack() {
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdVideoActivity_nj.class)) {
            // Reported as on before opening, so the screen starts checked.
            device.report("BSD1", "{nAttachTurnRightLight:1}");
            String sent = device.lastData("56007");
            Activity a = open(screen, "BSD1").get();
            android.widget.Switch sw = a.findViewById(R.id.switch1);
            assertTrue(sw.isChecked());
            // Setting the checked state from the unit's report must not be taken as a tap.
            assertEquals(sent, device.lastData("56007"));
            // A reload that finds the switch already on leaves it armed: the next tap is sent.
            submit(a);
            sw.performClick();
            StandIn.waitUntil(() -> values("BSD1", "nAttachTurnRightLight").equals("0"));
            // The unit refuses the next tap; the reload turns the switch back off and sends nothing.
            device.refuse = "SetAttachTurnRightLight";
            sw.performClick();
            // The refusal toast is accepted in either of the two texts.
            StandIn.waitUntil(() -> ShadowToast.showedToast("Setting failed") || ShadowToast.showedToast("设置异常"));
            device.refuse = "";
            submit(a);
            StandIn.idleFor(300);
            assertFalse(sw.isChecked());
            assertFalse(device.lastData("56007"), device.lastData("56007").contains("AttachTurnRightLight"));
            // Reset so the next screen in the loop sees only its own toasts.
            ShadowToast.reset();
        }
    }

    @Test
    public void refusedSettingsShowAnError() {
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        // The saved zones and the speed limit are read before the refused writes, to show they
        // stay unchanged.
        List<String> saved = saved("BSD1");
        String limit = points("BSD1", "nRightAlarmSpeedLimit");
        device.refuse = "SetBsdCalib";
        drag(a, 372, 292, 380, 400);
        a.findViewById(R.id.btnOk).performClick();
        StandIn.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, saved("BSD1"));
        // After a refused save the dragged corner stays at 400; a successful save would reload it
        // as 399.
        assertEquals(400, Const.xy1[1][1]);
        device.refuse = "SetAttachTurnRightLight";
        a.findViewById(R.id.switch1).performClick();
        StandIn.waitUntil(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", values("BSD1", "nAttachTurnRightLight"));
        ShadowToast.reset();
        device.refuse = "SetBsdAlarmSpeedLimit";
        a.findViewById(R.id.tvKm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.wheelMax, "20km");
        d.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitUntil(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(limit, points("BSD1", "nRightAlarmSpeedLimit"));
    }

    @Test
    public void speedWheelsSendWhatTheyShow() {
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        a.findViewById(R.id.tvKm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // pick drags each wheel by touch, so the values sent are the ones the wheels show.
        pick(d, R.id.wheelType, "Back");
        pick(d, R.id.wheelMin, "10km");
        pick(d, R.id.wheelMax, "40km");
        d.findViewById(R.id.btnSubmit).performClick();
        assertFalse(d.isShowing());
        // The label shows the limit as min/max.
        assertEquals("10/40", ((TextView) a.findViewById(R.id.tvKm)).getText().toString());
        // points returns raw JSON, here the two-number array of the limit.
        StandIn.waitUntil(() -> points("BSD1", "nBackAlarmSpeedLimit").equals("[10,40]"));
        StandIn.waitUntil(() -> "Set successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Opened again, the wheels show the last choice, and that is where the next limit goes.
        a.findViewById(R.id.tvKm).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Back", "10km", "40km"), Arrays.asList(shown(d, R.id.wheelType),
                shown(d, R.id.wheelMin), shown(d, R.id.wheelMax)));
        pick(d, R.id.wheelMax, "45km");
        d.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitUntil(() -> points("BSD1", "nBackAlarmSpeedLimit").equals("[10,45]"));
    }

    @Test
    public void cameraTypeAndPositionDialogsChangeLabelsAndTheSubmit() {
        BsdVideoActivity a = open(BsdVideoActivity.class, "BSD1").get();
        openPanel(a);
        // Switching to the ultra-wide camera also changes the position to Right front, which is
        // submitted as direction 2.
        choose(a, R.id.fishEye, "Ultra-wide camera");
        assertEquals(Arrays.asList("Ultra-wide camera", "Right front"), texts(a, R.id.fishEye, R.id.loc));
        a.findViewById(R.id.submit).performClick();
        StandIn.waitUntil(() -> values("BSD1", "nBsdCameraType", "nCarDirectionInImage", "nBsdInstallDirection")
                .equals("1 2 1"));
        openPanel(a);
        // Back on the normal camera the position reads Right rear again; picking Right front then
        // submits direction 1.
        choose(a, R.id.fishEye, "Normal camera");
        assertEquals("Right rear", texts(a, R.id.loc).get(0));
        choose(a, R.id.loc, "Right front");
        a.findViewById(R.id.submit).performClick();
        StandIn.waitUntil(() -> values("BSD1", "nBsdCameraType", "nCarDirectionInImage", "nBsdInstallDirection")
                .equals("0 1 1"));
    }

    @Test
    public void njMovesCornersByHandArrowAndAxisAndChecksBeforeSending() throws Exception {
        device.report("BSD1", NEW_ORDER);
        final BsdVideoActivity_nj a = open(BsdVideoActivity_nj.class, "BSD1").get();
        List<ImageView> h = handles(a);
        // The nj screen draws eight handles: zone 1's four corners, then corners 1 and 2 of zones
        // 2 and 3.
        assertEquals(8, h.size());
        int[][] corners = {Const.xy1[0], Const.xy1[1], Const.xy1[2], Const.xy1[3], Const.xy2[1], Const.xy2[2],
                Const.xy3[1], Const.xy3[2]};
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(Arrays.copyOf(corners[i], 2), centre(h.get(i)));
        }
        // Saves a picture of the eight handles to look at; nothing is asserted on it.
        AppStartTest.screenshot(a.getWindow().getDecorView(), new File("target/bsd-nj.png"));
        // (747, 312) is zone 1's corner 1; zone 2's corner 0 is the same point and must follow it.
        drag(a, 747, 312, 760, 330);
        assertArrayEquals(new int[]{760, 330}, centre(h.get(1)));
        assertArrayEquals(Const.xy1[1], Const.xy2[0]);
        // Two taps raise the arrow step to 3 pixels, so arrow_top moves handle 1 from y 330 to
        // 327, and the shared corner with it.
        a.findViewById(R.id.flSpeed).performClick();
        a.findViewById(R.id.flSpeed).performClick();
        assertEquals("3", texts(a, R.id.speed).get(0));
        a.findViewById(R.id.arrow_top).performClick();
        assertEquals(327, centre(h.get(1))[1]);
        assertEquals(327, Const.xy2[0][1]);
        // In the axis mode chosen here, a drag of handle 3 from (432, 858) to (470, 800) keeps y
        // and ends at (470, 858).
        choose(a, R.id.btnCanMore, "X坐标移动");
        drag(a, 432, 858, 470, 800);
        assertArrayEquals(new int[]{470, 858}, centre(h.get(3)));
        List<String> rows = rows(Const.xy1, Const.xy2, Const.xy3);
        // OK first opens a check dialog that lists every corner in device pixels for editing.
        a.findViewById(R.id.btnOk).performClick();
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> eds = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Each zone row holds an EditText with "x,y" as its second child, in the same order as
        // rows.
        for (int id : new int[]{R.id.llOne, R.id.llTwo, R.id.llThree}) {
            ViewGroup zone = check.findViewById(id);
            for (int i = 0; i < zone.getChildCount(); i++) {
                eds.add((EditText) ((ViewGroup) zone.getChildAt(i)).getChildAt(1));
                texts.add(eds.get(eds.size() - 1).getText().toString());
            }
        }
        assertEquals(rows, texts);
        // A typed corner is sent as typed; after the reload it is drawn at 250 x 1.5 = 375 and 200
        // x 1.5 = 300.
        eds.get(0).setText("250,200");
        rows.set(0, "250,200");
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> Const.xy1[0][0] == 375 && Const.xy1[0][1] == 300);
        assertEquals("标定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, saved("BSD1"));
    }

    @Test
    public void njArrowsKeepTheHandleOnItsOwnEdge() {
        // Zones 2 and 3 have their far lower corners high up, away from zone 1's.
        device.report("BSD1", "{" + zones(248, 195, 498, 208, 547, 573, 288, 572, 498, 208, 743, 210, 852, 260,
                547, 573, 743, 210, 1000, 214, 1084, 280, 852, 260) + "}");
        BsdVideoActivity_nj a = open(BsdVideoActivity_nj.class, "BSD1").get();
        List<ImageView> h = handles(a);
        // Four taps make the arrow step 5 pixels, where two taps gave 3.
        for (int n = 0; n < 4; n++) {
            a.findViewById(R.id.flSpeed).performClick();
        }
        // Handles 4 and 6 are corner 1 of zones 2 and 3; each must slide along the edge towards
        // corner 2 of its own zone.
        for (int i : new int[]{4, 6}) {
            int[] start = centre(h.get(i));
            int[] end = Arrays.copyOf((i == 4 ? Const.xy2 : Const.xy3)[2], 2);
            // A drag that does not move selects the handle for the arrows.
            drag(a, start[0], start[1], start[0], start[1]);
            a.findViewById(R.id.arrow_bottom).performClick();
            int[] now = centre(h.get(i));
            assertEquals(start[1] + 5, now[1]);
            // Distance from the edge start-end, in pixels.
            double off = Math.abs((double) (end[0] - start[0]) * (now[1] - start[1])
                    - (double) (end[1] - start[1]) * (now[0] - start[0])) / Math.hypot(end[0] - start[0], end[1] - start[1]);
            // Less than one pixel off the edge allows for rounding to whole pixels.
            assertTrue(i + ": " + Arrays.toString(now), off < 1);
        }
        // Handle 0 dragged level with corner 3: its edge never meets the arrow's line, and the handle stays.
        drag(a, 372, 292, 380, 858);
        a.findViewById(R.id.arrow_top).performClick();
        assertArrayEquals(new int[]{380, 858}, centre(h.get(0)));
    }

    @Test
    public void njPositionDialogOffersRightFrontOnlyFromAlgorithm125() {
        // With this algorithm version reported, the position list offers a single item.
        device.report("BSD1", "{szAlgVersion:'BSD_V120_20200101'}");
        BsdVideoActivity_nj a = open(BsdVideoActivity_nj.class, "BSD1").get();
        choose(a, R.id.loc, "右后方");
        assertEquals(Arrays.asList("右后方"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        assertEquals("右后方", texts(a, R.id.loc).get(0));
    }

    @Test
    public void failedWritesAndReloadsCloseTheLoadingDialog() {
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdVideoActivity_nj.class)) {
            Activity a = open(screen, "BSD1").get();
            // The loading dialog is read straight from the screen to check that it was dismissed.
            LoadingView loading = a instanceof BsdVideoActivity ? ((BsdVideoActivity) a).loadingDialog
                    : ((BsdVideoActivity_nj) a).loadingDialog;
            // Each of the two message types is made to fail in turn; each failure must end in a
            // toast with the loading dialog closed.
            for (String type : new String[]{"56007", "56008"}) {
                openPanel(a);
                device.fail = type;
                ShadowToast.reset();
                a.findViewById(R.id.submit).performClick();
                StandIn.waitUntil(() -> ShadowToast.shownToastCount() > 0);
                assertFalse(screen + " " + type, loading.isShowing());
                device.fail = "";
            }
        }
        // The fisheye screen saves through btnOk, so only type 56007 is made to fail there.
        BsdFisheyeVideoActivity f = open(BsdFisheyeVideoActivity.class, "BSD1").get();
        device.fail = "56007";
        ShadowToast.reset();
        f.findViewById(R.id.btnOk).performClick();
        StandIn.waitUntil(() -> "bsd网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.loadingDialog.isShowing());
        device.fail = "";
    }

    @Test
    public void rejectedCornersCloseTheLoadingDialog() {
        // The unit reports zone 1's first corner unset, at (-1, -1): a save says so and sends nothing.
        device.report("BSD1", "{" + zones(-1, -1, 248, 195, 498, 208, 547, 573, 547, 573, 498, 208, 743, 210,
                852, 578, 852, 578, 743, 210, 1000, 214, 1084, 581) + "}");
        // The last data before any screen opens; the final check shows no save added to it.
        String sent = device.lastData("56007");
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdFisheyeVideoActivity.class)) {
            ActivityController<? extends Activity> c = open(screen, "BSD1");
            c.get().findViewById(R.id.btnOk).performClick();
            assertEquals("坐标有误,请重置坐标", ShadowToast.getTextOfLatestToast());
            assertFalse(c.get() instanceof BsdVideoActivity ? ((BsdVideoActivity) c.get()).loadingDialog.isShowing()
                    : ((BsdFisheyeVideoActivity) c.get()).loadingDialog.isShowing());
            // Each screen is ended before the next one opens.
            c.pause().stop().destroy();
        }
        // The nj screen lets the user type a corner; one typed as -1,-1 is not sent either.
        device.report("BSD1", NEW_ORDER);
        BsdVideoActivity_nj a = open(BsdVideoActivity_nj.class, "BSD1").get();
        a.findViewById(R.id.btnOk).performClick();
        // OK opens the check dialog; zone 1's first corner is then typed as -1,-1.
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) check.findViewById(R.id.llOne)).getChildAt(0)).getChildAt(1)).setText("-1,-1");
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 300 ms of idle time lets any write go through before the check that none did.
        StandIn.idleFor(300);
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(sent, device.lastData("56007"));
    }

    @Test
    public void fisheyeLoadsDragsAndSaves() throws Exception {
        final BsdFisheyeVideoActivity a = open(BsdFisheyeVideoActivity.class, "BSD1").get();
        // The fisheye screen also puts its first handle on zone 1's corner 1.
        assertArrayEquals(new int[]{372, 292}, centre(handles(a).get(0)));
        AppStartTest.screenshot(a.getWindow().getDecorView(), new File("target/bsd-fisheye.png"));
        drag(a, 372, 292, 380, 400);
        // Here the drag also moves the corner shared by zones 2 and 3 to y 400.
        assertArrayEquals(Const.xy2[2], Const.xy3[1]);
        assertEquals(400, Const.xy3[1][1]);
        List<String> sent = rows(Const.xy1, Const.xy2, Const.xy3);
        a.findViewById(R.id.btnOk).performClick();
        StandIn.waitUntil(() -> "标定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, saved("BSD1"));
    }

    @Test
    public void leavingEndsCalibrationAndClearsTheZones() {
        for (Class<? extends Activity> screen : Arrays.asList(BsdVideoActivity.class, BsdFisheyeVideoActivity.class)) {
            ActivityController<? extends Activity> c = open(screen, "BSD1");
            // Each screen starts calibration on opening.
            assertEquals("2", device.calib);
            c.get().findViewById(R.id.back).performClick();
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
            // Leaving sets calib back to "0"; calibChn is then "3" after the normal screen and
            // empty after the fisheye screen.
            StandIn.waitUntil(() -> device.calib.equals("0"));
            assertEquals(screen == BsdVideoActivity.class ? "3" : "", device.calibChn);
            // Const.xy1 and Const.vertical end all zero after leaving.
            assertArrayEquals(new int[4][2], Const.xy1);
            assertArrayEquals(new int[2][2], Const.vertical);
        }
    }

    // --- helpers ---

    /** Opens a screen as the module list does (extras ch and bsdType) and waits until the unit's zones have handles. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String bsdType) {
        // ch is "3" for BSD1 and "4" for any other type; the value reaches the unit as calibChn.
        Intent intent = new Intent().putExtra("ch", bsdType.equals("BSD1") ? "3" : "4").putExtra("bsdType", bsdType);
        // setup runs the activity through create, start and resume and makes it visible.
        ActivityController<T> c = StandIn.opened(Robolectric.buildActivity(screen, intent).setup());
        // Window focus is given as it would be once the screen shows.
        c.windowFocusChanged(true);
        // Two seconds of main-looper time let delayed start-up work run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        T a = c.get();
        // Handles appear only once the unit's zones are loaded, so their presence marks the end of
        // loading.
        StandIn.waitUntil(() -> !handles(a).isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    /** The handles the screen added over the video. */
    private static List<ImageView> handles(Activity a) {
        // Handles are the ImageViews in frView that have no id; ImageViews with an id are not
        // counted.
        ViewGroup frame = a.findViewById(R.id.frView);
        List<ImageView> out = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ImageView && frame.getChildAt(i).getId() == View.NO_ID) {
                out.add((ImageView) frame.getChildAt(i));
            }
        }
        return out;
    }

    private static int[] centre(View v) {
        // The view's position plus half its size; getX is truncated to int first, so (372.6, 292)
        // with a 40-pixel width gives x 392.
        return new int[]{(int) v.getX() + v.getWidth() / 2, (int) v.getY() + v.getHeight() / 2};
    }

    /** A finger pressed at (x, y) on the screen, moved to (x2, y2) and lifted there. */
    private static void drag(Activity a, float x, float y, float x2, float y2) {
        // Dispatching to the decor view lets the screen find the touched handle itself, as with a
        // real finger.
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move at the halfway point and one at the end, 50 ms apart.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + x2) / 2, (y + y2) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
        // 100 ms of idle time lets work posted by the touch run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view that opens a list dialog and picks the item. */
    private static void choose(Activity a, int id, String item) {
        a.findViewById(id).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items are matched by their text.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
    }

    /** Drags the wheel with a finger, one item at a time, until it shows the item. */
    private static void pick(Dialog d, int id, String item) {
        // Idling first lets the dialog lay out the wheel, so its height and text size are known.
        shadowOf(getMainLooper()).idle();
        WheelPicker wheel = d.findViewById(id);
        int to = Arrays.asList(wheel.getDisplayedValues()).indexOf(item);
        // The height of one item on the platform's wheel: the text plus a third of the rest of three rows.
        int step = (int) wheel.getTextSize() + (int) ((wheel.getHeight() - 3 * (int) wheel.getTextSize()) / 3f + 0.5f);
        // Moving the finger up (dir -1) reaches higher indexes; moving it down reaches lower ones.
        int dir = wheel.getValue() < to ? -1 : 1;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move is 20 pixels, then one item height at a time; the loop stops at the item
        // or after 60 moves.
        for (int n = 0; n < 60 && wheel.getValue() != to; n++) {
            y += n == 0 ? dir * 20 : dir * step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger rests before it lifts, so the wheel does not fling on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y, 0));
        // A second of idle time lets the wheel settle before the item is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(item, shown(d, id));
    }

    private static String shown(Dialog d, int id) {
        WheelPicker wheel = d.findViewById(id);
        // getValue is an index into the displayed values.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    /**
     * Opens the parameter panel and waits until the unit refills it. The front field is emptied
     * first, so text in it afterwards marks the refill.
     */
    private static void openPanel(Activity a) {
        ((EditText) a.findViewById(R.id.fFrontWarnDistance)).setText("");
        a.findViewById(R.id.btnPar).performClick();
        StandIn.waitUntil(() -> texts(a, R.id.fFrontWarnDistance).get(0).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPar).getVisibility());
    }

    /** Submits the panel as the unit reported it and waits until the screen has reloaded its zones. */
    private static void submit(Activity a) {
        // Reopening the panel refills it with the unit's values, so the submit below sends them
        // back unchanged.
        openPanel(a);
        List<ImageView> before = handles(a);
        a.findViewById(R.id.submit).performClick();
        // The reload replaces the handle views, so a new, non-empty list marks it done.
        StandIn.waitUntil(() -> !handles(a).isEmpty() && !handles(a).equals(before));
    }

    /**
     * Fills the seven PANEL fields in order from in, which needs at least seven values.
     */
    private static void fill(Activity a, String... in) {
        for (int i = 0; i < PANEL.length; i++) {
            ((EditText) a.findViewById(PANEL[i])).setText(in[i]);
        }
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Screen corners as "x,y" in the unit's 1280x720 pixels. */
    private static List<String> rows(int[][]... zones) {
        // Divides by 1.5 and truncates: 400 becomes 266 and 292 becomes 194.
        List<String> out = new ArrayList<>();
        for (int[][] zone : zones) {
            for (int[] p : zone) {
                out.add((int) (p[0] / 1.5f) + "," + (int) (p[1] / 1.5f));
            }
        }
        return out;
    }

    /** The zones the unit holds, as "x,y". */
    private List<String> saved(String key) {
        // Zones 1 to 3, each with its corners in stored order; x and y are printed as JSON text.
        List<String> out = new ArrayList<>();
        for (String zone : new String[]{"nFirstRcPts", "nSecondRcPts", "nThirdRcPts"}) {
            for (com.google.gson.JsonElement p : device.settings(key).getAsJsonArray(zone)) {
                out.add(p.getAsJsonObject().get("x") + "," + p.getAsJsonObject().get("y"));
            }
        }
        return out;
    }

    /**
     * Returns the field as JSON text, so an array stays as [a,b].
     */
    private String points(String key, String field) {
        return device.settings(key).get(field).toString();
    }

    /**
     * Joins each field's string value with single spaces, as in "1 2 0".
     */
    private String values(String key, String... fields) {
        StringBuilder s = new StringBuilder();
        for (String f : fields) {
            s.append(s.length() == 0 ? "" : " ").append(device.settings(key).get(f).getAsString());
        }
        return s.toString();
    }

    /** Three zones of four (x, y) corners in device pixels, as the unit reports them. */
    private static String zones(int... xy) {
        // xy holds 24 numbers: zone z, corner i starts at index z x 8 + i x 2, so zone 2 corner 1
        // starts at 10.
        StringBuilder s = new StringBuilder();
        String[] names = {"nFirstRcPts", "nSecondRcPts", "nThirdRcPts"};
        for (int z = 0; z < 3; z++) {
            // Builds an object body without braces, so callers add the braces and may put other
            // fields first.
            s.append(z == 0 ? "" : ",").append(names[z]).append(":[");
            for (int i = 0; i < 4; i++) {
                int k = z * 8 + i * 2;
                s.append(i == 0 ? "" : ",").append("{x:").append(xy[k]).append(",y:").append(xy[k + 1]).append("}");
            }
            s.append("]");
        }
        return s.toString();
    }
}
