/*
 * Hosts one AddNewAccountingFragment, built from the "task_id" and "taskBo" extras, inside the
 * activity_add_accounting layout. The toolbar's action hides the soft keyboard and closes the
 * screen. Clicks on tv_edit read the fragment's static AddNewAccountingFragment.currentPosition
 * and post a SelectedIndex one higher over EventBus, so the fragment's state and this screen are
 * linked only through that static field and the event. attachFragment uses whatever taskId and
 * taskBo hold when initView runs.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.accounting.model.SelectedIndex;
import com.lp.dds.listplus.ui.project.accounting.presenter.ReimbursePresenter;
import com.lp.dds.listplus.ui.project.accounting.view.AccountPageView;
import com.lp.dds.listplus.ui.project.accounting.view.fragment.AddNewAccountingFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加记录
 */
public class AddNewAccountingActivity extends BaseMvpActivity implements AccountPageView {


    @BindView(R.id.toolbar)
    Toolbar mToolar;
    private String taskId;
    public TaskBO taskBo;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        attachFragment();
        setupToolbarAction(mToolar, "新建账目", "完成", new Runnable() {
            @Override
            public void run() {
                setKeyboardVisible(false); // 点击时先隐藏软键盘
                finish();
            }
        });
        // The static position outlives any single activity, so it is reset here to make a new
        // screen start from position 0 even if an earlier instance left it elsewhere.
        AddNewAccountingFragment.currentPosition = 0;
        initListeners();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Bundle getters return null for absent keys, so a missing extra reaches the fragment as
        // null rather than failing here.
        taskId = bundle.getString("task_id");
        taskBo = bundle.getParcelable("taskBo");
    }

    protected ReimbursePresenter newPresenter() {
        return new ReimbursePresenter(this);
    }

    private void attachFragment() {
        AddNewAccountingFragment fragment = createFragment();
        addFragment(fragment);
    }


    private AddNewAccountingFragment createFragment() {

        AddNewAccountingFragment fragment = AddNewAccountingFragment.newInstance(taskId, taskBo);
        fragment.setContainerId(R.id.project_content_fragment);
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_accounting;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @OnClick(R.id.tv_edit)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_edit) {

            // Position 0, 1 and 2 map to SelectedIndex 1, 2 and 3. For example, at position 1 a
            // click posts SelectedIndex(2). Any other position posts nothing.
            switch (AddNewAccountingFragment.currentPosition) {
                case 0:
                    EventBus.getDefault().post(new SelectedIndex(1));
                    break;
                case 1:
                    EventBus.getDefault().post(new SelectedIndex(2));
                    break;
                case 2:
                    EventBus.getDefault().post(new SelectedIndex(3));
                    break;
                default:
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setContentView(int layoutResID) {
        // 键盘弹出时，不压缩内容布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.setContentView(layoutResID);
    }

    private void initListeners() {

    }
}
