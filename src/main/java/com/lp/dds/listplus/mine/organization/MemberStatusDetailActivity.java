/*
 * Shows one member's tasks in an organization, with a drop-down menu to filter them by status;
 * project admins also get a button to designate projects to that member. parseExtras fixes the
 * organization id, admin flag and member before initView loads the first page through the
 * presenter. The presenter then calls back showTasks, appendTasks, onRefreshComplete, onNoMoreData
 * or onLoadMoreComplete. statusFilter is shared by the initial load, pull-to-refresh, load-more
 * and menu reloads, so every request uses the latest chosen filter. menuPopup and popupShowing are
 * kept in step by showPopup, hidePopup and the popup's dismiss listener, which also drive the gray
 * overlay.
 */
package com.lp.dds.listplus.mine.organization;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.config.EmptyViewConfig;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.mine.adapter.MemberStatusAdapter;
import com.lp.dds.listplus.mine.presenter.MemberStatusPresenter2;
import com.lp.dds.listplus.network.entity.WorkStateText;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.project.common.view.ProjectSelectedActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import uikit.login.LoginUserManager;

/**
 * 功能：指定项目 task list  activity
 */
public class MemberStatusDetailActivity extends BaseActivity2<MemberStatusView, MemberStatusPresenter2> implements View.OnClickListener, MemberStatusView {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_setting)
    ImageView mIvSetting;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.gray_layout)
    View mGrayLayout;
    @Bind(R.id.ll_designate_container)
    LinearLayout mDesignateContainer;

    /**
     * Holds 0, 2, 3 or 5, set only by the menu items in onClick.
     */
    private int statusFilter;//0，全部，默认是全部
    /**
     * Set true just before the menu is shown and false in the dismiss listener; showPopup uses it
     * to toggle and hidePopup to decide whether to close.
     */
    private boolean popupShowing;//菜单是否正在显示
    /**
     * Created lazily on the first showPopup and reused after that.
     */
    private PopupWindow menuPopup;
    private MemberStatusAdapter taskAdapter;
    private String organizationId;//组织id
    /**
     * Never null after parseExtras, because it falls back to the logged-in user.
     */
    private Friend member;//需要查看的成员
    /**
     * Decides whether the designate container and the empty view's designate button appear.
     */
    private boolean isProjectAdmin;

    /**
     * 启动当前activity
     *
     * @param isProjectAdmin 是否拥有项目管理权限
     */
    public static void start(Context context, boolean isProjectAdmin, String organizationId) {
        // No member is put in the extras here, so an activity opened through start always shows
        // the logged-in user.
        Intent intent = new Intent(context, MemberStatusDetailActivity.class);
        Bundle memBundle = new Bundle();
        memBundle.putString("organization_id", organizationId);
        memBundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(memBundle);
        context.startActivity(intent);
    }


    @Override
    protected void parseExtras(Bundle bundle) {
        // Read as a single Friend under "operate_members"; it is null when the caller supplied
        // none, such as start.
        member = bundle.getParcelable("operate_members");
        organizationId = bundle.getString("organization_id");
        isProjectAdmin = bundle.getBoolean("is_project_admin");

        // The fallback matters because initView and every load dereference member.id and
        // member.pname.
        if (member == null)
            member = LoginUserManager.getInstance().getLoginUser();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title is the member's name followed by the formatted work state.
        initToolbar(mToolbar, member.pname + WorkStateText.format(member.workState));
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads with the current filter, not the default one.
                presenter.refreshTasks(organizationId, String.valueOf(member.id), statusFilter);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreTasks(organizationId, String.valueOf(member.id), statusFilter);
            }
        });
        presenter.loadTasks(organizationId, String.valueOf(member.id), statusFilter);
    }

    @OnClick({R.id.iv_setting, R.id.gray_layout, R.id.btn_designate})
    public void onViewClicked(View view) {
        // The three ids match those registered by the view binder; each one leads to exactly one
        // action.
        switch (view.getId()) {
            case R.id.gray_layout://关闭弹框
                hidePopup();
                break;
            case R.id.btn_designate:
                openProjectSelector();
                break;
            case R.id.iv_setting:
                showPopup();
                break;
        }
    }

    /**
     * 显示菜单栏
     */
    public void showPopup() {
        // On the first call the popup is built; on later calls the else branch toggles it based on
        // popupShowing.
        if (menuPopup == null) {
            popupShowing = true;
            View view = View.inflate(this, R.layout.pop_member_status_nav, null);
            bindPopupItems(view);
            menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            // Outside taps do not dismiss the menu; the gray overlay's click, routed through
            // onViewClicked to hidePopup, closes it instead.
            menuPopup.setOutsideTouchable(false);
            // Runs on every dismissal, whatever its cause, so the overlay and the flag are reset
            // even if hidePopup was not the trigger.
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setGrayLayoutVisible(false);
                    popupShowing = false;
                }
            });
            menuPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));
            // The overlay appears 400 ms after the enter animation starts, not together with the
            // menu.
            menuPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGrayLayoutVisible(true);
                }
            }, 400);
            // The menu is anchored directly under the toolbar with no offset.
            menuPopup.showAsDropDown(mToolbar, 0, 0);
        } else {
            // A second tap on the settings icon while the menu is open closes it.
            if (popupShowing) {
                hidePopup();
            } else {
                popupShowing = true;
                menuPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));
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
     * 绑定菜单栏的选项
     */
    private void bindPopupItems(View menuView) {
        if (menuView != null) {
            // Each of the four status items reports back to this activity's onClick.
            TextView all = (TextView) menuView.findViewById(R.id.all_project);
            TextView proceed = (TextView) menuView.findViewById(R.id.proceed);
            TextView finish = (TextView) menuView.findViewById(R.id.finish);
            TextView stop = (TextView) menuView.findViewById(R.id.stop);

            all.setOnClickListener(this);
            proceed.setOnClickListener(this);
            finish.setOnClickListener(this);
            stop.setOnClickListener(this);

        }
    }

    private void openProjectSelector(){
        // The one member is wrapped in a list under "operate_members" with type 3. Request code
        // 112 is the value onActivityResult checks.
        ArrayList<Friend> members = new ArrayList<>();
        members.add(member);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putParcelableArrayList("operate_members", members);
        startForResult(ProjectSelectedActivity.class, 112, bundle);
    }

    @Override
    public void onClick(View v) {
        // Each menu item sets the filter before closing the menu and reloading. For example,
        // tapping finish sets 3, so the reload and later pages use 3.
        switch (v.getId()) {
            case R.id.all_project:
                statusFilter = 0;
                break;
            case R.id.proceed:
                statusFilter = 2;
                break;
            case R.id.finish:
                statusFilter = 3;
                break;
            case R.id.stop:
                statusFilter = 5;
                break;
        }
        // The menu starts closing first, then the list is loaded from the start with the new
        // filter.
        hidePopup();
        presenter.loadTasks(organizationId, String.valueOf(member.id), statusFilter);
    }

    /**
     * 隐藏菜单栏
     */
    public void hidePopup() {
        if (menuPopup != null) {
            // Does nothing if the menu was never built or is not showing. Otherwise it plays the
            // exit animation and dismisses 400 ms later, and the dismiss listener then clears
            // popupShowing.
            if (popupShowing == true) {
                menuPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_exit));
                menuPopup.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGrayLayoutVisible(false);
                        menuPopup.dismiss();
                    }
                }, 400);
            }

        }
    }

    /**
     * 设置遮罩层
     */
    public void setGrayLayoutVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden overlay takes no space or touches.
        mGrayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTasks(List<TaskBO> tasks) {
        // The first delivery creates the adapter, layout manager and animator; later deliveries
        // only replace the adapter's data.
        if (taskAdapter == null) {
            taskAdapter = new MemberStatusAdapter(tasks, this);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(taskAdapter);
        } else {
            taskAdapter.setTasks(tasks);
        }
        // Ends the pull-to-refresh indicator in case this load came from onRefresh.
        mRecycler.refreshComplete();
        // The settings icon and the admin-only designate container are made visible here, after
        // tasks have been delivered.
        mIvSetting.setVisibility(View.VISIBLE);
        mDesignateContainer.setVisibility(isProjectAdmin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendTasks(List<TaskBO> tasks) {
        // Relies on showTasks having run first, since taskAdapter is only created there.
        taskAdapter.addTasks(tasks);
        mRecycler.loadMoreComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful project designation (request 112), the list is refreshed and a
        // FileOperateEvent4(3) is posted to EventBus subscribers.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    mRecycler.refresh();
                    EventBus.getDefault().post(new FileOperateEvent4(3));
                    break;
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        mRecycler.refreshComplete();
    }

    @Override
    public void onNoMoreData() {
        // Marks the list as having no more pages.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadMoreComplete() {
        mRecycler.loadMoreComplete();
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and empty states are shown in place of the recycler.
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membre_status_detail;
    }


    @Override
    protected MemberStatusPresenter2 createPresenter() {
        return new MemberStatusPresenter2(this);
    }

    @Override
    protected EmptyViewConfig getEmptyViewConfig() {
        // Admins get an empty view with a designate button that opens the project selector; other
        // users get only the image and text.
        return isProjectAdmin ? new EmptyViewConfig(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), getString(R.string.designate_project), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProjectSelector();
            }
        }) : new EmptyViewConfig(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), null, null);
    }
}
