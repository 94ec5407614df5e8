/*
 * Launches whatever activity the manifest registers as this package's launcher, checks that its
 * visible texts include both app names, and follows each entry to its login screen. The launcher
 * class is looked up through the package manager instead of being named, so the test tracks the
 * manifest. collectTexts and screenshot are static, and AvmCalibrationTest reuses screenshot for
 * its own images.
 */
package com.calneno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity as the host does, prints the texts on its screen and writes
 * target/start.png; then opens each of its two entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsBothAppsAndOpensTheirLoginScreens() throws Exception {
        StandIn.device();
        // setPackage limits the query to this app's own activities, which lets the test demand
        // exactly one match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.calneno");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start, resume and making the window visible, so the decor view is
        // laid out and has a size for the screenshot.
        Activity activity = Robolectric.buildActivity(launcher).setup().get();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Launcher " + launcher.getName() + " shows: " + texts);
        // The text list is printed before the asserts, so a failing run still shows what the
        // screen held.
        screenshot(root, new File("target/start.png"));
        assertTrue(texts.contains(activity.getString(R.string.app1)));
        assertTrue(texts.contains(activity.getString(R.string.app2)));

        activity.findViewById(R.id.app1).performClick();
        // Robolectric records the started intent instead of launching it. That is why each target
        // screen is built separately from that intent.
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        // Building the login screen from the recorded intent gives it the same extras the launcher
        // sent.
        Activity device = Robolectric.buildActivity(LoginActivity.class, first).setup().get();
        assertNotNull(device.findViewById(R.id.device_ip));
        assertNotNull(device.findViewById(R.id.wifiList));
        assertNotNull(device.findViewById(R.id.login_device_btn));

        // The same launcher activity is reused, and getNextStartedActivity returns only the intent
        // started after the previous call.
        activity.findViewById(R.id.app2).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.calneno.three.activity.LoginActivity.class.getName(), second.getComponent().getClassName());
        Activity jtt = Robolectric.buildActivity(com.calneno.three.activity.LoginActivity.class, second).setup().get();
        // The second login screen must have its address, port, user, password, remember box and
        // login button.
        for (int id : new int[]{R.id.tvAddress, R.id.svcport, R.id.userid, R.id.password, R.id.cbRemeber, R.id.btn_login}) {
            assertNotNull(jtt.findViewById(id));
        }
    }

    static void collectTexts(View view, List<String> out) {
        // Returning before the children means a GONE or INVISIBLE group hides its whole subtree.
        // Empty texts are skipped, and the texts are collected in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void screenshot(View root, File file) throws Exception {
        // The root must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target if it is missing. The quality value 100 has no effect, because PNG
        // is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
