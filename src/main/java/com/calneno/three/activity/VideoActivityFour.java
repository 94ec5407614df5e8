/*
 * Full-screen page that plays four video channels, 1 to 4, each in its own VideoFragment inside
 * one of four containers, under a title taken from the intent's "title" extra. A progress dialog
 * is shown while the fragments start and is dismissed when a MessageWrap with id 6001 arrives. The
 * activity registers with the EventBus in initData and unregisters in onDestroy, so it receives
 * events for its whole lifetime.
 */
package com.calneno.three.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.azhon.jtt808.bean.MessageWrap;
import com.calneno.Const;
import com.calneno.R;
import com.calneno.three.Utils;
import com.calneno.three.activity.fragment.VideoFragment;
import com.calneno.three.ui.TitleBarView_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivityFour extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBarView_ titleBarView;


    @Override
    public int initLayout() {
        // Sets the window to full screen at the point where the layout id is supplied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_common_four;
    }


    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showProgressDialog();
        setVideo(R.id.content_1, 1);
        setVideo(R.id.content_2, 2);
        setVideo(R.id.content_3, 3);
        setVideo(R.id.content_4, 4);

        titleBarView.setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Const.video_port is a shared static. On first use it gets a start value from
     * Utils.randomCodeLength(4000, 7000), and it is increased before each use so every fragment
     * gets its own port. If the start is 5000, channels 1 to 4 get 5001 to 5004, and a later visit
     * continues from 5005.
     */
    void setVideo(int container, int channel) {
        if (Const.video_port == 0) {
            Const.video_port = Utils.randomCodeLength(4000, 7000);
        }
        Const.video_port++;
        LogUtils.e("port-->" + Const.video_port);
        getSupportFragmentManager().beginTransaction().replace(container, VideoFragment.newInstance(channel, Const.video_port)).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        LogUtils.e(event);
        // Only id 6001 closes the progress dialog; other events are just logged.
        if (event.getId() == 6001) {
            dismissProgressDialog();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
