/*
 * Shows one member's projects in a paged list filtered by project state, and lets a project admin
 * assign that member to further projects. The member comes from the intent or, if absent, from
 * OrganizationManager's current friend; its id, the company id and stateType feed every load,
 * refresh and load-more call to the presenter. The presenter answers through showTasks,
 * showFinishedTasks and the empty, loaded and failed callbacks, which end the recycler's refresh
 * or paging state. A drop-down menu chooses the state filter. A successful project pick reloads
 * this list and posts a type 3 MessageEvent so the member list reloads too.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.mine.adapter.ProjectAdapter;
import com.lp.dds.listplus.ui.mine.friend.TaskPresenter;
import com.lp.dds.listplus.ui.mine.view.TaskView;
import com.lp.dds.listplus.ui.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.base.model.PopupItem;
import uikit.session2.OrganizationManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberStatusDetailActivity extends BaseMvpActivity implements View.OnClickListener, TaskView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.gray_layout)
    View mGrayLayout;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.ll_designate_container)
    LinearLayout mDesignateContainer;

    /**
     * Built lazily on the first showMenu call and reused afterwards.
     */
    private PopupWindow menuPopup;
    // 是否显示menu
    private boolean isMenuShowing;

    private ProjectAdapter mAdapter;
    private String companyId;
    private Friend member;
    //项目状态筛选类型
    private int stateType;
    //作为项目管理员选人功能
    private boolean isProjectAdmin;
    /**
     * Defaults to -1 when the extra is missing; compared with the logged-in account to decide
     * whether the designate bar and empty-state action appear.
     */
    private long operateMemberId;

    /**
     * Passes only the company id and admin flag, so handleIntentExtras falls back to the current
     * friend and operateMemberId stays -1.
     */
    public static void start(Context context, boolean isProjectAdmin, String companyId) {
        Intent intent = new Intent(context, MemberStatusDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        member = bundle.getParcelable("operate_members");
        companyId = bundle.getString("company_id");
        isProjectAdmin = bundle.getBoolean("is_project_admin");
        operateMemberId = bundle.getLong("operate_member_id", -1);

        // After this fallback, member is used in initView and in every load.
        if (member == null) {
            member = OrganizationManager.getInstance().getCurrentFriend();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, member.pname + getString(R.string.some_one_work_state));
        // Pull-to-refresh reloads the first page for the current filter; load-more asks for the
        // next page with the same member and filter.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((TaskPresenter) presenter).loadTasks(companyId, String.valueOf(member.id), stateType);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                ((TaskPresenter) presenter).loadMoreTasks(companyId, String.valueOf(member.id), stateType);
            }
        });

        // 默认展示0(全部)类型
        ((TaskPresenter) presenter).reloadTasks(companyId, String.valueOf(member.id), stateType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membre_status_detail;
    }

    @Override
    protected TaskPresenter createPresenter() {
        return new TaskPresenter(this);
    }

    @OnClick({R.id.iv_setting, R.id.gray_layout, R.id.btn_designate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                showMenu();
                break;
            case R.id.gray_layout:
                //menu greyLayout
                hideMenu();
                break;

            case R.id.btn_designate:
                openProjectSelect();
                break;

            default:
                break;
        }
    }

    /**
     * The first call builds the popup, wires its dismiss listener and shows it below the toolbar;
     * later calls either hide it or show the same popup again. The gray overlay appears 400 ms
     * after the enter animation starts, and the dismiss listener hides it and clears
     * isMenuShowing.
     */
    public void showMenu() {
        //展示menu
        if (menuPopup == null) {
            isMenuShowing = true;
            View menu = View.inflate(this, R.layout.pop_member_status_nav, null);
            bindMenuItems(menu);

            menuPopup = new PopupWindow(menu, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOutsideTouchable(false);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setGrayLayoutVisible(false);
                    isMenuShowing = false;
                }
            });

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_enter);
            menuPopup.getContentView().startAnimation(anim);
            menuPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGrayLayoutVisible(true);
                }
            }, 400);

            menuPopup.showAsDropDown(mToolbar, 0, 0);
        } else {
            if (isMenuShowing) {
                hideMenu();
            } else {
                isMenuShowing = true;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_enter);
                menuPopup.getContentView().startAnimation(anim);
                menuPopup.showAsDropDown(mToolbar, 0, 0);
                menuPopup.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGrayLayoutVisible(true);
                    }
                }, 400);
            }
        }
    }

    /**
     * Routes the four filter entries to this activity's onClick; a null view binds nothing.
     */
    private void bindMenuItems(View menuView) {
        if (null != menuView) {
            TextView allProject = (TextView) menuView.findViewById(R.id.all_project);
            TextView processing = (TextView) menuView.findViewById(R.id.proceed);
            TextView finished = (TextView) menuView.findViewById(R.id.finish);
            TextView stop = (TextView) menuView.findViewById(R.id.stop);

            allProject.setOnClickListener(this);
            processing.setOnClickListener(this);
            finished.setOnClickListener(this);
            stop.setOnClickListener(this);
        }
    }

    /**
     * Wraps the single member in a list so the picker receives the same type 3, request code 112
     * bundle as the multi-select screen; the result comes back to onActivityResult.
     */
    private void openProjectSelect() {
        ArrayList<Friend> friends = new ArrayList<>();
        friends.add(member);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putParcelableArrayList("operate_members", friends);
        openActivityForResult(ProjectSelectedActivity.class, 112, bundle);
    }

    /**
     * Maps the tapped entry to a state code: all 0, in progress 2, finished 3, stopped 5; any
     * other id keeps the previous stateType. The menu then closes and the list reloads from the
     * first page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_project:
                stateType = 0;
                break;
            case R.id.proceed:
                stateType = 2;
                break;
            case R.id.finish:
                stateType = 3;
                break;
            case R.id.stop:
                stateType = 5;
                break;
            default:
                break;
        }
        hideMenu();
        ((TaskPresenter) presenter).reloadTasks(companyId, String.valueOf(member.id), stateType);
    }

    /**
     * Does nothing when the popup was never built or is already hidden. Otherwise it plays the
     * exit animation and dismisses 400 ms later, which fires the dismiss listener that resets
     * isMenuShowing.
     */
    public void hideMenu() {
        if (null != menuPopup && isMenuShowing) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_exit);
            menuPopup.getContentView().startAnimation(anim);
            menuPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGrayLayoutVisible(false);
                    menuPopup.dismiss();
                }
            }, 400);
        }
    }

    public void setGrayLayoutVisible(boolean visible) {
        mGrayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The first result creates the adapter and sets up the recycler; later results replace the
     * adapter's data. Each result ends the refresh, reveals the filter icon and recomputes whether
     * the designate bar shows.
     */
    @Override
    public void showTasks(List<TaskBO> taskBOList) {
        if (mAdapter == null) {
            mAdapter = new ProjectAdapter(taskBOList, this);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(mAdapter);
        } else {
            //替换掉集合数据并加到集合中
            mAdapter.replaceData(taskBOList);
        }
        mRecycler.refreshComplete();
        //加载完成之后显示filter按钮
        mIvSetting.setVisibility(View.VISIBLE);

        if (isProjectAdmin) {
            // The account is a string and operateMemberId a long, so they are compared in string
            // form; with the -1 default the bar is shown to admins.
            if (AppState.getAccount().equals(String.valueOf(operateMemberId))) {
                //点开是自己，则不显示
                mDesignateContainer.setVisibility(View.GONE);
            } else {
                mDesignateContainer.setVisibility(View.VISIBLE);
            }
        } else {
            //进入此页面仅展示
            mDesignateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the next page and ends the load-more state; showTasks must already have created
     * mAdapter.
     */
    @Override
    public void showFinishedTasks(List<TaskBO> finishedTaskBOList) {
        //将数据添加到集合中
        mAdapter.addData(finishedTaskBOList);
        mRecycler.loadMoreComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 112 matches openProjectSelect; other requests and cancelled picks are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 112) {
            //选择好项目成功
            dismissStatus();
            // refresh() reruns onRefresh, so the list reloads with the current filter.
            mRecycler.refresh();
            //通知MemberStatusActivity刷新部门列表
            EventBus.getDefault().post(new MessageEvent(3));
        }
    }

    @Override
    public void onDataEmpty() {
        mRecycler.refreshComplete();
    }

    @Override
    public void onDataLoaded() {
        // Marks the list as having no more pages, so further load-more requests stop.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // A failed page only ends the load-more state; rows already shown are kept.
        mRecycler.loadMoreComplete();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    /**
     * The empty state offers a designate action under the same rule as the designate bar, an admin
     * viewing another member; otherwise it has no action.
     */
    @Override
    protected PopupItem createActionParams() {
        //当前登录用户是其项目管理员
        if (isProjectAdmin && !AppState.getAccount().equals(String.valueOf(operateMemberId))) {
            return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), getString(R.string.designate_project), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProjectSelect();
                }
            });
        }

        return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), null, null);
    }
}
