/*
 * Builds a screen with a side column of five touch-driven entries and a row of text tabs, each of
 * which fills one shared ListView with fixed label and value rows. Every handler takes the same
 * path: it clears the shared mListsApp list, appends Bean rows, then builds a fresh MyAdapter and
 * attaches it. The adapter reads mListsApp directly when it draws rather than holding its own
 * copy. Highlighting is kept apart from the data: setBg recolors the tab labels, and setFocusPair
 * marks one side layout and its icon as selected after clearing all five pairs. onCreateView must
 * run before any handler, because every handler uses the views it looks up.
 */
package com.calneno.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneno.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentItem extends Fragment {

    /**
     * Single list that every tab and side entry refills; its adapter is replaced each time the
     * content changes.
     */
    ListView mList;
    MyAdapter mMyAdapter = null;
    /**
     * Backing rows shared by all handlers and by MyAdapter, so clearing it also empties whatever
     * adapter is attached until the new rows are added.
     */
    List<Bean> mListsApp = new ArrayList<Bean>();

    ImageView baseInfoIcon;
    ImageView deviceModuleIcon;
    ImageView storageIcon;
    ImageView versionIcon;
    ImageView otherIcon;
    TextView baseInfoLabel;
    TextView deviceModuleLabel;
    TextView storageLabel;
    TextView versionLabel;
    TextView otherLabel;
    RelativeLayout baseInfoLayout;
    RelativeLayout deviceModuleLayout;
    RelativeLayout storageLayout;
    RelativeLayout versionLayout;
    RelativeLayout otherLayout;
    /**
     * Container whose visibility is switched per side entry: it is shown only for the storage
     * entry and hidden by the other four.
     */
    View navStatus;

    //基本信息的顶部导航
    TextView tvCurrent, tvHistory, tvServer, tvIo;

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle with no keys.
     */
    public static HomeFragmentItem newInstance() {
        Bundle args = new Bundle();
        HomeFragmentItem fragment = new HomeFragmentItem();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Paints all three clickable tabs with the label color, then repaints only the chosen tab
     * white, so exactly one of them looks active. tvIo is not touched here.
     */
    void setBg(TextView tvBg) {
        tvCurrent.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvHistory.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvServer.setTextColor(getResources().getColor(R.color.labelTextColor));
        tvBg.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Shared by the current-status tab, the first side entry and the initial load in onCreateView.
     * It needs mList and the three tab views assigned first, because setBg and setAdapter
     * dereference them.
     */
    void navClick(){
        setBg(tvCurrent);
        mListsApp.clear();
        mListsApp.add(new Bean("设备信息", "", ""));
        mListsApp.add(new Bean("录像", "正常", "录像运行中"));
        mListsApp.add(new Bean("视频输入", "正常", "输入正常"));
        mListsApp.add(new Bean("网络状态", "正常", "信号正常"));
        mListsApp.add(new Bean("定位状态", "正常", "无线模块正常"));
        mListsApp.add(new Bean("WIFI状态", "正常", "已连接"));
        mListsApp.add(new Bean("平台连接", "视频服务器", "已连接"));
        mListsApp.add(new Bean("", "主服务器", "已连接"));
        mListsApp.add(new Bean("", "备用服务器", "已连接"));
        mListsApp.add(new Bean("", "备用服务器2", "已连接"));
        // A new adapter is created instead of calling notifyDataSetChanged, so the list rebinds
        // from the first row each time.
        mMyAdapter = new MyAdapter(getActivity());
        mList.setAdapter(mMyAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_home, container, false);

        //列表显示的内容
        mList = view.findViewById(R.id.mListView);

        navStatus = view.findViewById(R.id.navStatus);

        //obd
        final TextView tvObd = view.findViewById(R.id.base_info_obd_hyperlink);
        // The OBD tab and the navStatus container start hidden. navStatus becomes visible only
        // when the storage entry is touched.
        tvObd.setVisibility(View.GONE);
        navStatus.setVisibility(View.GONE);

        //实时状态
        tvCurrent = view.findViewById(R.id.base_info_fault_current_hyperlink);
        // Click listeners are enough for the tabs, unlike the side entries, which react on
        // touch-down.
        tvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navClick();
            }
        });

        //历史状态
        tvHistory = view.findViewById(R.id.base_info_fault_history_hyperlink);
        // Rows with "--" as the value leave the third column empty, so the adapter shows blank
        // text there.
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(tvHistory);
                mListsApp.clear();
                mListsApp.add(new Bean("制造商", "--", ""));
                mListsApp.add(new Bean("型号", "--", ""));
                mListsApp.add(new Bean("版本", "--", ""));
                mListsApp.add(new Bean("IMEI", "--", ""));
                mListsApp.add(new Bean("IMSI(SIM卡)", "--", ""));
                mMyAdapter = new MyAdapter(getActivity());
                mList.setAdapter(mMyAdapter);
            }
        });

        //平台连接
        tvServer = view.findViewById(R.id.base_info_server_hyperlink);
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBg(tvServer);
                mListsApp.clear();
                mListsApp.add(new Bean("设备型号", "--", ""));
                mListsApp.add(new Bean("硬件版本", "--", ""));
                mListsApp.add(new Bean("软件版本", "--", ""));
                mListsApp.add(new Bean("设备ID", "--", ""));
                mListsApp.add(new Bean("ADAS状态", "--", ""));
                mListsApp.add(new Bean("DSM状态", "--", ""));
                mMyAdapter = new MyAdapter(getActivity());
                mList.setAdapter(mMyAdapter);
            }
        });

        //io状态
        tvIo = view.findViewById(R.id.base_info_io_hyperlink);
        // The IO tab is looked up only to be hidden; it gets no listener.
        tvIo.setVisibility(View.GONE);

        //模拟点击实时状态
        navClick();

        //侧边导航
        {
            // All ten side views must be found before the first setFocusPair call, because it
            // clears every one of them and a missing view would throw.
            baseInfoLayout = (RelativeLayout) view.findViewById(R.id.profile_left_base_info_relativeLayout);
            deviceModuleLayout = (RelativeLayout) view.findViewById(R.id.profile_left_device_module_relativeLayout);
            storageLayout = (RelativeLayout) view.findViewById(R.id.profile_left_storage_device_relativeLayout);
            versionLayout = (RelativeLayout) view.findViewById(R.id.profile_left_version_info_relativeLayout);
            otherLayout = (RelativeLayout) view.findViewById(R.id.profile_left_other_info_relativeLayout);
            baseInfoIcon = (ImageView) view.findViewById(R.id.profile_left_base_info_imageview);
            deviceModuleIcon = (ImageView) view.findViewById(R.id.profile_left_device_module_imageview);
            storageIcon = (ImageView) view.findViewById(R.id.profile_left_storage_device_imageview);
            versionIcon = (ImageView) view.findViewById(R.id.profile_left_version_info_imageview);
            otherIcon = (ImageView) view.findViewById(R.id.profile_left_other_info_imageview);
            baseInfoLabel = (TextView) view.findViewById(R.id.profile_left_base_info_textview);
            deviceModuleLabel = (TextView) view.findViewById(R.id.profile_left_device_module_textview);
            storageLabel = (TextView) view.findViewById(R.id.profile_left_storage_device_textview);
            versionLabel = (TextView) view.findViewById(R.id.profile_left_version_info_textview);
            otherLabel = (TextView) view.findViewById(R.id.profile_left_other_info_textview);

            // Preselects the first side entry to match the rows that the navClick call just
            // loaded.
            setFocusPair(baseInfoLayout, baseInfoIcon);
            // Acts on ACTION_DOWN, so the switch happens as soon as the finger lands. Returning
            // true for every action consumes the whole gesture, so no ordinary click or long-click
            // fires on these layouts.
            baseInfoLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//基本信息
                        setFocusPair(baseInfoLayout, baseInfoIcon);
                        navStatus.setVisibility(View.GONE);
                        navClick();
                    }
                    return true;
                }
            });

            // Uses nine fixed rows. The first has empty value columns and works as a section
            // heading, because the adapter leaves those cells blank.
            deviceModuleLayout.setOnTouchListener(new View.OnTouchListener() {    //车辆信息
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        navStatus.setVisibility(View.GONE);
                        setFocusPair(deviceModuleLayout, deviceModuleIcon);
                        mListsApp.clear();
                        mListsApp.add(new Bean("车辆信息", "", ""));
                        mListsApp.add(new Bean("行政代码", "310000", ""));
                        mListsApp.add(new Bean("车牌号码", "苏AA7414", ""));
                        mListsApp.add(new Bean("设备ID", "0170807", ""));
                        mListsApp.add(new Bean("车牌颜色", "黄色", ""));
                        mListsApp.add(new Bean("制造商ID", "00000", ""));
                        mListsApp.add(new Bean("手机号", "13800000000", ""));
                        mListsApp.add(new Bean("VIN", "02123151231523151", ""));
                        mListsApp.add(new Bean("发动机号", "f152478adi524545", ""));
                        mMyAdapter = new MyAdapter(getActivity());
                        mList.setAdapter(mMyAdapter);
                    }
                    return true;
                }
            });

            storageLayout.setOnTouchListener(new View.OnTouchListener() {    //存储设备
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setFocusPair(storageLayout, storageIcon);
                        // Only this entry shows navStatus; every other side entry hides it again
                        // on touch.
                        navStatus.setVisibility(View.VISIBLE);
                        devices();
                    }
                    return true;
                }
            });

            versionLayout.setOnTouchListener(new View.OnTouchListener() {    //磁盘状态
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setFocusPair(versionLayout, versionIcon);
                        navStatus.setVisibility(View.GONE);
                        mListsApp.clear();
                        mListsApp.add(new Bean("磁盘信息", "", ""));
                        // The four-argument Bean fills desc1, so this row and the ones below use
                        // all four columns. Its empty title hides the first cell, so the row reads
                        // as column headers.
                        mListsApp.add(new Bean("", "状态", "容量", "剩余空间"));
                        mListsApp.add(new Bean("硬盘", "正常", "500", "60%"));
                        mListsApp.add(new Bean("SD1", "正常", "500G", "60%"));
                        mListsApp.add(new Bean("SD2", "正常", "500G", "60%"));
                        mMyAdapter = new MyAdapter(getActivity());
                        mList.setAdapter(mMyAdapter);
                    }
                    return true;
                }
            });

            otherLayout.setOnTouchListener(new View.OnTouchListener() {    //平台管理
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setFocusPair(otherLayout, otherIcon);
                        navStatus.setVisibility(View.GONE);
                        mListsApp.clear();
                        mListsApp.add(new Bean("平台管理", "", ""));
                        // Same header pattern as the disk table: an empty title and three column
                        // captions, followed by one row per server.
                        mListsApp.add(new Bean("", "IP/域名", "TCP端口/UDP端口", "状态"));
                        mListsApp.add(new Bean("云服务器", "203.0.113.10", "5000/1000", "正常"));
                        mListsApp.add(new Bean("备用服务器1", "203.0.113.10", "5000/1000", "正常"));
                        mListsApp.add(new Bean("备用服务器2", "203.0.113.10", "5000/1000", "正常"));
                        mMyAdapter = new MyAdapter(getActivity());
                        mList.setAdapter(mMyAdapter);
                    }
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Loads the storage entry's six fixed rows and replaces the adapter, the same way the other
     * side handlers do.
     */
    void devices() {
        mListsApp.clear();
        mListsApp.add(new Bean("设备型号", "MR9804", ""));
        mListsApp.add(new Bean("设备序列号", "CM0800154", ""));
        mListsApp.add(new Bean("硬件版本", "M-R100", ""));
        mListsApp.add(new Bean("软件版本", "STD-R00v058", ""));
        mListsApp.add(new Bean("MCU", "MCU-V133", ""));
        mListsApp.add(new Bean("授权", "0001-06-0066-0001", ""));
        mMyAdapter = new MyAdapter(getActivity());
        mList.setAdapter(mMyAdapter);
    }

    /**
     * Clears all five layouts and all five icons first, so at most one pair stays selected. The
     * pair passed in is then marked selected and focusable.
     */
    void setFocusPair(View leftView, View rightView) {
        clearFocus(baseInfoLayout);
        clearFocus(deviceModuleLayout);
        clearFocus(storageLayout);
        clearFocus(versionLayout);
        clearFocus(otherLayout);
        clearFocus(baseInfoIcon);
        clearFocus(deviceModuleIcon);
        clearFocus(storageIcon);
        clearFocus(versionIcon);
        clearFocus(otherIcon);
        // Selected state is what distinguishes the active pair visually; clickable and focusable
        // are restored because clearFocus turned them off.
        leftView.setSelected(true);
        leftView.setClickable(true);
        leftView.setFocusable(true);
        leftView.setFocusableInTouchMode(true);
        leftView.requestFocus();
        // requestFocusFromTouch puts the view in touch mode before focusing, so focus is taken
        // even though the press came from a touch. The right view asks last, so it ends up holding
        // focus.
        leftView.requestFocusFromTouch();
        rightView.setSelected(true);
        rightView.setClickable(true);
        rightView.setFocusable(true);
        rightView.setFocusableInTouchMode(true);
        rightView.requestFocus();
        rightView.requestFocusFromTouch();
    }

    /**
     * Resets all four flags that setFocusPair turns on, which leaves the view unselected and
     * unable to take focus until it is chosen again.
     */
    void clearFocus(View item) {
        item.setSelected(false);
        item.setClickable(false);
        item.setFocusable(false);
        item.setFocusableInTouchMode(false);
    }

    /**
     * One list row: title is the first column, title_ the second, desc the third and desc1 an
     * optional fourth.
     */
    class Bean {
        public String title;
        public String title_;
        public String desc;
        public String desc1;

        /**
         * Leaves desc1 null. getView passes that null to setText, and a TextView shows null as
         * empty text, so three-column rows show nothing in the fourth cell.
         */
        public Bean(String t, String t_, String d) {
            title = t;
            title_ = t_;
            desc = d;
        }

        public Bean(String t, String t_, String d, String d1) {
            title = t;
            title_ = t_;
            desc = d;
            desc1 = d1;
        }
    }


    /**
     * Inner, non-static class, so it reads the enclosing fragment's mListsApp and resources at
     * draw time. Its count always follows the current contents of that list.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reflects the shared list at call time, so a later clear() changes the count that
            // this adapter reports.
            return mListsApp.size();
        }

        @Override
        public Object getItem(int position) {
            return mListsApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because the rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view to reuse. The ViewHolder stored
            // as the tag spares a repeated findViewById on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview, parent, false);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.title);
                holder.subTitleTv = (TextView) convertView.findViewById(R.id.title_);
                holder.descTv = (TextView) convertView.findViewById(R.id.desc);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.desc1 = (TextView) convertView.findViewById(R.id.desc1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is set on each bind, because a recycled row still carries the values of
            // its previous position.
            Bean item = mListsApp.get(position);
            holder.titleTv.setText(item.title);
            holder.subTitleTv.setText(item.title_);
            holder.descTv.setText(item.desc);
            // getDimension already returns pixels scaled for the screen, so the size is applied in
            // PX. Passing SP would scale it a second time.
            holder.subTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.labelSeparation));
            holder.descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.labelSeparation));

            holder.desc1.setText(item.desc1);
            holder.desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.labelSeparation));
            // TextUtils.isEmpty treats both null and "" as empty. INVISIBLE keeps the cell's
            // space, so the other columns stay aligned under the header row.
            if (TextUtils.isEmpty(item.title)) {
                holder.titleTv.setVisibility(View.INVISIBLE);
            } else {
                // Needed for recycled rows: a row that was hidden for an empty title must be shown
                // again when it is reused for a titled item.
                holder.titleTv.setVisibility(View.VISIBLE);
            }

            //让listview显示为两种背景颜色切换
            if (position % 2 == 0) {
                // Even positions (0, 2, 4) get the first shade and odd positions the second, which
                // gives alternating stripes that are independent of row content.
                holder.ll.setBackgroundColor(Color.parseColor("#1D242A"));
            } else {
                holder.ll.setBackgroundColor(Color.parseColor("#10161B"));
            }

            return convertView;
        }

        /**
         * Caches the five child views of one inflated row. getView stores it in the row's tag and
         * reads it back when the row is recycled.
         */
        private class ViewHolder {
            TextView titleTv;
            TextView subTitleTv;
            TextView descTv;
            TextView desc1;
            LinearLayout ll;
        }
    }
}
