/*
 * Drives LoginActivity under Robolectric against the unit whose replies are shaped by the
 * DeviceState from StandIn.device(). The tests cover typing the address and pressing login,
 * filtering and joining scanned networks, and the update dialog. Each test builds the screen with
 * open() and feeds Wi-Fi state through the shadowed WifiManager and system broadcasts. It then
 * idles the main looper for broadcast work, or polls with StandIn.waitUntil for HTTP replies.
 * setUp resets the shared fields before every test, with updateVersion at "1.0" so no update
 * dialog appears unless a test changes it.
 */
package com.calneno;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import common.app.WjApplication;
import common.service.HttpClient;
import common.service.OnResultListener;
import standin.DeviceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: logging in to the unit, finding and joining its Wi-Fi, and the update check, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    /**
     * Shared state of the unit; tests set its fields before opening the screen, so the login and
     * update requests made on create see them.
     */
    private DeviceState device;
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        device = StandIn.device();
        // Baseline version: the last test shows "1.0" yields no update dialog while "2.0" does, so
        // every other test starts without that dialog in the way.
        device.updateVersion = "1.0";
        app = RuntimeEnvironment.getApplication();
        // Done before open(), so the permissions are in place when the login screen is created.
        StandIn.grantLoginPermissions();
        // Scan results, connection info and configured networks are set and read through this
        // manager's shadow.
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private LoginActivity open() {
        // setup() runs create, start and resume, so views and registered receivers exist before a
        // test clicks or broadcasts.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Condition for StandIn.waitUntil that turns true once the activity has queued a start of the
     * given class; peek leaves the intent queued, so a later getNextStartedActivity still sees it.
     */
    private Callable<Boolean> started(final LoginActivity activity, final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                // next is null until some start is queued, and the class-name comparison rejects a
                // queued start of any other screen.
                return next != null && next.getComponent().getClassName().equals(screen.getName());
            }
        };
    }

    @Test
    public void loginReadsTheSerialNumberAndOpensTheMainScreen() {
        device.serialNum = "SN-LOGIN-1";
        LoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.device_ip)).setText(StandIn.IP);
        activity.findViewById(R.id.login_device_btn).performClick();
        StandIn.waitUntil(started(activity, FragmentsActivity.class));
        // The login click posted request type 52007 with empty Data, which the unit recorded as
        // its last data for that type.
        assertEquals("", device.lastData("52007"));
        // The serial number from the unit's reply is kept in the application singleton for later
        // screens.
        assertEquals("SN-LOGIN-1", WjApplication.getInstance().getSn());
    }

    @Test
    public void emptyIpSendsNothing() {
        LoginActivity activity = open();
        // Taken before the click, so the later check shows no new 52007 request arrived, whatever
        // earlier tests sent.
        String before = device.lastData("52007");
        ((EditText) activity.findViewById(R.id.device_ip)).setText("");
        activity.findViewById(R.id.login_device_btn).performClick();
        // Half a second for any request to reach the unit before the state is compared.
        StandIn.idleFor(500);
        assertEquals(before, device.lastData("52007"));
        // Consumes the next queued start; null means the empty address opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancellingOneRequestLeavesTheOneBuiltAfterIt() {
        // Two requests built one after another on the same path and address; cancelling the first
        // must not cancel the second.
        HttpClient serial = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "52007").param("Data", "")
                .setContext(app).setCode(true).baseUrl(StandIn.IP).build();
        HttpClient pages = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "52026")
                .setContext(app).setCode(true).baseUrl(StandIn.IP).build();
        // One-element array so the anonymous listener can hand its reply or failure message back
        // to the test.
        final String[] reply = new String[1];
        serial.post(new OnResultListener());
        pages.post(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                reply[0] = (String) result;
            }

            @Override
            public void onFailure(String message) {
                reply[0] = message;
            }
        });
        // Cancelled only after both posts were issued, so the second request is already running
        // when the first is cancelled.
        serial.cancel();
        StandIn.waitUntil(() -> reply[0] != null);
        // The 52026 reply names sensor.html, so containing it shows the second request succeeded;
        // on failure the message becomes the assertion text.
        assertTrue(reply[0], reply[0].contains("sensor.html"));
    }

    /**
     * Builds a scan entry whose BSSID ends with the low byte of the name's hash, in hex without
     * padding (0x0a gives "a"), so different names usually get different BSSIDs.
     */
    private static ScanResult ap(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + Integer.toHexString(ssid.hashCode() & 0xff);
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void scanListJoinAndAutomaticLogin() {
        // Three networks, of which only TLAP_0001 is expected in the list: the screen drops both
        // the open TLAP_OPEN and the unrelated Home.
        shadowOf(wifi).setScanResults(Arrays.asList(ap("TLAP_0001", "[WPA2-PSK-CCMP][ESS]"),
                ap("TLAP_OPEN", "[ESS]"), ap("Home", "[WPA2-PSK-CCMP][ESS]")));
        LoginActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.wifiList);
        // The screen refreshes its list on this broadcast; idling the main looper delivers it to
        // the receiver.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("TLAP_0001", ((ScanResult) list.getAdapter().getItem(0)).SSID);

        // Reconnect empties the list at once; the next scan broadcast fills it again with the same
        // single filtered entry.
        activity.findViewById(R.id.wifi_reconnect_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.settingBtn).performClick();
        // The settings button opens the system Wi-Fi settings by action rather than by class.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        ((EditText) activity.findViewById(R.id.device_ip)).setText(StandIn.IP);
        ((EditText) activity.findViewById(R.id.device_username_edit)).setText("12345678");
        // Tapping the entry joins it with the password typed in the user-name field; the address
        // is set first for the automatic login that follows.
        shadowOf(list).performItemClick(0);
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        // Name and key are stored in quotes, as WifiConfiguration expects for a text SSID and
        // passphrase.
        assertEquals("\"TLAP_0001\"", joined.SSID);
        assertEquals("\"12345678\"", joined.preSharedKey);

        // The screen logs in by itself only after the phone reports the connection to that
        // network.
        connectedTo("TLAP_0001");
        StandIn.waitUntil(started(activity, FragmentsActivity.class));
        // The connection-state line ends with the joined network's name.
        assertTrue(((TextView) activity.findViewById(R.id.wifi_connect_state)).getText().toString().endsWith("TLAP_0001"));
    }

    /** The phone reports that it joined the network of that name. */
    private void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs wrapped in quotes, so the bare name is quoted here.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        // A connected Wi-Fi NetworkInfo whose isAvailable flag is true, the form the screen's
        // receiver reacts to.
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        // Idling runs the receivers registered for the broadcast before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A name given in quotes replaces its saved entry, and a second join on the same helper can still fail. */
    @Test
    public void joiningAgainReplacesTheSavedEntryAndCanReportAFailure() {
        // Pre-saved entry with the same quoted name, so the join must replace it rather than add a
        // second entry.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"TLAP_0004\"";
        wifi.addNetwork(saved);
        final int[] reports = new int[2]; // joined, failed
        IConnectListener listener = new IConnectListener() {
            @Override
            public void onConnected() {
                reports[0]++;
            }

            @Override
            public void onConnectFail(int code) {
                reports[1]++;
            }
        };
        WifiConnectUtil join = new WifiConnectUtil(app, wifi);
        // The timeout is 10 000 ms; the 11 s idle below runs past it, so a missed connection would
        // show up as a failure report.
        join.connect(app, "\"TLAP_0004\"", "00:11:22:33:44:04", "12345678", 10 * 1000, listener);
        // Still one configured network: the saved entry was replaced and now holds the new key.
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"12345678\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        connectedTo("TLAP_0004");
        // Idling past the timeout shows that the earlier success is not followed by a late failure
        // report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, reports[0]);
        assertEquals(0, reports[1]);

        // An unquoted name this time and no connected broadcast, so after 11 s only the failure
        // counter rises on the reused helper.
        join.connect(app, "TLAP_0005", "00:11:22:33:44:05", "12345678", 10 * 1000, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, reports[0]);
        assertEquals(1, reports[1]);
    }

    /** A login screen that was closed no longer takes the scan results. */
    @Test
    public void aClosedLoginScreenTakesNoMoreScanResults() {
        // Controller kept so the screen can be taken through pause, stop and destroy before the
        // broadcast.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.wifiList);
        screen.pause().stop().destroy();
        shadowOf(wifi).setScanResults(Arrays.asList(ap("TLAP_0003", "[WPA2-PSK-CCMP][ESS]")));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The list keeps its empty adapter because the destroyed screen no longer receives scan
        // broadcasts.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void joinThatTimesOutShowsTheFailure() {
        shadowOf(wifi).setScanResults(Arrays.asList(ap("TLAP_0002", "[WPA2-PSK-CCMP][ESS]")));
        LoginActivity activity = open();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) activity.findViewById(R.id.wifiList)).performItemClick(0);
        // No connected broadcast is sent, so idling 11 s passes the join timeout and the failure
        // toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Only the start of the toast is checked; text after the failure string may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.EXECUTION_FAILED)));
        // The failed join started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateCheckOffersTheDownloadOnlyForAnotherVersion() {
        // The offered version differs from the app's, so the update dialog's title ends with "
        // 2.0".
        device.updateVersion = "2.0";
        open();
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && shadowOf(dialog).getTitle().toString().endsWith(" 2.0");
            }
        });
        // Clears earlier dialogs so the second check sees only what the second screen shows.
        ShadowAlertDialog.reset();
        device.updateVersion = "1.0";
        open();
        // 1.5 s for the update check to finish; with the same version, no dialog carrying the
        // alert title may appear, though other dialogs are allowed.
        StandIn.idleFor(1500);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(last == null || !shadowOf(last).getTitle().toString().contains(app.getString(R.string.dialog_alert_title)));
    }
}
