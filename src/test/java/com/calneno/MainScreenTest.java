/*
 * Drives the main screen FragmentsActivity under Robolectric in a wide landscape configuration,
 * reached by logging in through LoginActivity against the unit whose state is held in StandIn's
 * DeviceState. Screens are opened through StandIn.opened and ended by StandIn.endScreens after
 * each test. Helpers switch tabs by clicking the tab views, find pages in the home fragment's
 * child fragment manager, and wait for the RTSP DESCRIBE lines the unit records. The tests check
 * tab layout and visibility hints, the side-row pages loaded into WebViews and their confirm
 * prompts, and channel, stream-type and swipe handling in live video. They also check the dialog
 * and polling that follow a lost Wi-Fi connection. setUp and each played() wait clear
 * device.rtspRequests, so every wait sees only requests made after the previous one.
 */
package com.calneno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneno.fragment.HomeFragment;
import com.calneno.fragment.HomeFragmentVideo;
import com.calneno.fragment.HomeFragmentWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.DeviceStandIn;
import standin.DeviceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the main screen's tabs, device and settings pages, live video and the Wi-Fi watchdog, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class MainScreenTest {

    /**
     * Side rows of a device or settings page in display order; ICONS holds each row's icon at the
     * same index, and checkRows pairs both by index with its page names.
     */
    private static final int[] ROWS = {R.id.profile_left_base_info_relativeLayout, R.id.profile_left_device_module_relativeLayout,
            R.id.profile_left_storage_device_relativeLayout, R.id.profile_left_version_info_relativeLayout,
            R.id.profile_left_other_info_relativeLayout};
    private static final int[] ICONS = {R.id.profile_left_base_info_imageview, R.id.profile_left_device_module_imageview,
            R.id.profile_left_storage_device_imageview, R.id.profile_left_version_info_imageview,
            R.id.profile_left_other_info_imageview};

    private DeviceState device;
    private FragmentsActivity main;

    @Before
    public void setUp() {
        device = StandIn.device();
        device.serialNum = "SN-MAIN-1";
        // Eight cameras, so channel swipes wrap between channel 1 and channel 8.
        device.cameras = 8;
        // Cleared so a wait for a DESCRIBE line is not satisfied by requests left from an earlier
        // test.
        device.rtspRequests.clear();
        StandIn.grantLoginPermissions();
    }

    /** Ends the screens, so their pages leave EventBus. */
    @After
    public void tearDown() {
        StandIn.endScreens();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = StandIn.opened(Robolectric.buildActivity(screen, intent).setup());
        // Window focus plus an idle loop let work posted on focus or on the main looper run before
        // the test looks at views.
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Logs in on the device login screen and opens the main screen it starts. */
    private void logIn() {
        final LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.device_ip)).setText(StandIn.IP);
        login.findViewById(R.id.login_device_btn).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each queued start, so the poll keeps only a
        // FragmentsActivity start and skips any other the login screen queued first.
        StandIn.waitUntil(() -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(FragmentsActivity.class.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        // The main screen is built from the very intent login sent, so its extras reach it as they
        // would on a device.
        main = open(FragmentsActivity.class, next[0]);
    }

    private void tab(int i) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.order_tabs);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Pages are children of the fragment in home_fragment, not of the activity's own fragment
        // manager.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test with the page name instead of returning null when the page is absent.
        throw new AssertionError(type.getSimpleName() + " missing");
    }

    private View video(int id) {
        return page(HomeFragmentVideo.class).getView().findViewById(id);
    }

    /** Waits until the unit was asked for the stream and the player's report hid the loading spinner and retry image. */
    private void played(String stream) {
        // Exact request line the unit records; the tests name streams as chn, the 1-based channel
        // and s or m for sub or main stream, so list row 2 at substream gives chn3s.
        final String line = "DESCRIBE rtsp://127.0.0.1:554/" + stream + " RTSP/1.0";
        StandIn.waitUntil(() -> device.rtspRequests.contains(line) && video(R.id.pbVideo1).getVisibility() == View.GONE
                && video(R.id.iv_loading).getVisibility() == View.GONE);
        // Cleared after a match, so the next played() needs a fresh request.
        device.rtspRequests.clear();
    }

    /** A finger's vertical fling over the video area (on the page: under Robolectric the pager does not scroll). */
    private void swipe(float fromY, float toY) {
        // Down, one move halfway and up within 80 ms make a fast vertical fling; fromY above toY
        // (900 to 300) swipes up to the next channel, the reverse goes back.
        View page = page(HomeFragmentVideo.class).getView();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, fromY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 800, (fromY + toY) / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 800, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the index of the list row whose name uses the selected colour, or -1 if none; the
     * inner assert fails if a second row is highlighted too.
     */
    private int highlightedChannel() {
        ListView list = (ListView) video(R.id.list_view);
        int selected = main.getResources().getColor(R.color.text_selected_color);
        int found = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name_ch)).getCurrentTextColor() == selected) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private void touch(View row) {
        long t = SystemClock.uptimeMillis();
        // Down, then up 50 ms later at the same point, sent straight to the row as a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Touches each side row (last first) and checks the page the WebView was asked to load and the one highlighted row. */
    private void checkRows(View page, String[] pages, String tail) {
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        // Runs pages.length + 1 times: with i equal to the length nothing is touched and row 0,
        // the page loaded on open, is checked; then rows 4 down to 0 are touched in turn.
        for (int i = pages.length; i >= 0; i--) {
            int row = i % pages.length;
            if (i < pages.length) touch(page.findViewById(ROWS[row]));
            String url = shadowOf(web).getLastLoadedUrl();
            String prefix = "http://127.0.0.1:8080/" + pages[row] + ".html?r=";
            // The url must start with the page's address, end with "&la=en" plus the tail, and
            // carry between them an r value such as 0.4721 or 0.5E-4; the 6 subtracted is the
            // length of "&la=en".
            assertTrue(url, url.startsWith(prefix) && url.endsWith("&la=en" + tail)
                    && url.substring(prefix.length(), url.length() - tail.length() - 6).matches("0\\.[0-9]+(E-[0-9]+)?"));
            for (int j = 0; j < ROWS.length; j++) {
                // Exactly the touched row and its icon are selected, every other row and icon not.
                assertEquals(row == j, page.findViewById(ROWS[j]).isSelected());
                assertEquals(row == j, page.findViewById(ICONS[j]).isSelected());
            }
        }
    }

    @Test
    public void fiveTabsShowTitleAndIconAndATapShowsItsPage() {
        logIn();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.order_tabs);
        int[] titles = {R.string.device, R.string.videoView, R.string.config, R.string.configSetting, R.string.configicCard};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
            assertEquals(main.getString(titles[i]), title.getText().toString());
            // isShown together with a non-zero width shows that both title and icon are laid out,
            // not merely present.
            assertTrue(title.isShown() && title.getWidth() > 0 && icon.isShown() && icon.getWidth() > 0);
            assertNotNull(icon.getDrawable());
        }
        final ViewPager pager = (ViewPager) main.findViewById(R.id.order_view_pager);
        assertEquals(0, pager.getCurrentItem());

        tab(1);
        assertTrue(tabs.getTabAt(1).isSelected());
        final HomeFragmentVideo video = page(HomeFragmentVideo.class);
        // The pager marks only the selected page visible; played() then confirms the video page
        // started channel 1's substream.
        assertTrue(video.getUserVisibleHint());
        played("chn1s");

        HomeFragmentWeb web = page(HomeFragmentWeb.class);
        // Reload count taken before returning to tab 0, which must reload the device page exactly
        // once.
        int reloads = shadowOf((WebView) web.getView().findViewById(R.id.mWebView)).getReloadInvocations();
        tab(0);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(video.getUserVisibleHint());
        assertTrue(web.getUserVisibleHint());
        assertEquals(reloads + 1, shadowOf((WebView) web.getView().findViewById(R.id.mWebView)).getReloadInvocations());
    }

    /** The tab container or one page in a plain host screen, as the pager holds it. */
    private static FragmentActivity host(Fragment fragment) {
        // A plain FragmentActivity host opened through StandIn so tearDown ends it; commitNow and
        // the idle create the fragment's view before returning.
        FragmentActivity host = StandIn.opened(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Back from the back stack, the tab container makes its view again: five tabs, and all pages in the new pager. */
    @Test
    public void tabsAndPagesComeBackWhenTheTabViewIsMadeAgain() {
        FragmentActivity host = host(HomeFragment.newInstance());
        // Replacing it with an empty fragment on the back stack destroys the tab container's view;
        // popping makes the container create a new one.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((TabLayout) host.findViewById(R.id.order_tabs)).getTabCount());
        // Five children in the new pager means every page was attached again, not only the current
        // one.
        assertEquals(5, ((ViewPager) host.findViewById(R.id.order_view_pager)).getChildCount());
    }

    /** A pager marks its first page visible before the page has a view; the video page then plays once it has one. */
    @Test
    public void videoPageMarkedVisibleBeforeItsViewPlays() {
        HomeFragmentVideo video = HomeFragmentVideo.newInstance();
        // Hint set before the fragment is added, as a pager does for its first page.
        video.setUserVisibleHint(true);
        host(video);
        // The DESCRIBE line for channel 1's substream shows playback began once the view existed.
        StandIn.waitUntil(() -> device.rtspRequests.contains("DESCRIBE rtsp://127.0.0.1:554/chn1s RTSP/1.0"));
    }

    /** A device page's confirm prompt closed with Back answers the page as Cancel does. */
    @Test
    public void devicePageConfirmClosedWithBackIsCancelled() {
        logIn();
        WebView web = (WebView) page(HomeFragmentWeb.class).getView().findViewById(R.id.mWebView);
        // A prompt result whose shadow records whether cancel was called.
        JsResult result = ShadowJsPromptResult.newInstance();
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "Restart?", result);
        // Back closes the dialog without pressing either of its buttons.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }

    @Test
    public void devicePagesLoadTheChosenRowsPage() {
        logIn();
        checkRows(page(HomeFragmentWeb.class).getView(),
                new String[]{"deviceCar", "deviceStatus", "sysInfo", "diskInfo", "deviceConnect"}, "&allowEnter=true");
    }

    @Test
    public void settingsPagesLoadTheChosenRowsPage() {
        logIn();
        tab(2);
        checkRows(page(SettingFragmentItems.class).getView(),
                new String[]{"saveCar", "saveRec", "savedial", "saveDisk", "saveServices"}, "");
    }

    /** A settings page's confirm prompt that the user leaves with Back answers the page's script with "cancel". */
    @Test
    public void settingsPageConfirmLeftWithBackAnswersCancel() {
        logIn();
        tab(2);
        WebView web = (WebView) page(SettingFragmentItems.class).getView().findViewById(R.id.mWebView);
        // A JsResult whose receiver does nothing; its shadow records the cancel call.
        JsResult result = new JsResult(r -> { });
        // True means the page's client handles the prompt with its own dialog instead of the
        // WebView default.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "Save?", result));
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    /** A screen that the main screen's module tab opens, left and come back to, is stopped once, not again on its return. */
    @Test
    public void aModuleScreenLeftAndReturnedToStopsOnce() {
        final List<Activity> stopped = new ArrayList<>();
        Application.ActivityLifecycleCallbacks watch = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { stopped.add(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AdasActivity> form = StandIn.opened(Robolectric.buildActivity(AdasActivity.class,
                new Intent(app, AdasActivity.class).putExtra("ch", "0")).setup());
        // Registered only after setup, so just the leave-and-return cycle below is watched.
        app.registerActivityLifecycleCallbacks(watch);
        try {
            // One full leave and return; the stop from leaving must be the only one recorded.
            form.pause().stop().restart().start().resume();
        } finally {
            app.unregisterActivityLifecycleCallbacks(watch);
        }
        // The list holds this screen exactly once, so the return did not stop it again.
        assertEquals(Collections.singletonList(form.get()), stopped);
    }

    @Test
    public void liveVideoPlaysChannelsStreamTypesSwipesAndRetry() {
        logIn();
        tab(1);
        played("chn1s");
        // Channel 1 is list row 0.
        assertEquals(0, highlightedChannel());

        shadowOf((ListView) video(R.id.list_view)).performItemClick(2);
        // Choosing a channel shows the loading spinner until the player reports playing.
        assertEquals(View.VISIBLE, video(R.id.pbVideo1).getVisibility());
        played("chn3s");
        assertEquals(2, highlightedChannel());

        TextView type = (TextView) video(R.id.StreamType);
        assertEquals(main.getString(R.string.substream), type.getText().toString());
        type.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.type), shadowOf(dialog).getMessage().toString());
        // The positive button switches to the main stream, saved under "type" as "m" and used for
        // every later channel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        played("chn3m");
        assertEquals("m", PreferencesUtils.getString(main, "type", null));
        assertEquals(main.getString(R.string.Mainstream), type.getText().toString());

        // Swiping up moves from channel 3 to 4 and keeps the main stream; the following downward
        // swipe returns to 3.
        swipe(900, 300);
        played("chn4m");
        assertEquals(3, highlightedChannel());
        swipe(300, 900);
        played("chn3m");

        // Leaving the tab pauses the player, which shows the retry image; coming back it still shows, and a tap replays.
        tab(0);
        tab(1);
        View retry = video(R.id.iv_loading);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        played("chn3m");
    }

    @Test
    public void swipesWrapAtBothEndsAndAChannelWithoutCameraIsRetriedTwice() {
        logIn();
        tab(1);
        played("chn1s");
        // A downward swipe from channel 1 wraps to channel 8, the last of eight; the upward swipe
        // from 8 wraps back to 1.
        swipe(300, 900);
        played("chn8s");
        swipe(900, 300);
        played("chn1s");

        // Only two cameras now, so channel 3 has none and its stream fails.
        device.cameras = 2;
        shadowOf((ListView) video(R.id.list_view)).performItemClick(2);
        final String line = "DESCRIBE rtsp://127.0.0.1:554/chn3s RTSP/1.0";
        // The first request and two retries make three DESCRIBE lines; the idle and the exact-list
        // check below show no fourth follows.
        StandIn.waitUntil(() -> Collections.frequency(device.rtspRequests, line) == 3);
        StandIn.idleFor(500);
        assertEquals(Collections.nCopies(3, line), new ArrayList<>(device.rtspRequests));
        // The spinner stays visible after the last retry fails.
        assertEquals(View.VISIBLE, video(R.id.pbVideo1).getVisibility());
        // The error report lets swipes work again.
        device.rtspRequests.clear();
        // Downward from channel 3 reaches channel 2, which exists and plays.
        swipe(300, 900);
        played("chn2s");
    }

    /**
     * Broadcasts a disconnected Wi-Fi state; the main screen must answer by starting
     * DialogActivity with type "wifi", which is then opened from that very intent.
     */
    private DialogActivity wifiLost() {
        Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                        NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("wifi", dialog.getStringExtra("type"));
        return open(DialogActivity.class, dialog);
    }

    /** Lets 5 s pass on the main looper, so the watchdog asks the unit once, and waits a little for the answer. */
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandIn.idleFor(300);
    }

    @Test
    public void wifiLossWaitsThroughAnErrorAndTheSameUnitBackReloadsTheTabs() {
        logIn();
        WebView web = (WebView) page(HomeFragmentWeb.class).getView().findViewById(R.id.mWebView);
        int reloads = shadowOf(web).getReloadInvocations();
        final DialogActivity dialog = wifiLost();
        // With the unit stopped the poll fails, and the dialog must stay open through that single
        // error.
        DeviceStandIn.stop();
        try {
            poll();
            assertFalse(dialog.isFinishing());
        } finally {
            // Restarted in finally so a failed assertion does not leave the unit down for later
            // tests.
            DeviceStandIn.start();
        }
        // With the unit answering and the same serial number, the dialog closes while the main
        // screen stays.
        poll();
        StandIn.waitUntil(dialog::isFinishing);
        assertFalse(main.isFinishing());
        // 2.5 s lets the screen's delayed work run; video then plays channel 1 again and the
        // device page reloads once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        played("chn1s");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void anotherUnitOrErrorsPastTheLimitEndTheScreens() {
        logIn();
        final FragmentsActivity first = main;
        final DialogActivity dialog = wifiLost();
        // A different serial number makes the next poll end both the main screen and the dialog.
        device.serialNum = "SN-OTHER";
        poll();
        StandIn.waitUntil(() -> first.isFinishing() && dialog.isFinishing());

        // Serial number restored so the second login matches the unit again.
        device.serialNum = "SN-MAIN-1";
        logIn();
        DialogActivity second = wifiLost();
        DeviceStandIn.stop();
        try {
            // Ten failed polls leave both screens open; the eleventh ends them.
            for (int i = 1; i <= 10; i++) {
                poll();
                assertFalse(second.isFinishing() || main.isFinishing());
            }
            poll();
            assertTrue(second.isFinishing() && main.isFinishing());
        } finally {
            DeviceStandIn.start();
        }
    }
}
