package common.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens so they can all be closed at once, and the serial number
 * of the device the user logged in to.
 */
public class WjApplication extends Application {

    private static WjApplication instance;

    private List<Activity> activities = new ArrayList<>();
    private String sn = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static WjApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every listed screen.
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public void addSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
