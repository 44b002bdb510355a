package com.lp.dds.listplus.ui.project.accounting.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.p;

import com.lp.dds.listplus.base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Page i shows fragments[i] with titles[i]. addTab is the only method that grows the lists, and it
 * appends to both.
 */
public class ViewPagerAdapter extends p {
    private List<BaseFragment2> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    public ViewPagerAdapter(l fm) {
        super(fm);

    }

    @Override
    public Fragment a(int position) {
        return getFragment(position);
    }


    public void addTab(BaseFragment2 fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public BaseFragment2 getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index matches the fragment index because addTab appends to both lists together.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
