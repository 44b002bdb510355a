package com.lp.dds.listplus.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.h;
import android.support.v4.app.p;

import com.lp.dds.listplus.base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends p {

    private List<BaseFragment2> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Deprecated
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(h activity) {
        this(activity.f());
    }

    public TabPagerAdapter(Fragment fragment) {
        this(fragment.t());
    }

    public void addPage(BaseFragment2 fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public BaseFragment2 getFragment(int index) {
        return fragments.get(index);
    }

    public void notifyPageRefresh(int index) {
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
