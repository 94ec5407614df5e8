/*
 * Robolectric tests for the login screen, LoginService and home screen of the com.calneno.three
 * app, run against the Jtt808Server from DeviceStandIn.jtt808(). The test object subscribes to the
 * default EventBus and records each MessageWrap as "id message", so checks on the unit's replies
 * wait for strings in events. Robolectric does not run started services by itself: runServices
 * drains them and passes each intent to a single LoginService built on first use. login() drives
 * the login screen through to an opened HomeActivity, which the tab and grid tests build on.
 * tearDown unregisters the bus, closes screens and disconnects the JTT808Manager singleton, so
 * each test starts unconnected.
 */
package com.calneno;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.azhon.jtt808.JTT808Manager;
import com.azhon.jtt808.bean.MessageWrap;
import com.calneno.three.activity.HomeActivity;
import com.calneno.three.activity.LoginActivity;
import com.calneno.three.activity.VideoActivityFour;
import com.calneno.three.activity.WebActivity;
import com.calneno.three.activity.fragment.HomeFirstGridFragment;
import com.calneno.three.activity.fragment.HomeGridFragment;
import com.calneno.three.service.LoginService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DeviceStandIn;
import standin.Jtt808Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the second app's JT/T 808 login, its service, the home tabs, the grids and the AI status, against the unit's port 8640. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    /**
     * The unit's JT/T 808 side. It counts logins and keeps the terminal id and the last text it
     * received for each message kind.
     */
    private Jtt808Server unit;
    private Application app;
    /**
     * Null until runServices sees its first intent, then kept for the rest of the test, as the
     * system keeps one running service.
     */
    private ServiceController<LoginService> service;
    /**
     * A copy-on-write list because EventBus delivers on the posting thread, which may not be the
     * thread that reads the list in waitUntil.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.device();
        unit = DeviceStandIn.jtt808();
        app = RuntimeEnvironment.getApplication();
        StandIn.grantLoginPermissions();
        // The bus keeps a reference to this object until the unregister in tearDown, so without it
        // a later test's events would reach this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIn.endScreens();
        JTT808Manager.getInstance().disconnect();
    }

    /** Every event the app posts, as "id message". */
    @Subscribe
    public void onEvent(MessageWrap event) {
        events.add(event.getId() + " " + event.getMessage());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity to resumed; StandIn.opened receives the controller before
        // the activity is taken out.
        return StandIn.opened(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    /** Hands the services the app started to the one LoginService, as the system does. */
    private void runServices() {
        Intent intent;
        // getNextStartedService removes the intent it returns, so the loop ends once every intent
        // has been handled, including ones started while it runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Only the first intent creates the service; each intent, this one included, then
                // goes to onStartCommand with flags 0 and start id 1.
                service = Robolectric.buildService(LoginService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /** A tap, then the frame after it (ButterKnife takes no second click before that frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Five taps on the label show the address field; the login with 127.0.0.1 starts the home screen, which opens. */
    private HomeActivity login() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText address = (EditText) login.findViewById(R.id.tvAddress);
        // Four taps on the label leave the address field hidden, and exactly the fifth shows it.
        for (int i = 0; i < 4; i++) {
            click(login.findViewById(R.id.ip));
        }
        assertEquals(View.GONE, address.getVisibility());
        click(login.findViewById(R.id.ip));
        assertEquals(View.VISIBLE, address.getVisibility());
        address.setText(StandIn.IP);
        click(login.findViewById(R.id.btn_login));
        // The login button only starts LoginService, and the connection happens once the service
        // runs.
        runServices();
        // peek leaves the intent in place so that getNextStartedActivity can take it on the next
        // line.
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A successful login finishes the login screen and starts HomeActivity with the intent the
        // test then opens.
        assertTrue(login.isFinishing());
        return open(HomeActivity.class, next);
    }

    private static <T extends Fragment> RecyclerView grid(HomeActivity home, Class<T> fragment) {
        // The grid fragments sit in the activity's own fragment manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(fragment.getSimpleName() + " missing");
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Taps a cell after the 500 ms in which StartAction drops taps. */
    private void tap(RecyclerView grid, int position) {
        // 550 ms is longer than the 500 ms window, so this tap is not dropped.
        StandIn.idleFor(550);
        click(cell(grid, position));
        // A grid tap may start service commands, which are run at once.
        runServices();
    }

    @Test
    public void loginConnectsAndOpensTheHomeScreen() {
        // Cleared so the check below proves that this login set the terminal id.
        unit.terminalId = null;
        int logins = unit.logins;
        login();
        assertEquals("abc123", unit.terminalId);
        assertEquals(logins + 1, unit.logins);
        // Event 201 with "success" marks a completed login.
        assertTrue(events.contains("201 success"));
    }

    @Test
    public void emptyFieldsToastAndRememberRefillsUntilReset() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText address = (EditText) login.findViewById(R.id.tvAddress);
        EditText port = (EditText) login.findViewById(R.id.svcport);
        // An empty address and then an empty port each give a toast, and neither starts the
        // service.
        address.setText("");
        click(login.findViewById(R.id.btn_login));
        assertEquals("The address is empty", ShadowToast.getTextOfLatestToast());
        address.setText(StandIn.IP);
        port.setText("");
        click(login.findViewById(R.id.btn_login));
        assertEquals("The port is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        port.setText("8640");
        ((EditText) login.findViewById(R.id.userid)).setText("driver");
        // With "Remember me" checked, a login stores the address, the user and the box, and a new
        // login screen fills them in.
        click(login.findViewById(R.id.cbRemeber));
        click(login.findViewById(R.id.btn_login));
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(StandIn.IP, ((EditText) again.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("driver", ((EditText) again.findViewById(R.id.userid)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbRemeber)).isChecked());

        // Reset clears the stored values, so the next screen shows an empty user and an unchecked
        // box.
        click(again.findViewById(R.id.btn_reset));
        LoginActivity reset = open(LoginActivity.class, null);
        assertEquals("", ((EditText) reset.findViewById(R.id.userid)).getText().toString());
        assertFalse(((CheckBox) reset.findViewById(R.id.cbRemeber)).isChecked());
    }

    /** A port that is no number is refused; without "Remember me" the password is not kept. */
    @Test
    public void badPortIsRefusedAndAnUnrememberedPasswordNotKept() {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.tvAddress)).setText(StandIn.IP);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        EditText port = (EditText) login.findViewById(R.id.svcport);
        // "86a0" is not a number, so the login is refused before any service starts.
        port.setText("86a0");
        click(login.findViewById(R.id.btn_login));
        assertEquals("The port is invalid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        port.setText("8640");
        assertFalse(((CheckBox) login.findViewById(R.id.cbRemeber)).isChecked());
        click(login.findViewById(R.id.btn_login));
        assertNotNull(shadowOf(app).getNextStartedService());
        // The box was unchecked, so the password stored under "password" is empty even though a
        // login was started.
        assertEquals("", PreferencesUtils.getString(app, "password", ""));
    }

    /** Back from the Wi-Fi settings, the login screen restarts without being stopped a second time. */
    @Test
    public void aScreenBackInFrontIsStoppedOnce() {
        List<Activity> stopped = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the callbacks and records only onActivityStopped. The other
        // callbacks return void, so null is a fine answer for them.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityStopped")) {
                        stopped.add((Activity) args[0]);
                    }
                    return null;
                }));
        ActivityController<LoginActivity> screen = StandIn.opened(Robolectric.buildActivity(LoginActivity.class).setup());
        // Opening the Wi-Fi settings and then stopping the screen counts as one stop, and the
        // restart and resume that follow must not add a second.
        click(screen.get().findViewById(R.id.wifiSetting));
        screen.pause().stop();
        assertEquals(1, stopped.size());
        screen.restart().resume();
        assertEquals(1, stopped.size());
    }

    /** The fields, their hints and the box are dark on the screen's white (issue 14). */
    @Test
    public void loginFieldsAreReadableOnTheWhiteScreen() {
        LoginActivity login = open(LoginActivity.class, null);
        for (int id : new int[]{R.id.tvWifi, R.id.svcport, R.id.userid, R.id.password, R.id.cbRemeber}) {
            TextView field = (TextView) login.findViewById(id);
            String name = login.getResources().getResourceEntryName(id);
            // A luminance below 0.5 counts as dark, and the resource name in the message tells
            // which field failed.
            assertTrue(name, Color.luminance(field.getCurrentTextColor()) < 0.5f);
            assertTrue(name, Color.luminance(field.getCurrentHintTextColor()) < 0.5f);
        }
    }

    private void command(String action, String str) {
        // Cleared so runServices handles only this command's intent.
        shadowOf(app).clearStartedServices();
        app.startService(new Intent(app, LoginService.class).putExtra("action", action).putExtra("str", str));
        runServices();
    }

    @Test
    public void serviceActionsReachTheUnitAndItsRepliesComeBack() {
        // Logs in through the service's login action with the address directly, with no screen
        // involved.
        app.startService(new Intent(app, LoginService.class).putExtra("action", "login").putExtra("ip", StandIn.IP));
        runServices();
        StandIn.waitUntil(() -> events.contains("201 success"));

        command("mesSetting", "$VOLUME,7");
        command("mesSelect", "$VOLUME");
        command("photo", "2");
        command("mesSelect", "$AIINFO");
        // The AIINFO query is sent last, so once its reply arrives the earlier volume and photo
        // replies are checked together.
        StandIn.waitUntil(() -> events.contains("200 $AIINFO,1*DSM1,1*DSM2,1*ADAS"));
        assertTrue(events.containsAll(java.util.Arrays.asList("200 $VOLUME,OK", "200 $VOLUME,7", "200 $PHOTO,2,OK")));

        // Each video command passes its str value to the unit unchanged. The test waits for the
        // last one, stopVideo, and then checks the others by message kind.
        command("openVideo", "5124@1@127.0.0.1");
        command("historyVideo", "1@20200601");
        command("historyVideoOpen", "1@20200601120000");
        command("historyVideoPlay", "1@0");
        command("stopVideo", "9090@1");
        StandIn.waitUntil(() -> "9090@1".equals(unit.lastText(Jtt808Server.LIVE_CONTROL)));
        assertEquals("5124@1@127.0.0.1", unit.lastText(Jtt808Server.LIVE_REQUEST));
        assertEquals("1@20200601", unit.lastText(Jtt808Server.QUERY_RESOURCES));
        assertEquals("1@20200601120000", unit.lastText(Jtt808Server.PLAYBACK_REQUEST));
        assertEquals("1@0", unit.lastText(Jtt808Server.PLAYBACK_CONTROL));
    }

    @Test
    public void homeScreenTabsLinkToastsAndDoubleBack() {
        HomeActivity home = login();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        // The home screen has two tabs, each with a custom view holding a title and an icon.
        assertEquals(2, tabs.getTabCount());
        String[] titles = {"Monitor", "Alarm"};
        for (int i = 0; i < 2; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], text(tab, R.id.txt_title));
            assertNotNull(((ImageView) tab.findViewById(R.id.img_title)).getDrawable());
        }

        int logins = unit.logins;
        // Dropping the unit's links should give two toasts, one after the other, and then a new
        // login, seen as a higher login count.
        unit.closeLinks();
        StandIn.waitUntil(() -> ShadowToast.showedToast("设备WIFI出现异常,请重启设备再次打开APP"));
        StandIn.waitUntil(() -> ShadowToast.showedToast("重连设备"));
        StandIn.waitUntil(() -> unit.logins > logins);

        // The first Back does not finish the screen, and a second Back right after it does.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void gridsShowTheirArraysAndDispatchTaps() {
        HomeActivity home = login();
        RecyclerView monitor = grid(home, HomeFirstGridFragment.class);
        assertEquals(6, monitor.getAdapter().getItemCount());
        assertEquals("Live video", text(cell(monitor, 0), R.id.tv_text));
        // The images load after the cells are bound, so the test waits for the sixth one.
        StandIn.waitUntil(() -> ((ImageView) cell(monitor, 5).findViewById(R.id.iv_pic)).getDrawable() != null);

        // Cell 0 opens VideoActivityFour with its label as the title, and cell 1 opens WebActivity
        // with index "index".
        tap(monitor, 0);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivityFour.class.getName(), video.getComponent().getClassName());
        assertEquals("Live video", video.getStringExtra("title"));
        tap(monitor, 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("index", web.getStringExtra("index"));

        // Set so the DEVINFO reply carries a known serial number.
        DeviceStandIn.state().serialNum = "SN-808";
        tap(monitor, 3);
        // A plain click within 500 ms of the tap on cell 3 is dropped, and tap() has already run
        // that tap's own intents, so no service is pending.
        click(cell(monitor, 4));
        assertNull("a tap within 500 ms is dropped", shadowOf(app).getNextStartedService());
        StandIn.waitUntil(() -> events.contains("200 $DEVINFO,SN-808"));
        // After taps on cells 4 and 5 the unit has sent a PHOTO reply and last received the
        // parameter $VOLUME,5.
        tap(monitor, 4);
        tap(monitor, 5);
        StandIn.waitUntil(() -> events.contains("200 $PHOTO,1,OK"));
        assertEquals("$VOLUME,5", unit.lastText(Jtt808Server.SET_PARAMS));

        RecyclerView alarm = grid(home, HomeGridFragment.class);
        // The alarm grid has five cells: two titles, ADAS and DSM at 0 and 2, and items such as
        // DSM2 at 4.
        assertEquals(5, alarm.getAdapter().getItemCount());
        assertEquals("ADAS", text(cell(alarm, 0), R.id.tv_grid_item_title));
        assertEquals("DSM", text(cell(alarm, 2), R.id.tv_grid_item_title));
        assertEquals("DSM2", text(cell(alarm, 4), R.id.tv_text));
    }

    /** The grids' views are built again while the fragments stay, and the AI reply still reaches them. */
    @Test
    public void gridsBuildTheirViewsAgain() {
        HomeActivity home = login();
        FragmentManager fragments = home.getSupportFragmentManager();
        // Iterates over a copy because detaching changes the manager's list. commitNow makes each
        // detach and attach finish at once, so the views are destroyed and built again before the
        // tap.
        for (Fragment f : new ArrayList<>(fragments.getFragments())) {
            fragments.beginTransaction().detach(f).commitNow();
            fragments.beginTransaction().attach(f).commitNow();
        }
        tap(grid(home, HomeFirstGridFragment.class), 2);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog closes only when the AI reply reaches the new views.
        StandIn.waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void aiStatusClosesTheDialogAndAnOffModuleToasts() {
        HomeActivity home = login();
        // Cell 2 sends the $AIINFO query and keeps a progress dialog open until the reply comes.
        tap(grid(home, HomeFirstGridFragment.class), 2);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        StandIn.waitUntil(() -> !progress.isShowing());
        assertEquals("$AIINFO", unit.lastText(Jtt808Server.QUERY_PARAMS));
        assertFalse(ShadowToast.showedToast("未开启"));

        // Marks DSM2 off on the unit, and the finally block turns it back on for later tests.
        unit.setAi("DSM2", false);
        try {
            // The parent of the custom view is the tab's own view, which takes the click that
            // selects the Alarm tab.
            click((View) ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent());
            RecyclerView alarm = grid(home, HomeGridFragment.class);
            // Cell 4 is DSM2, which is now off, so its tap shows the toast.
            tap(alarm, 4);
            StandIn.waitUntil(() -> ShadowToast.showedToast("未开启"));
            int toasts = shadowOf(app).getShownToasts().size();
            // Cell 3 belongs to a module that is still on: its reply closes the dialog and adds no
            // toast.
            tap(alarm, 3);
            StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(toasts, shadowOf(app).getShownToasts().size());
        } finally {
            unit.setAi("DSM2", true);
        }
    }
}
