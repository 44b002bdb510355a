/*
 * Shows one person's profile and lets the user call them, change their group, add them as a friend
 * or delete them. contactId has to be set by handleIntentExtras before initView runs.
 * loadContactInfo fills the page from ContactManager's cache when the id is a known contact.
 * Otherwise it asks ContactInfoPresenter, which reports back through the ContactListView callbacks
 * showSelectTeam, onDeleteFailed and showEmptyView. showSelectTeam stores the friend, the group
 * and the friend flag that the click handlers read later. Calls go through a runtime permission
 * check, and the phoneNumber field carries the number across that request. Group changes come back
 * through onActivityResult with request code 7.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.Manifest;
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

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.presenter.ContactInfoPresenter;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.dialog.ReminderDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import uikit.session2.OrganizationManager;

/**
 *
 *  个人信息界面
 *
 */

public class ContactDetailActivity extends BaseMvpActivity implements View.OnClickListener,ContactListView{
    
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_head)
    RoundedImageView mIvHead;
    @BindView(R.id.tv_remark_show)
    TextView mTvRemarkShow;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_remark_edit)
    TextView mTvRemarkEdit;
    @BindView(R.id.rl_container_remark)
    RelativeLayout mRlContainerRemark;
    @BindView(R.id.tv_group)
    TextView mTvGroup;
    @BindView(R.id.rl_container_group)
    RelativeLayout mRlContainerGroup;
    @BindView(R.id.tv_profession)
    TextView mTvProfession;
    @BindView(R.id.rl_container_profession)
    RelativeLayout mRlContainerProfession;
    @BindView(R.id.tv_team)
    TextView mTvTeam;
    @BindView(R.id.rl_container_team)
    RelativeLayout mRlContainerTeam;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.rl_container_mobile)
    RelativeLayout mRlContainerMobile;
    @BindView(R.id.tv_telephone)
    TextView mTvTelephone;
    @BindView(R.id.rl_container_telephone)
    RelativeLayout mRlContainerTelephone;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.rl_container_email)
    RelativeLayout mRlContainerEmail;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.btn_add_friend)
    Button mBtnAddFriend;
    @BindView(R.id.ll_container_action)
    LinearLayout mLlContainerAction;

    /**
     * The group the contact is held in. Deletion and the group picker both read it, so for a
     * non-friend it becomes the stranger team.
     */
    private ContactsTeam contactTeam;
    private String contactId;
    private Friend friend;
    /**
     * True only when the contact is a friend; it gates opening the group picker.
     */
    private boolean inTeam;
    /**
     * The last number the user tried to call, kept so that the permission result callback can
     * still dial it after the request completes.
     */
    private String phoneNumber;
    private final String []phonePermissions= {Manifest.permission.CALL_PHONE};

    @Override
    protected BasePresenter createPresenter() {
        // loadContactInfo and showDeleteDialog cast presenter back to ContactInfoPresenter, so
        // this must return that type.
        return createContactPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar,getString(R.string.personal_info));
        loadContactInfo();
        bindListeners();
    }

    private void loadContactInfo() {
        // For a default friend the whole action row, with the delete and add buttons, is hidden;
        // the rest of the page still loads normally.
        if (OrganizationManager.getInstance().isDefaultFriend(contactId)) mLlContainerAction.setVisibility(View.GONE);
        // Cached contacts are shown right away; for any other id the presenter loads the data and
        // later calls showSelectTeam itself.
        if (ContactManager.getInstance().isContact(contactId)) {
            boolean isFriend;
            // A friend comes from the friend list together with the group that holds them; a
            // contact who is not a friend is looked up with findFriend and paired with the team of
            // type 3.
            if (ContactManager.getInstance().isFriend(contactId)) {
                friend = ContactManager.getInstance().getFriendById(contactId);
                isFriend=true;
                contactTeam=ContactManager.getInstance().findTeamByFriendId(contactId);
            } else {
                friend = ContactManager.getInstance().findFriend(contactId);
                contactTeam=ContactManager.getInstance().findTeamByType(3);
                isFriend=false;
            }
            showSelectTeam(friend,contactTeam,false,isFriend);
        } else {
            ((ContactInfoPresenter) presenter).loadContactInfo(contactId);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Reads the key that start() writes, so the two must stay in step.
        contactId = bundle.getString("contact_id");
    }

    public static void start(Context context, String contactId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contact_id", contactId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Override
    public void showSelectTeam(final Friend friend, ContactsTeam contactsTeam, boolean isStranger,boolean isFriend) {
        if (!isFriend) {
            this.contactTeam = ContactManager.getInstance().getStrangerTeam();
            this.friend = friend;
        } else {
            this.contactTeam = contactsTeam;
            this.friend = friend;
        }
        this.inTeam =isFriend;
        // Strangers' avatars are loaded from a fixed URL built from their id at 120 by 120, and
        // once loading completes the friend is written back to ContactManager; everyone else goes
        // through the person icon loader.
        if (isStranger) {
            String iconUrl = String.format(Locale.getDefault(), "http://avatar-service.example/tc/spaceService/showPersonIcon/%s/120/120",friend.getId());
            ImageLoader2.loadImageWithCallback(mIvHead, iconUrl, this, new ImageLoader2.Callback() {
                @Override
                public void onComplete() {
                    ContactManager.getInstance().updateFriend(friend);
                }
            });
        } else {
            ImageLoader2.loadPersonIconNoPlaceholder(this,mIvHead,String.valueOf(friend.getId()));
        }
        mTvRemarkEdit.setText(friend.getPname());
        mTvRemarkShow.setText(friend.getPname());
        mTvAccount.setText(String.format(Locale.getDefault(), getString(R.string.contact_info_account), friend.getUsername()));
        // A sex value of 1 picks the woman icon, and any other value, including 0, picks the man
        // icon.
        Drawable drawable = friend.getSex() == 1 ? getResources().getDrawable(R.drawable.personal_woman) : getResources().getDrawable(R.drawable.personal_man);
        mTvRemarkShow.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        Drawable arrow = context.getResources().getDrawable(R.drawable.jiantou_3x);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        // Friends get an arrow on the group row and no add button, because only they can open the
        // group picker; non-friends get no arrow and a visible add button.
        if(isFriend) {
            mBtnAddFriend.setVisibility(View.GONE);
            mTvGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }else{
            mTvGroup.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            mBtnAddFriend.setVisibility(View.VISIBLE);
        }
        // A null group falls back to the stranger label.
        mTvGroup.setText(contactsTeam!=null?contactsTeam.getTname():getString(R.string.stranger));
        //职业
        mTvProfession.setText(TextUtils.isEmpty(friend.getOccupationName())?getString(R.string.unknow):friend.getOccupationName());
        //设置团队
        mTvTeam.setText(TextUtils.isEmpty(friend.getTeamName())?getString(R.string.unknow):friend.getTeamName());
        //设置手机号码
        mTvMobile.setText(friend.getUsername());
        // The mobile row shows the username itself with no "unknown" placeholder; the colour
        // switches to the primary colour only when the username is non-empty.
        mTvMobile.setTextColor(TextUtils.isEmpty(friend.getUsername()) ?getResources().getColor(R.color.textNormal)
                :getResources().getColor(R.color.colorPrimary));
        //设置座机
        mTvTelephone.setText(TextUtils.isEmpty((friend.getPhone2()))?getString(R.string.unknow):friend.getPhone2());
        // The landline turns the primary colour only when phone2 is present, the same condition
        // under which onClick will dial it.
        mTvTelephone.setTextColor(TextUtils.isEmpty(friend.getPhone2()) ?getResources().getColor(R.color.textNormal):
                getResources().getColor(R.color.colorPrimary));
        //设置邮箱
        mTvEmail.setText(TextUtils.isEmpty(friend.getEmail1())?getString(R.string.unknow):friend.getEmail1());
    }

    private void bindListeners() {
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
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_add_friend:
                EditIdentifyActivity.start(this, friend);
                break;
            case R.id.rl_container_group:
                // The group picker opens only for friends. Request code 7 is the one
                // onActivityResult matches when the chosen group comes back.
                if (inTeam) {
                    ChangeGroupActivity.start(this,7,String.valueOf(contactTeam.getId()),contactId);
                }
                break;
            case R.id.rl_container_mobile:
                //拨打电话
                phoneNumber=mTvMobile.getText().toString();
                callPhone(phoneNumber);
                break;
            case R.id.rl_container_telephone:
                // The landline is dialled only when a friend is loaded and has a non-empty phone2,
                // so tapping an "unknown" landline does nothing.
                if (friend != null && !TextUtils.isEmpty(friend.getPhone2())) {
                    phoneNumber=friend.getPhone2();
                    callPhone(phoneNumber);
                }
                break;
            default:
                break;
        }
    }

    private void callPhone(String phoneNumber) {
        // Without the permission, this only requests it with code 1 and returns; the number is
        // dialled later in onRequestPermissionsResult, using the phoneNumber field saved before
        // this call.
        if (!PermissionHelper.hasPermissions(this,phonePermissions)) {
            PermissionHelper.requestPermissions(this,"需要拨打电话的权限",1,phonePermissions);
        } else {
            dialNumber(phoneNumber);
        }
    }

    /**
     * 申请权限回调
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults can be empty if the request was interrupted, so the length check must
            // come before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(phoneNumber);
            } else if (PermissionHelper.somePermissionPermanentlyDenied(this, phonePermissions)) {
                PermissionHelper.showAppSettingsSnackbar(this, "需要拨打电话的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 1);
            }
        }
    }

    private void dialNumber(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Confirming asks the presenter to remove the contact from contactTeam's id; the outcome comes
     * back through onDeleteFailed or showEmptyView, and cancelling does nothing.
     */
    private void showDeleteDialog() {
        new ReminderDialog(this, getString(R.string.confrim_delete_contacts), getString(R.string.you_will_dispare_in_others_contact),
                new ReminderDialog.ConfirmListener(){
                    @Override
                    public void onConfirm() {
                        ((ContactInfoPresenter) presenter).removeMember(contactId,String.valueOf(contactTeam.getId()));
                    }
        }, new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {}
        }).show();
    }

    @Override
    public void onDeleteFailed() {
        ToastHelper.showToastInfo(getString(R.string.delete_contact_failed));
    }



    @Override
    public void showEmptyView() {
        ToastHelper.showToastMessageRes(R.string.tip_delete_contact_success);
        //删除集合中的数据
        ContactManager.getInstance().removeContactFromTeam(contactId, contactTeam.getId());
        ActivityStack.getInstance().finishMainActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the group picker (code 7) that are OK and carry data are handled. The
        // returned "team" replaces contactTeam, so a later deletion targets the new group.
        if (requestCode == 7 && resultCode == RESULT_OK && data != null) {
            contactTeam = data.getParcelableExtra("team");
            mTvGroup.setText(contactTeam.getTname());
            Snackbar.make(findViewById(R.id.contact_info_content), R.string.change_group_success,Snackbar.LENGTH_SHORT).show();
        }
    }

    protected ContactInfoPresenter createContactPresenter() {
        return new ContactInfoPresenter(this);
    }
}
