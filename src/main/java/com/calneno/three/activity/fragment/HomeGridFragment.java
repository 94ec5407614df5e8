/*
 * Builds a four-column grid from a string array resource and handles status messages from the
 * event bus. initViews splits each array entry on "#": entries whose first part is "title" become
 * headers keyed by their array index, and entries with at least five parts become GridItem
 * objects. Clicking an item passes it to StartAction, and "Ai" items first show a progress dialog.
 * The fragment subscribes to EventBus from onCreateView to onDestroy. A message with id 200 that
 * starts with "$AIINFO" dismisses that dialog and reads the comma-separated field at
 * Const.INDEX_AI.
 */
package com.calneno.three.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.azhon.jtt808.bean.MessageWrap;
import com.valviria.GridItem;
import com.calneno.Const;
import com.calneno.R;
import com.calneno.three.activity.adapter.RcvGridTitleAdapter_;
import com.calneno.three.ui.OnclickCallback;
import com.calneno.three.ui.StartAction;
import com.calneno.three.ui.TitleBarView_;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeGridFragment extends BaseFragment implements BaseFragment.ChangedListener {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getName();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    ArrayList dataList;
    SparseArray<String> titles;

    @BindView(R.id.titleBar)
    TitleBarView_ titleBarView;

    public static HomeGridFragment newInstance(boolean dsm) {
        HomeGridFragment fragment = new HomeGridFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_list_grid, container, false);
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

        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // before onDestroy, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initViews();

        return mView;

    }

    private void initViews() {

        // Each entry is either "title#Header" or at least five "#"-separated parts.
        String[] adas_dsm_array = getResources().getStringArray(R.array.adas_dsm_array_);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                //垂直?
                return true;
            }

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(gridLayoutManager);

        dataList = new ArrayList();
        // Headers are keyed by their index in the resource array, not by position in dataList. For
        // the array ["title#A", "x#y#1#2#3"], titles holds {0: "A"} and dataList holds one item
        // built from index 1.
        titles = new SparseArray();
        for (int i = 0; i < adas_dsm_array.length; i++) {
            String[] parts = adas_dsm_array[i].split("#");
            if (parts[0].equals("title")) {
                titles.put(i, parts[1]);
            } else {
                // entries use parts[0] to parts[4]
                if (parts.length >= 5) {
                    GridItem gridItem = new GridItem();
                    gridItem.setText(parts[0]);
                    // No icon resource is set, so the drawable id stays at zero for every item.
                    gridItem.setDrawableId(0);
                    gridItem.setAlgName(parts[1]);
                    gridItem.setIndex(parts[2]);
                    // The fourth part becomes a file name, so "12" is stored as "12.png".
                    gridItem.setAlarmId(parts[3]+".png");
                    gridItem.setStatus(parts[4]);
                    dataList.add(gridItem);

                } else {
                    // An entry with fewer than five parts is logged and left out of the grid.
                    Log.e(TAG, "配置有误");
                }
            }
        }


        RcvGridTitleAdapter_ adapter = new RcvGridTitleAdapter_(getActivity(), dataList, titles, new OnclickCallback() {
            @Override
            public void clickItem(GridItem item) {
                // The dialog shown here stays up until an "$AIINFO" message reaches
                // onMessageEvent.
                if (item.getAlgName().equals("Ai")) {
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onChanged(Object data, int type) {
    }


    /**
     * MAIN delivery runs this handler on the UI thread, which the toast and the dialog calls
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        switch (event.getId()) {
            case 200:
                String mesStr = event.getMessage();
                // Requiring a comma ensures the message splits into fields. For "$AIINFO,1*x" with
                // INDEX_AI at 1, content is ["$AIINFO", "1*x"].
                if (!TextUtils.isEmpty(mesStr) && mesStr.contains(",")) {
                    String[] content = mesStr.split(",");
                    if (content[0].equals("$AIINFO")) {
                        dismissProgressDialog();
                        // A trailing empty field is dropped by split, so the index is checked
                        // against the actual field count before use.
                        if (Const.INDEX_AI < 0 || Const.INDEX_AI >= content.length) {
                            return;
                        }
                        // A bare * is a regex quantifier, so the class [*] is needed to split on a
                        // literal asterisk. "1*x" gives status "1" and detail "x".
                        String[] itemAi = content[Const.INDEX_AI].split("[*]");
                        if (itemAi.length < 2) {
                            return;
                        }
                        String status = itemAi[0];
                        String detail = itemAi[1];

                        // Status "0" shows a short toast and stops handling this message.
                        if (status.equals("0")) {
                            Toast.makeText(getActivity(), "未开启", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        switch (Const.INDEX_AI) {
                            default:
                                break;
                        }

                    }
                }
                break;
            default:
                break;

        }
    }


}
