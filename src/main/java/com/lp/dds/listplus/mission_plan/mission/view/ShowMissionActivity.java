/*
 * Shows one mission with its title, status, people, dates, attachments and status entries, plus a
 * comment box where members can be mentioned with "@". Views ask the presenter to do the work, and
 * the presenter answers through the MissionView callbacks, which fill or update the views.
 * Attachments start with two rows and status entries with three; a show-all link expands each
 * list. Mentions are tracked as person ids in mentionedUserIds, which the text watcher, the member
 * picker result, stripMentions and addMissionAction all read or change. The activity registers
 * with MissionPlanManager in initData and unregisters in onDestroy, so updates, deletions or
 * removals made elsewhere can reload this screen or close it.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.listener.OnItemChildClickListener;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.event.FileOperateEvent3;
import com.lp.dds.listplus.message.span.MentionSpanFactory;
import com.lp.dds.listplus.mine.adapter.AttachmentAdapter;
import com.lp.dds.listplus.mine.adapter.MissionStatusAdapter;
import com.lp.dds.listplus.mission_plan.MissionPlanManager;
import com.lp.dds.listplus.mission_plan.mission.presenter.MissionPresenter2;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.util.DisplayUtils;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.ExpandableTextView;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.NoticeDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 查看事务
 */
public class ShowMissionActivity extends BaseActivity2<MissionPresenter2> implements MissionPlanManager.MissionPlanListener, MissionView {

    @Bind(R.id.btn_edit_mission)
    ImageButton mBtnEditMission;
    @Bind(R.id.btn_copy_mission)
    ImageButton mBtnCopyMission;
    @Bind(R.id.btn_delete_mission)
    ImageButton mBtnDeleteMission;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_mission_name)
    TextView mMissionName;
    @Bind(R.id.tv_mission_desc)
    ExpandableTextView mTvMissionDesc;
    @Bind(R.id.iv_execute_head)
    RoundedImageView mExecuteHead;
    @Bind(R.id.ll_container_execute)
    RelativeLayout mLlContainerExecute;
    @Bind(R.id.ll_container_take_part_in)
    RelativeLayout mLlContainerTakePartIn;
    @Bind(R.id.img_participant)
    MemberAvatarsView mImgParticipant;
    @Bind(R.id.tv_start_end_time)
    TextView mTvStartEndTime;
    @Bind(R.id.et_comment)
    EditText mEtComment;
    @Bind(R.id.btn_release)
    Button mBtnRelease;
    @Bind(R.id.ll_top_operate)
    LinearLayout mTopOperate;
    @Bind(R.id.rv_attachment_recycler)
    RecyclerView mAttachmentRecycler;
    @Bind(R.id.rv_status_recycler)
    RecyclerView mStatusRecycler;
    @Bind(R.id.tv_show_all_attachment)
    TextView mShowAllAttachment;
    @Bind(R.id.tv_show_all_mission_status)
    TextView mShowAllMissionStatus;
    @Bind(R.id.rl_container)
    RelativeLayout mContainer;
    /**
     * Its title comes from the summary's schedule summary in showSummary, and it is refreshed once
     * in initData.
     */
    @Bind(R.id.mission_show_plan)
    PreferenceView mParentPlan;//父计划

    /**
     * Null until showSummary runs; the copy and status-toggle taps read it, so they depend on a
     * finished load.
     */
    private ScheduleItemBean scheduleItem;
    /**
     * Also null until the first load; the "@" watcher, the edit and participants taps and the
     * adapters' member lists read it.
     */
    private MissionSummary missionSummary;
    private AttachmentAdapter attachmentAdapter;
    private MissionStatusAdapter missionStatusAdapter;
    /**
     * The attachment list from the summary; while collapsed, the adapter shows its first two
     * entries.
     */
    private List<ArcSummaryBean> attachments;
    /**
     * Null until the presenter returns the full list; it is then cached so later expands reuse it
     * without another load.
     */
    private List<ArcSummaryBean> allAttachments;
    /**
     * The status entries from the summary; addMissionAction appends to it directly only when it
     * has more than three.
     */
    private List<MissionSummary.MissionAction> missionActions;
    private String missionId;
    /**
     * Adapter row of the entry being edited. It is saved before the editor opens with request 212
     * and read again in applyPostResources when the result returns.
     */
    private int editingPosition;
    /**
     * Which list the attachment adapter currently shows; both the toggle and the click handler's
     * index lookup depend on it.
     */
    private boolean showingAllAttachments;

    // 已@人员的Id
    private Set<String> mentionedUserIds = new LinkedHashSet<>();

    /**
     * Read from the launch extras; it shows the top operation bar even for a user who is not the
     * mission manager.
     */
    private boolean isProjectAdmin;

    /**
     * Each call builds a new MissionPresenter2 through createPresenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Puts the mission id and admin flag under the keys that readArguments reads back.
     */
    public static void start(Context from, String missionId, String teamId, boolean isProjectAdmin) {
        Intent intent = new Intent(from, ShowMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", missionId);
        bundle.putString("teamId", teamId);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // If the extras are absent, Bundle's defaults apply: a null id and false for the admin
        // flag.
        missionId = bundle.getString("mission_id");
        isProjectAdmin = bundle.getBoolean("is_project_admin");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar, "");
        bindCommentWatcher();
        // Paired with registerListener(this, false) in onDestroy.
        MissionPlanManager.getInstance().registerListener(this, true);
        // The loaded summary comes back through showSummary, the MissionView callback.
        presenter.loadMission(missionId);
        mParentPlan.refresh();
    }

    /**
     * Watches the comment box. Typing a single "@" opens the member picker, and any change that
     * inserts nothing, such as a deletion, removes mentions whose text is gone.
     */
    private void bindCommentWatcher() {
        mEtComment.addTextChangedListener(new TextWatcher() {
            // start is the offset of the change and count is the number of characters being
            // inserted (the "after" argument), both recorded before the edit.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.count = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "@" at offset 5 gives start 5 and count 1, so subSequence(5, 6)
                // is "@" and the picker opens. Pasting "a@" gives count 2 and does nothing. A
                // deletion gives count 0 and takes the else branch. The length check keeps
                // subSequence within bounds.
                if (count > 0 && s.length() >= start + count) {
                    CharSequence charSequence = s.subSequence(start, start + count);
                    if (charSequence != null && charSequence.toString().equals("@")) {
                        Bundle bundle = new Bundle();
                        // The picker gets only members who can still be mentioned, so someone
                        // already mentioned cannot be chosen twice.
                        bundle.putParcelableArrayList("operate_members", filterMentionableMembers(missionSummary.memberList));
                        // Request code 213 is matched in onActivityResult, which inserts the
                        // chosen mention.
                        openActivityForResult(PeopleChoseActivity.class, 213, bundle);
                    }
                } else {
                    removeStaleMentions(s.toString());
                }
            }
        });
    }

    /**
     * 过滤可以被@的组员列表(排除不能被@的,包括已@及自己)
     *
     * @param list 组员列表
     * @return 可以被@的组员列表
     */
    private ArrayList<ScheduleMemberBean> filterMentionableMembers(List<ScheduleMemberBean> list) {
        // A member is kept only if it passes all three checks: not already mentioned, not the
        // current user, and relationType not 0. For example, person 42 is skipped once "42" is in
        // mentionedUserIds.
        ArrayList<ScheduleMemberBean> mentionList = new ArrayList<>();
        for (ScheduleMemberBean scheduleMemberBean : list) {
            if (!mentionedUserIds.contains(String.valueOf(scheduleMemberBean.personId))
                    && !(String.valueOf(scheduleMemberBean.personId).equals(UserSession.getUserId()))
                    && scheduleMemberBean.relationType != 0)   // 过滤掉不可用人员
                mentionList.add(scheduleMemberBean);
        }
        return mentionList;
    }

    @Override
    public void showSummary(MissionSummary missionSummary) {
        // Both fields are set before the lists are built, because showMissionActions reads
        // missionSummary.memberList.
        this.scheduleItem = missionSummary.itemBean;
        this.missionSummary = missionSummary;
        showAttachments(missionSummary.arcList);
        showMissionActions(missionSummary.actionList);
        mParentPlan.setTitle(missionSummary.scheduleSummaryBean.title);
        showScheduleInfo(scheduleItem);
    }

    /**
     * Adds a 15dp top margin, converted to pixels. The cast assumes the recycler's parent is a
     * LinearLayout; any other parent would throw ClassCastException.
     */
    private void applyAttachmentTopMargin() {
        LinearLayout.LayoutParams attachmentParam = (LinearLayout.LayoutParams) mAttachmentRecycler.getLayoutParams();
        attachmentParam.topMargin = DisplayUtils.dipToPx(this, 15f);
        mAttachmentRecycler.setLayoutParams(attachmentParam);
    }

    /**
     * A null or empty list returns early, leaving the recycler without an adapter. With 5
     * attachments, the link appears and the adapter gets subList(0, 2), a view of the list rather
     * than a copy. With 1 or 2 attachments, all are shown and the margin is added instead of the
     * link.
     */
    private void showAttachments(List<ArcSummaryBean> arcList) {
        attachments = arcList;
        if (arcList == null || arcList.size() <= 0)
            return;

        if (attachments.size() > 2) {
            mShowAllAttachment.setVisibility(View.VISIBLE);
            attachmentAdapter = new AttachmentAdapter(attachments.subList(0, 2), this);
        } else if (attachments.size() <= 2 && attachments.size() >= 1) {
            attachmentAdapter = new AttachmentAdapter(attachments, this);
            applyAttachmentTopMargin();
        }
        attachmentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // position indexes the list the adapter shows: allAttachments when expanded, else
                // the first two of attachments.
                ArcSummaryBean attachment = showingAllAttachments ? allAttachments.get(position) : attachments.get(position);
                // A tap on a row opens the attachment; the download button wraps that single
                // attachment in a list, because DocumentManager.download takes a list.
                switch (view.getId()) {
                    case R.id.ll_container:
                        attachmentAdapter.openAttachment(attachment.atype, attachment);
                        break;
                    case R.id.btn_download:
                        ArrayList<ArcSummaryBean> files = new ArrayList<>();
                        files.add(attachment);
                        DocumentManager.getInstance().download(context, files);
                        break;
                }
            }
        });
        mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
        mAttachmentRecycler.setAdapter(attachmentAdapter);
        // With nested scrolling off, the recycler does not take nested scroll events itself, so
        // the surrounding page handles them.
        mAttachmentRecycler.setNestedScrollingEnabled(false);
    }

    private void applyStatusTopMargin() {
        LinearLayout.LayoutParams statusParam = (LinearLayout.LayoutParams) mStatusRecycler.getLayoutParams();
        statusParam.topMargin = DisplayUtils.dipToPx(this, 15f);
        mStatusRecycler.setLayoutParams(statusParam);
    }

    /**
     * Same pattern as attachments, with a limit of three. For example, 7 entries show the first 3
     * and the link; 2 entries show both and get the top margin.
     */
    private void showMissionActions(List<MissionSummary.MissionAction> missionActions) {
        this.missionActions = missionActions;
        if (missionActions == null || missionActions.size() <= 0)
            return;

        if (this.missionActions.size() > 3) {
            mShowAllMissionStatus.setVisibility(View.VISIBLE);
            missionStatusAdapter = new MissionStatusAdapter(this.missionActions.subList(0, 3), missionSummary.memberList, this);
        } else if (this.missionActions.size() <= 3 && this.missionActions.size() >= 1) {
            missionStatusAdapter = new MissionStatusAdapter(this.missionActions, missionSummary.memberList, this);
            applyStatusTopMargin();
        }
        missionStatusAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Only the edit child is handled. The position is saved first because the editor's
                // result arrives later, in onActivityResult.
                switch (view.getId()) {
                    case R.id.tv_edit:
                        editingPosition = position;
                        openEditActionComment(position);
                        break;
                }
            }
        });

        mStatusRecycler.setLayoutManager(new LinearLayoutManager(this));
        mStatusRecycler.setItemAnimator(new DefaultItemAnimator());
        mStatusRecycler.setAdapter(missionStatusAdapter);
        mStatusRecycler.setNestedScrollingEnabled(false);
    }

    private void openEditActionComment(int position) {
        Bundle bundle = new Bundle();
        // Reads from the adapter's own items, so the position matches the rows on screen whether
        // or not the list is expanded.
        MissionSummary.MissionAction missionAction = missionStatusAdapter.getItems().get(position);
        bundle.putString("mission_action_id", String.valueOf(missionAction.id));
        // An empty post-resource id is replaced by the R.string.empty text; any other value is
        // trimmed.
        bundle.putString("mission_comment_notify_member", TextUtils.isEmpty(missionAction.postResourceId) ? getString(R.string.empty) : missionAction.postResourceId.trim());
        bundle.putString("mission_description", missionAction.descript.trim());
        bundle.putParcelableArrayList("operate_members", filterMentionableMembers(missionSummary.memberList));
        // Request 212 comes back to applyPostResources through onActivityResult.
        openActivityForResult(EditMissionCommentActivity.class, 212, bundle);
    }

    private void showScheduleInfo(ScheduleItemBean scheduleItemBean) {
        // Only the mission manager can tap the title to toggle its status.
        mMissionName.setClickable(UserSession.getUserId().equals(String.valueOf(scheduleItemBean.manager)));
        // Status 1 gets the complete icon and the lighter text color; any other value counts as
        // unfinished.
        Drawable statusIcon = scheduleItemBean.status == 1 ? getResources().getDrawable(R.drawable.project_task_details_complete_n) : getResources().getDrawable(R.drawable.project_task_details_unfinish_n);
        mMissionName.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);
        mMissionName.setTextColor(scheduleItemBean.status == 1 ? getResources().getColor(R.color.textShallow) : getResources().getColor(R.color.textMain));
        mMissionName.setText(scheduleItemBean.title);
        mTvMissionDesc.setText(scheduleItemBean.description);

        // The edit, copy and delete bar appears for the manager or a project admin and is hidden
        // otherwise.
        if (UserSession.getUserId().equals(String.valueOf(scheduleItemBean.manager)) || isProjectAdmin)
            mTopOperate.setVisibility(View.VISIBLE);
        else
            mTopOperate.setVisibility(View.GONE);

        // The manager's avatar is loaded at 120 by 120 by placing the manager id into the image
        // path.
        ImageLoader.load(mExecuteHead, String.format(Locale.getDefault(), "http://img.example/tc/spaceService/showPersonIcon/%s/120/120", scheduleItemBean.manager), this);
        mImgParticipant.setAvatarResources(scheduleItemBean.participant);
        // A missing start date shows as empty and a missing end date as the not-set text; for
        // example, a start with no end reads "<start>--<not set>".
        String start = !TextUtils.isEmpty(scheduleItemBean.startDate) ? DateTimeUtils.formatDate(scheduleItemBean.startDate, "yyyy-MM-dd") : "";
        String end = TextUtils.isEmpty(scheduleItemBean.endDate) ? getString(R.string.not_set) : DateTimeUtils.formatDate(scheduleItemBean.endDate, "yyyy-MM-dd");
        mTvStartEndTime.setText(start + "--" + end);
    }

    @OnClick({R.id.btn_edit_mission, R.id.btn_copy_mission, R.id.btn_delete_mission,
            R.id.ll_container_take_part_in, R.id.tv_mission_name, R.id.tv_show_all_attachment,
            R.id.tv_show_all_mission_status, R.id.btn_release})
    public void onViewClicked(View view) {
        // All eight bound click targets arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.ll_container_take_part_in:
                // The cast requires memberList to be an ArrayList at runtime.
                MissionMemberActivity.start(context, (ArrayList<ScheduleMemberBean>) missionSummary.memberList);
                break;
            // 编辑事务
            case R.id.btn_edit_mission:
                MissionOperateActivity.startEdit(this, missionSummary);
                break;
            // 复制事务
            case R.id.btn_copy_mission:
                CopyMissionActivity.start(context, missionId, String.valueOf(scheduleItem.taskId));
                break;
            // 删除事务
            case R.id.btn_delete_mission:
                confirmDeleteMission();
                break;
            case R.id.tv_mission_name:
                // Asks for the opposite state: 1 becomes 0, and anything else becomes 1. The
                // screen changes only when the presenter calls onStatusChanged.
                int status = scheduleItem.status == 1 ? 0 : 1;
                presenter.updateMissionStatus(scheduleItem, status);
                break;
            case R.id.tv_show_all_attachment:
                toggleAllAttachments();
                break;
            case R.id.tv_show_all_mission_status:
                // The full list arrives in showAllMissionActions, which hides the link, so this
                // list cannot be collapsed again.
                presenter.loadAllMissionActions(missionId);
                break;
            case R.id.btn_release:
                releaseComment();
                break;
        }
    }

    /**
     * 确认删除
     */
    private void confirmDeleteMission() {
        // The mission is deleted only after the user confirms; cancelling does nothing.
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context, getString(R.string.confirm_delete_current_mission), new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteMission(missionId);
            }
        }, new ConfirmDialog2.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        confirmDialog2.setIconRes(R.drawable.project_delete_n);
        confirmDialog2.show();
    }

    @Override
    public void onMissionClosed() {
        // finish() does not return early, so the other listeners are still told that the mission
        // closed.
        finish();
        MissionPlanManager.getInstance().notifyMissionClosed(missionSummary);
    }

    @Override
    public void onStatusChanged(int status) {
        // Updating the cached item makes the next title tap toggle from the new state.
        scheduleItem.status = status;
        Drawable statusIcon = status == 1 ? getResources().getDrawable(R.drawable.project_task_details_complete_n) : getResources().getDrawable(R.drawable.project_task_details_unfinish_n);
        mMissionName.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);
        mMissionName.setTextColor(status == 1 ? getResources().getColor(R.color.textShallow) : getResources().getColor(R.color.textMain));
        // 通知事务状态改变
        MissionPlanManager.getInstance().notifyMissionChanged(missionSummary);
    }

    /**
     * Sends the text with mention markers removed, plus the mentioned ids separately. Only a
     * zero-length comment is rejected, so a comment of only spaces is still sent.
     */
    private void releaseComment() {
        String comment = mEtComment.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            presenter.releaseComment(missionId, stripMentions(comment), mentionedUserIds);
        } else {
            ToastUtils.showToast(R.string.content_can_not_null);
        }
    }

    /**
     * 去除评论中的@人员文本
     *
     * @param comment 评论原文
     * @return 去除@人员文本后的评论, 为空时返回"。"
     */
    private String stripMentions(String comment) {
        // For each id, removes every "@id " from the comment. For example, "@42 hello" with ids
        // {42} becomes "hello". If nothing is left, "。" is returned, so the comment sent is never
        // empty.
        Iterator<String> iterator = mentionedUserIds.iterator();
        while (iterator.hasNext()) {
            Pattern pattern = Pattern.compile("@" + iterator.next() + " ");
            Matcher matcher = pattern.matcher(comment);
            if (matcher.find()) {
                // replaceAll treats the matched text as a regular expression again, so the id text
                // is read as a pattern.
                comment = comment.replaceAll(matcher.group(), "");
            }
        }

        return !TextUtils.isEmpty(comment) ? comment : "。";
    }

    // 删除评论中不存在的@人员
    private void removeStaleMentions(String comment) {
        // Drops each id whose "@id " text no longer appears. For example, deleting the space after
        // "@42" removes 42. Removing through the iterator avoids ConcurrentModificationException.
        Iterator<String> iterator = mentionedUserIds.iterator();
        while (iterator.hasNext()) {
            String userId = iterator.next();
            Pattern pattern = Pattern.compile("@" + userId + " ");
            Matcher matcher = pattern.matcher(comment);
            if (!matcher.find()) {  // 删除不存在的@人员
                iterator.remove();
            }
        }

    }

    /**
     * Three cases. Collapsed with no cache: ask the presenter, and showAllAttachments completes
     * the expand. Collapsed with a cache: show the cache. Expanded: show a new list holding the
     * first two attachments. The link is visible only when there are more than two attachments, so
     * subList(0, 2) stays in range.
     */
    private void toggleAllAttachments() {
        if (!showingAllAttachments) {
            if (allAttachments == null) {
                presenter.loadAllAttachments(missionId);
            } else {
                attachmentAdapter.setData(allAttachments);
                mShowAllAttachment.setText(R.string.hide_all_attachment);
                showingAllAttachments = true;
            }
        } else {
            List<ArcSummaryBean> subList = attachments.subList(0, 2);
            List<ArcSummaryBean> newList = new ArrayList<>();
            newList.addAll(subList);
            attachmentAdapter.setData(newList);
            mShowAllAttachment.setText(R.string.show_all_attachment);
            showingAllAttachments = false;
        }
    }

    @Override
    public void showAllAttachments(List<ArcSummaryBean> attachments) {
        // Caches the full list so later toggles need no new request, then expands the list.
        this.allAttachments = attachments;
        attachmentAdapter.setData(allAttachments);
        mShowAllAttachment.setText(R.string.hide_all_attachment);
        showingAllAttachments = true;
    }

    @Override
    public void showAllMissionActions(List<MissionSummary.MissionAction> actions) {
        // Replaces what the adapter shows, hides the link for good, and adds the same margin used
        // for short lists.
        missionStatusAdapter.setData(actions);
        mShowAllMissionStatus.setVisibility(View.GONE);
        applyStatusTopMargin();
    }

    @Override
    public void addMissionAction(MissionSummary.MissionAction item) {
        // Adds a new entry and then resets the comment box. When more than three entries exist,
        // the whole list is shown, so the link disappears as it does after show-all.
        if (missionStatusAdapter != null) {
            if (missionActions == null) {
                if (missionStatusAdapter.getItems() == null) {
                    List<MissionSummary.MissionAction> items = new ArrayList<>(1);
                    items.add(item);
                    missionStatusAdapter.setItems(items);
                }

                missionStatusAdapter.addItem(item);
                missionStatusAdapter.notifyDataSetChanged();
            } else if (missionActions.size() <= 3) {
                missionStatusAdapter.addItem(item);
                missionStatusAdapter.notifyDataSetChanged();
            } else if (missionActions.size() > 3) {
                missionActions.add(item);
                missionStatusAdapter.setData(missionActions);
                mShowAllMissionStatus.setVisibility(View.GONE);
                applyStatusTopMargin();
            }
        } else {
            // No adapter exists when the loaded mission had no entries, so this branch builds one
            // around the new item with the same recycler setup as showMissionActions.
            missionActions = new ArrayList<>();
            missionActions.add(item);
            missionStatusAdapter = new MissionStatusAdapter(this.missionActions, missionSummary.memberList, this);
            mStatusRecycler.setLayoutManager(new LinearLayoutManager(this));
            mStatusRecycler.setItemAnimator(new DefaultItemAnimator());
            mStatusRecycler.setAdapter(missionStatusAdapter);
            mStatusRecycler.setNestedScrollingEnabled(false);
            missionStatusAdapter.notifyDataSetChanged();
        }

        // Runs after every branch: clears the text and the mention ids, then hides the keyboard.
        mEtComment.setText("");
        mentionedUserIds.clear();
        KeyboardUtils.hideKeyboard(mEtComment, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 213) { // "@"其他组员
                // The picker returns one member; if that person is already mentioned, nothing is
                // inserted.
                ScheduleMemberBean memberBean = data.getParcelableExtra("operate_members");
                if (memberBean != null) {
                    // 在评论中添加提醒文字
                    if (!mentionedUserIds.contains(String.valueOf(memberBean.personId))) {
                        mentionedUserIds.add(String.valueOf(memberBean.personId));
                        insertMention(String.valueOf(memberBean.personId), memberBean.personName);
                    }
                }

                // The keyboard reopens even when no member came back, so the user can keep typing.
                KeyboardUtils.showKeyboard(mEtComment, this);
            } else if (requestCode == 212) { // 编辑事项
                // The editor returns the chosen members as MapBo items under "operate_members",
                // along with the edited description.
                applyPostResources(data.getParcelableArrayListExtra("operate_members"), data.getStringExtra("mission_description"));
            }
        }
    }

    /**
     * 在评论中插入@信息
     */
    private void insertMention(String userId, String userName) {
        // The typed "@" is already just before the cursor, so only "id " is inserted. The span
        // then runs from the "@" to after the inserted text and displays "@name ". Example: "hi @"
        // with the cursor at 4 and id 42 becomes "hi @42 ", and the span covers 3 to 7. The insert
        // reaches the watcher with count 3 and text "42 ", which is not "@", so the picker does
        // not reopen.
        String mentionText = userId + " ";
        String showMentionText = "@" + userName + " ";
        int cursorIndex = mEtComment.getSelectionStart();
        // With the cursor at the very end, the condition fails and append is used instead of
        // insert.
        if (cursorIndex >= 0 && cursorIndex < mEtComment.length()) {
            mEtComment.getEditableText().insert(cursorIndex, mentionText);
        } else {
            mEtComment.append(mentionText);
        }
        mEtComment.getText().setSpan(MentionSpanFactory.createSpan(showMentionText,
                        mEtComment.getTextSize()),
                cursorIndex - 1,
                cursorIndex + mentionText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyPostResources(ArrayList<MissionSummary.MissionAction.MapBo> postResources, String description) {
        // Uses editingPosition from the edit tap to find the row being edited.
        MissionSummary.MissionAction missionAction = missionStatusAdapter.getItems().get(editingPosition);
        if (postResources != null && postResources.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Builds a comma-joined list of keys and removes each "@key " from the description.
            // Example: keys 7 and 9 give "7,9" and remove "@7 " and "@9 ".
            for (int i = 0; i < postResources.size(); i++) {
                MissionSummary.MissionAction.MapBo item = postResources.get(i);
                if (i != postResources.size() - 1) {
                    stringBuilder.append(item.key).append(",");
                } else {
                    stringBuilder.append(item.key);
                }
                missionAction.postResourceList = postResources;

                Pattern pattern = Pattern.compile("@" + item.key + " ");
                Matcher matcher = pattern.matcher(description);
                if (matcher.find()) {   // 去除描述中的@人员文本
                    description = description.replaceAll(matcher.group(), "");
                }
            }
            missionAction.postResourceId = stringBuilder.toString();
        } else {
            // A null or empty member list clears the row's mentioned ids.
            missionAction.postResourceId = "";
        }

        missionAction.descript = description.trim();
        // Only the edited row is redrawn.
        missionStatusAdapter.notifyItemChanged(editingPosition);
    }

    /**
     * Runs on the main thread; any file-operation event reloads the whole mission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent3 event) {
        // 重新加载事务
        presenter.loadMission(missionId);
    }

    /**
     * 有人员更改事务详情
     *
     * @param modifiedId 被更改的事务Id
     */
    @Override
    public void onMissionUpdated(String modifiedId) {
        // Updates to other missions are ignored.
        if (missionId.equals(modifiedId)) {
            // 重新拉取事务
            presenter.loadMission(missionId);
        }
    }

    @Override
    public void onMissionDeleted(String deletedId) {
        if (missionId.equals(deletedId)) {
            // The notice finishes this screen when it closes.
            showMissionNotice(getString(R.string.notify_mission_deleted));
        }
    }

    @Override
    public void onMissionKicked(String kickedId) {
        if (missionId.equals(kickedId)) {
            showMissionNotice(getString(R.string.notify_mission_kicked));
        }
    }

    /**
     * 事务被删除或被踢出时的Dialog提示, 关闭后结束页面
     */
    private void showMissionNotice(String msg) {
        // Both the dismiss and cancel paths finish the activity unless isActivityBlocked() returns
        // true. setCancelable(false) keeps back presses and outside taps from closing the notice.
        NoticeDialog noticeDialog = new NoticeDialog(this, msg, new NoticeDialog.OnNoticeDismissListener() {
            @Override
            public void onDismiss() {
                if (!isActivityBlocked())
                    finish();
            }
        });
        noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isActivityBlocked())
                    finish();
            }
        });
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData, so the manager no longer calls this
        // destroyed activity.
        MissionPlanManager.getInstance().registerListener(this, false);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected MissionPresenter2 createPresenter() {
        // The presenter receives this activity as its MissionView, which it uses for the show and
        // add callbacks.
        return new MissionPresenter2(this);
    }

    @Override
    protected View getContentView() {
        return mContainer;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id the ViewBinder looks up, because each lookup is
        // required.
        return R.layout.activity_show_mission;
    }
}
