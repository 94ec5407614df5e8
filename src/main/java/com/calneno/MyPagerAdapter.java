/*
 * Feeds a FragmentPagerAdapter from three lists matched by index: getItem and getCount read the
 * fragments, while getPageTitle and getTabView read the titles and icons at the same position. The
 * page count comes only from the fragment list, so titles and icons need at least as many entries
 * as there are fragments, or the title and tab-view lookups run past their ends.
 */
package com.calneno;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Pages of the main tabs. titles, fragments and icons are matched by index.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;
    private int[] icons;

    public MyPagerAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> fragments, int[] icons) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A tab's custom view: the page's icon over its title.
     */
    public View getTabView(int position) {
        // Inflated without a parent because the view is returned to the caller, which attaches it
        // to a tab.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
        TextView title = (TextView) view.findViewById(R.id.tab_title);
        icon.setImageResource(icons[position]);
        title.setText(titles.get(position));
        return view;
    }
}
