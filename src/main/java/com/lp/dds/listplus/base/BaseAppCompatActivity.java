/*
 * Base activity that, during onCreate, applies the enter transition, passes intent extras to
 * handleIntentExtras, optionally registers with the default EventBus, and then sets the layout
 * from getLayoutId. Setting the layout also binds ButterKnife views and builds a StatusViewHelper
 * around getLoadingTargetView. The three showStatus overloads and hideStatus drive that helper and
 * record the visible state in loadState, so they need a non-null loading target view. onDestroy
 * undoes the EventBus registration and the view binding, and the remaining helpers start
 * activities, replace fragments and delay showing the keyboard.
 */
package com.lp.dds.listplus.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.StatusViewHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @FileName: BaseAppCompatActivity.java
 * @Description: Activity基类
 */

public abstract class BaseAppCompatActivity extends BaseActivity {

    /**
     * Static, so it holds the simple name of whichever instance of any subclass ran init most
     * recently.
     */
    protected static String className = null;
    protected Context context;
    private Unbinder unbinder;
    private StatusViewHelper statusLayout;

    /**
     * Returning null leaves no status helper, and every later showStatus call then throws
     * IllegalArgumentException.
     */
    protected abstract View getLoadingTargetView();

    @Override
    protected boolean isLightStatusBarEnabled() {
        return true;
    }

    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE, CUSTOM
    }


    /**
     * 当前状态视图：0 无，2 网络错误，3 空数据，4 加载中
     */
    protected int loadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Extras reach handleIntentExtras before setContentView, so views are not bound yet when it
     * runs; a layout id of 0 ends creation with IllegalArgumentException.
     */
    private void init() {
        applyEnterTransition();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            handleIntentExtras(extras);
        }
        context = this;
        className = this.getClass().getSimpleName();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes this activity directly and reports the event as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        unbinder = ButterKnife.bind(this);
        // The target view is asked for after ButterKnife has bound views, so a subclass may return
        // a bound field here.
        if (getLoadingTargetView() != null) {
            statusLayout = new StatusViewHelper(getLoadingTargetView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // useEventBus must give the same answer here as it did in init, so that register and
        // unregister pair up.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }

    /**
     * 处理页面传入参数
     *
     * @param extras 页面参数
     */
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * A subclass returning true needs at least one EventBus subscriber method, since EventBus
     * register throws when it finds none.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    /**
     * 配置Activity间切换过渡效果
     * 若TransitionMode为CUSTOM，需要重写以下两个方法，定义resId
     */
    protected boolean isTransitionEnabled() {
        return false;
    }

    protected TransitionMode getTransitionMode() {
        return TransitionMode.RIGHT;
    }

    /**
     * Used only for TransitionMode.CUSTOM; the default 0 tells overridePendingTransition to use no
     * enter animation.
     */
    protected int getCustomTransitionAnim() {
        return 0;
    }

    /**
     * Checked together with isTransitionEnabled in applyEnterTransition; init applies the
     * transition inside super.onCreate, so setting false after super.onCreate in a subclass
     * affects only later explicit calls.
     */
    private boolean transitionAllowed = true;

    /**
     * With false, the transition that isTransitionEnabled asks for is no longer applied.
     */
    public void setTransitionEnabled(boolean enabled) {
        transitionAllowed = enabled;
    }

    public void applyEnterTransition() {
        if (transitionAllowed && isTransitionEnabled()) {
            // Each mode picks an enter animation while the outgoing screen uses R.anim.no_anim;
            // CUSTOM has no case of its own and reaches default.
            switch (getTransitionMode()) {
                case TOP:
                    overridePendingTransition(R.anim.slide_in_from_top, R.anim.no_anim);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_anim);
                    break;
                case LEFT:
                    overridePendingTransition(R.anim.left_in, R.anim.no_anim);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.no_anim);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, R.anim.no_anim);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
                    break;
                default:
                    overridePendingTransition(getCustomTransitionAnim(), R.anim.no_anim);
                    break;
            }
        }
    }

    /**
     * Passing true adds the transaction to the back stack with no name, so the back key undoes the
     * replacement.
     */
    protected <T extends Fragment> void replaceFragment(int containerViewId, T fragment, boolean addToBack) {
        try {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(containerViewId, fragment);
            if (addToBack) {
                trans.addToBackStack(null);
            }
            trans.commit();
        } catch (Exception e) {
            // 提交失败时忽略
        }
    }

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void jumpAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode) {
        startActivityForResult(new Intent(this, pClass), requestCode);
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    //延迟执行聚焦和弹出键盘
    @Override
    protected void focusAndShowKeyboard(final View view) {
        if (view != null) {
            view.requestFocus();
        }
        // After 200 ms the keyboard is requested only if the view still has focus, so moving focus
        // within that time skips it; with a null view it is requested regardless.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.isFocused()) {
                    setKeyboardVisible(true);
                }
            }
        }, 200);
    }


    protected void showStatus(int gifId, View.OnClickListener listener) {
        checkStatusView();
        // A positive gifId shows the retry view with that image, while 0 or less falls back to the
        // network-error view; both set loadState to 2.
        if (gifId > 0) {
            statusLayout.showRetry(gifId, listener);
        } else {
            statusLayout.showNetError(listener);
        }
        loadState = 2;
    }

    //展示错误状态信息
    protected void showStatus(int iconId, String label, String hint, View.OnClickListener listener) {
        checkStatusView();
        statusLayout.showEmpty(iconId, label, hint, listener);
        loadState = 3;
    }

    //展示加载状态信息
    protected void showStatus(int imageId, String label) {
        checkStatusView();
        loadState = 4;
        // A positive imageId shows that image with the label; otherwise the label is shown as text
        // only.
        if (imageId > 0) {
            statusLayout.showLoadingView(imageId, label);
        } else {
            statusLayout.showLoadingText(label);
        }
    }

    private void checkStatusView() {
        if (statusLayout == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
    }

    /**
     * Calls restore on the helper and resets loadState to 0; like showStatus, this needs the
     * helper to exist.
     */
    protected void hideStatus() {
        statusLayout.restore();
        loadState = 0;
    }
}
