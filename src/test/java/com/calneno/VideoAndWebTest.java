package com.calneno;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.azhon.jtt808.JTT808Manager;
import com.calneno.three.activity.CommonActivity;
import com.calneno.three.activity.LoginActivity;
import com.calneno.three.activity.VideoActivityFour;
import com.calneno.three.activity.WebActivity;
import com.calneno.three.activity.fragment.BaseJavascriptInterface;
import com.calneno.three.service.LoginService;
import com.calneno.three.ui.TitleBarView_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.view.TitleBarView;
import standin.DeviceStandIn;
import standin.Jtt808Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the second app's four-channel live video and its web pages, against the unit's JT/T 808 side. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndWebTest {

    /** The phone's address on the unit's Wi-Fi (a loopback address, so the unit connects back on this machine). */
    private static final String PHONE_IP = "127.0.0.2";
    /**
     * The Const values are captured when the class is loaded, so tearDown can restore them after a
     * test changes them.
     */
    private static final String BASE_URL = Const.baseUrl;
    private static final String IP_ADDRESS = Const.ipAddress;

    private Jtt808Server unit;
    private Application app;
    /**
     * JUnit builds a new instance for each test, so this starts as null each time. runServices
     * creates the service from the first intent it sees.
     */
    private ServiceController<LoginService> service;
    /** The commands handed to LoginService, as "action str". */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.device();
        unit = DeviceStandIn.jtt808();
        app = RuntimeEnvironment.getApplication();
        StandIn.grantLoginPermissions();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set in quotes, as WifiInfo reports it.
        shadowOf(wifi).setSSID("\"unit\"");
        // The app reports the phone's Wi-Fi address to the unit.
        // fourChannelsPlayWhatTheUnitPushesAndStopWhenClosed checks that PHONE_IP ends the live
        // request.
        shadowOf(wifi).setInetAddress(InetAddress.getByName(PHONE_IP));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        // Screens are ended before the 808 connection is closed, so no closing screen sends on a
        // connection already shut.
        StandIn.endScreens();
        JTT808Manager.getInstance().disconnect();
        Const.baseUrl = BASE_URL;
        Const.ipAddress = IP_ADDRESS;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return StandIn.opened(Robolectric.buildActivity(screen, intent).setup());
    }

    /** Hands the services the app started to the one LoginService, as the system does. */
    private void runServices() {
        // Drains every started intent, including those queued while earlier ones ran. The service
        // is created only once, and each intent reaches onStartCommand with flags 0 and start id
        // 1.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(LoginService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
            // An intent without these extras is recorded as "null null".
            sent.add(intent.getStringExtra("action") + " " + intent.getStringExtra("str"));
        }
    }

    private static void click(View view) {
        view.performClick();
        // Handlers posted by the click run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen with this user name (the hidden address field set to the unit) until it moves on. */
    private void login(String user) {
        LoginActivity login = open(LoginActivity.class, null).get();
        // The ip view is clicked five times before the hidden address field is filled in.
        for (int i = 0; i < 5; i++) {
            click(login.findViewById(R.id.ip));
        }
        ((EditText) login.findViewById(R.id.tvAddress)).setText(StandIn.IP);
        ((EditText) login.findViewById(R.id.userid)).setText(user);
        click(login.findViewById(R.id.btn_login));
        // The login click starts services; forwarding them lets LoginService carry out the login.
        runServices();
        // peekNextStartedActivity leaves the intent in the queue, and any started activity counts
        // as moving on.
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The web screen as the grid's "web" item opens it. */
    private WebActivity openWeb() {
        // The title and index extras match what the grid's web item passes.
        return open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("title", "Device pages")
                .putExtra("index", "index")).get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    private static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView);
    }

    /** Runs a call of the page on a thread of its own, as the WebView's bridge thread does, then the app's answer. */
    private void page(Runnable call) throws InterruptedException {
        // The page's calls come in on a thread other than main, so the bridge must post its UI
        // work. join makes sure the call has returned.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        // The main looper is idled so the work posted by the bridge runs, then runServices
        // forwards any commands it sent.
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Waits until the app hands the page this text through callJSResult (posted 100 ms later). */
    private static void pageShows(WebView view, String text) {
        // Quotes in the text must already be escaped as the app writes them. Each poll advances
        // 100 ms, matching the reply's delay.
        String js = "javascript:callJSResult('" + text + "')";
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return js.equals(shadowOf(view).getLastEvaluatedJavascript());
        });
    }

    /** Creates the four tiles' surfaces, as the window does; returns the tiles, channels 1 to 4. */
    private static List<Fragment> showTiles(VideoActivityFour video) {
        // The tiles are taken in the order content_1 to content_4, so index 0 is channel 1.
        List<Fragment> tiles = new ArrayList<>();
        for (int id : new int[]{R.id.content_1, R.id.content_2, R.id.content_3, R.id.content_4}) {
            Fragment tile = video.getSupportFragmentManager().findFragmentById(id);
            SurfaceView surface = (SurfaceView) tile.getView().findViewById(R.id.play_video1);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // The callbacks are copied before the loop, so a callback that registers or removes
            // one during surfaceCreated does not change the list being iterated.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            tiles.add(tile);
        }
        return tiles;
    }

    @Test
    public void fourChannelsPlayWhatTheUnitPushesAndStopWhenClosed() {
        // A copy-on-write list, because the decoder's callback and the test thread may touch it at
        // the same time.
        List<String> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024,
                (ByteBuffer in, ByteBuffer out) -> {
                    byte[] frame = new byte[in.remaining()];
                    in.get(frame);
                    decoded.add(Arrays.toString(frame));
                }));
        login("driver");
        ActivityController<VideoActivityFour> controller = open(VideoActivityFour.class,
                new Intent(app, VideoActivityFour.class).putExtra("title", "Live video"));
        VideoActivityFour video = controller.get();
        assertEquals("Live video", title(video));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Creating the surfaces starts the tiles, and runServices forwards the video commands they
        // send.
        showTiles(video);
        runServices();
        List<String> pushed = new ArrayList<>();
        for (int channel = 1; channel <= 4; channel++) {
            for (byte[] body : Jtt808Server.videoBodies(channel)) {
                pushed.add(Arrays.toString(body));
            }
        }
        // Waits until at least as many frames as the unit pushes have been decoded, and the
        // progress dialog has closed.
        StandIn.waitUntil(() -> decoded.size() >= pushed.size() && !progress.isShowing());
        assertEquals(Arrays.asList("1", "2", "3", "4"), new ArrayList<>(unit.live()));
        // The live request's text must be digits @ one digit @ PHONE_IP, such as 5000@1@ followed
        // by that address.
        assertTrue(unit.lastText(Jtt808Server.LIVE_REQUEST).matches("\\d+@\\d@" + PHONE_IP));
        // Both lists are sorted, because the four channels' frames arrive interleaved.
        List<String> fed = new ArrayList<>(decoded);
        Collections.sort(pushed);
        Collections.sort(fed);
        assertEquals("each channel's video frames, its audio frame left out", pushed, fed);

        // Destroying the screen sends stop commands, which runServices passes on, until the unit
        // has no live channel left.
        controller.pause().stop().destroy();
        runServices();
        StandIn.waitUntil(() -> unit.live().isEmpty());
    }

    /**
     * Binding a ServerSocket shows whether the port is free, and try-with-resources closes it
     * again at once.
     */
    private static boolean free(int port) {
        try (ServerSocket probe = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The ports of two channels are given up once the unit hangs up, the other two's when the screen closes. */
    @Test
    public void videoPortsAreGivenUpWhenTheUnitHangsUpOrTheScreenCloses() {
        login("driver");
        ActivityController<VideoActivityFour> controller = open(VideoActivityFour.class,
                new Intent(app, VideoActivityFour.class).putExtra("title", "Live video"));
        List<Integer> ports = new ArrayList<>();
        for (Fragment tile : showTiles(controller.get())) {
            // port is private to the tile fragment, so it is read by reflection.
            ports.add(ReflectionHelpers.getField(tile, "port"));
        }
        runServices();
        StandIn.waitUntil(() -> unit.live().size() == 4);

        for (int channel = 1; channel <= 2; channel++) {
            // The unit hanging up is simulated by stopVideo commands with str set to port@channel,
            // for channels 1 and 2.
            app.startService(new Intent(app, LoginService.class).putExtra("action", "stopVideo")
                    .putExtra("str", ports.get(channel - 1) + "@" + channel));
        }
        runServices();
        // The first two ports become free, while channel 3's port stays bound.
        StandIn.waitUntil(() -> free(ports.get(0)) && free(ports.get(1)));
        assertFalse(free(ports.get(2)));

        controller.pause().stop().destroy();
        // The stop commands the closing screen queued are discarded, so the screen's own teardown
        // has to free ports 3 and 4. They are checked at once, without waiting.
        shadowOf(app).clearStartedServices();
        assertTrue(free(ports.get(2)) && free(ports.get(3)));
    }

    @Test
    public void webScreenSendsThePageCommandsAndHandsItTheReplies() throws Exception {
        login("driver");
        WebActivity web = openWeb();
        WebView view = webView(web);
        assertEquals("Device pages", title(web));
        assertEquals("file:///android_asset/ywb/index.html#/index", shadowOf(view).getLastLoadedUrl());
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadowOf(view).getJavascriptInterface("android");

        // The page calls only methods the bridge offers to it, and takes the replies in callJSResult.
        String html;
        // The whole asset is read in one token, because \A matches only at the start of the input.
        try (InputStream in = app.getAssets().open("ywb/index.html")) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(html.contains("function callJSResult(str)"));
        // The names of the bridge methods the page calls are collected in order of appearance.
        Matcher calls = Pattern.compile("android\\.(\\w+)\\(").matcher(html);
        List<String> called = new ArrayList<>();
        while (calls.find()) {
            called.add(calls.group(1));
        }
        assertEquals(Arrays.asList("sendSelect", "sendSetting", "sendSelectPhoto", "startAI", "startActivity",
                "finishWeb"), called);
        // Each public method marked @JavascriptInterface is taken off the list. Unmarked ones
        // remove the empty string, which is never on it. Whatever remains is a call the page makes
        // that the bridge does not expose.
        for (Method m : BaseJavascriptInterface.class.getMethods()) {
            called.remove(m.isAnnotationPresent(JavascriptInterface.class) ? m.getName() : "");
        }
        assertEquals(Collections.emptyList(), called);

        // A setting is saved, then read back. The quote in it's comes back escaped for the
        // JavaScript string.
        page(() -> bridge.sendSetting("$NAME,it's"));
        pageShows(view, "$NAME,OK");
        page(() -> bridge.sendSelect("$NAME"));
        pageShows(view, "$NAME,it\\'s");
        page(() -> bridge.sendSelectPhoto("2"));
        pageShows(view, "$PHOTO,2,OK");

        page(() -> bridge.toast("Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        page(bridge::show);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page(bridge::dismiss);
        assertFalse(progress.isShowing());
        page(() -> bridge.showLogs("frame 12 lost"));
        Dialog logs = ShadowDialog.getLatestDialog();
        assertEquals("frame 12 lost", ((TextView) logs.findViewById(android.R.id.message)).getText().toString());
        page(bridge::finishWeb);
        assertTrue(web.isFinishing());
    }

    @Test
    public void adasParametersAreCheckedInOrderSavedThenTheAiStatusAsked() throws Exception {
        login("driver");
        WebView view = webView(openWeb());
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadowOf(view).getJavascriptInterface("android");
        sent.clear();
        // Each field is width@top@center@height, and each row breaks one field while the earlier
        // ones are valid. The toast names the first bad field: for 99@100@0@150 that is the width
        // rule.
        String[][] rejected = {
                {"@100@0@150", "宽度不能为空"},
                {"99@100@0@150", app.getString(R.string.fCarWidthstr)},
                {"200@@0@150", "摄像头到车头保险杠距离"},
                {"200@321@0@150", app.getString(R.string.refTop)},
                {"200@100@ @150", "摄像头到车辆左侧距离"},
                {"200@100@320.5@150", app.getString(R.string.refCenter)},
                {"200@100@0@", app.getString(R.string.cameraHeight)},
                {"200@100@0@-1", app.getString(R.string.limitCamer)}};
        for (String[] fields : rejected) {
            page(() -> bridge.startAI(fields[0], "ADAS", "0"));
            assertEquals(fields[0], fields[1], ShadowToast.getTextOfLatestToast());
        }
        // Since every rejection stopped before sending, no command reached LoginService.
        assertEquals("nothing asked while a field is wrong", Collections.emptyList(), sent);

        // The spaces around 180.5 are trimmed. The saved fRefCenter, 90.25, is half that width,
        // and the fields not passed are saved as 0.
        page(() -> bridge.startAI(" 180.5 @100@0@400", "ADAS", "0"));
        pageShows(view, "$AIINFO,1*DSM1,1*DSM2,1*ADAS");
        assertEquals(3, (int) Const.INDEX_AI);
        String[][] saved = {{"fCarWidth", "180.5"}, {"fRefTop", "100"}, {"fRefCenter", "90.25"},
                {"fCameraHeight", "400"}, {"fCarLen", "0"}, {"fDisLen2Tyre", "0"}, {"fCameraFocus", "0"},
                {"fCameraDx", "0"}};
        for (String[] pref : saved) {
            assertEquals(pref[0], pref[1], PreferencesUtils.getString(app, pref[0], null));
        }

        // BSD1 and DSM1 with empty parameters pass without any checks. After DSM1, INDEX_AI is 1,
        // and these three starts sent two AI-status queries in all.
        page(() -> bridge.startAI("", "BSD1", "0"));
        page(() -> bridge.startAI("", "DSM1", "0"));
        assertEquals(1, (int) Const.INDEX_AI);
        assertEquals(Arrays.asList("mesSelect $AIINFO", "mesSelect $AIINFO"), sent);
    }

    @Test
    public void thePageOpensAnotherInCommonActivityWhichClosesWithoutItsFlag() throws Exception {
        // There is no login here: the bridge can open a page without one.
        WebActivity web = openWeb();
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadowOf(webView(web)).getJavascriptInterface("android");
        // startActivity opens CommonActivity, which loads BASE_URL with the route #/alarm and has
        // the android bridge on its WebView.
        page(() -> bridge.startActivity("Alarm", "alarm"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        CommonActivity common = open(CommonActivity.class, next).get();
        assertFalse(common.isFinishing());
        WebView view = webView(common);
        assertEquals(BASE_URL + "#/alarm", shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getJavascriptInterface("android"));

        // CommonActivity started without extras finishes at once.
        assertTrue(open(CommonActivity.class, new Intent(app, CommonActivity.class)).get().isFinishing());
    }

    @Test
    public void aTitleBarMadeInCodeTakesItsTitleAndItsBackClosesTheScreen() {
        WebActivity web = openWeb();
        // A title bar made in code, not inflated, must still find its views. Its back button
        // finishes the activity it was given.
        TitleBarView bar = new TitleBarView(web);
        bar.setTitle("Alarm");
        assertEquals("Alarm", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        bar.findViewById(R.id.fl_back).performClick();
        assertTrue(web.isFinishing());
        TitleBarView_ bar_ = new TitleBarView_(web);
        bar_.setTitle("Alarm");
        assertEquals("Alarm", ((TextView) bar_.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void userNameSwitchesMoveTheWebPages() {
        login("philip");
        assertEquals(BASE_URL + "#/index", shadowOf(webView(openWeb())).getLastLoadedUrl());
        login("debughttp://127.0.0.1:8080/ywb/");
        assertEquals("http://127.0.0.1:8080/ywb/#/index", shadowOf(webView(openWeb())).getLastLoadedUrl());
        login("ip127.0.0.1");
        assertEquals("http://127.0.0.1:8080/#/index", shadowOf(webView(openWeb())).getLastLoadedUrl());
    }
}
