/*
 * Lets the user pick contacts or members from a list, then sends content to them, returns them to
 * the caller as an activity result, or asks the presenter to add or remove them from a project,
 * task or department. handleIntentExtras reads the extras into fields according to operateType and
 * fromType. setupTitles and initAdapter read those fields, so the extras must be handled before
 * initView runs. Typing or submitting a search goes to the DocumentPresenter, which answers
 * through the ContactsChoseView callbacks such as showFriends and showFriendResults. The confirm
 * button (tv_edit) dispatches on the same two codes, and every exit path sets its result before
 * finishing.
 */
package com.lp.dds.listplus.ui.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.ChoseDepartmentActivity;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.document.adapter.FriendSelectAdapter;
import com.lp.dds.listplus.ui.document.adapter.PreselectedFriendAdapter;
import com.lp.dds.listplus.ui.document.filelist.DocumentPresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.dialog.ReminderSendDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.util.ToastHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 选择联系人
 */
public class ContactsChoseActivity extends BaseMvpActivity implements
        View.OnClickListener, FriendSelectAdapter.SelectionChangeListener,
        FriendSelectAdapter.FriendDeleteListener, FriendSelectAdapter.FriendOpenListener,
        ContactsChoseView, SearchView.OnSearchListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_edit)
    TextView mTvEdit;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.rl_department_container)
    RelativeLayout mDepartmentContainer;

    @BindView(R.id.tv_chose_department)
    TextView mChoseDepartment;

    @BindView(R.id.tv_cancel)
    TextView mTextViewCancel;

    /**
     * Read from "company_id" when fromType is 12, or from "task_id" for operate types 4, 5 and 11;
     * passed to loadTaskMembers and fetchAdmins.
     */
    private String taskId;
    /**
     * Read only for operate types 2 and 3 with fromType 8, and passed unchanged to the department
     * picker.
     */
    private List<DepartmentBean> departmentList;
    // 选择的部门id
    private String departmentId;
    /**
     * Selects which extras are read, the titles, the adapter's source list and what confirm does;
     * -1 when the extra is absent.
     */
    private int operateType;

    private LoadingDialog loadingDialog;
    // 从哪里进入该界面
    private int fromType;
    /**
     * Set only for operate type 7; its content is shown in the confirm dialog and it is passed to
     * the presenter's forwardMessage.
     */
    private IMMessage forwardMessage;
    private String chatSessionId;
    // 需要分享的文件列表
    private List<ArcSummaryBean> sendFiles;
    // 分享的链接
    private String sendUrlLink;
    /**
     * Types 11, 14 and 15 pass these ids to the adapter as preselected; type 4 uses them only to
     * drop those friends from the loaded list.
     */
    private List<String> selectedMemberIds;
    /**
     * Ids handed to the type 2 and type 6 adapters as already selected.
     */
    private ArrayList<String> operateMemberIds;
    // 操作成员列表
    private List<Friend> operateMembers;
    /**
     * Stays null until showFriendResults receives the presenter's task member list, so searches in
     * types 4, 5 and 11 are skipped until then.
     */
    private List<Friend> friendList;
    // 任务详情对象
    private TaskSummaryBean taskInfo;
    // 好友列表对应的适配器
    private FriendSelectAdapter friendAdapter;
    // 标题内容
    private String titleText;
    // 确定按钮内容
    private String confirmText;

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_chose;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.BOTTOM;
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // With -1 none of the branches below match, so no further extras are read, setupTitles
        // leaves both texts empty and initAdapter takes its default case.
        operateType = extras.getInt("operate_type", -1);
        // 从哪里进入的该界面
        fromType = extras.getInt("from");
        // 发送文件
        if (operateType == 1) {
            sendFiles = extras.getParcelableArrayList("operate_files");
            return;
        }

        // 链接分享
        if (operateType == 0) {
            sendUrlLink = extras.getString("send_url_link");
            return;
        }

        // 消息转发
        if (operateType == 7) {
            // No return here, so control runs on through the checks below; none of them match 7,
            // so nothing more is read.
            forwardMessage = (IMMessage) extras.getSerializable("operate_im_message");
            chatSessionId = extras.getString("current_chat_friend_session_id");
        }

        if (operateType == 6) {
            operateMemberIds = extras.getStringArrayList("operate_members");
            return;
        }

        // For types 2 and 3 the keys depend on fromType: 8 reads department data, 9 and 10 read
        // taskInfo under different keys, 11 and 12 read admin ids from "project_admins", and 12
        // also fills taskId.
        if (operateType == 2 || operateType == 3) {
            switch (fromType) {
                // 添加部门成员
                case 8:
                    departmentList = extras.getParcelableArrayList("department_list_info");
                    operateMemberIds = extras.getStringArrayList("operate_members");
                    break;

                case 9:
                    taskInfo = extras.getParcelable("group_chat_info");
                    operateMembers = extras.getParcelableArrayList("operate_members");
                    operateMemberIds = extras.getStringArrayList("selected_members");
                    break;

                case 10:
                    taskInfo = extras.getParcelable("project_info");
                    operateMembers = extras.getParcelableArrayList("operate_members");
                    operateMemberIds = extras.getStringArrayList("selected_members");
                    break;

                case 11:
                    taskInfo = extras.getParcelable("project_info");
                    operateMemberIds = extras.getStringArrayList("project_admins");
                    operateMembers = extras.getParcelableArrayList("operate_members");
                    break;

                case 12:
                    operateMemberIds = extras.getStringArrayList("project_admins");
                    operateMembers = extras.getParcelableArrayList("operate_members");
                    taskId = extras.getString("company_id");
                    break;

                default:
                    break;
            }
            return;
        }

        // These modes load their candidates from the presenter by taskId, so only the preselected
        // ids and the id are read here.
        if (operateType == 4 || operateType == 5 || operateType == 11) {
            selectedMemberIds = extras.getStringArrayList("selected_members");
            taskId = extras.getString("task_id");
            return;
        }

        // These modes pick a single friend by opening a row (see onFriendOpen), with
        // selectedMemberIds preselected.
        if (operateType == 14 || operateType == 15) {
            selectedMemberIds = extras.getStringArrayList("selected_members");
            operateMembers = extras.getParcelableArrayList("operate_members");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupTitles();

        loadingDialog = new LoadingDialog(this);

        initListeners();

        initAdapter();
    }

    private void setupTitles() {
        // Reset first so that any type not matched below, such as -1, gives an empty title and
        // confirm text.
        titleText = "";
        confirmText = "";

        if (isSendMode()) {
            titleText = getString(R.string.send_file_to);
            confirmText = getString(R.string.send);
        } else if (operateType == 2 || operateType == 6) {
            if (fromType == 12 || fromType == 11) {
                titleText = getString(R.string.add_admin);
                confirmText = getString(R.string.finish);
            } else {
                titleText = getString(R.string.add_member);
                confirmText = getString(R.string.finish);
            }
        } else if (operateType == 3) {
            if (fromType == 12 || fromType == 11) {
                titleText = getString(R.string.delete_admin);
                confirmText = getString(R.string.finish);
            } else {
                titleText = getString(R.string.delete_member);
                confirmText = getString(R.string.finish);
            }
        } else if (operateType == 4) {
            titleText = getString(R.string.change_executor);
            confirmText = "";
        } else if (operateType == 5 || operateType == 11) {
            titleText = getString(R.string.add_participant);
            confirmText = context.getString(R.string.finish);
        } else if (operateType == 13) {
            // Types 13, 14 and 15 hide the confirm button, because a row tap in onFriendOpen
            // finishes the screen.
            titleText = getString(R.string.client_choose_contact_friend);
            mTvEdit.setVisibility(View.GONE);
        } else if (operateType == 14) {
            titleText = getString(R.string.client_choose_contact_server);
            mTvEdit.setVisibility(View.GONE);
        } else if (operateType == 15) {
            titleText = getString(R.string.choose_approver);
            mTvEdit.setVisibility(View.GONE);
            mSearchView.setHint(getString(R.string.search_approver));
        }

        // Cancel closes without calling setResult.
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithAnimation();
            }
        });

        setupToolbar(mToolbar, titleText, confirmText);
    }

    private void initListeners() {
        // The department row, confirm button and search box clicks are all routed to onClick.
        mDepartmentContainer.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);

        mSearchView.setSearchListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String keywords) {
                // Trimmed so a keyword of only spaces counts as blank; the blank-keyword branch
                // below also reruns on every text change that clears the box.
                String searchKeywords = keywords.trim();

                // A blank keyword restores the full source list for the current mode. If the
                // restored list is empty, the "no operate members" state is shown instead.
                if (TextUtils.isEmpty(searchKeywords)) {
                    friendAdapter.setKeyword(null);

                    // The restored list uses the same source that initAdapter used for each mode,
                    // e.g. type 2 with fromType 11 returns to operateMembers rather than all
                    // contacts.
                    if (isSendMode()) {
                        friendAdapter.setFriends(ContactManager.getInstance().getContactsFiltered(
                                true, false));
                    } else if (operateType == 3 || operateType == 14
                            || (operateType == 2 && (fromType == 11 || fromType == 12))
                            || operateType == 15) {
                        friendAdapter.setFriends(operateMembers);
                    } else if (operateType == 4 || operateType == 5 || operateType == 11) {
                        friendAdapter.setFriends(friendList);
                    } else {
                        friendAdapter.setFriends(ContactManager.getInstance().getContactsFiltered(
                                false, false));
                    }

                    if (!(friendAdapter.getData() == null || friendAdapter.getData().isEmpty())) {
                        dismissStatus();
                    } else {
                        // actionParams is assigned before showErrorState, the same order
                        // setupRecyclerView uses.
                        actionParams = new PopupItem(R.drawable.search_without_operate_member, getString(
                                R.string.no_operate_members), "", null);
                        showErrorState(null);
                    }
                    return;
                }

                // Send modes search with the trimmed text, while the branches below pass the
                // untrimmed keywords.
                if (isSendMode()) {
                    ((DocumentPresenter) presenter).loadFriends(searchKeywords, true);
                } else {
                    if (operateType == 3 || operateType == 2) {
                        // operateMembers is null for type 2 with fromType 8, 9 or 10 only when the
                        // extra was not read (fromType 8 never reads it), so filtering is skipped.
                        if (operateMembers != null) {
                            ((DocumentPresenter) presenter).filterMembers(keywords, operateMembers);
                        }
                    } else if (operateType == 4 || operateType == 5 || operateType == 11) {
                        // Guard against searching before showFriendResults has stored the loaded
                        // list.
                        if (friendList != null) {
                            ((DocumentPresenter) presenter).filterFriends(keywords, friendList);
                        }
                    } else if (operateType == 15 || operateType == 14) {
                        if (operateMembers != null)
                            ((DocumentPresenter) presenter).filterFriends(keywords, operateMembers);
                    } else {
                        ((DocumentPresenter) presenter).loadFriends(keywords, false);
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Returns early when an adapter already exists, so a repeated call keeps the current list
        // and selection.
        if (friendAdapter != null) return;

        switch (operateType) {
            case 13:
                friendAdapter = new FriendSelectAdapter(ContactManager.getInstance()
                        .getContactsFiltered(false, false), this, 6);
                setupRecyclerView();
                break;

            // The adapter's last argument differs per mode; types 14 and 15 share the value 7.
            case 14: // 选择服务联系人
                friendAdapter = new FriendSelectAdapter(operateMembers, selectedMemberIds, this, 7);
                setupRecyclerView();
                break;

            case 15:
                mTvTitle.setText("成员筛选");
                friendAdapter = new FriendSelectAdapter(operateMembers, selectedMemberIds, this, 7);
                setupRecyclerView();
                break;
            // Admin modes (fromType 11 or 12) offer the passed operateMembers, other add modes
            // offer all contacts; both preselect operateMemberIds.
            case 2: // 添加成员和管理员
            case 6:
                if (fromType == 11 || fromType == 12) {
                    friendAdapter = new FriendSelectAdapter(operateMembers, operateMemberIds, this, 2);
                } else {
                    friendAdapter = new FriendSelectAdapter(ContactManager.getInstance()
                            .getContactsFiltered(false, false), operateMemberIds, this, 2);
                }
                setupRecyclerView();
                break;
            // Removal only offers the current operateMembers, with nothing preselected.
            case 3: // 删除成员和管理员
                friendAdapter = new FriendSelectAdapter(operateMembers, this, 3);

                setupRecyclerView();
                break;

            // No adapter is built yet; loadTaskMembers answers through showFriendResults, which
            // creates it.
            case 4:
            case 5:
                ((DocumentPresenter) presenter).loadTaskMembers(taskId);
                return;

            case 11:
                ((DocumentPresenter) presenter).loadTaskMembers(taskId);
                return;

            // Covers the send modes 0, 1 and 7 and any unmatched type, including -1, and lists
            // contacts filtered with the first flag true.
            default:
                friendAdapter = new FriendSelectAdapter(
                        ContactManager.getInstance().getContactsFiltered(true, false), this, 0);
                setupRecyclerView();
                break;
        }
    }

    private void setupRecyclerView() {
        // The adapter is attached and its listeners set only when it has data; otherwise the empty
        // state with the no-operate-members popup is shown instead.
        if (friendAdapter.getData() == null || friendAdapter.getData().isEmpty()) {
            actionParams = new PopupItem(R.drawable.search_without_operate_member, getString(
                    R.string.no_operate_members), "", null);
            showErrorState(null);
        } else {
            friendAdapter.setSelectionListener(this);
            friendAdapter.setDeleteListener(this);
            friendAdapter.setClickListener(this);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(friendAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled.
        setKeyboardVisible(false);

        switch (view.getId()) {
            case R.id.rl_department_container:
                Bundle bundle = new Bundle();
                // getParcelableArrayList returned an ArrayList, so the cast holds; the picker's
                // answer returns under request code 204 to onActivityResult.
                bundle.putParcelableArrayList("department_list_info", (ArrayList<DepartmentBean>) departmentList);
                openActivityForResult(ChoseDepartmentActivity.class, 204, bundle);
                break;

            case R.id.tv_edit:
                // Removal runs even with no selection; the final false on fetchAdmins and
                // fetchMembers marks removal, true marks adding further down.
                if (operateType == 3) {
                    // fromType 12 sends taskId, which holds the "company_id" extra.
                    if (fromType == 12) {
                        ((DocumentPresenter) presenter).fetchAdmins(taskId, friendAdapter.getSelectedIds(), false);
                        return;
                    }

                    // Only tcategory 0 together with fromType 11 removes admins; every other
                    // combination removes members.
                    if (taskInfo.tcategory == 0) {
                        if (fromType == 11) {
                            ((DocumentPresenter) presenter).fetchAdmins(String.valueOf(taskInfo.id),
                                    friendAdapter.getSelectedIds(), false);
                        } else {
                            ((DocumentPresenter) presenter).fetchMembers(String.valueOf(taskInfo.id),
                                    friendAdapter.getSelectedIds(), false);
                        }
                    } else {
                        ((DocumentPresenter) presenter).fetchMembers(String.valueOf(taskInfo.id),
                                friendAdapter.getSelectedIds(), false);
                    }
                    return;
                }

                // getFriendNamesSummary relies on this check, since it reads the first selected
                // friend.
                if (friendAdapter.getSelectedFriends().size() > 0) {

                    if (operateType == 1) { // 发送文件
                        showSendFileDialog();
                    } else if (operateType == 0) { // 发送文本链接
                        showSendUrlDialog();
                    } else if (operateType == 7) { // 消息转发
                        showSendMessageDialog();
                    } else if (operateType == 6) {
                        // Type 6 returns the selection at once without asking the presenter.
                        finishWithSelectedFriends();
                    } else if (operateType == 2 && (fromType == 10 || fromType == 9)) {
                        ((DocumentPresenter) presenter).fetchMembers(String.valueOf(taskInfo.id),
                                friendAdapter.getSelectedIds(), true);
                    } else if (fromType == 11 && operateType == 2) {
                        ((DocumentPresenter) presenter).fetchAdmins(String.valueOf(taskInfo.id),
                                friendAdapter.getSelectedIds(), true);
                    } else if (operateType == 2 && fromType == 8) {
                        // departmentId is set only by the 204 result from the department picker.
                        // The loading dialog shown here is dismissed in hideLoadingDialog.
                        if (!TextUtils.isEmpty(departmentId)) {
                            loadingDialog.show();
                            ((DocumentPresenter) presenter).addDepartmentMembers(departmentId,
                                    friendAdapter.getSelectedIds());
                        } else {
                            ToastHelper.showToastInfoRes(R.string.please_chose_department);
                        }
                    } else if (operateType == 2 && fromType == 12) {
                        ((DocumentPresenter) presenter).fetchAdmins(taskId, friendAdapter.getSelectedIds(), true);
                    } else if (operateType == 5 || operateType == 11) {
                        // Types 5 and 11 return the selected ids as strings under
                        // "selected_members".
                        returnSelectedMembers();
                    }
                    return;
                }

                // Nothing selected: send modes show a toast, type 2 closes with no result, type 5
                // returns RESULT_OK with an empty intent, and other types do nothing.
                if (isSendMode()) {
                    ToastHelper.showToastInfo(getString(R.string.please_chose_send_object));
                } else if (operateType == 2) {
                    exitWithAnimation();
                } else if (operateType == 5) {
                    setResult(RESULT_OK, new Intent());
                    exitWithAnimation();
                }
                break;

            case R.id.search_view: //单击搜索框
                // The selection is cleared before the search box becomes active.
                friendAdapter.resetSelection();//选择重置
                mSearchView.activateSearch();
                break;
        }
    }

    private String getFriendNamesSummary() {
        // E.g. with three selected the summary is the first friend's pname followed by "..."; with
        // one it is just that pname.
        if (friendAdapter.getSelectedFriends().size() > 1) {
            return friendAdapter.getSelectedFriends().get(0).pname + "...";
        } else {
            return friendAdapter.getSelectedFriends().get(0).pname;
        }
    }

    private String getFileNamesSummary() {
        // Reads the first file, so sendFiles must hold at least one entry.
        if (sendFiles.size() > 1) {
            return sendFiles.get(0).title + "...";
        } else {
            return sendFiles.get(0).title;
        }
    }

    private void showSendFileDialog() {
        // Checked both when opening and on confirm, so a quick double tap opens one dialog and
        // sends once.
        if (ProcessUtil.isFastDoubleClick())
            return;

        new ReminderSendDialog(this, getString(R.string.send_file_to),
                getFriendNamesSummary(), getFileNamesSummary(), new ReminderSendDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!ProcessUtil.isFastDoubleClick()) {
                    ((DocumentPresenter) presenter).shareArcSummaries(sendFiles, friendAdapter.getSelectedFriends());
                }
            }
        }, new ReminderSendDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Cancelling clears the selection, so the title also falls back through
                // onSelectionChanged.
                friendAdapter.resetSelection();
            }
        }).show();
    }

    private void showSendUrlDialog() {
        if (ProcessUtil.isFastDoubleClick())
            return;

        new ReminderSendDialog(this, getString(R.string.send_file_to),
                getFriendNamesSummary(), sendUrlLink, new ReminderSendDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!ProcessUtil.isFastDoubleClick()) {
                    ((DocumentPresenter) presenter).sendTextToFriends(friendAdapter.getSelectedFriends(), sendUrlLink);
                }
            }
        }, new ReminderSendDialog.CancelListener() {
            @Override
            public void onCancel() {
                friendAdapter.resetSelection();
            }
        }).show();
    }

    private void showSendMessageDialog() {
        if (ProcessUtil.isFastDoubleClick())
            return;

        // The forward dialog reuses the send_file_to title and shows the message content as its
        // body.
        new ReminderSendDialog(this, getString(R.string.send_file_to),
                getFriendNamesSummary(), forwardMessage.getContent(), new ReminderSendDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!ProcessUtil.isFastDoubleClick()) {
                    ((DocumentPresenter) presenter).forwardMessage(friendAdapter.getSelectedFriends(),
                            forwardMessage, chatSessionId);
                }
            }
        }, new ReminderSendDialog.CancelListener() {
            @Override
            public void onCancel() {
                friendAdapter.resetSelection();
            }
        }).show();
    }

    /**
     * Runs when a search is submitted and routes like the text listener, but passes the text
     * untrimmed to every branch.
     */
    @Override
    public void onSearch(String text) {
        if (isSendMode()) {
            ((DocumentPresenter) presenter).loadFriends(text, true);
        } else {
            if (operateType == 3 || operateType == 2) {
                ((DocumentPresenter) presenter).filterMembers(text, operateMembers);
            } else if (operateType == 4 || operateType == 5 || operateType == 11) {
                ((DocumentPresenter) presenter).filterFriends(text, friendList);
            } else if (operateType == 15 || operateType == 14) {
                if (operateMembers != null)
                    ((DocumentPresenter) presenter).filterFriends(text, operateMembers);
            } else {
                ((DocumentPresenter) presenter).loadFriends(text, false);
            }
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        // The value is used as the selection count: e.g. 3 in a send mode formats send_to_count
        // with "3", while 0 restores titleText.
        if (position < 1) {
            // The department row for fromType 8 is shown only while at least one friend is
            // selected.
            if (fromType == 8) {
                mDepartmentContainer.setVisibility(View.GONE);
            }

            mTvTitle.setText(titleText);
            return;
        }

        String size = String.valueOf(position);
        String title;

        if (isSendMode()) {
            title = String.format(Locale.getDefault(), getString(R.string.send_to_count), size);
        } else if (fromType == 8) {
            mDepartmentContainer.setVisibility(View.VISIBLE);
            title = String.format(Locale.getDefault(), getString(R.string.add_participant_count), size);
        } else {
            if (operateType == 5 || operateType == 11) {
                title = String.format(Locale.getDefault(), getString(R.string.add_participant_count), size);
            } else if (operateType == 3) {
                title = titleText;
            } else if (fromType != 12 && fromType != 11) {
                title = String.format(Locale.getDefault(), getString(R.string.add_member_count), size);
            } else {
                title = String.format(Locale.getDefault(), getString(R.string.add_admin_member), size);
            }
        }

        mTvTitle.setText(title);
    }

    @Override
    public void onFriendDelete(int position, Friend friend) {
        friendAdapter.removeFriend(position);
    }

    @Override
    public void onFriendOpen(int position, Friend friend) {
        // Opening a row returns that friend and closes the screen; types 14 and 15 return the
        // whole Friend under "data".
        switch (operateType){
            case 14:
                Intent intent = new Intent();
                intent.putExtra("data", friend);
                setResult(RESULT_OK, intent);
                break;

            case 15:
                Intent intent1 = new Intent();
                intent1.putExtra("data", friend);
                setResult(RESULT_OK, intent1);
                break;

            default:
                // For fromType 124 the result carries the friend's pname and username; otherwise
                // just the id as a string.
                if (fromType == 124){
                    Intent intent2 = new Intent();
                    intent2.putExtra("p2p_pname", friend.getPname());
                    intent2.putExtra("phone", friend.getUsername());

                    setResult(RESULT_OK, intent2);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("operate_member_id", String.valueOf(friend.id)));
                }
                break;
        }

        exitWithAnimation();
    }

    @Override
    public void showFriends(String keywords, List<Friend> friends) {
        // The keyword is set before the list, even when the list comes back empty.
        friendAdapter.setKeyword(keywords);

        // An empty result clears the adapter's list and hides the status view rather than showing
        // an error state.
        if (friends.size() > 0) {
            friendAdapter.setFriends(friends);
        } else {
            dismissStatus();
            clearSelection();
        }
    }

    @Override
    public void onMessagesSent() {
        // Success and failure both close the screen right after their message.
        showSuccess(getString(R.string.send));
        exitWithAnimation();
    }

    public void clearSelection() {
        friendAdapter.clearFriends();
    }

    @Override
    public void onSendFailed() {
        showNetworkError(getString(R.string.send));
        exitWithAnimation();
    }

    /**
     * 发送了和当前聊天界面相同聊天对象消息
     */
    @Override
    public void onForwardedToOpenSession(IMMessage imMessage) {
        // Marks that the forward went to the chat the caller has open, so the caller can show the
        // message. This does not finish; onForwardFinished closes the screen.
        Intent extra = new Intent();
        extra.putExtra("is_same_session", true);
        extra.putExtra("im_message", imMessage);
        setResult(RESULT_OK, extra);
    }

    @Override
    public void onForwardFinished() {
        // The screen stays for 500 ms after the toast before the slide-out closes it.
        ToastHelper.showToastMessage(getString(R.string.forward_succeed));

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitWithAnimation();
            }
        }, 500L);
    }

    @Override
    public void onBackPressed() {
        // Types 5 and 11 close at once without setting a result, discarding any selection.
        if (operateType == 11 || operateType == 5) {
            exitWithAnimation();
            return;
        }

        // Otherwise a first back press clears a non-empty selection and a second one closes; the
        // null check covers type 4 before its members have loaded.
        if (friendAdapter != null && friendAdapter.getSelectedFriends().size() > 0) {
            friendAdapter.resetSelection();
        } else {
            exitWithAnimation();
        }
    }

    private boolean isSendMode() {
        // The three modes that send to the selected friends: files, a link and a forwarded
        // message.
        return operateType == 1 || operateType == 0 || operateType == 7;
    }

    @Override
    public void onMembersLoaded(List<ProjectMemberInfo> data) {
        // The member data is not used; the result is built from the adapter's current selection.
        finishWithSelectedFriends();
    }

    @Override
    public void onMembersRefreshed(List<ProjectMemberInfo> data) {
        finishWithSelectedFriends();
    }

    @Override
    public void finishWithSelectedFriends() {
        setKeyboardVisible(false);

        Intent extra = new Intent();
        extra.putExtra("from", fromType);
        // Returns fromType and the selected Friend objects so the caller knows which flow produced
        // them.
        extra.putParcelableArrayListExtra("operate_members", friendAdapter.getSelectedFriends());

        // Posts MessageEvent(0) on the default EventBus before the result is set, then calls
        // finish directly, so the slide-out transition from exitWithAnimation is not applied.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(0));
        setResult(RESULT_OK, extra);
        finish();
    }

    @Override
    public void showFriendResults(List<Friend> friends) {
        // Stored so later searches and a cleared keyword can go back to this list.
        friendList = friends;

        switch (operateType) {
            case 4:

                // Removes every loaded friend whose id appears in selectedMemberIds, comparing the
                // numeric id as a string.
                for (Iterator<Friend> iterator = friendList.iterator(); iterator.hasNext(); ) {
                    Friend value = iterator.next();
                    String serverId = String.valueOf(value.id);
                    for (String selectedId : selectedMemberIds) {
                        if (selectedId.equals(serverId)){
                            iterator.remove();
                        }
                    }
                }

                // The type 4 adapter gets no preselected ids, because those friends were removed
                // above.
                friendAdapter = new PreselectedFriendAdapter(friendList, context, 6);

                break;
            case 11:
                // Drops the entry whose id equals the current account id.
                for (int index = 0; index < friendList.size(); index++) {
                    if (AppState.getAccount().equals(String.valueOf(friendList.get(index).id))) {
                        friendList.remove(index);
                    }
                }
                friendAdapter = new PreselectedFriendAdapter(friendList, selectedMemberIds, context, 5);

                break;
            case 5:
                if (getIntent().getExtras() != null){
                    // Removes the friend whose id matches the "extra_object_id" extra, when the
                    // intent has extras.
                    String contactId = getIntent().getExtras().getString("extra_object_id");
                    // 移除已添加的成员
                    for (Iterator<Friend> friendIterator = friendList.iterator(); friendIterator.hasNext();){
                        Friend contactMember = friendIterator.next();
                        if (String.valueOf(contactMember.id).equals(contactId)){
                            friendIterator.remove();
                        }
                    }
                }
                friendAdapter = new PreselectedFriendAdapter(friendList, selectedMemberIds, context, 5);
                break;
        }
        // For a type not matched above the adapter is left as it was before setupRecyclerView
        // runs.
        setupRecyclerView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the earlier department choice, if any, in place.
        if (resultCode != RESULT_OK) return;

        // Stores the chosen department's id for the fromType 8 confirm and shows its name in the
        // row.
        if (requestCode == 204) {
            DepartmentBean bean = data.getParcelableExtra("chose_department");
            mChoseDepartment.setText(bean.name);
            departmentId = bean.id;
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Only dismisses the dialog if the department add showed it.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private void returnSelectedMembers() {
        // getSelectedIds is cast to ArrayList, so the adapter must return one.
        Intent extra = new Intent().putStringArrayListExtra(
                "selected_members", (ArrayList<String>) friendAdapter.getSelectedIds());
        setResult(RESULT_OK, extra);
        exitWithAnimation();
    }

    protected DocumentPresenter newPresenter() {
        // Protected so a subclass can supply another presenter; the casts in this class expect a
        // DocumentPresenter.
        return new DocumentPresenter(this);
    }

    private void exitWithAnimation() {
        // Hides the keyboard, then finishes with the slide-out-to-bottom exit animation in place
        // of the default.
        setKeyboardVisible(false);
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected PopupItem createActionParams() {
        // The default popup is for an empty search result; the empty list paths replace it with
        // the no-operate-members item before showing the error state.
        return new PopupItem(R.drawable.search_without_result_n, getString(
                R.string.search_no_result), "", null);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
