/*
 * Lets the user pick a contact group from the cached contact list, either to move a contact into
 * it or just to choose one and return it to the caller. onCreate reads the launch extras, builds
 * the views, then fills the list. The adapter reports a tap through onTeamSelected. For request
 * code 8 that goes straight to onMoveSuccess; otherwise it asks the presenter to move the contact,
 * and the outcome comes back through the GroupView callbacks. onMoveSuccess returns the chosen
 * team, its id and any echoed arcId and position to the caller with RESULT_OK. New groups are
 * created through an input dialog and appended to the adapter when the presenter reports them.
 */
package com.lp.dds.listplus.contact.view;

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
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.contact.manager.ContactManager;
import com.lp.dds.listplus.contact.presenter.ChangeGroupContract;
import com.lp.dds.listplus.contact.presenter.ChangeGroupPresenter;
import com.lp.dds.listplus.contact.view.adapter.ChangeGroupAdapter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.view.InputDialog;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity:通讯录动态调整分组
 */
public class ChangeGroupActivity extends BaseActivity3 implements ChangeGroupContract.GroupView,
        ChangeGroupAdapter.OnTeamSelectedListener {

    /**
     * Id of the contact's current group, handed to the adapter as the initially selected team;
     * null when launched through startWithArc.
     */
    private String teamId;
    /**
     * Account of the contact being moved, passed as the third argument of moveContact; null in arc
     * mode.
     */
    private String account;
    /**
     * Only assigned through setPresenter; nothing else in this class writes it.
     */
    private ChangeGroupContract.Presenter presenter;

    private TextView titleView;
    private ImageButton addButton;
    private RecyclerView recyclerView;
    private ChangeGroupAdapter adapter;
    private LoadingDialog progressDialog;
    /**
     * Read from the "request_code" extra, -1 when absent; 7 and 8 pick the title, and 8 also skips
     * the presenter when a team is tapped.
     */
    private int requestCode;

    public static void startWithTeam(Activity context, int requestCode, String teamId, String account) {
        Intent intent = new Intent(context, ChangeGroupActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("account", account);
        intent.putExtra("request_code", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Arc mode passes no team or account; the arcId and position extras are copied back into the
     * result by onMoveSuccess so the fragment can match it to its item.
     */
    public static void startWithArc(Fragment fragment, int requestCode, long arcId, int pos) {
        Intent intent = new Intent(fragment.getActivity(), ChangeGroupActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("arcId", arcId);
        intent.putExtra("position", pos);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not stored here; the presenter field is filled only when setPresenter is
        // called.
        new ChangeGroupPresenter(this);
        setContentView(R.layout.activity_change_group);

        // Extras must be read before loadGroups, which hands teamId to the adapter, and before
        // setTitleForMode, which switches on requestCode.
        readExtras();

        // Views must exist before the add button, title and list are touched by the following
        // steps.
        initViews();

        bindAddButton();

        setTitleForMode();

        loadGroups();
    }

    private void bindAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
    }

    /**
     * 加载分组
     */
    private void loadGroups() {
        List<ContactsTeam> data = new ArrayList<>();
        // Each ContactsData must carry a team, since getTeam() is dereferenced without a check.
        ContactsData[] res = ContactManager.getInstance().getContactsData();
        for (ContactsData contactsData : res) {
            int ttype = contactsData.getTeam().getTtype();
            // Every cached team is listed except those whose ttype is 55, 3 or 4; for example a
            // team with ttype 3 is skipped, one with ttype 1 is kept.
            if (ttype != 55 && ttype != 3 && ttype != 4)
                data.add(contactsData.getTeam());
        }
        // The adapter gets teamId to mark the current group and this activity as its selection
        // listener.
        adapter = new ChangeGroupAdapter(ChangeGroupActivity.this, data, teamId, ChangeGroupActivity.this);
        recyclerView.setAdapter(adapter);
    }

    public void onAddClick() {
        showAddGroupDialog();
    }

    @Override
    public void onGroupAdded(ContactsTeam info) {
        adapter.addTeam(info);
    }

    @Override
    public void onAddGroupFailed(String msg) {
        // Falls back to a local message when the presenter supplies none.
        ToastUtils.showError(msg == null ? getString(R.string.change_group_add_failed) : msg);
    }

    @Override
    public void onTeamSelected(String account, String targetId) {
        // In choose mode (code 8) nothing is moved on the server; the tap is treated as an
        // immediate success.
        if (requestCode == 8) {
            onMoveSuccess(targetId);
        } else {
            // The account argument is the one the adapter reports; this.account is the contact's
            // account from the launch extras.
            presenter.moveContact(account, targetId, this.account);
        }
    }

    @Override
    public void onMoveSuccess(final String targetId) {
        // Marks the target in the list first, so getSelectedTeam in the delayed block returns it.
        adapter.selectTeam(targetId);
        // The result is posted 500 ms later on the main thread, so the new selection is on screen
        // before the activity finishes.
        new android.os.Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("team", ChangeGroupActivity.this.adapter.getSelectedTeam());
                data.putExtra("teamId", targetId);
                // Only present when started via startWithArc; both values default to -1 if
                // unreadable.
                if (getIntent().hasExtra("arcId")) {
                    data.putExtra("arcId", getIntent().getLongExtra("arcId", -1));
                    data.putExtra("position", getIntent().getIntExtra("position", -1));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }, 500);
    }

    @Override
    public void onMoveFailed(String msg) {
        ToastUtils.showError(msg == null ? getString(R.string.change_group_move_failed) : msg);
    }

    @Override
    public void showLoading() {
        // progressDialog is built in initViews, so these callbacks must not arrive before onCreate
        // has run.
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.cancel();
    }

    private void showAddGroupDialog() {
        InputDialog dialog = new InputDialog(this, getString(R.string.change_group_add_group),
                null, new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String content) {
                createGroup(content);
            }
        }, new InputDialog.InputCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // Caps the new group name at 10 characters.
        dialog.setMaxLength(10);
        dialog.show();
    }

    /**
     * 创建新分组
     *
     * @param title 新分组名称
     */
    private boolean createGroup(String title) {
        // Returns true only when the name was non-empty and sent to the presenter; a name of only
        // spaces is not rejected here.
        boolean res = false;
        if (title == null || title.isEmpty())
            ToastUtils.showShort("分组名称不能为空");
        else {
            res = true;
            presenter.addGroup(title);
        }
        return res;
    }

    @Override
    public void setPresenter(ChangeGroupContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void readExtras() {
        teamId = getIntent().getStringExtra("teamId");
        account = getIntent().getStringExtra("account");
        // -1 when the caller set no code, which keeps the layout's own title and takes the
        // moveContact path on tap.
        requestCode = getIntent().getIntExtra("request_code", -1);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.group_change_title);
        addButton = findView(R.id.group_change_add);
        recyclerView = (RecyclerView) findViewById(R.id.group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressDialog.setMessage(getString(R.string.wait));
        Toolbar toolbar = (Toolbar) findViewById(R.id.group_change_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTitleForMode() {
        // Any code other than 7 or 8 keeps the title from the layout.
        switch (requestCode) {
            case 7:
                titleView.setText(getString(R.string.group_change_title));
                break;
            case 8:
                titleView.setText(getString(R.string.group_chose_title));
                break;
        }
    }
}
