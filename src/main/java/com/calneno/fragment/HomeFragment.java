/*
 * Hosts five pages in a ViewPager under a TabLayout that uses custom tab views. onCreateView sets
 * the shared image base URL from the stored device IP, rebuilds the page and title lists, passes
 * them with an icon array to MyPagerAdapter, and binds the tabs to the pager. The offscreen limit
 * keeps every page alive once it has been created.
 */
package com.calneno.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneno.Const;
import com.calneno.MyPagerAdapter;
import com.calneno.R;
import com.calneno.SettingFragmentItems;

import common.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    TabLayout mOrderTabLayouts;
    ViewPager mOrderViewPager;
    /**
     * Both lists are fields that outlive the view, which is why onCreateView clears them before
     * refilling.
     */
    List<Fragment> fragmentList=new ArrayList<>();
    List<String> titles=new ArrayList<>();
    MyPagerAdapter adapter;
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_fragment_first, container, false);
        mOrderTabLayouts = view.findViewById(R.id.order_tabs);
        mOrderViewPager = view.findViewById(R.id.order_view_pager);
        view.findViewById(R.id.adas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        AppConfig.img ="http://"+ Const.getIpContent("ip",getActivity())+":8080/img/";
        // Page order must match the titles list and the icon array. All three hold five
        // entries by index, also when the view is made again (e.g. back from the back stack).
        fragmentList.clear();
        titles.clear();
        fragmentList.add(HomeFragmentWeb.newInstance());
        fragmentList.add(HomeFragmentVideo.newInstance());

        fragmentList.add(SettingFragmentItems.newInstance());
        fragmentList.add(AdasFragmentItem.newInstance());
        fragmentList.add(MoreFragmentItems.newInstance());

        titles.add(getString(R.string.device));
        titles.add(getString(R.string.videoView));
        titles.add(getString(R.string.config));
        titles.add(getString(R.string.configSetting));
        titles.add(getString(R.string.configicCard));

        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it.
        adapter=new MyPagerAdapter(getActivity(),getChildFragmentManager(),titles,fragmentList,new int[]{
                R.drawable.ab_preview_selector,
                R.drawable.ab_preview_selector,
                R.drawable.ab_preview_selector,
                R.drawable.ab_preview_selector,
                R.drawable.ab_preview_selector
        });
        mOrderViewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every other page within reach of the current one, so
        // no page is destroyed while swiping.
        mOrderViewPager.setOffscreenPageLimit(4);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // afterward, as the loop below does.
        mOrderTabLayouts.setTabsFromPagerAdapter(adapter);
        mOrderTabLayouts.setupWithViewPager(mOrderViewPager);
        for(int i = 0; i< mOrderTabLayouts.getTabCount(); i++){
            TabLayout.Tab tab = mOrderTabLayouts.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // All callbacks are empty. setupWithViewPager registers its own listener through
        // addOnPageChangeListener, so replacing this one does not affect tab syncing.
        mOrderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

}
