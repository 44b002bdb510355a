/*
 * Lets the user pick contacts from grouped, expandable lists and then acts on the pick according
 * to the integer "from" mode. Each static launch helper packs shared extras through buildArguments
 * plus its own, and handleIntentExtras reads them all back into fields before initView builds the
 * adapter from them. The confirm button then does one of three things: it opens a department
 * chooser and merges its answer with the selection, sends a link or archived files as instant
 * messages to each selected friend, or returns the selected ids and friends. In modes 5 and 6 a
 * single tap forwards a message or returns that friend instead. The screen is closed through
 * closePage, which plays a slide-out-to-bottom exit.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.contact.GroupContactsAdapter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.company.ChoseDepartmentActivity;
import com.lp.dds.listplus.util.MessageFactory;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.ReminderSendDialog;
import com.lp.dds.listplus.view.header.ShareInviteHeaderView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import uikit.common.util.sys.NetworkUtil;

public class ContactsGroupChoseActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.lv_list)
    ExpandableListView mListView;
    /**
     * Holds the current selection; every confirm path reads selected friends or ids from it rather
     * than keeping its own copy.
     */
    private GroupContactsAdapter adapter;
    private List<ContactsData> contacts;
    private String activityTitle;

    /**
     * Mode chosen by the caller and read in three places: 0, 1 and 2 add the invite header; on
     * confirm 0 opens the department chooser, 3 sends the link and 4 sends archives, while other
     * values return the selection; on member tap 5 forwards and 6 returns that friend.
     */
    private int from;
    /**
     * Only filled when started through startChooseDepartments; otherwise null, and handed on as-is
     * to the department chooser.
     */
    private List<DepartmentBean> departments;
    private List<String> selectedMembers;
    private int operateType;
    /**
     * This and the next three fields are set only by their own launch helper and stay null for
     * every other launcher.
     */
    private String sendUrlLink;
    private List<ArcSummaryBean> arcSummaries;
    private String chatSessionId;
    private IMMessage forwardMessage;
    /**
     * Reads as 0 when the launcher did not put a task id, as with startChooseMembers,
     * startSendLink, startSendArcs and startForwardMessage.
     */
    private long taskId;

    /**
     * Starts without a task id, so the invite header, if shown, receives 0.
     */
    public static void startChooseMembers(Activity activity, int from, int operateType, int requestCode, String title, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChooseMembersWithTask(Activity activity, int from, long taskId, int operateType, int requestCode, String title, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        bundle.putLong("task_id",taskId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startChooseMembersWithTask, but the result is delivered to the fragment's
     * onActivityResult instead of the activity's.
     */
    public static void startChooseMembersFromFragment(Fragment fragment, int from, long taskId, int operateType, int requestCode, String title, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(fragment.getActivity(), ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        bundle.putLong("task_id",taskId);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the department list that mode 0 later passes to the department chooser.
     */
    public static void startChooseDepartments(Activity activity, int from, long taskId, int operateType, int requestCode, String title, ArrayList<DepartmentBean> department, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        bundle.putParcelableArrayList("department_list_info", department);
        bundle.putLong("task_id",taskId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSendLink(Activity activity, int from, int operateType, int requestCode, String title, String sendContactsLink, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        bundle.putString("send_url_link", sendContactsLink);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSendArcs(Activity activity, int from, int operateType, int requestCode, String title, ArrayList<ArcSummaryBean> operateFiles, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(from, operateType, title, selectedMembers, contacts);
        bundle.putParcelableArrayList("operate_files", operateFiles);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param sessionId     消息过来的那个好友系统
     */
    public static void startForwardMessage(Activity activity, int type, int operateType, int requestCode, String title, String sessionId, IMMessage message, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        // The type argument fills the same "from" slot the other helpers use, so only 5 makes a
        // member tap forward this message.
        Intent intent = new Intent(activity, ContactsGroupChoseActivity.class);
        Bundle bundle = buildArguments(type, operateType, title, selectedMembers, contacts);
        bundle.putString("current_chat_friend_session_id", sessionId);
        bundle.putSerializable("operate_im_message", message);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * These keys must match the ones handleIntentExtras reads; renaming one side silently yields
     * null or 0 on the other.
     */
    private static Bundle buildArguments(int from, int operateType, String title, ArrayList<String> selectedMembers, ArrayList<ContactsData> contacts) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("operate_type", operateType);
        bundle.putString("activity_title", title);
        bundle.putStringArrayList("selected_members", selectedMembers);
        bundle.putParcelableArrayList("data", contacts);
        return bundle;
    }

    /**
     * Reads every key whichever helper launched the screen; absent extras come back as null for
     * objects and 0 for the int and long.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        this.from = extras.getInt("from");
        operateType = extras.getInt("operate_type");
        activityTitle = extras.getString("activity_title");
        selectedMembers = extras.getStringArrayList("selected_members");
        departments = extras.getParcelableArrayList("department_list_info");
        contacts = extras.getParcelableArrayList("data");
        sendUrlLink = extras.getString("send_url_link");
        arcSummaries = extras.getParcelableArrayList("operate_files");

        chatSessionId = extras.getString("current_chat_friend_session_id");
        forwardMessage = (IMMessage) extras.getSerializable("operate_im_message");
        taskId = extras.getLong("task_id");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this
                .setupToolbarTitle(mToolbar, activityTitle);
        addShareInviteHeader();
        adapter = new GroupContactsAdapter(this, contacts, selectedMembers, operateType);
        adapter.setCountListener(new GroupContactsAdapter.OnSelectionCountListener() {
            @Override
            public void onCountChanged(int count) {
                // The confirm button is visible only while at least one member is selected, which
                // is what lets the name summary read index 0 safely in the send paths.
                mTvEdit.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
        adapter.setMemberClickListener(new GroupContactsAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(Friend friend, int position) {
                // Taps act only in modes 5 and 6; in other modes the adapter's own selection
                // handling is all that happens.
                switch (from) {
                    case 5:// 转发
                        forwardToFriend(friend);
                        break;
                    case 6:// 单选好友 返回上一界面
                        returnPrivateChatFriend(friend);
                        break;
                    default:
                        break;
                }
            }
        });
        mListView.setAdapter(adapter);
        expandDefaultGroup();
    }

    private void addShareInviteHeader() {
        // Only modes 0, 1 and 2 get the invite header; it receives the task id and the mode.
        if (from == 0 || from == 1 || from == 2) {
            ShareInviteHeaderView headerView = new ShareInviteHeaderView(this, taskId,from);
            mListView.addHeaderView(headerView);
        }
    }

    /**
     * 如果第一组的类型为6，就展开第二组，否则展开第一组
     */
    private void expandDefaultGroup() {
        // With groups [team type 6, type 2] group index 1 opens; with [type 2, …] index 0 opens;
        // with no groups nothing is expanded.
        if (adapter.getData().size() > 0) {
            if (adapter.getData().get(0).team.ttype == 6) {
                mListView.expandGroup(1);
            } else {
                mListView.expandGroup(0);
            }
        }
    }


    @OnClick({R.id.tv_cancel, R.id.tv_edit})
    public void onViewClicked(View view) {
        // Cancel closes without calling setResult here.
        switch (view.getId()) {
            case R.id.tv_cancel:
                closePage();
                break;
            case R.id.tv_edit:
                switch (from) {
                    case 0:
                        // Mode 0 does not return yet: request code 204 comes back through
                        // onActivityResult, which merges the chosen department with the selection.
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("department_list_info", (ArrayList<DepartmentBean>) departments);
                        openActivityForResult(ChoseDepartmentActivity.class, 204, bundle);
                        break;
                    case 3:
                        confirmSendFiles();
                        break;
                    case 4:
                        confirmSendArcs();
                        break;
                    default:
                        // Covers every mode without its own case, including 1, 2, 5 and 6, and
                        // returns the current selection.
                        returnSelectedMembers();
                        break;

                }
                break;
            default:
                break;
        }
    }

    // 发送Online文件


    private void confirmSendFiles() {
        // The fast-double-click check guards both opening the dialog and confirming it, so one
        // quick double tap cannot send twice.
        if (!ProcessUtil.isFastDoubleClick()) {
            new ReminderSendDialog(this, getString(R.string.send_file_to), getFriendNameSummary(), sendUrlLink, new ReminderSendDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!ProcessUtil.isFastDoubleClick()) {
                        sendTextToFriends(adapter.getSelectedFriends(), sendUrlLink);
                    }
                }
            }, new ReminderSendDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Cancelling clears the whole selection, so the user starts picking again.
                    adapter.clearSelection();
                }
            }).show();
        }
    }

    // 发送归档转存
    private void confirmSendArcs() {
        if (!ProcessUtil.isFastDoubleClick()) {
            // Shows the first selected name and first file title, each suffixed with "..." when
            // there are more.
            new ReminderSendDialog(this, getString(R.string.send_file_to), getFriendNameSummary(), getFileTitleSummary(), new ReminderSendDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!ProcessUtil.isFastDoubleClick()) {
                        // Sends nothing to friends directly; the server call must succeed first
                        // and its returned list is what gets sent.
                        requestSendArcs(arcSummaries, adapter.getSelectedFriends());
                    }
                }
            }, new ReminderSendDialog.CancelListener() {
                @Override
                public void onCancel() {
                    adapter.clearSelection();
                }
            }).show();
        }
    }


    /**
     * Checks connectivity once, queues one peer-to-peer text per member using the member id as the
     * account string, and reports success as soon as all sends are started without waiting for
     * their outcome.
     */
    public void sendTextToFriends(List<Friend> members, String sendUrlLink) {
        boolean netState = NetworkUtil.isNetworkAvailable(context);
        if (netState) {
            for (Friend member : members) {
                IMMessage message = MessageBuilder.createTextMessage(String.valueOf(member.id), SessionTypeEnum.P2P, sendUrlLink);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
            ToastHelper.showToastMessage("发送成功");
            closePage();
        } else {
            ToastHelper.showToastInfo("发送失败");
        }
    }

    /**
     * The request body is the JSON array of archive ids from toIdJson, and the current account id
     * travels in the proxyUserToken header.
     */
    public void requestSendArcs(List<ArcSummaryBean> arcs, List<Friend> members) {
        String jsonStr = toIdJson(arcs);
        HttpRequest request = new HttpRequest("http://api.example/tc/sendReceiveService/sendOnlineArc", jsonStr, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("发送失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResultNormal<List<ArcSummaryBean>> result = gson.fromJson(response, new TypeToken<ResultNormal<List<ArcSummaryBean>>>() {
                }.getType());
                // Success needs both code 200 and a true result flag; any other combination, or a
                // transport error, shows the failure toast and keeps the screen open.
                if (result.code == 200 && (boolean) result.result) {
                    // Uses the list the server returned, not the originally passed archives, to
                    // build the messages.
                    sendArcsToFriends(result.data, members);
                } else {
                    ToastHelper.showToastInfo("发送失败");
                }
            }
        });

        request.addHeader("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
    }

    /**
     * Sends one message per friend per archive, so 2 friends and 3 archives give 6 messages; as
     * with text sends, success is shown once all are queued.
     */
    private void sendArcsToFriends(List<ArcSummaryBean> arcs, List<Friend> members) {
        boolean netState = NetworkUtil.isNetworkAvailable(context);
        if (netState) {
            for (Friend member : members) {
                for (ArcSummaryBean summarybean : arcs) {
                    IMMessage summaryMessage = MessageFactory.createArcMessage(String.valueOf(member.id), SessionTypeEnum.P2P, summarybean);
                    NIMClient.getService(MsgService.class).sendMessage(summaryMessage, false);
                }
            }
            ToastHelper.showToastMessage("发送成功");
            closePage();
        } else {
            ToastHelper.showToastInfo("发送失败");
        }
    }

    /**
     * Adds each id in list order to a JSON array; a null or empty list gives "[]".
     */
    protected <T extends ArcSummaryBean> String toIdJson(List<T> bills) {
        JsonArray arr = new JsonArray();
        if (bills != null) {
            for (T b : bills) {
                arr.add(b.id);
            }
        }
        Gson builder = new GsonBuilder().create();
        return builder.toJson(arr);
    }

    /**
     * 转发给选中的好友
     */
    private void forwardToFriend(Friend friend) {
        // Wraps the tapped friend in a one-element list so the same multi-friend forward routine
        // can be reused.
        ArrayList<Friend> friends = new ArrayList<>();
        friends.add(friend);
        if (!ProcessUtil.isFastDoubleClick()) {
            // The dialog gets no content text, only the target's name.
            new ReminderSendDialog(this, getString(R.string.forward_to), friend.pname, null, new ReminderSendDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    if (!ProcessUtil.isFastDoubleClick()) {
                        forwardMessageToFriends(friends, forwardMessage, chatSessionId);
                    }
                }
            }, new ReminderSendDialog.CancelListener() {
                @Override
                public void onCancel() {
                    adapter.clearSelection();
                }
            }).show();
        }
    }

    /**
     * @param sessionId 当前chatSession
     */
    public void forwardMessageToFriends(ArrayList<Friend> friends, IMMessage message, String sessionId) {
        // A null copy means this message cannot be forwarded; the error toast is shown and the
        // remaining friends are skipped.
        for (Friend friend : friends) {
            IMMessage clonedMessage = MessageBuilder.createForwardMessage(message, String.valueOf(friend.id), SessionTypeEnum.P2P);
            if (clonedMessage == null) {// check fail
                ToastHelper.showToastText(context.getString(R.string.msg_error_forward_type));
                return;
            } else {
                NIMClient.getService(MsgService.class).sendMessage(clonedMessage, false);
                // When the target is the chat this message came from, the copy is returned to the
                // caller so it can be shown in the open conversation.
                if (String.valueOf(friend.id).equals(sessionId)) {
                    returnMessageResult(clonedMessage);
                }
                // finish only takes effect after this method returns, so any remaining friends in
                // the list are still processed.
                closePage();
            }
            ToastHelper.showToastMessage("发送成功");
        }
    }

    /**
     * Only sets the result; closing the screen is left to the caller.
     */
    public void returnMessageResult(IMMessage clonedMessage) {
        Intent intent = new Intent();
        intent.putExtra("is_same_session", true);
        intent.putExtra("im_message", clonedMessage);
        setResult(RESULT_OK, intent);
    }

    private String getFriendNameSummary() {
        // Precondition: at least one selected friend. Two or more selected give the first friend's
        // name plus "...", one gives the bare name.
        if (adapter.getSelectedFriends().size() > 1) {
            return adapter.getSelectedFriends().get(0).pname + "...";
        } else {
            return adapter.getSelectedFriends().get(0).pname;
        }
    }

    private String getFileTitleSummary() {
        // Relies on a non-empty archive list, which is only set when started through
        // startSendArcs.
        if (arcSummaries.size() > 1) {
            return arcSummaries.get(0).title + "...";
        } else {
            return arcSummaries.get(0).title;
        }
    }


    /**
     * Combines the department picked in the chooser with the current selection, returning its id
     * plus the selected ids and friends.
     */
    private void returnDepartment(Intent data) {
        DepartmentBean department = data.getParcelableExtra("chose_department");
        Intent intent = new Intent();
        intent.putExtra("department_id", department.id);// 部门
        intent.putStringArrayListExtra("operate_member_id", adapter.getSelectedIds());// 人员id
        intent.putParcelableArrayListExtra("operate_members", adapter.getSelectedFriends());
        setResult(RESULT_OK, intent);
        closePage();
    }

    /**
     * 返回好友名称和手机号
     */
    private void returnPrivateChatFriend(Friend friend) {
        // The friend's username is returned under the "phone" key.
        Intent intent = new Intent();
        intent.putExtra("p2p_pname", friend.pname);
        intent.putExtra("phone", friend.getUsername());
        setResult(RESULT_OK, intent);
        closePage();
    }

    /**
     * Returns both the selected id strings and the full selected friend objects under separate
     * keys.
     */
    private void returnSelectedMembers() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("operate_member_id", adapter.getSelectedIds());
        intent.putParcelableArrayListExtra("operate_members", adapter.getSelectedFriends());
        setResult(RESULT_OK, intent);
        closePage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 204 finishes this screen; a cancelled chooser leaves it
        // open with the selection intact.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 204:// 选择部门
                    returnDepartment(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * Turns the base transition off before finishing, then plays no enter animation for the screen
     * below and slide_out_to_bottom for this one.
     */
    private void closePage() {
        setTransitionEnabled(false);
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading indicator is shown over the contact list.
        return mListView;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacs_group_chose;
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; every request is issued directly from this activity.
        return null;
    }
}
