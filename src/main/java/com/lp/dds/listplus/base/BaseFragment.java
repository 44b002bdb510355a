/*
 * Base fragment that inflates getLayoutId in onCreateView, then in onViewCreated binds ButterKnife
 * views, builds a StatusViewHelper around getLoadingTargetView, calls initView and optionally
 * registers with the default EventBus. onDestroyView reverses the registration and the binding.
 * The showStatus overloads and hideStatus work as in the activity base class, recording the
 * visible state in loadState, and the openActivity helpers start activities from the host
 * activity.
 */
package com.lp.dds.listplus.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lp.dds.listplus.util.StatusViewHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @FileName: BaseFragment.java
 * @Description: Fragment 的基类
 */

public abstract class BaseFragment extends BaseUiFragment {
    protected String className = null;
    protected View rootView;
    private StatusViewHelper statusLayout;
    private Unbinder unbinder;
    protected int loadState = 0;//当前状态视图：0 无，2 网络错误，3 空数据，4 加载中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the class name and hands any non-null bundle returned by getArguments() to handleArguments.
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // Inflating with a null parent leaves the view unattached, so the root's layout_
            // attributes are not resolved against the container; the result is kept in rootView.
            rootView = inflater.inflate(getLayoutId(), null, false);
            return rootView;
        }
        // With a layout id of 0 the view comes from the superclass, and rootView keeps its
        // previous value.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        if (getLoadingTargetView() != null) {
            statusLayout = new StatusViewHelper(getLoadingTargetView());
        }
        initView(savedInstanceState);
        // Registering after initView means subscribers, including sticky events delivered during
        // register, run against initialised views.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onViewCreated, so EventBus delivery
        // follows the view's lifetime rather than the fragment's.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field makes a second onDestroyView skip unbinding.
            unbinder = null;
        }
        super.onDestroyView();
    }

    protected void handleArguments(Bundle bundle) {
    }

    protected boolean useEventBus() {
        return false;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract View getLoadingTargetView();

    protected abstract int getLayoutId();

    protected void openActivity(Class<?> pClass) {
        // The Intent is built from getActivity(), so these helpers need the fragment to be
        // attached.
        startActivity(new Intent(getActivity(), pClass));
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> pClass, int requestCode, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showStatus(int gifId, View.OnClickListener listener) {
        checkStatusView();
        // A positive gifId shows the retry view, otherwise the network-error view; both set
        // loadState to 2, and like the other overloads this throws when getLoadingTargetView
        // returned null.
        if (gifId > 0) {
            statusLayout.showRetry(gifId, listener);
        } else {
            statusLayout.showNetError(listener);
        }
        loadState = 2;
    }

    //展示错误状态信息
    protected void showStatus(int imageId, String label, String hint, View.OnClickListener listener) {
        checkStatusView();
        statusLayout.showEmpty(imageId, label, hint, listener);
        loadState = 3;
    }

    //展示加载状态信息
    protected void showStatus(int imageId, String label) {
        checkStatusView();
        loadState = 4;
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

    protected void hideStatus() {
        statusLayout.restore();
        loadState = 0;
    }
}
