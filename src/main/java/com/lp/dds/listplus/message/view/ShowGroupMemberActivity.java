/*
 * Shows the members of a group chat or project as a five-column avatar grid, and lets permitted
 * users add or remove members through ContactsChoseActivity. The int under "from" (sourceType)
 * decides which extras initExtras reads and whether ADD and DELETE tiles precede the members. It
 * also decides which bundle the picker gets and whether a result is sent back. initExtras must run
 * before initViews, since the title and adapter are built from operateMembers. Picker results
 * update operateMembers and the adapter together, then refresh the count in the title.
 */
package com.lp.dds.listplus.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.message.presenter.MemberPresenter;
import com.lp.dds.listplus.message.view.adapter.MemberAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShowGroupMemberActivity extends BaseActivity2 {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.rv_recycler)
    RecyclerView mRecycler;


    /**
     * Value of "from". Cases 9, 10, 11 and 12 each take their own branch in initExtras; any other
     * value reads only project_info.
     */
    private int sourceType;//进入入口
    /**
     * Holds only NORMAL items, so its size is the member count shown in the title.
     */
    private ArrayList<MemberAdapter.MemberAvatarItem> operateMembers;//当前项目或群组成员
    /**
     * Read from extras and updated only when sourceType is 11.
     */
    private ArrayList<MemberAdapter.MemberAvatarItem> projectMembers;//当前项目所有人员
    private TaskSummaryBean taskSummary;
    /**
     * Set only for sourceType 9; buildOperateBundle passes it to getOperateMembers for a delete.
     */
    private boolean isProjectAdmin;
    private MemberAdapter memberAdapter;

    protected MemberPresenter createPresenter() {
        return new MemberPresenter(this);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_group_member;
    }

    @Override
    protected void initExtras(Bundle savedInstanceState) {

        sourceType = savedInstanceState.getInt("from");

        // For 12 no taskSummary is read and it stays null; the code that reads its fields checks
        // sourceType first.
        switch (sourceType) {
            case 9://从聊天群组进入
                taskSummary = savedInstanceState.getParcelable("group_chat_info");
                isProjectAdmin = savedInstanceState.getBoolean("is_project_admin");
                break;
            case 10:
                taskSummary = savedInstanceState.getParcelable("project_info");
                break;
            case 11:
                taskSummary = savedInstanceState.getParcelable("project_info");
                projectMembers = (ArrayList<MemberAdapter.MemberAvatarItem>) savedInstanceState.getSerializable("project_member");
                break;
            case 12:
                break;
            default:

                taskSummary = savedInstanceState.getParcelable("project_info");
                break;
        }
        operateMembers = (ArrayList<MemberAdapter.MemberAvatarItem>) savedInstanceState.getSerializable("operate_members");

        // Drops every non-NORMAL item, such as ADD or DELETE tiles. buildMemberList can then add
        // its own tiles without duplicates, and the title counts people only.
        Iterator<MemberAdapter.MemberAvatarItem> iterator = operateMembers.iterator();
        while (iterator.hasNext()) {
            MemberAdapter.MemberAvatarItem item = iterator.next();
            if (item.getType() != MemberAdapter.MemberAvatarItemType.NORMAL) {
                iterator.remove();
            }
        }
    }

    @Override
    protected View getStatusView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The member count is formatted into the show_all_group_member string; refreshTitle
        // repeats this after each change.
        String title = String.format(Locale.getDefault(), getString(R.string.show_all_group_member), String.valueOf(operateMembers.size()));
        setupToolbar(mToolbar, title);
        setupRecycler();
    }

    private void setupRecycler() {
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        memberAdapter = new MemberAdapter(buildMemberList(operateMembers),this);
        memberAdapter.setAddListener(new MemberAdapter.MemberAddListener() {
            @Override
            public void onAddClick() {
                // Request code 109 with operate type 2 marks an add; onActivityResult matches on
                // 109.
                launchContactsPicker(109, 2);
            }
        });
        memberAdapter.setRemoveListener(new MemberAdapter.MemberRemoveListener() {
            @Override
            public void onRemoveClick(String id) {//跳入删除列表
                // The picker opens only when the adapter holds more than three items; with three
                // or fewer, the tap does nothing.
                if (memberAdapter.getItems().size() > 3) {
                    launchContactsPicker(110, 3);
                }
            }
        });
        mRecycler.setAdapter(memberAdapter);
    }

    /**
     * Puts the ADD and DELETE tiles first, then every item of list. Tiles appear when sourceType
     * is 12, when the user id equals taskSummary.manager, or when sourceType is 10 and the user is
     * in adminGroups or teamAdminGroups. Example: a manager with three members yields five items,
     * with tiles at positions 0 and 1. A non-manager from 9 or 11 gets the three members only.
     */
    private List<MemberAdapter.MemberAvatarItem> buildMemberList(ArrayList<MemberAdapter.MemberAvatarItem> list) {
        List<MemberAdapter.MemberAvatarItem> members = new ArrayList<>();
        long userId = Long.parseLong(UserSession.getUserId());
        // Checking sourceType first keeps taskSummary, which is null for 12, from being
        // dereferenced.
        if (sourceType != 12 && userId != taskSummary.manager) {

            if (sourceType == 10) {
                boolean isAdmin = false;
                if (taskSummary.adminGroups != null) {
                    for (long id : taskSummary.adminGroups) {
                        if (id == userId) {
                            isAdmin = true;
                            break;
                        }
                    }
                }
                // teamAdminGroups is scanned only when adminGroups had no match; a null array
                // counts as no match.
                if (!isAdmin) {
                    if (taskSummary.teamAdminGroups != null) {
                        for (long id : taskSummary.teamAdminGroups) {
                            if (id == userId) {
                                isAdmin = true;
                                break;
                            }
                        }
                    }
                }

                if (isAdmin) {
                    addDefaultMembers(members);
                }
            }
        } else {
            addDefaultMembers(members);
        }

        members.addAll(list);
        return members;
    }

    private void addDefaultMembers(List<MemberAdapter.MemberAvatarItem> members) {
        members.add(new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.ADD, null, null, null));
        members.add(new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.DELETE, null, null, null));
    }

    private void launchContactsPicker(int requestCode, int operateType) {
        Bundle bundle;
        // Sources 11 and 12 get the project bundle; every other source gets the group bundle.
        if (sourceType == 11 || sourceType == 12) {
            bundle = buildProjectBundle(operateType);
        } else {
            bundle = buildOperateBundle(operateType);
        }

        launchForResult(ContactsChoseActivity.class, requestCode, bundle);
    }

    /**
     * Bundle for group sources: the adapter's selected ids and, for a delete (3), the members
     * removable under taskSummary.ownerType and isProjectAdmin. The same taskSummary is stored
     * under both group_chat_info and project_info.
     */
    private Bundle buildOperateBundle(int operateType) {
        Bundle bundle = new Bundle();
        bundle.putInt("operate_type", operateType);
        bundle.putInt("from", sourceType);
        bundle.putStringArrayList("selected_members", memberAdapter.getSelectedIds());
        if (operateType == 3) {
            bundle.putParcelableArrayList("operate_members", memberAdapter.getOperateMembers(taskSummary.ownerType, isProjectAdmin));
        }
        bundle.putParcelable("group_chat_info", taskSummary);
        bundle.putParcelable("project_info", taskSummary);
        return bundle;
    }

    /**
     * Bundle for project sources. For 12 it sends the adapter's admin ids. A delete then sends the
     * adapter's current members; an add sends the launching Intent's project_member list minus the
     * current user's first matching entry, plus organization_id. None of these three are put when
     * the Intent has no extras. For 11 it sends selected ids as project_admins, and the presenter
     * builds operate_members from projectMembers.
     */
    private Bundle buildProjectBundle(int operateType) {
        Bundle bundle = new Bundle();
        bundle.putInt("operate_type", operateType);
        bundle.putInt("from", sourceType);
        if (sourceType == 12) {
            bundle.putStringArrayList("project_admins", memberAdapter.getAdminIds());
            if (getIntent().getExtras() != null) {
                if (operateType == 3) {
                    bundle.putParcelableArrayList("operate_members", memberAdapter.getCurrentMembers());
                } else {
                    ArrayList<Friend> members = getIntent().getExtras().getParcelableArrayList("project_member");
                    if (members != null) {
                        Iterator<Friend> iterator = members.iterator();
                        while (iterator.hasNext()){
                            Friend mem = iterator.next();
                            if(UserSession.getUserId().equals(String.valueOf(mem.getId()))){
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    bundle.putParcelableArrayList("operate_members", members);
                }

                bundle.putString("organization_id", getIntent().getExtras().getString("organization_id"));
            }
        } else {

            bundle.putStringArrayList("project_admins", memberAdapter.getSelectedIds());
            // The cast matches the MemberPresenter that createPresenter returns.
            bundle.putParcelableArrayList("operate_members", ((MemberPresenter) mPresenter).buildOperateMembers(projectMembers, operateType, taskSummary.ownerType));
        }
        bundle.putParcelable("group_chat_info", taskSummary);
        bundle.putParcelable("project_info", taskSummary);
        return bundle;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 109) {//添加成员
                ArrayList<MemberAdapter.MemberAvatarItem> newMembers = new ArrayList<MemberAdapter.MemberAvatarItem>();
                ArrayList<Friend> friends = data.getParcelableArrayListExtra("operate_members");
                for (Friend friend : friends) {
                    MemberAdapter.MemberAvatarItem item = new MemberAdapter.MemberAvatarItem(MemberAdapter.MemberAvatarItemType.NORMAL,
                            null,
                            String.valueOf(friend.id),
                            friend.pname);
                    // New items get status 12 for source 11 and 13 for source 12; for other
                    // sources this code sets no status.
                    if (sourceType == 11) {
                        item.setStatus(12);
                    } else if (sourceType == 12) {
                        item.setStatus(13);
                    }
                    newMembers.add(item);
                    operateMembers.add(item);
                }
                // Appends the new items to the adapter rather than rebuilding it, so the existing
                // tiles stay first.
                memberAdapter.addMembers(newMembers);
                refreshTitle();
                // For 11 the matching projectMembers entries are also marked 12 and no result is
                // set. Other sources call returnOperateMembers, which sets a result only for 12.
                if (sourceType == 11) {
                    for (Friend f : friends) {
                        for (MemberAdapter.MemberAvatarItem item : projectMembers) {
                            if (item.getId().equals(String.valueOf(f.getId()))) {
                                item.setStatus(12);
                            }
                        }
                    }
                } else {
                    returnOperateMembers();
                }

            }

            if (requestCode == 110) {//删除成员
                ArrayList<Friend> friends = data.getParcelableArrayListExtra("operate_members");

                // An empty or absent selection leaves the list untouched and sets no result.
                if (friends == null || friends.isEmpty()) return;

                List<String> deleteIds = extractIds(friends);
                Iterator<MemberAdapter.MemberAvatarItem> iterator = operateMembers.iterator();

                while (iterator.hasNext()) {
                    MemberAdapter.MemberAvatarItem item = iterator.next();
                    // Items whose role is owner are kept even when selected, so selecting only the
                    // owner removes nothing.
                    if (deleteIds.contains(item.getId()) && !item.getRole().equals("owner")) {
                        iterator.remove();
                    }
                }

                // For 11, every selected id, the owner's included, gets status 2 in
                // projectMembers.
                if (sourceType == 11) {
                    for (String id : deleteIds) {
                        for (MemberAdapter.MemberAvatarItem item : projectMembers) {
                            if (item.getId().equals(id)) {
                                item.setStatus(2);
                            }
                        }
                    }
                }

                // The whole list is rebuilt through buildMemberList, so the ADD and DELETE tiles
                // come back ahead of the reduced member list.
                memberAdapter.replaceMembers(buildMemberList(operateMembers));
                refreshTitle();
                returnOperateMembers();
            }
        }

    }

    /**
     * Only sourceType 12 sets RESULT_OK, carrying the full operateMembers list under
     * operate_members; other sources leave the result as it was.
     */
    private void returnOperateMembers() {//操作完毕后返回最新数据
        if (sourceType == 12) {
            Intent intent = new Intent();
            intent.putExtra("operate_members", operateMembers);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Converts each friend id to a string so it can be compared with MemberAvatarItem.getId();
     * order and duplicates are kept.
     */
    private List<String> extractIds(ArrayList<Friend> friends) {
        List<String> ids = new ArrayList<>();
        for (Friend friend : friends) {
            ids.add(String.valueOf(friend.id));
        }
        return ids;
    }

    /**
     * Called after every add or delete so that the title's count follows operateMembers.
     */
    private void refreshTitle() {
        String title = String.format(Locale.getDefault(), getString(R.string.show_all_group_member), String.valueOf(operateMembers.size()));
        mTvTitle.setText(title);
    }

}
