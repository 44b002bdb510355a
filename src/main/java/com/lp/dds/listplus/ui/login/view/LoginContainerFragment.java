/*
 * Wraps the login screen in a pager with two tabs, login and register, and passes the phone and
 * password it was created with on to the LoginFragment.
 */
package com.lp.dds.listplus.ui.login.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment2;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class LoginContainerFragment extends BaseFragment2 {
    private LoginFragment loginFragment;

    public LoginContainerFragment() {
    }

    /**
     * Either value may be null; both are read back from the arguments in setupViewPager.
     */
    public static LoginContainerFragment newInstance(String phone, String password) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("password", password);
        LoginContainerFragment fragment = new LoginContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_content, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pager is built here, after the view exists, because setupViewPager looks up its
        // views.
        setupViewPager();
    }

    private void setupViewPager() {
        loginFragment = LoginFragment.newInstance(getArguments().getString("phone"), getArguments().getString("password"));
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        adapter.addPage(loginFragment, getString(R.string.login));
        adapter.addPage(RegisterFragment.newInstance(), getString(R.string.register));

        ViewPager viewPager = (ViewPager) findView(R.id.login_container);
        viewPager.setAdapter(adapter);

        FlexibleTabLayout tabLayout = (FlexibleTabLayout) findView(R.id.login_tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Delegates to the LoginFragment created in setupViewPager; a call before onActivityCreated
     * has run would hit a null loginFragment.
     */
    public void setPhone(String phone) {
        loginFragment.setPhone(phone);
    }
}
