/*
 * Shows a contact list and, depending on an integer operation type and a source code read from the
 * launch bundle, does one of three things with the picked people. It sends files, a link or an IM
 * message to them, adds members or admins through ForwardPresenter, or returns the choice to the
 * caller as an activity result. initViews relies on parseArguments having filled operateType and
 * operateFrom, because the toolbar, the adapter choice and the listeners all branch on them. The
 * presenter answers through the ForwardView callbacks: search results and loaded members refill
 * the adapter, selection changes update the title, and send or forward outcomes close the screen
 * with a slide-down animation.
 */
package com.lp.dds.listplus.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.ActivityTransition;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.state.EmptyViewConfig;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.contact.manager.ContactManager;
import com.lp.dds.listplus.document.adapter.ContactsAdapter;
import com.lp.dds.listplus.document.adapter.FilteredContactsAdapter;
import com.lp.dds.listplus.document.presenter.ForwardPresenter;
import com.lp.dds.listplus.mine.organization.ChoseDepartmentActivity;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.ConfirmDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.SearchView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, adapter and search listener and as the presenter's ForwardView, so every
 * callback lands on this one instance and shares its fields.
 */
public class ContactsChoseActivity extends BaseActivity2 implements
        View.OnClickListener,
        ContactsAdapter.OnItemClickListener,
        ContactsAdapter.OnItemRemoveListener,
        ContactsAdapter.OnSelectionChangeListener,
        ForwardView,
        SearchView.OnSearchListener {

    /**
     * Operation code; -1 when the key is missing, in which case no specific branch matches, the
     * title stays empty and the adapter shows all contacts in mode 0.
     */
    private int operateType;
    private String leftTitle;
    private String rightButtonText;
    /**
     * These views and the three bound further down are set by the view binder, which fails if any
     * of the ids is missing from the layout.
     */
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.search_view)
    SearchView mSearchView;

    /**
     * Full candidate list delivered by the presenter for types 4, 5 and 11; it is the pool those
     * types search in and restore when the keyword is cleared.
     */
    private List<Friend> searchFriends;
    /**
     * Ids already chosen by the caller for types 4, 5, 11, 14 and 15; type 4 removes them from the
     * list, the others pass them to the adapter.
     */
    private List<String> selectedMemberIds;
    private List<ArcSummaryBean> arcSummaries;
    /**
     * Existing member or admin ids of the target, passed to the adapter and to presenter calls;
     * the bundle key they come from depends on operateFrom.
     */
    private ArrayList<String> memberIds;
    private ContactsAdapter adapter;
    private List<Friend> friends;
    /**
     * Task id for types 4, 5 and 11, or the organization id when operateFrom is 12.
     */
    private String targetId;
    /**
     * Task or project summary for types 2 and 3 from sources 9, 10 and 11; the type 3 path in
     * onClick reads its tcategory.
     */
    private TaskSummaryBean taskSummary;
    /**
     * Link for type 0; it is also the detail text in the send confirmation dialog.
     */
    private String sendUrlLink;
    private IMMessage imMessage;
    private String chatSessionId;
    /**
     * Source code from the "from" key; getInt yields 0 when the key is missing.
     */
    private int operateFrom;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        operateType = bundle.getInt("operate_type", -1);
        operateFrom = bundle.getInt("from");
        if (operateType == 1) {
            arcSummaries = bundle.getParcelableArrayList("operate_files");
        } else if (operateType == 0) {
            sendUrlLink = bundle.getString("send_url_link");
        } else {
            // Type 7 reads the message and its session, then matches none of the checks below, so
            // no member fields are read.
            if (operateType == 7) {
                imMessage = (IMMessage) bundle.getSerializable("operate_im_message");
                chatSessionId = bundle.getString("current_chat_friend_session_id");
            }
            if (operateType == 6) {
                memberIds = bundle.getStringArrayList("operate_members");
            } else if (operateType == 2 || operateType == 3) {
                // For types 2 and 3 the keys depend on the source: 9 and 10 read task info plus
                // current members, 11 and 12 read admin ids, and 8 reads the department list for
                // the picker. Any other source leaves these fields null.
                switch (operateFrom) {
                    case 9:
                        taskSummary = bundle.getParcelable("group_chat_info");
                        friends = bundle.getParcelableArrayList("operate_members");
                        memberIds = bundle.getStringArrayList("selected_members");
                        break;
                    case 10:
                        taskSummary = bundle.getParcelable("project_info");
                        friends = bundle.getParcelableArrayList("operate_members");
                        memberIds = bundle.getStringArrayList("selected_members");
                        break;
                    case 11:
                        taskSummary = bundle.getParcelable("project_info");
                        memberIds =bundle.getStringArrayList("project_admins");
                        friends = bundle.getParcelableArrayList("operate_members");
                        break;
                    case 8:
                        departments = bundle.getParcelableArrayList("department_list_info");
                        memberIds = bundle.getStringArrayList("operate_members");
                        break;
                    case 12:
                        memberIds =bundle.getStringArrayList("project_admins");
                        friends = bundle.getParcelableArrayList("operate_members");
                        targetId =bundle.getString("organization_id");
                        break;
                }
            } else if (operateType == 4 || operateType == 5 || operateType == 11) {
                selectedMemberIds = bundle.getStringArrayList("selected_members");
                targetId = bundle.getString("task_id");
            } else if (operateType == 15 || operateType == 14) {
                selectedMemberIds = bundle.getStringArrayList("selected_members");
                friends = bundle.getParcelableArrayList("operate_members");
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The toolbar reads operateType, the loading dialog must exist before any click handler
        // shows or dismisses it, and initAdapter comes last because for types 4, 5 and 11 it
        // starts a load whose callback binds the recycler.
        setupToolbar();
        loadingDialog = new LoadingDialog(this);

        bindListeners();
        initAdapter();
    }

    private void setupToolbar() {
        // Reset first so that types without a branch below get an empty title and no button text;
        // updateTitleCount puts leftTitle back when the selection becomes empty.
        leftTitle = "";
        rightButtonText = "";

        if (isSendMode()) {
            leftTitle = getString(R.string.send_file_to);
            rightButtonText = getString(R.string.send);
        } else if (operateType == 2 || operateType == 6) {
            // Sources 11 and 12 supply admin ids, so the same add screen is titled as adding
            // admins.
            if (operateFrom == 12||operateFrom == 11) {
                leftTitle = getString(R.string.add_admin);
            } else {
                leftTitle = getString(R.string.add_member);
            }
            rightButtonText = getString(R.string.finish);
        } else if (operateType == 3) {
            leftTitle = getString(R.string.delete_member);
            rightButtonText = getString(R.string.finish);
        } else if (operateType == 4) {
            leftTitle = getString(R.string.change_executor);
            rightButtonText = "";
        } else if (operateType == 5 || operateType == 11) {
            leftTitle = getString(R.string.add_participant);
            rightButtonText = context.getString(R.string.finish);
        } else if (operateType == 13) {
            leftTitle = getString(R.string.client_choose_contact_friend);
            mTvEdit.setVisibility(View.GONE);
        } else if (operateType == 14) {
            leftTitle = getString(R.string.client_choose_contact_server);
            mTvEdit.setVisibility(View.GONE);
        } else if (operateType == 15) {
            leftTitle = getString(R.string.choose_approver);
            mTvEdit.setVisibility(View.GONE);
            mSearchView.setHint(getString(R.string.search_approver));
        }

        // The Runnable handed to initToolbar finishes with the same slide-down animation as the
        // other exits.
        initToolbar(mToolbar, leftTitle, rightButtonText, new Runnable() {
            @Override
            public void run() {
                finishWithAnimation();
            }
        });
    }

    private void bindListeners() {
        mDepartmentContainer.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mSearchView.setSearchListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String keyword) {
                // A non-empty keyword is searched in the pool that matches the type: all contacts
                // with the first flag true in send mode, the passed members for type 3, the loaded
                // list for types 4 and 5, and otherwise all contacts with the flag false.
                String trimKeyWord = keyword.trim();
                if (!TextUtils.isEmpty(trimKeyWord)) {
                    if (isSendMode()) {
                        ((ForwardPresenter) presenter).searchContacts(trimKeyWord, true);
                    } else if (operateType == 3) {
                        ((ForwardPresenter) presenter).searchFriends(keyword, friends);
                    } else if (operateType == 4 || operateType == 5) {
                        ((ForwardPresenter) presenter).searchSelectedFriends(keyword, searchFriends);
                    } else {
                        ((ForwardPresenter) presenter).searchContacts(keyword, false);
                    }
                } else {
                    // Empty input clears the highlight keyword and reloads the unfiltered pool for
                    // the type, so erasing the text restores the full list.
                    adapter.setKeyword(null);
                    resetSearch();

                    if (isSendMode()) {
                        adapter.setData(ContactManager.getInstance().getFriends(true, false));

                    } else if (operateType == 3 || operateType == 14 || operateType == 15) {
                        adapter.setData(friends);
                    } else if (operateType == 4 || operateType == 5) {
                        adapter.setData(searchFriends);
                    } else {
                        adapter.setData(ContactManager.getInstance().getFriends(false, false));
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Guard so that a repeated call keeps the existing adapter and its selection.
        if (null == adapter) {
            switch (operateType) {
                case 2:
                case 6:
                    // Sources 11 and 12 pick from the members passed in the bundle, any other
                    // source picks from all contacts; both pass memberIds along with adapter mode
                    // 2.
                    if (operateFrom == 12||operateFrom == 11) {
                     adapter = new ContactsAdapter(friends, memberIds, this, 2);
                    } else {
                        adapter = new ContactsAdapter(ContactManager.getInstance().getFriends(false, false), memberIds, this, 2);
                    }
                    break;
                case 3:
                    adapter = new ContactsAdapter(friends, this, 3);
                    break;
                case 4:
                case 5:
                case 11:
                    // the adapter is created once the members are loaded
                    ((ForwardPresenter) presenter).loadDepartmentMembers(targetId);
                    // Returning here skips bindRecycler; onFriendsLoaded builds the filtered
                    // adapter and binds it, so adapter is null until then.
                    return;
                case 13:
                    adapter = new ContactsAdapter(ContactManager.getInstance().getFriends(false, false), this, 6);
                    break;
                // Types 14 and 15 build the same adapter from the passed members and preselected
                // ids in mode 7; they differ only in the toolbar title and the search hint.
                case 14:
                    adapter = new ContactsAdapter(friends, selectedMemberIds, this, 7);
                    break;
                case 15:
                    adapter = new ContactsAdapter(friends, selectedMemberIds, this, 7);
                    break;
                default:
                    // Types 0, 1 and 7 and any unlisted value show all contacts with the first
                    // flag true, in mode 0.
                    adapter = new ContactsAdapter(ContactManager.getInstance().getFriends(true, false), this, 0);
            }

            bindRecycler();
        }
    }

    /**
     * Registers this activity as the item, removal and selection listener, then attaches the
     * adapter to the recycler. It is called from initAdapter, or from onFriendsLoaded for the
     * types that load their members first.
     */
    private void bindRecycler() {
        adapter.setOnItemClickListener(this);
        adapter.setOnItemRemoveListener(this);
        adapter.setOnSelectionChangeListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        setLoading(false);
        switch (v.getId()) {
            case R.id.tv_edit:
                // Every type except 3 acts on the current selection; type 3 goes straight to the
                // presenter calls below without checking the selection.
                if (operateType != 3) {
                    // With a selection, the branch is chosen by type and then by source. For
                    // example, type 2 from source 9 or 10 adds the selected ids to the task, from
                    // 11 adds admins, from 8 needs a department picked first, and from 12 passes
                    // targetId to addMembersToProject.
                    if (adapter.getSelectedFriends().size() > 0) {
                        //发送文件
                        if (operateType == 1) {
                            sendFiles();
                            //发送链接
                        } else if (operateType == 0) {
                            sendUrl();
                            //转发消息
                        } else if (operateType == 7) {
                            forwardIm();
                            //选择共享成员后确定
                        } else if (operateType == 6) {
                            onSelectionConfirmed(false);
                        } else if (operateType == 2 && (operateFrom == 10 || operateFrom == 9)) {
                            ((ForwardPresenter) presenter).addMembersToTask(taskSummary, memberIds, adapter.getSelectedIds(), false);
                            //添加项目管理员
                        } else if (operateFrom == 11 && operateType == 2) {
                            ((ForwardPresenter) presenter).addAdminsToTask(taskSummary, memberIds, adapter.getSelectedIds());
                            //添加部门成员
                        } else if (operateType == 2 && operateFrom == 8) {
                            // departmentId is set only in onActivityResult after the department
                            // picker returns, so before that this path shows a toast instead.
                            if (!TextUtils.isEmpty(departmentId)) {
                                loadingDialog.show();
                                ((ForwardPresenter) presenter).addMembersToDepartment(departmentId, adapter.getSelectedIds());
                            } else {
                                ToastUtils.showToast(R.string.please_chose_department);
                            }
                            //项目-管理员添加项目成员
                        } else if (operateType == 2 && operateFrom == 12) {
                            ((ForwardPresenter) presenter).addMembersToProject(targetId, memberIds, adapter.getSelectedIds(), false);
                        } else if (operateType == 5 || operateType == 11) {
                            // Types 5 and 11 hand the selected ids back to the caller instead of
                            // calling the presenter.
                            returnSelectedMembers();
                        }
                    } else if (isSendMode()) {
                        // With nothing selected, send modes only warn, type 2 closes, and type 5
                        // closes with RESULT_OK and an empty Intent; other types do nothing.
                        ToastUtils.showToast(getString(R.string.please_chose_send_object));
                    } else if (operateType == 2) {
                        finishWithAnimation();
                    } else if (operateType == 5) {
                        setResult(RESULT_OK, new Intent());
                        finishWithAnimation();
                    }
                } else if (operateFrom == 12) {
                    ((ForwardPresenter) presenter).addMembersToProject(targetId, memberIds, adapter.getSelectedIds(), true);

                } else {
                    // For tcategory 0 the presenter receives the admin ids when the source is 11,
                    // and otherwise the full Friend lists. Any other category gets the ids of all
                    // passed members plus the selected accounts, with the final flag true.
                    if (taskSummary.tcategory == 0) {
                        if (operateFrom == 11) {
                            ((ForwardPresenter) presenter).addAdminsToProject(taskSummary, memberIds, adapter.getSelectedIds());
                        } else {
                            ((ForwardPresenter) presenter).addMembersToTask(taskSummary, friends, adapter.getSelectedFriends());
                        }
                    } else {
                        // Turns each passed member's numeric id into its string form; for example,
                        // ids 7 and 12 become "7" and "12".
                        List<String> selectedIds = new ArrayList<>();
                        for (Friend friend : friends) {
                            selectedIds.add(String.valueOf(friend.getId()));
                        }
                        ((ForwardPresenter) presenter).addMembersToTask(taskSummary, selectedIds, adapter.getSelectedAccounts(), true);
                    }
                }

                break;
            case R.id.search_view:
                // Tapping the search view drops the current selection and empties the search text.
                adapter.clearSelection();
                mSearchView.clearText();
                break;
            case R.id.rl_department_container:
                //选择部门
                Bundle bundle = new Bundle();
                // Forwards the department list received for source 8 to the picker; request code
                // 204 is the one onActivityResult handles.
                bundle.putParcelableArrayList("department_list_info", (ArrayList<? extends Parcelable>) departments);
                startActivityForResult(ChoseDepartmentActivity.class, 204, bundle);
                break;
        }
    }

    /**
     * Dialog label: the first selected contact's pname, with "..." appended when more than one is
     * selected. It needs at least one selection, which the send paths in onClick only reach with a
     * non-empty selection.
     */
    private String getFirstFriendName() {
        return adapter.getSelectedFriends().size() > 1 ? adapter.getSelectedFriends().get(0).pname + "..." : adapter.getSelectedFriends().get(0).pname;
    }

    /**
     * Same pattern for the files: the first title, plus "..." when there are several. It requires
     * arcSummaries to be non-empty.
     */
    private String getFirstFileTitle() {
        return arcSummaries.size() > 1 ? arcSummaries.get(0).title + "..." : arcSummaries.get(0).title;
    }

    private void sendFiles() {
        if (NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // Cancelling the dialog clears the selection; confirming hands the files and the selected
        // friends to the presenter.
        new ConfirmDialog(this, getString(R.string.send_file_to), getFirstFriendName(), getFirstFileTitle(), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ((ForwardPresenter) presenter).sendFiles(arcSummaries, adapter.getSelectedFriends());
                }
            }
        }, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                adapter.clearSelection();
            }
        }).show();
    }

    private void sendUrl() {
        if (NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // Same confirmation flow as sendFiles, with the link passed as the dialog's detail text.
        new ConfirmDialog(this, getString(R.string.send_file_to), getFirstFriendName(), sendUrlLink, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ((ForwardPresenter) presenter).sendUrlLink(adapter.getSelectedFriends(), sendUrlLink);
                }
            }
        }, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                adapter.clearSelection();
            }
        }).show();
    }

    private void forwardIm() {
        if (NetworkUtils.isNetworkAvailable()) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.send_file_to), getFirstFriendName(), sendUrlLink, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ((ForwardPresenter) presenter).forwardImMessage(adapter.getSelectedFriends(), imMessage, chatSessionId);
                }
            }
        }, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                adapter.clearSelection();
            }
        }).show();
    }

    @Override
    public void onSearchQuery(String keyword) {
        if (isSendMode()) {
            ((ForwardPresenter) presenter).searchContacts(keyword, true);
        } else if (operateType == 3) {
            ((ForwardPresenter) presenter).searchFriends(keyword, friends);
        } else if (operateType == 4 || operateType == 5) {
            ((ForwardPresenter) presenter).searchSelectedFriends(keyword, searchFriends);
        } else {
            ((ForwardPresenter) presenter).searchContacts(keyword, false);
        }
    }

    @Override
    public void updateTitleCount(int selectedSize) {
        String title;
        if (selectedSize >= 1) {
            if (isSendMode()) {
                title = String.format(Locale.getDefault(), getString(R.string.send_to_count), String.valueOf(selectedSize));
            } else if (operateFrom == 8) {
                mDepartmentContainer.setVisibility(View.VISIBLE);
                title = String.format(Locale.getDefault(), getString(R.string.add_participant_count), String.valueOf(selectedSize));
            } else if (operateType == 5) {
                title = String.format(Locale.getDefault(), getString(R.string.add_participant_count), String.valueOf(selectedSize));
            } else {
                title = String.format(Locale.getDefault(), getString(R.string.add_member_count), String.valueOf(selectedSize));
            }
        } else {
            if (operateFrom == 8) {
                mDepartmentContainer.setVisibility(View.GONE);
            }
            title = leftTitle;
        }
        mTvTitle.setText(title);
    }

    @Override
    public void onFriendRemoved(int index, Friend removedFriend) {
        // Removal is delegated to the adapter by position; removedFriend is not used.
        adapter.removeFriend(index);
    }

    @Override
    public void onFriendChosen(int index, Friend friend) {
        switch (operateType) {
            case 14:
                Intent intent2 = new Intent();
                intent2.putExtra("data", friend);
                setResult(RESULT_OK, intent2);
                break;
            case 15:
                Intent intent = new Intent();
                intent.putExtra("data", friend);
                setResult(RESULT_OK, intent);
                break;
            default:
                if (operateFrom == 124) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("p2p_pname", friend.getPname());
                    intent1.putExtra("phone", friend.getUsername());
                    setResult(RESULT_OK, intent1);
                    break;
                }
                setResult(RESULT_OK, new Intent().putExtra("operate_member_id", String.valueOf(friend.id)));
                break;
        }
        finishWithAnimation();
    }

    @Override
    public void onSearchResult(String keyword, List<Friend> list) {
        // Keeps the keyword for highlighting; an empty result calls resetSearch and refreshes the
        // adapter instead of setting an empty list.
        adapter.setKeyword(keyword);
        if (list.size() > 0) {
            adapter.setData(list);
        } else {
            resetSearch();
            resetAdapterData();
        }
    }

    @Override
    public void onSendSucceeded() {
        // Both send outcomes show a toast and then close the screen.
        showSuccessToast(getString(R.string.send));
        finishWithAnimation();
    }

    public void resetAdapterData() {
        adapter.refresh();
    }

    @Override
    public void onSendFailed() {
        showFailToast(getString(R.string.send));
        finishWithAnimation();
    }

    @Override
    public void onForwardToSameSession(IMMessage message) {
        // Sets an OK result that carries the message and a same-session flag but does not finish;
        // the result is delivered whenever the activity later finishes.
        Intent intent = new Intent();
        intent.putExtra("is_same_session", true);
        intent.putExtra("im_message", message);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onForwardSucceeded() {
        ToastUtils.showSuccessToast(getString(R.string.forward_succeed));
        // Closes 500 ms after the success toast, through the activity's handler, instead of at
        // once.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithAnimation();
            }
        }, 500L);
    }

    @Override
    public void onBackPressed() {
        // Types 11 and 5 close at once. For other types the first back press clears a non-empty
        // selection, and only a press with nothing selected closes the screen.
        if (operateType == 11 || operateType == 5) {
            finishWithAnimation();
        } else if (adapter.getSelectedFriends().size() > 0) {
            adapter.clearSelection();
        } else {
            finishWithAnimation();
        }
    }

    /**
     * Types 1 (files), 0 (link) and 7 (IM message) share the send title, the confirmation dialogs,
     * and the contact pool with the first getFriends flag true.
     */
    private boolean isSendMode() {
        return operateType == 1
                || operateType == 0
                || operateType == 7;
    }

    @Override
    public void onSelectionConfirmed(boolean hasSomeoneJoined) {
        setLoading(false);
        Intent intent = new Intent();
        intent.putExtra("from", operateFrom);
        intent.putParcelableArrayListExtra("operate_members", adapter.getSelectedFriends());
        EventBus.getDefault().post(new FileOperateEvent4(0));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFriendsLoaded(List<Friend> friends) {
        // Stores the loaded list, builds the filtered adapter for type 4, 5 or 11, and then binds
        // it to the recycler.
        searchFriends = friends;
        switch (operateType) {
            case 4:
                // Type 4 drops everyone already selected, using the iterator so that removal
                // during the scan is allowed. For example, loaded ids 1, 2 and 3 with selected
                // ["2"] leave 1 and 3.
                for (Iterator<Friend> iter = searchFriends.iterator(); iter.hasNext(); ) {
                    Friend friend = iter.next();
                    String friendId = String.valueOf(friend.id);
                    for (String id : selectedMemberIds) {
                        if (id.equals(friendId)) {
                            iter.remove();
                        }
                    }
                }
                adapter = new FilteredContactsAdapter(searchFriends, context, 6);
                break;
            case 5:
                // Type 5 removes the friend whose id equals the launch extra "extra_object_id";
                // when that extra is absent, equals against null never matches and nothing is
                // removed.
                if (getIntent().getExtras() != null) {
                    String extra_object_id = getIntent().getExtras().getString("extra_object_id");
                    for (Iterator<Friend> iter = searchFriends.iterator(); iter.hasNext(); ) {
                        Friend friend = iter.next();
                        String friendId = String.valueOf(friend.id);
                        if (friendId.equals(extra_object_id)) {
                            iter.remove();
                        }
                    }
                }
                adapter = new FilteredContactsAdapter(searchFriends, selectedMemberIds, context, 5);
                break;
            case 11:
                // Type 11 keeps the whole list and lets the adapter mark the preselected ids.
                adapter = new FilteredContactsAdapter(searchFriends, selectedMemberIds, context, 5);
                break;
        }

        bindRecycler();
    }

    private void returnSelectedMembers() {
        // Returns the selected ids under "selected_members", the same key under which the caller
        // passed the preselected ids.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected_members", (ArrayList<String>) adapter.getSelectedIds()));
        finishWithAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 204 with RESULT_OK is handled: the picked department's name is shown, and
        // its id is stored for the add-to-department call in onClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 204:
                    DepartmentBean departmentBean = data.getParcelableExtra("chose_department");
                    mChoseDepartment.setText(departmentBean.name);
                    departmentId = departmentBean.id;
                    break;
            }
        }
    }

    @Bind(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.rl_department_container)
    RelativeLayout mDepartmentContainer;
    @Bind(R.id.tv_chose_department)
    TextView mChoseDepartment;

    /**
     * Department list from the bundle for source 8; it is passed unchanged to the department
     * picker.
     */
    private List<DepartmentBean> departments;

    private LoadingDialog loadingDialog;
    /**
     * Null until a department is picked; onClick refuses the department add while it is empty.
     */
    private String departmentId;

    @Override
    public void dismissLoading() {
        // Uses dismiss() to release the window; the same dialog can still be shown again.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected ActivityTransition.Options getTransitionType() {
        // Pairs with finishWithAnimation, which slides the screen out toward the bottom.
        return ActivityTransition.Options.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_chose;
    }

    @Override
    protected View getContentView() {
        return mRecyclerView;
    }

    @Override
    protected EmptyViewConfig getEmptyStateConfig() {
        return new EmptyViewConfig(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }

    /**
     * Factory used by createPresenter; every cast of presenter to ForwardPresenter in this class
     * relies on it returning that type.
     */
    protected ForwardPresenter newPresenter() {
        return new ForwardPresenter(this);
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish, it replaces the exit animation: no enter animation for the
        // screen underneath, and this one slides out downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
