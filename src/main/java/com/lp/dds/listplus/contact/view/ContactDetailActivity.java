/*
 * Shows one contact's profile and lets the user call them, move them to another group, delete them
 * or send a friend request. The cached Friend passed by start is rendered first, and the presenter
 * is then asked to load the contact by id. showContact is also the ContactDetailView method, so it
 * may run again with loaded data, and each run overwrites friend and team. Whether the contact
 * counts as a friend is fixed once in initData from that cached value and decides which buttons
 * and group controls show. Calls go through a CALL_PHONE check with the chosen number kept in a
 * field across the request; group changes return from ChangeGroupActivity under request code 7.
 */
package com.lp.dds.listplus.contact.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.contact.presenter.ContactDetailPresenter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.PermissionUtils;
import com.lp.dds.listplus.contact.manager.ContactManager;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.view.ForwardDialog;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import uikit.login.LoginUserManager;

/**
 * Activity:联系人详情
 */
public class ContactDetailActivity extends BaseActivity2 implements View.OnClickListener, ContactDetailView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.iv_head)
    RoundedImageView mIvHead;
    @Bind(R.id.tv_remark_show)
    TextView mTvRemarkShow;
    @Bind(R.id.tv_account)
    TextView mTvAccount;
    @Bind(R.id.tv_remark_edit)
    TextView mTvRemarkEdit;
    @Bind(R.id.rl_container_remark)
    RelativeLayout mRlContainerRemark;
    @Bind(R.id.tv_group)
    TextView mTvGroup;
    @Bind(R.id.rl_container_group)
    RelativeLayout mRlContainerGroup;
    @Bind(R.id.tv_profession)
    TextView mTvProfession;
    @Bind(R.id.rl_container_profession)
    RelativeLayout mRlContainerProfession;
    @Bind(R.id.tv_team)
    TextView mTvTeam;
    @Bind(R.id.rl_container_team)
    RelativeLayout mRlContainerTeam;
    @Bind(R.id.tv_mobile)
    TextView mTvMobile;
    @Bind(R.id.rl_container_mobile)
    RelativeLayout mRlContainerMobile;
    @Bind(R.id.tv_telephone)
    TextView mTvTelephone;
    @Bind(R.id.rl_container_telephone)
    RelativeLayout mRlContainerTelephone;
    @Bind(R.id.tv_email)
    TextView mTvEmail;
    @Bind(R.id.rl_container_email)
    RelativeLayout mRlContainerEmail;
    @Bind(R.id.btn_delete)
    Button mBtnDelete;
    @Bind(R.id.btn_add_friend)
    Button mBtnAddFriend;
    @Bind(R.id.ll_container_action)
    LinearLayout mLlContainerAction;

    /**
     * Latest contact data shown; null at first for someone without a cached entry.
     */
    private Friend friend;
    /**
     * The contact's group; null for a non-friend, and needed by both delete and group change.
     */
    private ContactsTeam team;
    private String contactId;
    /**
     * Set once in initData from whether a cached Friend came in; later showContact calls leave it
     * unchanged.
     */
    private boolean isFriend;

    /**
     * Number chosen for the pending call, kept so the permission result callback can dial it.
     */
    private String phoneNumber;
    private final String[] callPermissions = {Manifest.permission.CALL_PHONE};

    /**
     * 启动ContactDetailActivity
     */
    public static void start(Context packageContext, String contactId) {
        Intent intent = new Intent(packageContext, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // Carries whatever ContactManager has cached for the id; a null result leaves the parcel
        // null, which initData reads as not a friend.
        bundle.putParcelable("contact_info", ContactManager.getInstance().getFriend(contactId));
        bundle.putString("contact_id", contactId);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void parseBundle(Bundle saveInstanceState) {
        // Keys match the ones start writes.
        friend = saveInstanceState.getParcelable("contact_info");
        contactId = saveInstanceState.getString("contact_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        setupToolbar(mToolbar, getString(R.string.personal_info));
        initData();
        bindClickListeners();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Example: start called for an id with no cached Friend gives friend null, so isFriend is
        // false and only the presenter load fills the screen.
        isFriend = friend != null;
        // The user's own profile gets no delete or add-friend actions.
        if (LoginUserManager.getInstance().isSelf(contactId)) {
            mLlContainerAction.setVisibility(View.GONE);
        }
        if (isFriend) {
            // Cached data uses the local avatar (excite false); the presenter load below is sent
            // in every case.
            showContact(friend, ContactManager.getInstance().getTeam(friend), false);
        }
        ((ContactDetailPresenter) presenter).loadContact(contactId);
    }

    /**
     * 显示联系人详情
     *
     * @param excite 是否从网络加载头像
     */
    @Override
    public void showContact(Friend friend, ContactsTeam team, boolean excite) {
        this.friend = friend;
        this.team = team;
        if (excite) {
            // Fetches a 120 by 120 icon for the contact id and, once it loads, writes the current
            // friend back into ContactManager's cache.
            String url = String.format(Locale.getDefault(),
                    "http://services.contacts.example/tc/spaceService/showPersonIcon/%s/120/120",
                    friend.getId());
            ImageLoader.loadUrl(mIvHead, url, this, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded() {
                    ContactManager.getInstance().updateFriend(ContactDetailActivity.this.friend);
                }
            });
        } else
            ImageLoader.loadAvatar(this, mIvHead, String.valueOf(friend.getId()));
        mTvRemarkEdit.setText(friend.getPname());
        mTvRemarkShow.setText(friend.getPname());
        mTvAccount.setText(String.format(Locale.getDefault(),
                getString(R.string.contact_info_account),
                friend.getUsername()));
        Drawable sexDrawable;
        // Sex value 1 picks the female icon; any other value gets the male one.
        if (friend.getSex() == 1)// 女
            sexDrawable = getResources().getDrawable(R.drawable.personal_woman);
        else
            sexDrawable = getResources().getDrawable(R.drawable.personal_man);
        mTvRemarkShow.setCompoundDrawablesWithIntrinsicBounds(null, null, sexDrawable, null);
        // A friend with no team, or a team of ttype 3, loses the group arrow and the row's
        // clickability; a friend in any other team loses the add-friend button; a non-friend loses
        // the arrow and the delete button.
        if (isFriend) {
            if (team == null || team.getTtype() == 3) {
                mTvGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                findViewById(R.id.rl_container_group).setClickable(false);
            } else {
                mBtnAddFriend.setVisibility(View.GONE);
            }
        } else {
            mTvGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mBtnDelete.setVisibility(View.GONE);
        }
        // A null team shows the stranger label instead of a group name.
        mTvGroup.setText(team != null ? team.getTname() : getString(R.string.stranger));
        mTvProfession.setText(TextUtils.isEmpty(this.friend.getOccupationName()) ? getString(R.string.unknow) : this.friend.getOccupationName());
        mTvTeam.setText(TextUtils.isEmpty(this.friend.getTeamName()) ? getString(R.string.unknow) : this.friend.getTeamName());
        mTvMobile.setText(friend.getUsername());
        // The mobile number is drawn in the primary colour only when there is a username to show.
        mTvMobile.setTextColor(TextUtils.isEmpty(friend.getUsername()) ? getResources().getColor(R.color.textNormal) : getResources().getColor(R.color.colorPrimary));
        mTvTelephone.setText(TextUtils.isEmpty(friend.getPhone2()) ? getString(R.string.unknow) : friend.getPhone2());
        mTvTelephone.setTextColor(TextUtils.isEmpty(friend.getPhone2()) ? getResources().getColor(R.color.textNormal) : getResources().getColor(R.color.colorPrimary));
        mTvEmail.setText(TextUtils.isEmpty(friend.getEmail1()) ? getString(R.string.unknow) : friend.getEmail1());
    }

    private void bindClickListeners() {
        mBtnAddFriend.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mRlContainerMobile.setOnClickListener(this);
        mRlContainerTelephone.setOnClickListener(this);
        mRlContainerRemark.setOnClickListener(this);
        mRlContainerGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_group:
                // Only a friend with a known team can open the picker; the contact id is passed as
                // the account to move, and code 7 routes the result to onActivityResult.
                if (isFriend && team != null) {
                    ChangeGroupActivity.startWithTeam(this, 7, String.valueOf(team.getId()), contactId);
                }
                break;
            case R.id.rl_container_mobile:
                // Dials the shown text, which showContact set from the username, even when it is
                // empty.
                phoneNumber = mTvMobile.getText().toString();
                callPhone(phoneNumber);
                break;
            case R.id.rl_container_telephone:
                // The telephone row is dialled only when phone2 has a value, unlike the mobile
                // row.
                if (friend != null && !TextUtils.isEmpty(friend.getPhone2())) {
                    phoneNumber = friend.getPhone2();
                    callPhone(phoneNumber);
                }
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_add_friend:
                EditIdentifyActivity.start(this, friend);
                break;
        }
    }

    private void callPhone(String phoneNumber) {
        // Without CALL_PHONE, the request goes out under code 1 and dialling waits for
        // onRequestPermissionsResult, which reuses the saved phoneNumber.
        if (!PermissionUtils.hasPermissions(this, callPermissions)) {
            PermissionUtils.requestPermissions(this, "需要拨打电话的权限", 1, callPermissions);
        } else {
            dialNumber(phoneNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults, as from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(phoneNumber);
                } else {
                    // A plain denial does nothing; only a permanent one offers the settings
                    // screen.
                    if (PermissionUtils.isPermanentlyDenied(this, callPermissions)) {
                        PermissionUtils.showSettingsDialog(this, "需要拨打电话的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 1);
                    }
                }
                break;
        }
    }

    private void dialNumber(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        launchIntent(intent);
    }

    private void showDeleteDialog() {
        new ForwardDialog(this, getString(R.string.confrim_delete_contacts),
                getString(R.string.you_will_dispare_in_others_contact),
                new ForwardDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Delete needs the team id, so with no team the failure toast shows and no
                        // request is sent.
                        if (team == null) {
                            onDeleteFailed();
                            return;
                        }
                        ((ContactDetailPresenter) presenter).deleteContact(contactId, String.valueOf(team.getId()));
                    }
                }, new ForwardDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        }
        ).show();
    }

    @Override
    public void onDeleteFailed() {
        ToastUtils.showError(getString(R.string.delete_contact_failed));
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showSuccess(R.string.tip_delete_contact_success);
        // Removes the contact from the local cache under its group id; team was checked non-null
        // before deleteContact was sent.
        ContactManager.getInstance().removeFriend(contactId, team.getId());
        // After 1000 ms two entries are popped from ActivityStack. The first is dropped before
        // this activity finishes, and the second is cast to Activity and finished, so the stack
        // must hold at least two entries and the second must be an Activity.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStack.getInstance().getStack().pop();
                finish();
                ((Activity) ActivityStack.getInstance().getStack().pop()).finish();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current team; on success team becomes the "team"
        // extra, which must be non-null since getTname is called on it.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK && data != null) {
                team = data.getParcelableExtra("team");
                mTvGroup.setText(team.getTname());
                Snackbar.make(findViewById(R.id.contact_info_content), R.string.change_group_success, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by initPresenter; the presenter gets this activity as its view.
     */
    protected ContactDetailPresenter createPresenter() {
        return new ContactDetailPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
