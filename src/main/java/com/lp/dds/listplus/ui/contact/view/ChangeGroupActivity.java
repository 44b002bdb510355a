/*
 * Lets the user pick or switch a contact group and returns the choice to the caller as an activity
 * result. It reads the caller's request code and ids from the intent and lists groups built from
 * ContactManager's contacts. A tap on a group either returns at once (request code 8) or asks the
 * ContactContract presenter to move the member, with success arriving in onAddSuccess. A new group
 * name can be entered in a dialog and is passed to the presenter, and showTeam appends any team it
 * reports. onCreate's order matters: the extras must be read before the title is set and before
 * the adapter gets teamId.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.presenter.ContactContract;
import com.lp.dds.listplus.ui.contact.presenter.ContactPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.TeamChangeAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.dialog.EditDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改群组
 */

public class ChangeGroupActivity extends BaseActivity implements ContactContract.View, TeamChangeAdapter.TeamChangeListener {

    /**
     * Assigned only in bindView, which the ContactPresenter constructor in onCreate is relied on
     * to call.
     */
    private ContactContract.Presenter presenter;

    private LoadingDialog progressDialog;

    private RecyclerView groupList;
    private TeamChangeAdapter groupAdapter;
    private String teamId;
    private String account;
    /**
     * Copied from the request_code extra, or -1 when it is missing; it chooses the title and the
     * tap behaviour.
     */
    private int requestCode;

    private TextView titleView;
    private ImageButton addButton;

    /**
     * 更改群组, 通过 requestCode 返回结果
     */
    public static void start(Activity activity, int requestCode, String teamId, String account) {
        // The request code goes into the extras, for the title and tap handling, and also to
        // startActivityForResult, which returns it to the caller.
        Intent intent = new Intent(activity, ChangeGroupActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("account", account);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * 更改群组, 通过 requestCode 返回结果
     */
    public static void startFromFragment(Fragment fragment, int requestCode, long arcId, int position) {
        // No teamId or account is passed here; arcId and position are sent so that onAddSuccess
        // can copy them into the result.
        Intent intent = new Intent(fragment.getActivity(), ChangeGroupActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("arcId", arcId);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ContactPresenter(this);
        setContentView(R.layout.activity_change_group);
        readIntentExtras();
        initViews();
        initListeners();
        updateTitle();
        loadTeams();
    }

    /**
     * 设置添加分组按钮的点击事件
     */
    private void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddGroupClick();
            }
        });

    }

    private void loadTeams() {
        List<ContactsTeam> list = new ArrayList<>();
        List<ContactsData> datas = ContactManager.getInstance().getContactsWithoutSelf();

        // Teams of type 6, 3 and 4 are left out, and the rest keep ContactManager's order.
        for (ContactsData data : datas) {
            int type = data.getTeam().getTtype();
            if (type != 6 && type != 3 && type != 4) {
                list.add(data.getTeam());
            }
        }

        // teamId is null when the screen was opened through startFromFragment.
        groupAdapter = new TeamChangeAdapter(this, list, teamId, this);
        groupList.setAdapter(groupAdapter);
    }

    public void onAddGroupClick() {
        showAddGroupDialog();
    }

    @Override
    public void showTeam(ContactsTeam team) {
        groupAdapter.addTeam(team);
    }

    @Override
    public void showError(String message) {
        ToastHelper.showToastInfo(message == null ? getString(R.string.change_group_add_failed) : message);
    }

    @Override
    public void onTeamChanged(String teamId, String account) {
        // With request code 8, no server call is made and the result is returned at once using the
        // account argument. Otherwise presenter.addMember gets the tapped team, the tapped account
        // and the account from the intent.
        if (requestCode == 8) {
            onAddSuccess(account);
        } else {
            presenter.addMember(teamId, account, this.account);
        }
    }

    @Override
    public void onAddSuccess(final String teamId) {
        // The selection is marked at once, and the result is sent 500 ms later, so the highlighted
        // row stays visible briefly before the screen closes.
        groupAdapter.setSelectedTeamId(teamId);

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("team", groupAdapter.getCurrentTeam());
                intent.putExtra("teamId", teamId);

                // Only fragment launches carry arcId, so only they get arcId and position back,
                // with -1 as the default for both.
                if (getIntent().hasExtra("arcId")) {
                    intent.putExtra("arcId", getIntent().getLongExtra("arcId", -1L));
                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                }

                setResult(RESULT_OK, intent);
                ChangeGroupActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void showAddError(String message) {
        ToastHelper.showToastInfo(message == null ? getString(R.string.change_group_move_failed) : message);
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.cancel();
    }

    private void showAddGroupDialog() {
        EditDialog dialog = new EditDialog(this, getString(R.string.change_group_add_group),
                null , new EditDialog.EditConfirmListener() {
            @Override
            public void onConfirm(String content) {
                createGroup(content);
            }
        },  new EditDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // Group names are limited to 10 characters in the dialog.
        dialog.setMaxLength(10);
        dialog.show();
    }

    private boolean createGroup(String name) {
        // A null or empty name is rejected with a toast and no presenter call.
        if (name == null || name.isEmpty()) {
            ToastHelper.showToastText("分组名称不能为空");
            return false;
        }

        // The name goes to presenter.loadContacts, and showTeam appends any team the presenter
        // then reports.
        presenter.loadContacts(name);
        return true;
    }

    /**
     * 获取群 id 和用户 Account
     */
    private void readIntentExtras() {
        teamId = getIntent().getStringExtra("teamId");
        account = getIntent().getStringExtra("account");
        // Defaults to -1 when the extra is missing, which leaves the title unchanged and sends
        // taps down the addMember path.
        requestCode = getIntent().getIntExtra("request_code", -1);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.group_change_title);
        addButton = (ImageButton) findView(R.id.group_change_add);
        groupList = (RecyclerView) findViewById(R.id.group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setItemAnimator(new DefaultItemAnimator());

        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        // One fixed wait message is used for every loading state on this screen.
        progressDialog.setMessage(getString(R.string.wait));

        Toolbar toolbar = (Toolbar) findViewById(R.id.group_change_toolbar);
        // The navigation icon finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeGroupActivity.this.finish();
            }
        });
    }

    private void updateTitle() {
        // Only codes 7 and 8 have titles; any other code keeps the layout's text.
        switch (requestCode){
            case 7:
                titleView.setText(getString(R.string.group_change_title));
                break;
            case 8:
                titleView.setText(getString(R.string.chose_group));
                break;
        }
    }

    @Override
    public void bindView(ContactContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
