/*
 * Home screen fragment that fills a two-column grid from the adas_dsm_array_home string resource
 * and opens the chosen feature through StartAction. Each resource entry is split on "#" into a
 * GridItem, and RcvGridAllTitleAdapter shows the list and reports clicks back here. Clicking an
 * item whose algName is "Ai" also shows BaseFragment's progress dialog; the fragment listens on
 * EventBus and dismisses that dialog when a message with id 200 holds both a comma and "$AIINFO".
 * Registration happens in onCreateView and is undone in onDestroy.
 */
package com.calneno.three.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.azhon.jtt808.bean.MessageWrap;
import com.valviria.GridItem;
import com.calneno.R;
import com.calneno.three.activity.adapter.RcvGridAllTitleAdapter;
import com.calneno.three.ui.OnclickCallback;
import com.calneno.three.ui.StartAction;
import com.calneno.three.ui.TitleBarView_;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFirstGridFragment extends BaseFragment
        implements BaseFragment.ChangedListener {
    @BindView(R.id.titleBar)
    TitleBarView_ titleBarView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Raw ArrayList filled with GridItem objects in initViews and handed to the adapter.
     */
    ArrayList dataList;

    public static HomeFirstGridFragment newInstance(boolean param1) {
        HomeFirstGridFragment fragment = new HomeFirstGridFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_list_grid_first, container, false);
        ButterKnife.bind(this, mView);
        titleBarView.setTitle(getString(R.string.title_activity_ac_login));
        titleBarView.setRightVisable(false);
        titleBarView.setLeftVisable(false);
        titleBarView.setTitleBarListener(new TitleBarView_.ClickListener() {
            @Override
            public void leftClick() {

            }

            @Override
            public void rightClick() {

            }
        });
        // onCreateView can run again for the same fragment instance when its view is rebuilt, and
        // EventBus throws when an object is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initViews();

        return mView;
    }

    private void initViews() {

        String[] adas_dsm_array = this.getResources().getStringArray(R.array.adas_dsm_array_home);

        // Two columns; canScrollVertically returns true and onMeasure only hands off to the
        // superclass.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        // Fixed size tells RecyclerView that adapter changes do not resize it; nested scrolling is
        // turned off so the list does not take part in a parent's nested scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        dataList = new ArrayList<>();

        for (int i = 0; i < adas_dsm_array.length; i++) {
            GridItem gridItem = new GridItem();

            // Entries must have the form text#algName#index#alarmId, and fewer than four parts
            // fails with an index error. Example: "A#B#C#D" gives text A, algName B, index C and
            // alarmId D.png.
            String[] str = adas_dsm_array[i].split("#");
            gridItem.setText(str[0]);
            gridItem.setDrawableId(0);
            gridItem.setAlgName(str[1]);
            gridItem.setIndex(str[2]);
            gridItem.setAlarmId(str[3] + ".png");

            dataList.add(gridItem);
        }

        RcvGridAllTitleAdapter adapter = new RcvGridAllTitleAdapter(getActivity(), dataList, new OnclickCallback() {

            @Override
            public void clickItem(GridItem item) {
                // Only Ai items show the progress dialog; it stays up until onMessageEvent sees
                // the matching reply.
                if(item.getAlgName().equals("Ai")){
                    showProgressDialog();
                }
                StartAction.startAction(item, getActivity());
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onChanged(Object obj, int type) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and runs once per fragment instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        // Delivered on the main thread (ThreadMode.MAIN), so the dialog can be dismissed directly;
        // only id 200 is handled.
        switch (event.getId()) {
            case 200:
                //收到指令
                String mesStr = event.getMessage();
                if (!TextUtils.isEmpty(mesStr)) {
                    // The dialog is dismissed only for a non-empty message containing both a comma
                    // and $AIINFO, the command name that BaseJavascriptInterface.startAI sends.
                    if(mesStr.contains(",")&&mesStr.contains("$AIINFO")){
                        dismissProgressDialog();
                    }
                }
                break;
            default:
                break;
        }
    }
}
