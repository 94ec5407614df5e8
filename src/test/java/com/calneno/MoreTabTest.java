/*
 * Robolectric tests that open FragmentsActivity, tap its fifth tab and drive the MoreFragmentItems
 * view against the DeviceState that StandIn.device() returns. The helpers find the tab's view
 * through the home fragment's child fragment manager, read the list rows and the nine card fields,
 * and count a tile as highlighted when it has a background. Each test sets DeviceState fields
 * before opening the tab. It then waits with StandIn.waitUntil for the replies to appear in views
 * or toasts, and checks both the views and the fields the app wrote back to the device. Two tests
 * undo what they change in finally blocks: one restores the alarm support list and one restarts
 * DeviceStandIn.
 */
package com.calneno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.calneno.adapter.Weather;
import com.calneno.fragment.MoreFragmentItems;
import common.AppConfig;
import standin.DeviceStandIn;
import standin.DeviceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the fifth tab of the main screen ("More", MoreFragmentItems) against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * The nine EditText ids in the order card() reads them, which is also the order of the fields
     * after the EXTIC2 tag in the card text: the first field lands in R.id.a and the ninth in
     * R.id.k.
     */
    private static final int[] CARD = {R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f, R.id.g, R.id.j, R.id.k};

    /**
     * Application context used only to resolve the expected string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the main screen as the login does and taps its fifth tab; returns that tab's view. */
    private static View openMoreTab() {
        // setup() drives a new activity to resumed, so every call builds a separate screen;
        // icCardEmptyFieldsKeepTheirPlaces relies on this to read the card back in a second
        // screen.
        return moreTab(Robolectric.buildActivity(FragmentsActivity.class).setup().get());
    }

    private static View moreTab(FragmentsActivity activity) {
        // Tab indexes are zero-based, so 4 selects the fifth tab.
        tapTab(activity, 4);
        // The tab fragments are children of the fragment at R.id.home_fragment, not of the
        // activity's own fragment manager.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MoreFragmentItems) return f.getView();
        }
        // Reached only when no child fragment is a MoreFragmentItems, for example if the tap did
        // not select the tab.
        throw new AssertionError("MoreFragmentItems missing");
    }

    private static void tapTab(FragmentsActivity activity, int index) {
        // The code treats the TabLayout's first child as the group that holds one view per tab,
        // and clicks the view at the index as a user's tap would.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.order_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is cast to Weather, and its name is the row's label.
            names.add(((Weather) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static List<String> card(View tab) {
        List<String> values = new ArrayList<>();
        for (int id : CARD) {
            // Empty fields come back as "", so a list always has nine entries in CARD order.
            values.add(((EditText) tab.findViewById(id)).getText().toString());
        }
        return values;
    }

    private static boolean highlighted(View tile) {
        // A tile with no background drawable counts as not selected.
        return tile.getBackground() != null;
    }

    private static void waitForToasts(int count) {
        // Toast counts add up within a test, so the second awaited toast is waitForToasts(2) and
        // not another waitForToasts(1).
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() >= count);
    }

    @Test
    public void firstShowingReadsThePagesAndTheSupportedAlarmSounds() {
        DeviceState device = StandIn.device();
        // remove(Object) removes the value 1, not the element at index 1, so the tile for sound 1
        // (alarm_b) is expected to be hidden.
        device.alarmSupport.remove(Integer.valueOf(1));
        // Sound 2 maps to the third tile, alarm_c, which should start highlighted.
        device.alarmIndex = 2;
        try {
            View tab = openMoreTab();
            ListView list = (ListView) tab.findViewById(R.id.list_view);
            View c = tab.findViewById(R.id.alarm_c);
            // The rows and the tile visibility both come from device replies, so the test waits
            // for both before asserting.
            StandIn.waitUntil(() -> list.getCount() == 7 && c.getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList(app.getString(R.string.configiAlram), app.getString(R.string.configicIc),
                    app.getString(R.string.sensor), app.getString(R.string.tempera), app.getString(R.string.oillevel),
                    app.getString(R.string.param19056), "tpms"), rows(list));
            assertEquals(View.VISIBLE, tab.findViewById(R.id.alarm_a).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.alarm_b).getVisibility());
            assertTrue(highlighted(c));
            assertFalse(highlighted(tab.findViewById(R.id.alarm_a)));
        } finally {
            // With two int arguments this is add(index, element): the value 1 is inserted at index
            // 1.
            device.alarmSupport.add(1, 1);
        }
    }

    @Test
    public void alarmSoundTileIsSentUnlessThe485PlaybackIsOn() {
        DeviceState device = StandIn.device();
        // Starting at sound 0 means tile a is highlighted and b will be a change.
        device.alarmIndex = 0;
        View tab = openMoreTab();
        View a = tab.findViewById(R.id.alarm_a);
        View b = tab.findViewById(R.id.alarm_b);
        View c = tab.findViewById(R.id.alarm_c);
        StandIn.waitUntil(() -> highlighted(a) && b.getVisibility() == View.VISIBLE);

        // The highlight moves at once on the click. The ok toast and alarmIndex 1 then show that
        // the device took the new sound.
        b.performClick();
        assertTrue(highlighted(b) && !highlighted(a));
        waitForToasts(1);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, device.alarmIndex);

        // Turning the 485 playback on gives the second toast, and from then on a tile tap is
        // expected not to be sent.
        tab.findViewById(R.id.switch2).performClick();
        waitForToasts(2);
        // With 485 on, tapping c shows the audioAlarm toast instead of sending.
        c.performClick();
        assertEquals(app.getString(R.string.audioAlarm), ShadowToast.getTextOfLatestToast());
        // After 300 ms the toast count stays at 3, the device keeps sound 1 and the highlight
        // stays on b, so nothing else was sent or shown.
        StandIn.idleFor(300);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(1, device.alarmIndex);
        assertTrue(highlighted(b) && !highlighted(c));
    }

    @Test
    public void ttsTestThe485SwitchAndTheWorkMode() {
        DeviceState device = StandIn.device();
        // Baseline count, so the check does not depend on plays from earlier tests.
        int plays = device.ttsPlays;
        View tab = openMoreTab();
        tab.findViewById(R.id.llTTs).performClick();
        waitForToasts(1);
        assertEquals(plays + 1, device.ttsPlays);

        View alarm485 = tab.findViewById(R.id.switch2);
        alarm485.performClick();
        waitForToasts(2);
        // The same switch toggles the device's alarm485 between 1 and 0, with one toast per tap.
        assertEquals(1, device.alarm485);
        alarm485.performClick();
        waitForToasts(3);
        assertEquals(0, device.alarm485);

        View workMode = tab.findViewById(R.id.switch3);
        TextView speed = (TextView) tab.findViewById(R.id.speed);
        workMode.performClick();
        // Work mode 1 sets the test speed to 50 on the device and in the label. Both are awaited
        // because the label changes only after the reply.
        StandIn.waitUntil(() -> device.workMode == 1 && "50".equals(speed.getText().toString()));
        assertEquals("50", device.testSpeed);
        workMode.performClick();
        StandIn.waitUntil(() -> device.workMode == 0 && "0".equals(speed.getText().toString()));
        assertEquals("0", device.testSpeed);
    }

    /** Types a test speed into the speed dialog and presses OK. */
    private static void enterSpeed(TextView speed, String value) {
        // The click opens an AlertDialog whose custom view is the EditText. The final idle runs
        // the work that OK posts to the main looper.
        speed.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void testSpeedIsSentAndShown() {
        DeviceState device = StandIn.device();
        TextView speed = (TextView) openMoreTab().findViewById(R.id.speed);
        // 179 is accepted: the label shows it, a success toast follows, and the device holds the
        // same text.
        enterSpeed(speed, "179");
        assertEquals("179", speed.getText().toString());
        waitForToasts(1);
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals("179", device.testSpeed);
    }

    @Test
    public void testSpeedOutOfRangeOrEmptyIsNotSent() {
        DeviceState device = StandIn.device();
        // A preset value, so an unchanged "30" proves that neither entry reached the device.
        device.testSpeed = "30";
        TextView speed = (TextView) openMoreTab().findViewById(R.id.speed);
        // 180 is refused while 179 was accepted, so 180 lies outside the allowed range; the empty
        // entry is refused too.
        enterSpeed(speed, "180");
        enterSpeed(speed, "");
        StandIn.idleFor(300);
        // After a refused entry the label shows "0", not the device's "30" or the text that was
        // typed.
        assertEquals("0", speed.getText().toString());
        assertEquals("30", device.testSpeed);
        // Neither refusal shows any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void icCardIsReadBackIntoAllFieldsAndSubmitted() {
        DeviceState device = StandIn.device();
        // The tag EXTIC2 followed by nine comma-separated fields, one per CARD id.
        device.icCardText = "<EXTIC2,1001,24-5-6,Zhang San,25-6-7,A12,B34,C56,D78,E90>";
        View tab = openMoreTab();
        // Row 1 is the IC card row: it shows the card form and reads the card from the device.
        shadowOf((ListView) tab.findViewById(R.id.list_view)).performItemClick(1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mScrollView).getVisibility());
        // The fields fill in only when the device replies, so the test waits for the first one.
        StandIn.waitUntil(() -> !card(tab).get(0).isEmpty());
        assertEquals(Arrays.asList("1001", "24-5-6", "Zhang San", "25-6-7", "A12", "B34", "C56", "D78", "E90"), card(tab));

        // Field b opens a DatePickerDialog. Its months are zero-based, so month 0 appears as 1,
        // and the field shows year-month-day without zero padding.
        tab.findViewById(R.id.b).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-1-2", card(tab).get(1));
        tab.findViewById(R.id.submit).performClick();
        waitForToasts(1);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        // The submitted text keeps the date with a two-digit year and leaves the other eight
        // fields as they were read.
        assertEquals("<EXTIC2,1001,26-1-2,Zhang San,25-6-7,A12,B34,C56,D78,E90>", device.icCardText);
    }

    @Test
    public void icCardEmptyFieldsKeepTheirPlaces() {
        DeviceState device = StandIn.device();
        // An empty card, so all fields start blank.
        device.icCardText = "";
        View tab = openMoreTab();
        shadowOf((ListView) tab.findViewById(R.id.list_view)).performItemClick(1);
        ((EditText) tab.findViewById(R.id.a)).setText("2002");
        ((EditText) tab.findViewById(R.id.c)).setText("Li Si");
        ((EditText) tab.findViewById(R.id.e)).setText("X5");
        ((EditText) tab.findViewById(R.id.k)).setText("X9");
        // Five of the nine fields are left empty.
        tab.findViewById(R.id.submit).performClick();
        // The text was "" before, so waiting for the tag shows that the submit has arrived.
        StandIn.waitUntil(() -> device.icCardText.startsWith("<EXTIC2"));
        // Each empty field still takes its place between commas, so later fields keep their
        // positions.
        assertEquals("<EXTIC2,2002,,Li Si,,X5,,,,X9>", device.icCardText);

        // A second screen reads the stored card back and must put each value into the same field.
        View again = openMoreTab();
        shadowOf((ListView) again.findViewById(R.id.list_view)).performItemClick(1);
        StandIn.waitUntil(() -> !card(again).get(0).isEmpty());
        assertEquals(Arrays.asList("2002", "", "Li Si", "", "X5", "", "", "", "X9"), card(again));
    }

    @Test
    public void devicePageRowLoadsThatPageOfTheUnit() {
        StandIn.device();
        View tab = openMoreTab();
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // The rows come from the device, so the test waits for all seven before tapping one.
        StandIn.waitUntil(() -> list.getCount() == 7);
        WebView web = (WebView) tab.findViewById(R.id.mWebView);
        // Row 2 is a device page: the web view replaces the alarm panel and loads sensor.html from
        // the unit at StandIn.IP on port 8080. The query starts with r= and ends with la=en.
        shadowOf(list).performItemClick(2);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.mScrollViewAlarm).getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + StandIn.IP + ":8080/sensor.html?r="));
        assertTrue(url, url.endsWith("&la=en"));

        // Row 0 switches back to the alarm panel and hides the web view.
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mScrollViewAlarm).getVisibility());
    }

    /** In a new process the restored More and settings tabs read the stored address when they make their views: their pages load from the unit. */
    @Test
    public void restoredTabLoadsPagesFromTheStoredAddress() {
        StandIn.device();
        ActivityController<FragmentsActivity> screen = Robolectric.buildActivity(FragmentsActivity.class).setup();
        // Clearing the static path gives the state of a new process, so the recreated fragments
        // must read the address that was stored, not this field.
        AppConfig.path = "";
        screen.recreate();
        // recreate() replaces the activity, so the tab is found in screen.get() again instead of a
        // view held from before.
        View tab = moreTab(screen.get());
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        StandIn.waitUntil(() -> list.getCount() == 7);
        shadowOf(list).performItemClick(2);
        String url = shadowOf((WebView) tab.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + StandIn.IP + ":8080/sensor.html?r="));
        // If no SettingFragmentItems is found, url keeps the sensor page address and the saveCar
        // assertion fails.
        for (Fragment f : screen.get().getSupportFragmentManager().findFragmentById(R.id.home_fragment).getChildFragmentManager().getFragments()) {
            if (f instanceof SettingFragmentItems) url = shadowOf((WebView) f.getView().findViewById(R.id.mWebView)).getLastLoadedUrl();
        }
        assertTrue(url, url.startsWith("http://" + StandIn.IP + ":8080/saveCar.html?r="));
    }

    /** A page's confirm prompt closed with Back answers the page as Cancel does. */
    @Test
    public void pageConfirmClosedWithBackIsCancelled() {
        StandIn.device();
        WebView web = (WebView) openMoreTab().findViewById(R.id.mWebView);
        // The ShadowJsPromptResult instance serves as the JsResult, and its shadow records whether
        // it was cancelled.
        JsResult result = ShadowJsPromptResult.newInstance();
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "Delete?", result);
        // The test expects the chrome client to show an AlertDialog for the confirm, and closes
        // that dialog with Back instead of a button.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }

    /** On a 1920x1080 screen too, every cell is laid out, so scrolling the panel reaches all of them (issue 14). */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void algorithmGridShowsTheItemsUnderTheirTitles() {
        StandIn.device();
        RecyclerView grid = (RecyclerView) openMoreTab().findViewById(R.id.recycler_view);
        String[] items = app.getResources().getStringArray(R.array.adas_dsm_array);
        // Four title cells plus one cell per array entry.
        assertEquals(items.length + 4, grid.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        String title = null;
        int item = 0;
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            // findViewByPosition returns null for a position that is not laid out, so every
            // position must be laid out without scrolling.
            View cell = grid.getLayoutManager().findViewByPosition(p);
            assertNotNull("position " + p, cell);
            TextView titleView = (TextView) cell.findViewById(R.id.tv_grid_item_title);
            // Only title cells have tv_grid_item_title; every other cell is an item.
            if (titleView != null) {
                title = titleView.getText().toString();
                titles.add(p + " " + title);
            } else {
                // Each entry is "name@title". The item must show the name and sit under the last
                // title seen, so the items follow the array order.
                String[] parts = items[item++].split("@");
                assertEquals(parts[0], ((TextView) cell.findViewById(R.id.tv_text)).getText().toString());
                assertEquals(title, parts[1]);
            }
        }
        // Titles at 0, 9, 22 and 26 mean 8 ADAS items, 12 DSM1 items and 3 DSM2 items, with the
        // rest under BSD.
        assertEquals(Arrays.asList("0 ADAS", "9 DSM1", "22 DSM2", "26 BSD"), titles);
    }

    @Test
    public void unreachableUnitIsAskedAgainOnTheNextShowing() {
        DeviceState device = StandIn.device();
        // A card with only its first field, used to see whether the unit is asked again.
        device.icCardText = "<EXTIC2,3003>";
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class).setup().get();
        View tab;
        // The device is stopped before the tab is first shown, so the first showing gets no reply.
        DeviceStandIn.stop();
        try {
            tab = moreTab(activity);
            shadowOf((ListView) tab.findViewById(R.id.list_view)).performItemClick(1);
            waitForToasts(1);
            // A failed request shows the cancel toast.
            assertEquals(app.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
            // Lets late work finish before the device is started again.
            StandIn.idleFor(300);
        } finally {
            DeviceStandIn.start();
        }
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // With no reply the list keeps just two rows and the card stays empty.
        assertEquals(2, list.getCount());
        assertEquals("", card(tab).get(0));

        // Leaving the tab and coming back makes it ask the unit again: all seven rows and the
        // card's 3003 arrive.
        tapTab(activity, 0);
        tapTab(activity, 4);
        StandIn.waitUntil(() -> list.getCount() == 7);
        shadowOf(list).performItemClick(1);
        StandIn.waitUntil(() -> "3003".equals(card(tab).get(0)));
    }
}
