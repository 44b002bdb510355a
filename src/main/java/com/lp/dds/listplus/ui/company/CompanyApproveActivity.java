/*
 * Approval menu page. Four clickable entries each open a different approval-related screen through
 * that screen's static start method, and no presenter or loading view is used.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiateActivity;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;

public class CompanyApproveActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context){
        Intent intent = new Intent(context, CompanyApproveActivity.class);
        context.startActivity(intent);
    }




    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar,"审批");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_approve;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * All four ids share one handler that switches on the clicked view's id. Each id must also
     * exist in the layout, because the view binding looks them up as required.
     */
    @OnClick({R.id.ll_invite, R.id.ll_approve, R.id.project_time,R.id.project_refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_invite:
                //邀请审批
                InitiateActivity.start(this);
                break;
            case R.id.ll_approve:
                //我的审批
                ApproveActivity.start(this);//审批记录
                break;
            case R.id.project_time:// 项目工时
                // Passes a fixed 1 and four nulls to WorkHourActivity.start, so this entry always
                // opens that screen with the same arguments.
                WorkHourActivity.start(this, 1, null, null, null, null);
                break;
            case R.id.project_refund://项目退款
                ProjectRefundActivity.start(this);
                break;
        }
    }
}
