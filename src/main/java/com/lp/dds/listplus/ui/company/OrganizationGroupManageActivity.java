/*
 * Shows the departments passed to start() and lets the user create and delete departments through
 * GroupPresenter. Tapping a row's delete icon opens a confirm dialog, and the presenter's
 * removeDepartment callback removes the row at the captured index. The create dialog checks the
 * entered name first, and the presenter's addDepartment callback appends the new row. Both
 * callbacks post a DepartmentChangedEvent. The adapter is built lazily: when the list starts
 * empty, it stays null until the first department is added.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.DepartmentChangedEvent;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.ui.company.adapter.DepartmentAdapter;
import com.lp.dds.listplus.ui.company.presenter.GroupPresenter;
import com.lp.dds.listplus.ui.company.view.DepartmentSelectView;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganizationGroupManageActivity extends BaseMvpActivity implements DepartmentSelectView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    RecyclerView mRvRecycler;

    /**
     * Read from the extras. initView calls isEmpty on it, so it must not be null. setupRecycler
     * passes it to the adapter.
     */
    private List<DepartmentBean> departments;

    /**
     * Null until setupRecycler runs, which addDepartment checks for.
     */
    private DepartmentAdapter adapter;

    /**
     * Started without a result. Changes reach other screens only through DepartmentChangedEvent.
     */
    public static void start(Context context, ArrayList<DepartmentBean> departments) {
        Intent intent = new Intent(context, OrganizationGroupManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("department_list_info", departments);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_group_manage;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Key must match the one start() writes.
        departments = bundle.getParcelableArrayList("department_list_info");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.group_manage));
        // An empty list builds no adapter here; addDepartment builds it when the first
        // department is added.
        if (!departments.isEmpty()) {
            setupRecycler();
        } else {
            showErrorState(null);
        }
    }

    private void setupRecycler() {
        // Uses the constructor that takes an extra int argument, unlike the chooser screen.
        adapter = new DepartmentAdapter(departments, this.context, 1);
        adapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position) {
                // Child clicks are filtered by view id, so only the delete icon opens a dialog and
                // other child views do nothing here.
                int viewId = v.getId();
                if (viewId == R.id.iv_delete) {
                    // 删除该分组
                    showDeleteDialog(position);
                }
            }
        });
        mRvRecycler.setItemAnimator(new DefaultItemAnimator());
        mRvRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        mRvRecycler.setAdapter(adapter);
    }

    /**
     * The generated binding attaches this to btn_nav_add only, through a debouncing listener.
     */
    @OnClick(R.id.btn_nav_add)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_add) {
            showCreateDialog();
        }
    }

    private void showDeleteDialog(final int position) {
        // 确认删除部门
        new ReminderDialog(this, getString(R.string.group_have_member)
                , getString(R.string.confirm_delete_group_and_delete_member),
                new ReminderDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The position was captured when the dialog opened. removeDepartment later
                        // removes that same index, so the list must not change order between the
                        // confirm and that callback.
                        ((GroupPresenter) presenter).deleteDepartment(adapter.getData().get(position).id, position);
                    }
                }, new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showCreateDialog() {
        // On confirm the text is checked in order. Non-empty text without special characters, as
        // judged by TextUtil, is sent with the timestamp and false. Non-empty text with special
        // characters shows the special-character toast. Empty text shows the empty-name toast. For
        // example "Sales" is sent, while "" only shows a toast.
        EditDialog editDialog = new EditDialog(this, getString(R.string.create_new_group),
                getString(R.string.please_input_group_name),
                new EditDialog.EditConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        // 创建一个分组
                        if (!TextUtils.isEmpty(text) && !TextUtil.containsSpecialChars(text)) {
                            ((GroupPresenter) presenter).createDepartment(String.valueOf(AppState.getTimestamp()), text, false);
                        } else if (!TextUtils.isEmpty(text) && TextUtil.containsSpecialChars(text)) {
                            ToastHelper.showToastInfo(getString(R.string.can_not_group_have_special_char));
                        } else {
                            ToastHelper.showToastInfo(getString(R.string.group_name_can_not_empty));
                        }
                    }
                }, new EditDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // Caps the text the user can enter at 30 characters.
        editDialog.setMaxLength(30);
        editDialog.show();
    }

    /**
     * Presenter callback with the index that was passed to deleteDepartment.
     */
    @Override
    public void removeDepartment(int position) {
        // 删除列表上的部门
        adapter.removeItem(position);
        // 删除完部门为空
        if (adapter.getData().isEmpty()) {
            showErrorState(null);
        }

        // Posted whether or not the list became empty, so listeners reload either way.
        EventBus.getDefault().post(new DepartmentChangedEvent());
    }

    /**
     * When the screen started with no departments, initView showed the error state and built no
     * adapter. The first add therefore builds it here over the departments list before appending
     * the new item.
     */
    @Override
    public void addDepartment(DepartmentBean departmentBean) {
        if (adapter == null) {
            setupRecycler();
        }
        adapter.addItem(departmentBean);
        EventBus.getDefault().post(new DepartmentChangedEvent());
    }

    /**
     * The casts in the dialog handlers rely on this returning a GroupPresenter.
     */
    protected GroupPresenter newPresenter() {
        return new GroupPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        // The recycler view is the view the base class gets as its loading target.
        return mRvRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // Drawable and text handed to the base class for this screen. The last two arguments are
        // null.
        return new PopupItem(R.drawable.search_without_result_n,
                getString(R.string.no_group_create_new_group), null, null);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
