/*
 * Screen with two approval tabs, work hours and reimbursement, held in a ViewPager linked to a
 * FlexibleTabLayout. The select button flips a local multi-select flag and posts a SelectionEvent
 * on the default EventBus so the fragments can react. When a tab is left while that flag is on,
 * the fragment being left is told to drop its selection. Fragments can call updateSelectMode to
 * set the button's visibility, enabled state and colour.
 */
package com.lp.dds.listplus.ui.mine.approve.approved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApproveFragment;
import com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule.TrialRecordFragment;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

import org.greenrobot.eventbus.EventBus;

public class ApproveActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTab;
    @BindView(R.id.mine_home_pager)
    ViewPager mViewPager;
    @BindView(R.id.approve_approve_select)
    TextView mSelect;
    /**
     * Changed only by the select button; tab changes read it but never reset it.
     */
    private boolean multiSelectMode=false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ApproveActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approve;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupPager();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all of this screen's logic sits in the activity and its fragments.
        return null;
    }

    private void setupPager() {
        final TabPagerAdapter adapter = new TabPagerAdapter(this);

        //工作类
        adapter.addPage(ApproveFragment.newInstance(), "工时审批");
        // Page order matters: index 0 is the work-hour fragment and index 1 the reimbursement one,
        // and tab positions map straight to these pages through adapter.getFragment.
        adapter.addPage(TrialRecordFragment.newInstance("task_id"), "报销审批");

        mViewPager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewPager);
        mTab.addOnTabChangeListener(new FlexibleTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(FlexibleTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(FlexibleTabLayout.Tab tab) {

                if(multiSelectMode) {
                    // The position belongs to the tab being left, so the cleanup targets the page
                    // the user just moved away from.
                    int curPos = tab.getPosition();
                    BaseUiFragment leftFragment = adapter.getFragment(curPos);
                    if(leftFragment instanceof ApproveFragment){
                        ((ApproveFragment)leftFragment).setSelectAll(false);
                    }else if(leftFragment instanceof TrialRecordFragment){
                        ((TrialRecordFragment)leftFragment).exitSelectMode();
                    }
                }

            }

            @Override
            public void onTabReselected(FlexibleTabLayout.Tab tab) {

            }
        });
    }

    @OnClick({R.id.approve_approve_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.approve_approve_select:
                // The button text swaps between cancel and multi-choose to match the new flag
                // before the event goes out.
                multiSelectMode = !multiSelectMode;
                mSelect.setText(multiSelectMode ? R.string.cancel : R.string.multi_choose);

                EventBus.getDefault().post(new SelectionEvent(multiSelectMode));
                break;
        }
    }

    /**
     * The button is enabled only when selectable is false, uses the primary colour when enabled
     * and colorPoint when not, and always goes back to the multi-choose text.
     */
    public void updateSelectMode(boolean selectable){
        mSelect.setVisibility(View.VISIBLE);
        mSelect.setEnabled(!selectable);
        mSelect.setText(R.string.multi_choose);
        mSelect.setTextColor(!selectable ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.colorPoint));
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
