/*
 * Shows one contact's profile and lets the user chat with them, edit their identity, move them to
 * another group or delete them from their group. readIntentExtras must run before initViews,
 * because initViews reads isFriend and sourceType, and both must run before any bind, which writes
 * into the views. Cached Friend data, when passed in, is shown at once, and fetchContactInfo then
 * always asks the server and rebinds with the reply. The fields friend, team and contactId are
 * shared by the click handlers, the HTTP callbacks and onActivityResult. team stays null until it
 * is found in the cache, the server answers or a group change comes back.
 */
package com.lp.dds.listplus.ui.contact.view;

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

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ContactInfo;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import okhttp3.Call;
import uikit.common.util.log.LogUtil;

public class ContactInfoActivity extends BaseActivity implements View.OnClickListener {


    private ConstraintLayout groupWrapper;
    private TextView groupView;
    private Button actionButton;
    private ImageView moreButton;

    /**
     * Read from the "type" extra, defaulting to 2; 1 forces the identity-edit action, and 2 lets a
     * successful delete close this screen.
     */
    private int sourceType;
    private boolean isFriend;
    private String contactId;
    private Friend friend;
    private ContactsTeam team;
    private long teamId;

    //UI
    private TextView callView, emailView, nameView, nickView, phoneView;
    private RoundedImageView avatarView;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        readIntentExtras();
        initViews();
        // With a cached Friend the screen is filled right away; without one, the views keep only
        // their defaults until the server replies.
        if (friend != null) {
            showCachedContact();
        } else {
            fetchContactInfo();
        }
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressDialog.setMessage(getString(R.string.deleting));
    }

    private void readIntentExtras() {
        friend = getIntent().getParcelableExtra("contact_info");
        contactId = getIntent().getStringExtra("contact_id");
        // Falls back to the parcelled Friend's numeric id when no explicit "contact_id" extra was
        // sent.
        if (contactId == null && friend != null) {
            contactId = String.valueOf(friend.getId());
        }

        // contactId may still be null here if neither extra was present.
        isFriend = ContactManager.getInstance().isFriend(contactId);
        sourceType = getIntent().getIntExtra("type", 2);
    }

    private void showCachedContact() {
        team = ContactManager.getInstance().findTeamOfFriend(friend);
        if (team != null) {
            teamId = team.getId();
        }
        //到这边已经有好友了
        String teamName = team != null ? team.getTname() : null;
        // The cached data is shown first, then replaced by whatever the server returns.
        bindContactInfo(teamName);
        fetchContactInfo();
    }

    /**
     * Expects friend to be non-null. It is called for the cached contact and again after each
     * successful fetch.
     */
    private void bindContactInfo(String teamName) {
        ImageLoader2.loadPersonIconNoPlaceholder(this, avatarView, contactId);
        nickView.setText(friend.getPname());
        nameView.setText(friend.getPname());
        // A sex value of 1 puts the female icon at the end of the nickname.
        if (friend.getSex() == 1) {
            Drawable female = getResources().getDrawable(R.drawable.female);
            nickView.setCompoundDrawablesWithIntrinsicBounds(null, null, female, null);
        }
        // A team of type 3, or a friend whose team is not known yet, hides the group row and
        // switches the action button to the "add" text.
        if ((team != null && team.getTtype() == 3) || (team == null && isFriend)) {
            groupView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            groupWrapper.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.contact_info_add));
        } else if (team == null) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        if (teamName != null) {
            groupView.setText(teamName);
        }
        // The account line is a localized format string filled with the username.
        phoneView.setText(String.format(Locale.getDefault(), getString(R.string.contact_info_account), friend.getUsername()));
        String phone2 = friend.getPhone2();
        if (phone2 != null && !phone2.isEmpty()) {
            callView.setText(phone2);
        }
        String email1 = friend.getEmail1();
        if (email1 != null && !email1.isEmpty()) {
            emailView.setText(email1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_info_action:
                // Source type 1, a non-friend, an unknown team or a type-3 team all lead to
                // identity editing. Only a known friend in a regular team gets a chat session.
                if (sourceType == 1 || !isFriend || team == null || team.getTtype() == 3) {
                    EditIdentifyActivity.start(this, friend);
                } else {
                    SessionHelper.openSession(this, contactId, friend.getPname());
                    finish();
                }
                break;
            case R.id.contact_info_more:
                final ActionSheetBottomDialog bottomDialog = new ActionSheetBottomDialog(this).build();
                bottomDialog.addItem(getString(R.string.delete_contact)
                        , ActionSheetBottomDialog.SheetItemColor.Red, new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showDeleteDialog();
                    }
                });
                bottomDialog.show();
                break;
            case R.id.contact_info_group_wrapper:
                // A team id of 0 or a null team means the data has not loaded yet, so a loading
                // toast is shown instead.
                if (team != null && team.getId() != 0) {
                    if (team.getTtype() == 3) {
                        // A type-3 team cannot be changed, so a toast asks the user to add the
                        // contact as a friend first.
                        ToastHelper.showToastText("请先添加对方为好友");
                    } else {
                        // Request code 7 is matched in onActivityResult to pick up the newly
                        // chosen team.
                        ChangeGroupActivity.start(this, 7, String.valueOf(team.getId()), contactId);
                    }
                } else {
                    ToastHelper.showToastText(getString(R.string.on_loading));
                }
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_tips);
        builder.setMessage(R.string.tip_delete_contact);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting needs the team id, so the request is only sent once the team is known.
                if (team != null) {
                    progressDialog.show();
                    deleteMemberFromTeam();
                } else {
                    ToastHelper.showToastText(getString(R.string.on_loading));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sends contactId and the current team id to the delete endpoint. The response callback reads
     * team again, so team must still be non-null when the reply arrives.
     */
    private void deleteMemberFromTeam() {
        HttpRequest request = new HttpRequest("http://api.service.example/tc/userContactService/deletePersonFromTeam", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("searchPerson", e.getMessage());
                // Network errors pass code 0 and a null message, so onDeleteFailed falls back to
                // the generic failure text.
                ContactInfoActivity.this.onDeleteFailed(0, null);
            }

            @Override
            public void onResponse(String result, int id) {
                Result parsed = new GsonBuilder().create().fromJson(result, Result.class);
                // Only code 200 counts as success; any other code shows the server's message when
                // it has one.
                if (parsed.code == 200) {
                    ContactInfoActivity.this.onContactDeleted(team.getId());
                } else {
                    ContactInfoActivity.this.onDeleteFailed(parsed.code, parsed.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("perId", contactId);
        request.addParam("teamId", String.valueOf(team.getId()));
        request.execute();

    }

    private void onContactDeleted(long teamId) {
        progressDialog.cancel();
        Snackbar.make(findViewById(R.id.contact_info_content), R.string.tip_delete_contact_success, Snackbar.LENGTH_SHORT).show();
        // Drops the contact from the local ContactManager cache so other screens stop listing it
        // in this team.
        ContactManager.getInstance().removeContactFromTeam(contactId, teamId);
        // The one-second delay leaves the snackbar visible before the screen closes. The screen
        // only closes for source type 2, after popping the top entry off the shared activity
        // stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sourceType == 2) {
                    ActivityStack.getInstance().getActivityRefs().pop();
                    finish();
                }
            }
        }, 1000);
    }

    private void onDeleteFailed(int code, String message) {
        progressDialog.cancel();
        if (message == null) {
            ToastHelper.showToastInfo(getString(R.string.delete_contact_failed));
        } else {
            ToastHelper.showToastInfo(message);
        }
    }

    private void fetchContactInfo() {
        // The avatar is requested at 120x120 by contactId, for example
        // ".../showPersonIcon/42/120/120" when contactId is 42.
        String format = String.format(Locale.getDefault(), "http://api.service.example/tc/spaceService/showPersonIcon/%s/120/120", contactId);
        ImageLoader2.loadImageWithCallback(avatarView, format, this, new ImageLoader2.Callback() {
            @Override
            public void onComplete() {
                // Runs when the image finishes loading. It stores whichever friend object is
                // current then, which may already be the one from the server.
                if (friend != null) {
                    ContactManager.getInstance().updateFriend(friend);
                }
            }
        });

        String name = getIntent().getStringExtra("contact_nick_name");
        // A "contact_nick_name" extra overrides both name labels until the server reply rebinds
        // them.
        if (nickView != null && name != null && !name.isEmpty()) {
            nameView.setText(name);
            nickView.setText(name);
        }

        HttpRequest request = new HttpRequest("http://api.service.example/tc/userContactService/findContactsById", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("加载用户信息失败！");
            }

            @Override
            public void onResponse(String result, int id) {
                // A TypeToken is needed so Gson can build the generic Result<ContactInfo> and not
                // a raw Result.
                Result<ContactInfo> parsed = new GsonBuilder().create().fromJson(result, new TypeToken<Result<ContactInfo>>() {
                }.getType());
                if (parsed.code == 200) {
                    // The server's person and team replace the cached ones, so later clicks and
                    // deletes use the fresh data.
                    friend = parsed.data.person;
                    team = parsed.data.team;
                    bindContactInfo(team != null ? team.tname : null);
                } else {
                    ToastHelper.showToastInfo("加载用户信息失败：" + parsed.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("personId", contactId);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the group-change screen, started with code 7, are handled, and only
        // when a team comes back.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                team = data.getParcelableExtra("team");
                groupView.setText(team.getTname());
                ToastHelper.showToastInfo("更改分组成功");
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = findView(R.id.contact_info_toolbar);
        groupWrapper = findView(R.id.contact_info_group_wrapper);
        groupView = findView(R.id.contact_info_group);
        actionButton = findView(R.id.contact_info_action);
        moreButton = findView(R.id.contact_info_more);
        // The first layout pass uses only isFriend and sourceType. bindContactInfo may change
        // these views again once the team is known.
        moreButton.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        if (sourceType == 1 || !isFriend) {
            groupWrapper.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.contact_info_add));
        }

        avatarView = findView(R.id.contact_info_avatar);
        nickView = findView(R.id.contact_info_nick);
        phoneView = findView(R.id.contact_info_phone);
        nameView = findView(R.id.contact_info_name);
        callView = findView(R.id.contact_info_call);
        emailView = findView(R.id.contact_info_email);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
