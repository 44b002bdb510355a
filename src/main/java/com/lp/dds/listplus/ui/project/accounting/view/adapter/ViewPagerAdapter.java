/*
 * Feeds a fragment pager from two parallel lists, fragments and titles, filled together by addTab.
 * The same index is used to look up a page's fragment and its title, and the page count is the
 * number of fragments.
 */
package com.lp.dds.listplus.ui.project.accounting.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lp.dds.listplus.base.BaseUiFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseUiFragment> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }


    /**
     * Adding a tab does not notify the pager, so tabs added after the pager has read the count
     * need notifyDataSetChanged from the caller.
     */
    public void addTab(BaseUiFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * A position outside the added tabs throws IndexOutOfBoundsException.
     */
    public BaseUiFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
