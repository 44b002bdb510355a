/*
 * Shows one contact's profile and lets the user add, chat with, regroup or delete that contact.
 * onCreate reads the intent extras first, then binds views, because bindViews reads inContacts and
 * type. If a Friend parcel was passed, it is drawn at once with the team found locally and then
 * refreshed from the server; otherwise only the server lookup fills the screen. Each server reply
 * replaces the shared friend and team fields, and bindContact redraws from them. Group changes
 * come back through onActivityResult with request code 7. Deletion goes from the more menu to a
 * confirm dialog, a server request and a local removal.
 */
package com.lp.dds.listplus.contact.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.contact.manager.ContactManager;
import com.lp.dds.listplus.message.chat.ChatLauncher;
import com.lp.dds.listplus.network.entity.result.ContactInfo;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import okhttp3.Call;

import uikit.common.util.log.LogUtil;

/**
 * 联系人详细信息界面
 */

public class ContactInfoActivity extends BaseActivity3 implements View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView nickText;
    private TextView accountText;
    private TextView nameText;
    private TextView callText;
    private TextView emailText;
    private TextView groupText;
    private Button actionButton;
    private ImageView moreButton;

    private ConstraintLayout groupWrapper;
    private LoadingDialog progressDialog;

    /**
     * Filled from the intent parcel or from the findContactsById reply; bindContact and the action
     * button read it.
     */
    private Friend friend;
    private  String contactId;
    private long teamId;
    /**
     * A ttype of 3 marks someone not yet added as a friend; null means the team is unknown so far.
     */
    private ContactsTeam team;
    private boolean inContacts;

    /**
     * Comes from the "type" extra and defaults to 2. Value 1 forces add mode, and only value 2
     * closes screens after a delete.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);

        // Must run before bindViews, which sets the initial visibility from inContacts and type.
        loadExtras();
        bindViews();

        // With a parcel the screen is shown at once from local data; loadContact still calls
        // loadContactInfo to refresh it.
        if(friend!=null){
            loadContact();
        }else{
            loadContactInfo();
        }
        // This dialog is shown only by the delete flow, so it always carries the deleting message.
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressDialog.setMessage(getString(R.string.deleting));
    }

    private void loadExtras() {
        friend = getIntent().getParcelableExtra("contact_info");
        contactId = getIntent().getStringExtra("contact_id");
        // If the "contact_id" extra is missing, the parcel's numeric id is used, so an id of 42
        // becomes "42".
        if(contactId==null&&friend!=null){
            contactId = String.valueOf(friend.getId());
        }

        // Read once here and not refreshed later, even after a delete or a server reply.
        inContacts = ContactManager.getInstance().isInContacts(contactId);
        type = getIntent().getIntExtra("type", 2);
    }

    private void loadContact() {
        // Looks up the team locally from the passed friend before the server replies, so the group
        // name appears straight away.
        team = ContactManager.getInstance().findTeam(friend);
        if (team != null) {
            teamId = team.getId();
        }
        String teamName = null;
        if (team != null) {
            teamName = team.getTname();
        }
        bindContact(teamName);

        loadContactInfo();
    }

    /**
     * Can run twice, once from local data and once per server reply. Each call overwrites labels
     * but only resets visibility in the branches below.
     */
    private void bindContact(String teamName) {
        ImageLoader.loadAvatar(this, avatarView, contactId);
        nickText.setText(friend.getPname());
        nameText.setText(friend.getPname());
        // Only sex 1 adds the female icon beside the nickname; other values leave the drawable as
        // it was.
        if (friend.getSex() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.female);
            nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // Add mode applies to a team of type 3, or to no team while the local manager says the
        // contact exists. In that mode the group row is hidden and the button reads add. A missing
        // team for a non-contact only hides the more button.
        if ((team != null && team.getTtype() == 3) || (team == null && inContacts == true)) {
            groupText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            groupWrapper.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.contact_info_add));
        } else if (team == null) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        if (teamName != null)
            groupText.setText(teamName);
        // Fills the account line from the contact_info_account format resource with the username.
        accountText.setText(String.format(Locale.getDefault(), getString(R.string.contact_info_account), friend.getUsername()));
        // Phone comes from getPhone2 and email from getEmail1. Null or empty values keep the
        // layout's default text.
        String phone1 = friend.getPhone2();
        if (phone1 != null && !phone1.isEmpty()) {
            callText.setText(phone1);
        }
        String email = friend.getEmail1();
        if (email != null && !email.isEmpty()) {
            emailText.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_info_more:
                // The sheet has one red item, and it only opens the confirm dialog; nothing is
                // deleted yet.
                ActionSheetDialog sheet = new ActionSheetDialog(this).build();
                sheet.addSheetItem(getString(R.string.delete_contact), ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.ActionSheetListener() {
                            @Override
                            public void onClick(int which) {
                                showDeleteDialog();
                            }
                        });
                sheet.show();
                break;
            case R.id.contact_info_group_wrapper:
                // A null team or a team id of 0 means the server data has not arrived, so only a
                // loading toast is shown.
                if(team==null||team.getId()==0) {
                    ToastUtils.showInfo(getString(R.string.onloading));
                }else{
                    // team type 3: not yet a friend
                    if(team.getTtype()==3){
                        ToastUtils.showInfo("请先添加对方为好友");
                    }else{
                        // Request code 7 is matched in onActivityResult, which stores the new
                        // team.
                        ChangeGroupActivity.startWithTeam(this, 7, String.valueOf(team.getId()), contactId);
                    }
                }
                break;
            case R.id.contact_info_action:
                // Any of these cases means the person is not a usable friend yet, so the
                // verification editor opens instead of chat.
                if (type == 1 || !inContacts || team == null || team.getTtype() == 3) {
                    EditIdentifyActivity.start(this, friend);
                } else {
                    // The first pop drops the top stack entry without finishing it. The activity
                    // from the second pop is finished. This screen then finishes itself after
                    // starting the chat.
                    ActivityStack.getInstance().getStack().pop();
                    Activity activity = (Activity) ActivityStack.getInstance().getStack().pop();
                    activity.finish();
                    ChatLauncher.launch(this, contactId, friend.getPname());
                    finish();
                }
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.tip_tips);
        dialog.setMessage(R.string.tip_delete_contact);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete request needs the team id, so confirming before the team has loaded
                // only shows a loading toast.
                if (team != null) {
                    progressDialog.show();
                    deleteFromTeam();
                } else {
                    ToastUtils.showInfo(getString(R.string.onloading));
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Precondition: team is not null, which showDeleteDialog checks. Code 200 counts as success;
     * anything else passes the server code and message on.
     */
    private void deleteFromTeam() {
        HttpRequest request = new HttpRequest("http://api.app.example/tc/userContactService/deletePersonFromTeam", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("searchPerson", e.getMessage());
                // Code 0 with a null message makes onDeleteFailed show the generic failure string.
                onDeleteFailed(0, null);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);
                if (result.code == 200) {
                    onContactDeleted(team.getId());
                } else {
                    onDeleteFailed(result.code, result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        request.addParam("perId", contactId);
        // The team id is read again on success, so team must still be set when the reply arrives.
        request.addParam("teamId", String.valueOf(team.getId()));
        request.execute();
    }

    private void onContactDeleted(long teamId) {
        progressDialog.cancel();
        Snackbar.make(findViewById(R.id.contact_info_content), R.string.tip_delete_contact_success, Snackbar.LENGTH_SHORT).show();
        // Removes the contact locally only after the server confirms, keeping local data in step
        // with the server.
        ContactManager.getInstance().removeContact(contactId, teamId);
        // The 1000 ms delay keeps the snackbar visible before screens close.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With type 2, this screen and the one below it are finished. The two pops keep
                // the stack in step.
                if(type==2){
                    ActivityStack.getInstance().getStack().pop();
                    finish();
                    Activity activity = (Activity) ActivityStack.getInstance().getStack().pop();
                    activity.finish();
                }
            }
        }, 1000);
    }

    private void onDeleteFailed(int errorCode, String message) {
        progressDialog.cancel();
        // The error code is not shown; a server message wins over the fixed failure text.
        if (message == null)
            ToastUtils.showError(getString(R.string.delete_contact_failed));
        else
            ToastUtils.showError(message);
    }

    private void loadContactInfo() {
        // The avatar URL puts contactId in the path with a 120 by 120 size.
        String ava = String.format(Locale.getDefault(), "http://api.app.example/tc/spaceService/showPersonIcon/%s/120/120", contactId);
        ImageLoader.loadAvatar(avatarView, ava, this, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadComplete() {
                // Saves whichever friend is set when the image finishes, either the intent parcel
                // or the server copy.
                if (friend != null)
                    ContactManager.getInstance().saveContact(friend);
            }
        });
        // A nickname extra fills both name fields now, but a later server reply overwrites them
        // with getPname.
        String nickName = getIntent().getStringExtra("contact_nick_name");
        if (nickText != null && nickName != null && !nickName.isEmpty()) {
            nameText.setText(nickName);
            nickText.setText(nickName);
        }

        HttpRequest request = new HttpRequest("http://api.app.example/tc/userContactService/findContactsById", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showError("加载用户信息失败！");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                TypeToken<Result<ContactInfo>> tt = new TypeToken<Result<ContactInfo>>() {
                };
                Result<ContactInfo> result = gson.fromJson(response, tt.getType());
                if (result.code == 200) {
                    // The reply's person and team replace the local ones, so later clicks and
                    // deletes use server data.
                    friend = result.data.person;
                    team = result.data.team;
                    bindContact(team != null ? team.tname : null);
                } else {
                    ToastUtils.showError("加载用户信息失败：" + result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId()); //代理用户token
        request.addParam("personId", contactId);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 7 changes the group; cancelling
        // leaves team as it was.
        if (requestCode == 7
                && resultCode == Activity.RESULT_OK
                && data != null) {
            team = data.getParcelableExtra("team");
            groupText.setText(team.getTname());
            Snackbar.make(findViewById(R.id.contact_info_content), "更改分组成功！", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        groupWrapper = findViewById(R.id.contact_info_group_wrapper);
        groupText = findViewById(R.id.contact_info_group);
        actionButton = findViewById(R.id.contact_info_action);
        moreButton = findViewById(R.id.contact_info_more);
        // Initial state from the intent extras; bindContact may change these visibilities once
        // data is known.
        moreButton.setVisibility(inContacts ? View.VISIBLE : View.GONE);
        if (type == 1 || !inContacts) {
            groupWrapper.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.contact_info_add));
        }
        avatarView = findViewById(R.id.contact_info_avatar);
        nickText = findViewById(R.id.contact_info_nick);
        accountText = findViewById(R.id.contact_info_phone);
        nameText = findViewById(R.id.contact_info_name);
        callText = findViewById(R.id.contact_info_call);
        emailText = findViewById(R.id.contact_info_email);

        Toolbar toolbar = findViewById(R.id.contact_info_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
