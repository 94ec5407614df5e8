package com.calneno;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.AppConfig;
import standin.DeviceState;
import standin.DeviceStandIn;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: points the app at the device stand-in on this machine and waits for its answers on the main looper. */
public final class StandIn {

    public static final String IP = "127.0.0.1";

    static {
        // Robolectric is the host: on a device Retrofit hands its callbacks to the main thread, and it tells a device
        // by the VM's name, so every test goes through here before the app's first request.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private StandIn() {
    }

    /**
     * Starts the stand-in (once per run) and sets the app's own settings to it: the device IP and the update server.
     * Like a new process, each test also gets a new EventBus and ButterKnife's click guard open: both wait for a
     * main-thread message that the last test's looper reset may have dropped.
     */
    public static DeviceState device() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DeviceStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.path = IP;
        PreferencesUtils.putString(context, "ip", IP);
        PreferencesUtils.putString(context, "updateServer", IP + ":" + DeviceStandIn.UPDATE_PORT);
        return DeviceStandIn.state();
    }

    /** The user allows what both login screens ask for: location (with the GPS on), Wi-Fi changes and storage. */
    public static void grantLoginPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Remembers a screen a test built, so that endScreens ends it. */
    public static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        SCREENS.add(screen);
        return screen;
    }

    /** Ends the remembered screens still open, newest first, so that no late report of theirs reaches the next test. */
    public static void endScreens() {
        Collections.reverse(SCREENS);
        for (ActivityController<?> screen : SCREENS) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        SCREENS.clear();
    }

    /** Runs the main looper for the given time, for replies that are expected to change nothing. */
    public static void idleFor(long millis) {
        waitUntil(new Deadline(millis));
    }

    private static final class Deadline implements Callable<Boolean> {
        private final long end;

        Deadline(long millis) {
            end = System.currentTimeMillis() + millis;
        }

        @Override
        public Boolean call() {
            return System.currentTimeMillis() >= end;
        }
    }
}
