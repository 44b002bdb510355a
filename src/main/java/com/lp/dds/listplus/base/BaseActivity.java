/*
 * Supplies a shared base for the app's screens: toolbar wiring, soft-keyboard control, fragment
 * transactions and a lifecycle-aware destroyed check. Toolbar setup stores the toolbar and title
 * view in fields that setTitle later reads, so setupToolbar must run before titles show. Back
 * navigation from the toolbar icon, the home menu item and the hardware key all end in
 * onBackPressed. Fragment helpers place each BaseUiFragment in the view its getContainerId names,
 * and most swallow commit exceptions instead of failing.
 */
package com.lp.dds.listplus.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.StatusBarUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import uikit.common.util.sys.ReflectionUtil;
import uikit.style.ViewConfig;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one main-looper Handler is created lazily and then shared by every BaseActivity
     * instance.
     */
    private static Handler handler;
    /**
     * Set only after super.onDestroy; read on pre-API-17 devices where isDestroyed is not
     * available.
     */
    private boolean destroyed = false;
    protected Toolbar toolbar;
    protected TextView titleView;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses turn off the light status bar by overriding isLightStatusBarEnabled, which
        // returns true by default.
        if(isLightStatusBarEnabled()) {
            StatusBarUtil.setLightStatusBar(this);
        }

    }

    @Override
    public void onBackPressed() {

        // Calls the fragment manager's noteStateNotSaved method by reflection, by name, before the
        // platform handles the back press.
        noteStateNotSavedSafely();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action bar home item is handled here; any other id goes to the platform
        // unchanged.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        navigateBack();
        return true;
    }

    /**
     * Needs a layout holding both ids; if the toolbar id is missing, enabling navigation
     * dereferences a null toolbar. A non-empty title overrides the styleId text because it is set
     * second.
     */
    public void setupToolbar(int toolbarId, int titleId, ViewConfig viewConfig) {
        toolbar = (Toolbar) findViewById(toolbarId);
        titleView = (TextView) findViewById(titleId);
        if (viewConfig.styleId != 0 && titleView != null) titleView.setText(viewConfig.styleId);
        if (!TextUtils.isEmpty(viewConfig.title) && titleView != null) titleView.setText(viewConfig.title);
        // The toolbar becomes the support action bar only when viewConfig.hidden is true.
        if (viewConfig.hidden) {
            setSupportActionBar(toolbar);
        }
        if (viewConfig.enabled) {
            toolbar.setNavigationIcon(viewConfig.navigationButtonBackground);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
        }
    }

    /**
     * Unlike setupToolbar, the title goes on the toolbar itself and titleView is left untouched,
     * so the setTitle override below does nothing here.
     */
    public void setupToolbarSimple(int toolbarId, ViewConfig viewConfig) {
        toolbar = (Toolbar) findViewById(toolbarId);
        if (!TextUtils.isEmpty(viewConfig.title))
            toolbar.setTitle(viewConfig.title);
        if (viewConfig.hidden) {
            setSupportActionBar(toolbar);
        }
        // Clears the action bar title through the overridden setTitle, which passes null to the
        // platform.
        setTitle(R.string.empty);
        if (viewConfig.enabled) {
            toolbar.setNavigationIcon(viewConfig.navigationButtonBackground);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
        }
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The platform title is always cleared; text only reaches titleView when setupToolbar has
        // stored both views.
        super.setTitle(null);
        if (toolbar == null || titleView == null) {

            return;
        }
        titleView.setText(title);
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(this.getMainLooper());
        }
        return handler;
    }

    protected void setKeyboardVisible(boolean visible) {

        // With no focused view there is nothing to show input for, so the keyboard is toggled with
        // SHOW_FORCED; hiding needs a window token and is skipped without focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            if (getCurrentFocus() == null) {

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {

                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Same as setKeyboardVisible except the flags are passed only when hiding; showing ignores
     * them.
     */
    protected void setKeyboardVisibleWithFlags(boolean visible, int flags) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        if (visible) {
            if (getCurrentFocus() == null) {

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {

                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), flags);
            }
        }
    }

    /**
     * Focus is requested at once, but the keyboard is shown 200 ms later and only if the view
     * still has focus then, or if no view was given.
     */
    protected void focusAndShowKeyboard(final View view) {
        if (view != null) view.requestFocus();
        Handler handler = this.getHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // show the keyboard
                if (view == null || view.isFocused()) {
                    setKeyboardVisible(true);
                }

            }
        }, 200L);
    }

    public boolean isFinishedOrDestroyed() {

        // From API 17 only the platform isDestroyed result is used; a finishing but not yet
        // destroyed activity returns false there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            return this.isDestroyedCompat();
        } else {
            return this.destroyed || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompat() {
        return super.isDestroyed();
    }

    /**
     * Wraps a single fragment in a one-element list so it shares the reuse rule of addFragments.
     */
    public BaseUiFragment addFragment(BaseUiFragment fragment) {
        List<BaseUiFragment> fragmentList = new ArrayList<>(1);
        fragmentList.add(fragment);
        return addFragments(fragmentList).get(0);
    }

    /**
     * Adds every fragment in one transaction and returns a list in input order. For example, if
     * the first fragment's container already holds a fragment and the second's is empty, the
     * result is the cached fragment followed by the new one, and only the second is added.
     */
    public List<BaseUiFragment> addFragments(List<BaseUiFragment> fragmentList) {
        List<BaseUiFragment> fragments = new ArrayList<>(fragmentList.size());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        boolean isCommit = false;

        for (int i = 0; i < fragmentList.size(); i++) {
            BaseUiFragment fragment = fragmentList.get(i);
            // A fragment already in the view that getContainerId names is reused, and the new one is
            // not added.
            int containerId = fragment.getContainerId();
            BaseUiFragment fragmentCached = (BaseUiFragment) fragmentManager.findFragmentById(containerId);
            if (fragmentCached == null) {
                fragmentTransaction.add(containerId, fragment);
                fragmentCached = fragment;
                isCommit = true;
            }
            fragments.add(i, fragmentCached);
        }

        // The transaction is committed only when at least one fragment was added.
        if (isCommit) {

            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
                // commit failures are ignored
            }
        }
        return fragments;
    }

    public BaseUiFragment showFragment(BaseUiFragment fragment){
        // A fragment whose "type" argument is SessionTypeEnum.Team is returned without any
        // transaction.
        if(fragment.getArguments() != null && SessionTypeEnum.Team == fragment.getArguments().getSerializable("type")) {
            return fragment;
        }
        return replaceFragment(fragment,false);

    }

    /**
     * Replaces whatever is in the fragment's container; commit exceptions are swallowed, so the
     * fragment is returned even if nothing was shown.
     */
    protected BaseUiFragment replaceFragment(BaseUiFragment fragment, boolean addBackStack){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragment.getContainerId(),fragment);
        if(addBackStack){
            ft.addToBackStack(null);
        }
        try{
            ft.commit();
        }catch (Exception e){

        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A menu key press returns onMenuKey's result without reaching super, so the default false
        // reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return onMenuKey();
        }

        return super.onKeyDown(keyCode, event);
    }


    private void noteStateNotSavedSafely() {
        ReflectionUtil.invokeMethod(getSupportFragmentManager(), "noteStateNotSaved", (Object[]) null);
    }

    /**
     * Same replace as replaceFragment without a back stack entry, except a failed commit prints
     * its stack trace.
     */
    protected void switchFragment(BaseUiFragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(fragment.getContainerId(),fragment);
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits allowing state loss, so it does not throw after state is saved, but the addition may
     * not survive a state restore.
     */
    protected void addFragmentTo(Fragment fragmentNew,int container){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(container, fragmentNew);
        transaction.show(fragmentNew);
        transaction.commitAllowingStateLoss();
    }

    protected boolean onMenuKey() {
        return false;
    }

    protected boolean isSdkVersionAtLeast(int requiredSdkVersion){
        return android.os.Build.VERSION.SDK_INT >= requiredSdkVersion;
    }

    protected boolean isLightStatusBarEnabled(){
        return true;
    }

    /**
     * The cast is unchecked; a wrong T surfaces as a ClassCastException at the caller.
     */
    protected <T extends View> T findView(final int id) {
        return (T) findViewById(id);
    }

    protected View getContentView(){
        return getWindow().findViewById(android.R.id.content);
    }

}
