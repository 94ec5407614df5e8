package com.calneno;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneno.fragment.AdasFragmentItemTest;
import com.calneno.fragment.HomeFragmentItem;
import com.calneno.fragment.HomeFragmentTab;
import com.calneno.fragment.HomeFragmentVideo_Fourt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import common.AppConfig;
import common.view.SwipeRefreshRecyclerView;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import standin.DeviceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the screens nothing opens yet (MainCam and four pager pages in a plain host), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class UnopenedScreensTest {

    /** The page in a plain host activity, made visible as a pager would. */
    private static FragmentActivity host(Fragment page) {
        // setup() takes the activity through create, start and resume, so android.R.id.content
        // exists before the page is added to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and builds its views before returning; a plain commit
        // would wait for a later looper pass, and the findViewById calls right after host() would
        // get null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A bare FragmentActivity has no pager, so nothing else sets this hint.
        // moduleListRereadsChannelsEachTimeItIsShown turns it off and on again to make the page
        // read its channels once more.
        page.setUserVisibleHint(true);
        return activity;
    }

    /** Like StandIn.waitUntil, but the clock moves too (handler delays, Picasso's batches, animations). */
    private static void waitTicking(final Callable<Boolean> condition) {
        // StandIn.waitUntil checks the condition, then idles the looper and sleeps 20 ms, failing
        // after 10 s of wall time. This wrapper also moves the looper's clock by 50 ms on each
        // poll, so posts delayed by that much become due.
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at the view's centre, with its down time and event time both set to now.
        // Callers send DOWN and UP as separate events.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        // DOWN followed by UP makes the view's own touch handling treat the pair as a click,
        // instead of calling performClick directly.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // The view posts its click on UP rather than running it at once, so the looper must be
        // idled before the handler has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Gives null when no toast has been shown since the last reset;
        // menuTabWithNoMenusShowsNoError relies on that null.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainCamStreamsAndRecordsOnceEach() {
        StandIn.device();
        Application app = RuntimeEnvironment.getApplication();
        MainCam cam = Robolectric.buildActivity(MainCam.class, new Intent(app, MainCam.class)).setup().get();
        StreamLiveCameraView preview = cam.findViewById(R.id.stream_previewView);
        // option is a private field of the preview, so it is read by reflection and checked
        // against the width, height and URL MainCam set.
        StreamAVOption option = ReflectionHelpers.getField(preview, "option");
        assertEquals(1280, option.videoWidth);
        assertEquals(720, option.videoHeight);
        assertEquals("rtmp://192.168.20.146:1935/live", option.streamUrl);

        // Pressing stop before anything has started must have no effect, and shows no toast, so
        // the count is still 0.
        cam.findViewById(R.id.btn_stopStreaming).performClick();
        cam.findViewById(R.id.btn_stopRecord).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        // Each start is pressed twice. Only the first press toasts, so after both pairs the count
        // is 2: one toast per start that took effect.
        cam.findViewById(R.id.btn_startStreaming).performClick();
        assertTrue(preview.isStreaming());
        assertEquals("rtmp://192.168.20.146:1935/live", ReflectionHelpers.getField(preview, "pushUrl"));
        assertEquals("推流中", toast());
        cam.findViewById(R.id.btn_startRecord).performClick();
        assertTrue(preview.isRecord());
        assertEquals("开始录制", toast());
        cam.findViewById(R.id.btn_startStreaming).performClick();
        cam.findViewById(R.id.btn_startRecord).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        // Stopping the stream leaves recording on, which the isRecord check right after confirms.
        cam.findViewById(R.id.btn_stopStreaming).performClick();
        assertFalse(preview.isStreaming());
        assertEquals("停止推流", toast());
        assertTrue(preview.isRecord());
        cam.findViewById(R.id.btn_stopRecord).performClick();
        assertFalse(preview.isRecord());
        assertEquals("停止录制", toast());
        // These second stops add no toast: the total of 4 is the two starts plus the two stops
        // that took effect.
        cam.findViewById(R.id.btn_stopStreaming).performClick();
        cam.findViewById(R.id.btn_stopRecord).performClick();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void closingMainCamEndsItsStreamAndRecording() {
        StandIn.device();
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept, not just the activity, so the test can run pause, stop and
        // destroy itself.
        ActivityController<MainCam> screen = Robolectric.buildActivity(MainCam.class, new Intent(app, MainCam.class)).setup();
        StreamLiveCameraView preview = screen.get().findViewById(R.id.stream_previewView);
        screen.get().findViewById(R.id.btn_startStreaming).performClick();
        screen.get().findViewById(R.id.btn_startRecord).performClick();
        // The screen is destroyed while it is streaming and recording. Both flags must be false
        // afterwards, so MainCam's teardown ends both.
        screen.pause().stop().destroy();
        assertFalse(preview.isStreaming());
        assertFalse(preview.isRecord());
    }

    /** The row of the list whose text (R.id.tv) is the given one. */
    private static View row(SwipeRefreshRecyclerView list, String text) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled off screen
        // gives null just like a missing one.
        RecyclerView rv = list.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tv = rv.getChildAt(i).findViewById(R.id.tv);
            // The whole item view is returned rather than its TextView, so callers can click it or
            // read its icon.
            if (tv != null && ((TextView) tv).getText().toString().equals(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** True once the row's icon is the stand-in's picture of that name (its colour comes from the name). */
    private static boolean iconOf(View row, String name) {
        // Any drawable that is not a BitmapDrawable counts as not yet loaded, so waitTicking keeps
        // polling.
        Drawable d = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getWidth() == 32 && b.getPixel(16, 16) == (0xFF000000 | (name.hashCode() & 0xFFFFFF));
    }

    @Test
    public void menuTabShowsMenusEntriesAndOpensPages() {
        DeviceState device = StandIn.device();
        // AppConfig.img is set by hand, because here the tab runs without the host that would set
        // it.
        AppConfig.img = "http://" + StandIn.IP + ":8080/img/";   // what the tab host (HomeFragment) sets
        FragmentActivity activity = host(new HomeFragmentTab());
        final SwipeRefreshRecyclerView menus = activity.findViewById(R.id.rlListMenu);
        final SwipeRefreshRecyclerView grid = activity.findViewById(R.id.rlListCon);
        // Waits for the first menu's grid to show Storage, and for both menu icons to arrive. The
        // clock has to move for image loading to deliver them.
        waitTicking(() -> row(grid, "Storage") != null && iconOf(row(grid, "Storage"), "disk.png")
                && iconOf(row(menus, "Device"), "device.png") && iconOf(row(menus, "Service"), "service.png"));
        assertEquals("{\"Type\":\"52020\",\"id\":\"1\"}", device.lastData("52020"));
        assertTrue(row(menus, "Device").isSelected());
        assertEquals(Color.parseColor("#ff00a8ff"), ((TextView) row(menus, "Device").findViewById(R.id.tv)).getCurrentTextColor());

        // Clicking the second menu sends a new request with id 2, replaces the grid's entries
        // (Storage disappears) and moves the selection.
        row(menus, "Service").performClick();
        waitTicking(() -> row(grid, "Help") != null && iconOf(row(grid, "Platform"), "server.png"));
        assertEquals("{\"Type\":\"52020\",\"id\":\"2\"}", device.lastData("52020"));
        assertNull(row(grid, "Storage"));
        assertTrue(row(menus, "Service").isSelected());
        assertFalse(row(menus, "Device").isSelected());

        // Help opens nothing and only toasts, so there must be no started activity to take.
        row(grid, "Help").performClick();
        assertEquals("敬请期待", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(grid, "Platform").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = "http://" + StandIn.IP + ":8080/saveServices.html";
        assertEquals(url, page.getStringExtra("url"));
        // Building the activity from the very intent that was captured checks that the URL extra
        // reaches the WebView it loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Menus 3 to 30 after the unit's two: those up to 16 with an icon, the others without. */
    private static JsonArray addMenus(DeviceState device) {
        // A deep copy is taken before any change, so the finally block of the caller can put the
        // unit's original menus back.
        JsonArray saved = device.menus.deepCopy();
        // Menus 3 to 30 follow the unit's two. Ids up to 16 get an icon file; ids 17 to 30 get an
        // empty icon, so they should fall back to the default.
        for (int i = 3; i <= 30; i++) {
            JsonObject menu = new JsonObject();
            menu.addProperty("id", "" + i);
            menu.addProperty("title", "M" + i);
            menu.addProperty("icon", i <= 16 ? "m" + i + ".png" : "");
            JsonArray items = new JsonArray();
            // Because of the i == 3 term, only menu 3 gets entries: for i = 4 the loop condition
            // is already false when j is 1, so its list stays empty. Menu 3 gets 100 entries, S1
            // to S15 with icons.
            for (int j = 1; i == 3 && j <= 100; j++) {
                JsonObject item = new JsonObject();
                item.addProperty("subtitle", "S" + j);
                item.addProperty("subicon", j <= 15 ? "s" + j + ".png" : "");
                item.addProperty("page", "");
                items.add(item);
            }
            menu.add("items", items);
            device.menus.add(menu);
        }
        return saved;
    }

    private static void setMenus(DeviceState device, JsonArray menus) {
        while (device.menus.size() > 0) device.menus.remove(0);
        device.menus.addAll(menus);
    }

    /** Scrolled down, the rows of menus and the cells of a menu's entries without an icon show the default icon, not the picture of the row reused. */
    @Test
    public void menuRowsWithoutIconShowTheDefaultIcon() {
        DeviceState device = StandIn.device();
        AppConfig.img = "http://" + StandIn.IP + ":8080/img/";
        JsonArray saved = addMenus(device);
        try {
            FragmentActivity activity = host(new HomeFragmentTab());
            final SwipeRefreshRecyclerView list = activity.findViewById(R.id.rlListMenu);
            final RecyclerView menus = list.getRecyclerView();
            // Row index 5 is M6: index 0 is Device, 1 is Service, 2 is M3, and so on. Waiting for
            // its icon means the menu list has loaded and images are arriving.
            waitTicking(() -> menus.getChildCount() > 5 && iconOf(menus.getChildAt(5), "m6.png"));
            final SwipeRefreshRecyclerView grid = activity.findViewById(R.id.rlListCon);
            // Opening M3 fills the grid with S1 to S100, and S1's icon shows the entries have
            // loaded.
            row(list, "M3").performClick();
            waitTicking(() -> row(grid, "S1") != null && iconOf(row(grid, "S1"), "s1.png"));
            // Entries above S15 and menus above M16 have no icon. Each list is scrolled and
            // checked separately.
            assertPlainIcons(grid.getRecyclerView(), 15);
            assertPlainIcons(menus, 16);
        } finally {
            setMenus(device, saved);
        }
    }

    /** Scrolled down, the rows numbered above last (the ones without an icon) show the default icon. */
    private static void assertPlainIcons(RecyclerView list, int last) {
        // Ten scrolls of 300 px, each followed by 50 ms of looper time, reuse rows that had
        // pictures for rows that have none.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // 300 ms of real time lets late image replies arrive, then 500 ms of looper time lets them
        // be delivered. A recycled row that keeps its old picture would show up here.
        StandIn.idleFor(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int plain = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv);
            // substring(1) drops the title's leading letter, so S42 gives 42, which is above 15. A
            // visible row whose title has no number after its first letter, such as Device, would
            // make parseInt throw. The scrolling must therefore have moved such rows off screen.
            if (title != null && Integer.parseInt(title.getText().toString().substring(1)) > last) {
                plain++;
                Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
                // The icon must have been made from R.drawable.ic_def. The row's title is the
                // failure message, so a failure names the row.
                assertEquals(title.getText().toString(), R.drawable.ic_def, shadowOf(icon).getCreatedFromResId());
            }
        }
        // At least six rows without an icon must have been checked, so the loop cannot pass with
        // nothing checked.
        assertTrue(plain > 5);
    }

    /** A unit with no menus: the tab shows an empty list and no error. */
    @Test
    public void menuTabWithNoMenusShowsNoError() {
        DeviceState device = StandIn.device();
        JsonArray saved = device.menus.deepCopy();
        // An empty array stands for a unit that reports no menus at all.
        setMenus(device, new JsonArray());
        try {
            FragmentActivity activity = host(new HomeFragmentTab());
            // A fixed second of waiting, because the expected outcome is that nothing changes and
            // there is no condition to wait for.
            StandIn.idleFor(1000);
            assertNull(toast());
            assertEquals(0, ((SwipeRefreshRecyclerView) activity.findViewById(R.id.rlListMenu)).getRecyclerView().getChildCount());
        } finally {
            setMenus(device, saved);
        }
    }

    /** A finger drawn down the list from its top, as far as the screen allows. */
    private static void pull(SwipeRefreshRecyclerView list) {
        // The gesture goes to the SwipeRefreshLayout, which has to see it to start a refresh, not
        // to the RecyclerView inside it.
        SwipeRefreshLayout layout = list.getSwipeRefreshLayout();
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN at y = 5, then moves to 40, 200, 400 and 700 at 16 ms steps. That is a drag of 695
        // px, and the test expects it to start the spinner.
        float[] ys = {5, 40, 200, 400, 700};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // UP comes at t + 100, at the last y, which ends the drag where it stopped.
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
    }

    /**
     * Robolectric plays the spinner's view animation but never calls the view's onAnimationEnd, which is where the
     * spinner tells its refresh listener; this does what the view system does at the animation's end.
     */
    private static void spinnerAnimationEnds(SwipeRefreshLayout layout) {
        // mCircleView is a private field of SwipeRefreshLayout, so it is reached by reflection.
        // Its onAnimationEnd is called as the view system would call it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    @Test
    public void pullingEitherListOfTheMenuTabStopsItsSpinner() {
        StandIn.device();
        FragmentActivity activity = host(new HomeFragmentTab());
        final SwipeRefreshRecyclerView menus = activity.findViewById(R.id.rlListMenu);
        final SwipeRefreshRecyclerView grid = activity.findViewById(R.id.rlListCon);
        // Waiting for Storage means both lists hold data before either is pulled.
        waitTicking(() -> row(grid, "Storage") != null);
        // The grid is pulled first, then the menus. Each must start refreshing, and must have
        // stopped once its spinner's animation has ended.
        for (final SwipeRefreshRecyclerView list : new SwipeRefreshRecyclerView[]{grid, menus}) {
            pull(list);
            assertTrue(list.getSwipeRefreshLayout().isRefreshing());
            spinnerAnimationEnds(list.getSwipeRefreshLayout());
            assertFalse(list.getSwipeRefreshLayout().isRefreshing());
        }
    }

    @Test
    public void theReloadButtonOfAMenuTabListsErrorRunsItsReload() {
        StandIn.device();
        FragmentActivity activity = host(new HomeFragmentTab());
        final SwipeRefreshRecyclerView grid = activity.findViewById(R.id.rlListCon);
        waitTicking(() -> row(grid, "Storage") != null);
        // A one-element array lets the lambda count, because a local int captured by a lambda
        // cannot be changed.
        final int[] reloads = {0};
        // The listener is replaced, so the count shows this button calls exactly what is set
        // through setOnReloadBtnClickListener.
        grid.setOnReloadBtnClickListener(v -> reloads[0]++);
        grid.showErrorLayout(R.string.error_load);
        grid.findViewById(R.id.btn_error_reload).performClick();
        assertEquals(1, reloads[0]);
    }

    private static AlertDialog replayDialog(FragmentActivity activity) {
        // A real DOWN and UP on llVideo opens the replay dialog. Its message is compared with
        // R.string.pre, so another dialog would not be taken for it.
        tap(activity.findViewById(R.id.llVideo));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pre), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void fourTileVideoPlaysRestartsStopsAndZooms() {
        DeviceState device = StandIn.device();
        // With AppConfig.path empty, the page must read the ip preference that StandIn.device()
        // stored.
        AppConfig.path = "";   // a new process has read no address yet: the page reads the stored one
        FragmentActivity activity = host(new HomeFragmentVideo_Fourt());
        final View spinner = activity.findViewById(R.id.pbVideo1);
        waitTicking(() -> spinner.getVisibility() == View.GONE);
        assertEquals("DESCRIBE rtsp://" + StandIn.IP + ":554/chn1s RTSP/1.0", device.lastRtspRequest);

        // The negative button leaves playback as it was, so the spinner stays hidden.
        replayDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());

        // Clearing the last request means the next check proves a new DESCRIBE was sent.
        device.lastRtspRequest = null;
        // The positive button shows the spinner, stops the old stream, which the 0Stop toast
        // shows, and then connects again.
        replayDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitTicking(() -> "0Stop".equals(toast()));
        waitTicking(() -> spinner.getVisibility() == View.GONE);
        assertEquals("DESCRIBE rtsp://" + StandIn.IP + ":554/chn1s RTSP/1.0", device.lastRtspRequest);

        // The toasts are reset, so the wait below can only match a 0Stop toast from the neutral
        // button.
        ShadowToast.reset();
        replayDialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitTicking(() -> "0Stop".equals(toast()));
        assertEquals(View.GONE, spinner.getVisibility());

        View video = activity.findViewById(R.id.myVV);
        View tile1 = activity.findViewById(R.id.fl_1);
        View tile2 = activity.findViewById(R.id.fl_2);
        View tile3 = activity.findViewById(R.id.fl_3);
        // The size of tile 1 before zooming is the reference for both zoom checks.
        int width = tile1.getWidth();
        int height = tile1.getHeight();
        // Two DOWN events in a row make a double tap. 400 ms of looper time lets the resize
        // animation finish.
        touch(video, MotionEvent.ACTION_DOWN);
        touch(video, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After zooming, tile 1 is more than one and a half times its old size each way, and tiles
        // 2 and 3 have shrunk to at most 2 px.
        assertTrue(tile1.getWidth() > width * 3 / 2 && tile1.getHeight() > height * 3 / 2);
        assertTrue(tile2.getWidth() <= 2 && tile3.getHeight() <= 2);
        touch(video, MotionEvent.ACTION_DOWN);
        touch(video, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A second double tap makes the tiles equal again, and tile 1's width is within 4 px of
        // where it started.
        assertEquals(tile2.getWidth(), tile1.getWidth());
        assertEquals(tile3.getHeight(), tile1.getHeight());
        assertEquals(width, tile1.getWidth(), 4);
    }

    /** The texts of the info list's visible rows, columns joined by "|". */
    private static String rows(ListView list) {
        // The looper is idled first, so pending adapter updates are laid out before the children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The four columns of a row are joined by |. A row with text only in its first two
            // columns gives a|b||.
            out.append(text(row, R.id.title)).append('|').append(text(row, R.id.title_)).append('|')
                    .append(text(row, R.id.desc)).append('|').append(text(row, R.id.desc1)).append('\n');
        }
        return out.toString();
    }

    @Test
    @Config(qualifiers = "+hdpi")
    public void infoListHighlightsTheSideRowAndShowsItsRows() {
        StandIn.device();
        FragmentActivity activity = host(new HomeFragmentItem());
        ListView list = activity.findViewById(R.id.mListView);
        int[] sides = {R.id.profile_left_base_info_relativeLayout, R.id.profile_left_device_module_relativeLayout,
                R.id.profile_left_storage_device_relativeLayout, R.id.profile_left_version_info_relativeLayout,
                R.id.profile_left_other_info_relativeLayout};
        int[] icons = {R.id.profile_left_base_info_imageview, R.id.profile_left_device_module_imageview,
                R.id.profile_left_storage_device_imageview, R.id.profile_left_version_info_imageview,
                R.id.profile_left_other_info_imageview};
        // The list starts on the base-info side, with 10 items. Row 1's second column uses the
        // labelSeparation text size.
        assertTrue(rows(list).startsWith("设备信息|||\n录像|正常|录像运行中|\n"));
        assertEquals(10, list.getAdapter().getCount());
        float size = activity.getResources().getDimension(R.dimen.labelSeparation);
        assertEquals(size, ((TextView) list.getChildAt(1).findViewById(R.id.title_)).getTextSize(), 0.01f);

        // The sides are touched from last to first, each with DOWN only, so selecting one side
        // must also clear the side selected before it.
        for (int s = sides.length - 1; s >= 0; s--) {
            touch(activity.findViewById(sides[s]), MotionEvent.ACTION_DOWN);
            for (int i = 0; i < sides.length; i++) {
                // Exactly one side and its own icon are selected: the one just touched.
                assertEquals(i == s, activity.findViewById(sides[i]).isSelected());
                assertEquals(i == s, activity.findViewById(icons[i]).isSelected());
            }
            // navStatus is shown only for side 2.
            assertEquals(s == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.navStatus).getVisibility());
            String shown = rows(list);
            switch (s) {
                case 4:
                    assertTrue(shown.contains("云服务器|203.0.113.10|5000/1000|正常\n"));
                    break;
                case 3:
                    assertTrue(shown.contains("SD1|正常|500G|60%\n"));
                    break;
                case 2:
                    assertTrue(shown.startsWith("设备型号|MR9804||\n"));
                    // On side 2, the fault-history link changes the list's rows, and the link
                    // turns white.
                    tap(activity.findViewById(R.id.base_info_fault_history_hyperlink));
                    assertTrue(rows(list).startsWith("制造商|--||\n"));
                    assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.base_info_fault_history_hyperlink)).getCurrentTextColor());
                    break;
                case 1:
                    assertTrue(shown.contains("车牌号码|苏AA7414||\n"));
                    break;
                default:
                    assertTrue(shown.startsWith("设备信息|||\n"));
            }
        }
    }

    @Test
    public void moduleListReadsChannelsOpensScreensAndShowsAvmButtons() {
        DeviceState device = StandIn.device();
        final AdasFragmentItemTest page = new AdasFragmentItemTest();
        FragmentActivity activity = host(page);
        // Waiting until the page has read the adas channel means the list items have the data they
        // need.
        waitTicking(() -> page.getCh("adas") != null);
        ListView list = activity.findViewById(R.id.list_view);
        View avm = activity.findViewById(R.id.avm_ll);

        // Positions 0 to 4 open these screens, each with its ch extra as a string. The AVM buttons
        // stay hidden throughout.
        String[][] opens = {{AdasActivity.class.getName(), "0"}, {DsmVideoActivity.class.getName(), "1"},
                {DsmVideoActivity.class.getName(), "2"}, {BsdVideoActivity.class.getName(), "3"},
                {BsdVideoActivity.class.getName(), "4"}};
        for (int pos = 0; pos < opens.length; pos++) {
            list.performItemClick(list.getChildAt(pos), pos, pos);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(opens[pos][0], next.getComponent().getClassName());
            assertEquals(opens[pos][1], next.getStringExtra("ch"));
            assertEquals(View.INVISIBLE, avm.getVisibility());
        }
        waitTicking(() -> "3".equals(device.calibChn));
        assertEquals("2", device.calib);

        // Position 5 opens no screen and shows the AVM buttons instead. Submit then opens the
        // point screen with ch as an int, 1, and submit_ opens the AVM video screen.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, avm.getVisibility());
        activity.findViewById(R.id.submit).performClick();
        Intent points = shadowOf(activity).getNextStartedActivity();
        assertEquals(AVMPointVideoActivity.class.getName(), points.getComponent().getClassName());
        assertEquals(1, points.getIntExtra("ch", 0));
        activity.findViewById(R.id.submit_).performClick();
        assertEquals(AVMVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moduleListRereadsChannelsEachTimeItIsShown() {
        DeviceState device = StandIn.device();
        final AdasFragmentItemTest page = new AdasFragmentItemTest();
        FragmentActivity activity = host(page);
        waitTicking(() -> page.getCh("dsm") != null);
        device.setModule("DSM", false);
        try {
            // Hiding and showing the page makes it read its channels again, so dsm becomes null.
            page.setUserVisibleHint(false);
            page.setUserVisibleHint(true);
            waitTicking(() -> page.getCh("dsm") == null);
            ListView list = activity.findViewById(R.id.list_view);
            // Clicking the DSM row now opens nothing and shows only the unopened message.
            list.performItemClick(list.getChildAt(1), 1, 1);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.unopened), toast());
        } finally {
            device.setModule("DSM", true);
        }
    }
}
