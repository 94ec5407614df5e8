package com.calneno;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valviria.EventStrMsg;

import common.app.WjApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog-style screen shown by FragmentsActivity while the device's Wi-Fi is lost and it polls the
 * device's serial number. It follows FragmentsActivity's EventBus codes: 100 (same device back)
 * closes it and posts 200 so the video and page tabs reload; 101 (another device, or too many
 * errors) closes all of the app's listed screens; 102 (still no answer) keeps it waiting.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        setFinishOnTouchOutside(false);
        WjApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WjApplication.getInstance().removeActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCallback(EventStrMsg messageEvent) {
        switch (messageEvent.getCode()) {
            case 100:
                finish();
                EventBus.getDefault().post(new EventStrMsg(200, "reload"));
                break;
            case 101:
                WjApplication.getInstance().exit();
                break;
            case 102:
                // Still reconnecting: keep waiting.
                break;
        }
    }
}
