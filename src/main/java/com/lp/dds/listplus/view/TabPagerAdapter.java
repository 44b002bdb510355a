/*
 * A pager adapter that serves fragments and tab titles from two parallel lists filled by addPage.
 * getCount, getItem and getPageTitle all read these lists, and index i in both is page i.
 */
package com.lp.dds.listplus.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lp.dds.listplus.base.BaseUiFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<BaseUiFragment> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Deprecated
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentActivity activity) {
        // Pages in an activity use its support fragment manager; pages inside a fragment use that
        // fragment's child fragment manager.
        this(activity.getSupportFragmentManager());
    }

    public TabPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public void addPage(BaseUiFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public BaseUiFragment getFragment(int index) {
        return fragments.get(index);
    }

    public void notifyPageRefresh(int index) {
        // Passes the fixed state code 401 to that page's fragment. An index out of range throws
        // from the list.
        fragments.get(index).onStateChanged(401);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
