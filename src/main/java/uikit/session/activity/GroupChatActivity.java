/*
 * Hosts a team chat screen. It reads the team id from the launching intent and embeds a
 * TeamMessageFragment that receives the same extras, tagged as a team session. Team data arrives
 * through loadTeam on every resume and through TeamDataCache callbacks. All of these lead into
 * updateTeam, which stores the team, hands it to the fragment and updates the title and the
 * out-of-team tip. Listeners and the EventBus subscription are added at the end of onCreate and
 * removed in onDestroy, so they are active for the activity's lifetime.
 */
package uikit.session.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.network.ConnectionManager;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.message.view.GroupSettingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.data.SimpleCallback;
import uikit.session2.TeamDataCache;
import uikit.session.SessionCustomization;
import uikit.session.fragment.TeamMessageFragment;

public class GroupChatActivity extends BaseActivity {

    /**
     * Builds the launch intent. The contact id goes under "account", which readIntentExtras later
     * reads as both the account and the team id. SINGLE_TOP keeps a repeat start from stacking
     * another copy when this screen is already on top.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("anchor", anchor);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // model
    protected String account;

    // view
    private TeamMessageFragment messageFragment;
    private View invalidTeamTip;
    private TextView invalidTeamText;


    private Toolbar toolbar;
    private TextView titleView;
    private ImageButton settingButton;

    private String teamId;


    private SessionCustomization customization;
    private Team team;

    /**
     * The order of steps matters. Views must exist before initListeners uses them, and teamId must
     * be read before initListeners queries the team title. The fragment must be created before the
     * listeners are registered, because several of them call messageFragment directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_chat);

        findViews();
        readIntentExtras();

        initListeners();

        initFragment();

        registerListeners(true);

        EventBus.getDefault().register(this);
    }

    private void findViews() {
        invalidTeamTip = findView(R.id.invalid_team_tip);
        invalidTeamText = (TextView) findView(R.id.invalid_team_text);


        toolbar = (Toolbar) findView(R.id.toolbar);
        titleView = (TextView) findView(R.id.tv_title);
        settingButton = (ImageButton) findView(R.id.iv_btn_setting);
    }


    /**
     * Both account and teamId take the same "account" extra, so on this screen the conversation id
     * is the team id.
     */
    private void readIntentExtras() {
        // get parameter
        account = getIntent().getStringExtra("account");
        teamId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        getIntent().getSerializableExtra("anchor");
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置title
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
            // This asynchronous query only sets the title text. On failure or exception the title
            // stays as it is until updateTeam fills it from loadTeam.
            @Override
            public void onSuccess(Team team) {
                titleView.setText(team.getName());
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSettingActivity.launch(GroupChatActivity.this, teamId);
            }
        });

    }

    /**
     * Reuses the launch extras (account, customization, anchor) as the fragment's arguments and
     * adds the session type, so the fragment treats this as a team session.
     */
    private void initFragment() {
        Bundle extras = getIntent().getExtras();
        extras.putSerializable("type", SessionTypeEnum.Team);
        messageFragment = new TeamMessageFragment();
        messageFragment.setArguments(extras);
        messageFragment.setContainerId(R.id.message_fragment_container);
        addFragment(messageFragment);
    }

    /**
     * Receives team data from loadTeam and from both cache callbacks. A null team is ignored, so
     * the previously shown team stays. Example: a team named "Dev" with 5 members gives the
     * activity title "Dev(5人)", while the toolbar TextView gets just "Dev".
     */
    private void updateTeam(Team team) {
        if (team == null) {
            return;
        }

        this.team = team;
        messageFragment.setTeam(this.team);

        if (this.team != null) {
            titleView.setText(this.team.getName());
        }
        setTitle(this.team == null ? account : this.team.getName() + "(" + team.getMemberCount() + "人)");
        // The tip text depends on the team type: Normal teams get one message, and every other
        // type gets the out-of-team message.
        invalidTeamText.setText(team.getType() == TeamTypeEnum.Normal ?
                R.string.normal_team_invalid_tip : R.string.tip_project_file_out_team);

        // When isMyTeam() is false, the tip is shown and a non-cancelable dialog opens whose
        // confirm button closes this activity. Because updateTeam runs on each resume and on each
        // cache update, this check is repeated every time.
        boolean isCreator = team.isMyTeam();
        invalidTeamTip.setVisibility(isCreator ? View.GONE : View.VISIBLE);
        if (!isCreator) {
            showErrorDialog(getString(R.string.tip_project_file_out_team));
        }
    }

    /**
     * Both callbacks do nothing until updateTeam has stored a team, because they match incoming
     * teams against the stored team's id.
     */
    TeamDataCache.TeamListener teamListener = new TeamDataCache.TeamListener() {

        @Override
        public void onTeamsUpdated(List<Team> teams) {
            if (team == null) {
                return;
            }

            // Only the first team with a matching id is applied, and the rest of the list is
            // skipped.
            for (Team team : teams) {
                if (team.getId().equals(GroupChatActivity.this.team.getId())) {
                    updateTeam(team);
                    break;
                }
            }
        }

        @Override
        public void onTeamChanged(Team t) {

            if (t == null || GroupChatActivity.this.team == null) {
                return;
            }

            if (t.getId().equals(GroupChatActivity.this.team.getId())) {
                updateTeam(t);
            }
        }
    };


    /**
     * Any member update reloads the whole message list; the member list itself is not inspected.
     */
    TeamDataCache.TeamMemberListener teamMemberListener = new TeamDataCache.TeamMemberListener() {
        @Override
        public void onTeamMembersUpdated(List<TeamMember> members) {
            messageFragment.refreshMessageList();
        }

    };

    ConnectionManager.ConnectionListener networkListener = new ConnectionManager.ConnectionListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Team changes reported by the contact manager also refresh the message list.
     */
    ContactManager.ContactsListener contactListener = new ContactManager.ContactsListener() {
        @Override
        public void onTeamsChanged(List<ContactsData> contacts) {
            messageFragment.refreshMessageList();
        }

        @Override
        public void onFriendUpdated(Friend friend) {

        }

        @Override
        public void onContactRemoved(String s) {

        }
    };


    /**
     * A single method both adds and removes the same listener field instances. Those fields must
     * keep their values between onCreate and onDestroy, or removal would not find the registered
     * objects. ContactManager takes the flag directly instead of offering a separate remove call.
     */
    private void registerListeners(boolean register) {
        if (register) {
            //注册队员改变监听
            TeamDataCache.getInstance().registerTeamListener(teamListener);
            TeamDataCache.getInstance().registerTeamMemberListener(teamMemberListener);
            ConnectionManager.getInstance().addListener(networkListener);
        } else {
            TeamDataCache.getInstance().unregisterTeamListener(teamListener);
            TeamDataCache.getInstance().unregisterTeamMemberListener(teamMemberListener);
            ConnectionManager.getInstance().removeListener(networkListener);
        }

        ContactManager.getInstance().registerListener(contactListener, register);
    }


    /**
     * The fragment gets the first chance to consume Back. The activity's default back handling
     * runs only when the fragment returns false or was never created.
     */
    @Override
    public void onBackPressed() {
        if (messageFragment == null || !messageFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Applies the same fragment-first rule as onBackPressed and ends in the same default back
     * handling.
     */
    @Override
    public void navigateBack() {
        if (messageFragment == null || !messageFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Results go first to the fragment and then to the customization passed to start. Either one
     * may be null, in which case it is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(GroupChatActivity.this, requestCode, resultCode, data);
        }
    }

    /**
     * Each request code maps to one explanatory dialog: 201 to storage, 202 to voice and 203 to
     * camera. Only the first grant result is checked. An empty result array, as delivered when a
     * request is interrupted, shows nothing, and any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_storage_permission);
                }
                break;

            case 202:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_voice_permission);
                }
                break;
            case 203:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(R.string.dialog_msg_camera_permission);
                }
                break;
        }
    }

    /**
     * Both buttons only dismiss the dialog; the permission is not requested again from here.
     */
    private void showPermissionDialog(int msgResId) {
        AlertDialog.Builder adb = new AlertDialog.Builder(GroupChatActivity.this);
        adb.setTitle(R.string.dialog_notice);
        adb.setMessage(msgResId);
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }


    /**
     * The dialog cannot be cancelled with Back or an outside touch. The confirm button, which also
     * finishes the activity, is therefore the only way out.
     */
    public void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_notice)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        GroupChatActivity.this.finish();
                    }
                })
                .create().show();
    }

    /**
     * Every listener added in onCreate is removed here, so the singletons stop referring to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerListeners(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Team data is reloaded on every resume, including after returning from the group settings
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTeam();

    }

    /**
     * Queries the team by account directly. If found, it updates the cache and the screen at once.
     * Otherwise the cache fetches it, and a failed or empty fetch shows a toast and closes the
     * screen.
     */
    private void loadTeam() {
        Team t = NIMClient.getService(TeamService.class).queryTeamBlock(account);
        if (t != null) {
            TeamDataCache.getInstance().addOrUpdateTeam(t);
            updateTeam(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(account, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team t) {
                    if (success && t != null) {
                        updateTeam(t);
                    } else {
                        showLoadFailedToast();
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread. A MessageEvent of type 1 closes this screen, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInfoChangeEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == 1) {
            finish();
        }
    }

    /**
     * Finishes right after showing the toast, so the screen never stays open without team data.
     */
    private void showLoadFailedToast() {
        Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        finish();
    }


}
