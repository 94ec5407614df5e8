package com.calneno.three.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calneno.MyPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; the titles, indexed like the fragments, give the tab texts.
 */
public class FragmentViewPagerAdapter extends MyPagerAdapter {

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(null, fm, titles, fragments, null);
    }
}
