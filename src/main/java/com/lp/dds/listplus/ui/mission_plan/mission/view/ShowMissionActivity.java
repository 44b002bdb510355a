/*
 * Shows one mission's details and lets the user post and edit comments on it. initView reads
 * nothing itself: the mission id and admin flag come from the intent extras, then it registers
 * with MissionManager and asks the MissionPresenter for a summary, and the presenter answers
 * through showSummary, which fills the attachment list, comment list, parent plan title and
 * mission header. Typing "@" in the comment box opens a member picker; picked person ids are kept
 * in mMentionedIds, written into the text as "id " under a nickname span, stripped before
 * submitting and dropped once their "@id " text is deleted. Attachments and comments start
 * truncated and expand through further presenter loads, while MissionManager notices and
 * FileOperateEvent reload the summary or close the screen.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.MissionSummary.MissionAction;
import com.lp.dds.listplus.network.entity.result.MissionSummary.MissionAction.MapBo;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.message.recent.MentionUtils;
import com.lp.dds.listplus.ui.mine.adapter.AttachmentAdapter;
import com.lp.dds.listplus.ui.mine.adapter.MissionStatusAdapter;
import com.lp.dds.listplus.ui.mission_plan.MissionDescWebViewActivity;
import com.lp.dds.listplus.ui.mission_plan.MissionManager;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionPresenter;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 浏览任务(任务详情的Activity)
 */
public class ShowMissionActivity extends BaseMvpActivity
        implements MissionManager.NotifyListener, MissionDetailView {
    /**
     * Request codes told apart in onActivityResult: this one marks a result from the member picker
     * opened by typing "@", the next one a result from EditMissionCommentActivity.
     */
    private static final int REQUEST_CODE_MENTION      = 213;
    private static final int REQUEST_CODE_TASK_PARTNER = 212;

    @BindView(R.id.rl_container)
    RelativeLayout  mContainer;
    @BindView(R.id.btn_copy_mission)
    ImageButton     mBtnCopyMission;
    @BindView(R.id.btn_edit_mission)
    ImageButton     mBtnEditMission;
    @BindView(R.id.btn_delete_mission)
    ImageButton     mBtnDeleteMission;
    @BindView(R.id.btn_release)
    Button          mBtnRelease;
    @BindView(R.id.tv_show_all_mission_status)
    TextView        mShowAllMissionStatus;
    @BindView(R.id.rv_status_recycler)
    RecyclerView    mStatusRecycler;
    @BindView(R.id.tv_task_status)
    TextView        mStatus;
    @BindView(R.id.iv_execute_head)
    RoundedImageView mExecuteHead;
    @BindView(R.id.tv_mission_name)
    TextView        mMissionName;
    @BindView(R.id.img_participant)
    MemberAvatarsView mImgParticipant;
    @BindView(R.id.ll_container_execute)
    RelativeLayout  mLlContainerExecute;
    @BindView(R.id.ll_container_take_part_in)
    RelativeLayout  mLlContainerTakePartIn;
    @BindView(R.id.ll_top_operate)
    LinearLayout    mTopOperate;
    @BindView(R.id.rl_container_status)
    RelativeLayout  mContainerStatus;
    @BindView(R.id.mission_show_plan)
    PreferenceView  mParentPlan;
    @BindView(R.id.et_comment)
    EditText        mEtComment;
    @BindView(R.id.toolbar)
    Toolbar         mToolbar;
    @BindView(R.id.rv_attachment_recycler)
    RecyclerView    mAttachmentRecycler;
    @BindView(R.id.tv_show_all_attachment)
    TextView        mShowAllAttachment;
    @BindView(R.id.tv_start_time)
    TextView        mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView        mTvEndTime;

    /**
     * Set by showSummary to the same object as mSummary.itemBean, so changing its status in
     * updateStatus also changes the summary sent to MissionManager; null until the first summary
     * arrives, which the description and status click cases check.
     */
    private ScheduleItemBean       mItemBean;
    private AttachmentAdapter      mAttachmentAdapter;
    private MissionStatusAdapter   mActionAdapter;
    /**
     * Full attachment list from the latest summary; the collapsed view always shows its first two
     * entries.
     */
    private List<ArcSummaryBean>   mArcList;
    /**
     * Complete attachment list from presenter.loadArcs, kept so later expands need no reload;
     * reset to null on every summary.
     */
    private List<ArcSummaryBean>   mAllArcList;
    private List<MissionAction>    mActionList;

    /**
     * Latest summary; its memberList feeds the member picker and the edit comment screen, and the
     * whole object is handed to the edit mission screen and to MissionManager.
     */
    private MissionSummary mSummary;
    private String mMissionId;

    /**
     * Parallel arrays indexed by emergencyGrade, so a grade must be 0 to 2: grade 2 shows the
     * third name in color "#ff4f3e", and any other value throws ArrayIndexOutOfBoundsException in
     * renderMission.
     */
    private String[] mStatusNames  = new String[]{"闲置任务", "正常处理", "优先解决"};
    private String[] mStatusColors = new String[]{"#409CF2", "#FFAF38", "#ff4f3e"};

    /**
     * Set when a comment's edit button is clicked and read by updateAction when the edit screen
     * returns, so the result is applied to the row that was clicked.
     */
    private int     mEditPosition;          /*评论模块---编辑评论的位置*/
    private boolean mIsProjectAdmin;        /*当前用户是不是项目管理员*/
    /**
     * True while the attachment list shows every item; toggleAttachments flips it and
     * showAttachments resets it to false.
     */
    private boolean mAllAttachmentsShown;   /*附件--是否展开所有的条目*/

    /**
     * Person ids mentioned in the comment being typed; LinkedHashSet keeps pick order and ignores
     * duplicates. It is sent with the comment and cleared once addAction runs.
     */
    private Set<String> mMentionedIds = new LinkedHashSet<>();

    /**
     * Delegates to newPresenter; every presenter call in this class casts the field to
     * MissionPresenter, so newPresenter must return that type or a subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 启动ShowMissionActivity(浏览详情)
     * @param context
     * @param missionId 任务/日程ID
     * @param projectId 项目/分组ID
     * @param isProjectAdmin 是否是项目管理员
     */
    public static void start(Context context, String missionId, String projectId, boolean isProjectAdmin) {
        // Extra keys must match handleIntentExtras; the project id goes under "teamId", which this
        // class's handleIntentExtras does not read.
        Intent intent = new Intent(context, ShowMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", missionId);
        bundle.putString("teamId", projectId);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // getBoolean returns false when the admin flag is absent, so a caller that omits it gets
        // the non-admin view.
        mMissionId  = extras.getString("mission_id");
        mIsProjectAdmin = extras.getBoolean("is_project_admin");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Empty title; the mission name is shown in the body by renderMission rather than the
        // toolbar.
        setupToolbarTitle(mToolbar, "");

        // The "@" watcher must be attached before any text is typed so every "@" opens the member
        // picker.
        addCommentWatcher();

        //注册任务变更通知
        MissionManager.getInstance().setNotifyListener(this, true);

        //请求任务详情概览
        ((MissionPresenter) presenter).loadSummary(mMissionId);

        // The parent plan title is filled later by showSummary once the summary has loaded.
        mParentPlan.init();
    }

    /**
     * 增加评论的的监听器。
     */
    private void addCommentWatcher() {
        // beforeTextChanged stores the change start and the inserted length (its "after" argument)
        // in fields named start and count, which afterTextChanged uses to see what was inserted.
        // Typing "@" at index 5 gives start 5, count 1, and subSequence(5, 6) is "@", which opens
        // the picker. Pasting "a@" gives count 2 and no picker. A pure deletion gives count 0 and
        // falls to pruneMentions. The "123 " inserted by insertMention has count 4, so it neither
        // opens the picker nor prunes.
        mEtComment.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.count = after;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check keeps subSequence inside the text if it has changed since
                // beforeTextChanged.
                if (count > 0 && s.length() >= start + count) {
                    CharSequence content = s.subSequence(start, start + count);
                    if (content != null && content.toString().equals("@")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(
                                "operate_members", filterMembers(mSummary.memberList));
                        openActivityForResult(
                                PeopleChoseActivity.class, REQUEST_CODE_MENTION, bundle);
                    }
                } else {
                    pruneMentions(s.toString()); /*由于多处进行AT,进行过滤处理*/
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Builds a new list of members who can still be mentioned: it skips ids already in
     * mMentionedIds, the logged-in account and members whose relationType is 0. With members 1, 2
     * and 3, id 2 already mentioned and 3 being the current account, only 1 is offered.
     */
    private ArrayList<ScheduleMemberBean> filterMembers(List<ScheduleMemberBean> members) {
        ArrayList<ScheduleMemberBean> filteredMembers = new ArrayList<>();
        for (ScheduleMemberBean member : members) {
            if (!mMentionedIds.contains(String.valueOf(member.personId))
                    && !String.valueOf(member.personId).equals(AppState.getAccount())
                    && member.relationType != 0) {
                filteredMembers.add(member);
            }
        }
        return filteredMembers;
    }

    @Override
    public void showSummary(MissionSummary summary) {

        // Runs on the first load and on every reload, so each call rebuilds the attachment,
        // comment and header views from the new summary.
        mItemBean = summary.itemBean;
        mSummary  = summary;
        // mSummary is later passed whole to MissionOperateActivity.startEdit, so its
        // scheduleSummaryBean must carry the current grade.
        mSummary.scheduleSummaryBean.emergencyGrade = summary.itemBean.emergencyGrade; //任务编辑时会用到

        /*加载附件*/
        showAttachments(summary.arcList);

        /*添加多个评论*/
        showActions(summary.actionList);

        /*设置关联计划*/
        mParentPlan.setTitle(summary.scheduleSummaryBean.title);

        renderMission(mItemBean, summary.edit);

    }

    /**
     * Casts to LinearLayout.LayoutParams, so the attachment RecyclerView must sit directly in a
     * LinearLayout; sets a 15 dp top margin through DensityUtils.
     */
    private void adjustAttachmentMargin() {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mAttachmentRecycler.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(this, 15.0F);
        mAttachmentRecycler.setLayoutParams(layoutParams);
    }

    /**
     * 显示附件，初始最多显示两条
     * @param bean
     */
    private void showAttachments(List<ArcSummaryBean> bean) {
        // Resets the cached full list and the expanded flag so a reload starts collapsed with the
        // "show all" label.
        mArcList = bean;
        mAllArcList = null;
        mAllAttachmentsShown = false;
        mShowAllAttachment.setText(R.string.show_all_attachment);

        // With a null or empty list no adapter is built or attached, and nothing else in this
        // method runs.
        if (mArcList != null && mArcList.size() > 0) {
            // More than two: only the first two are shown through a subList view and the "show
            // all" link appears, for example 5 attachments show 2; one or two are shown in full
            // with the extra margin instead.
            if (mArcList.size() > 2) {    /*附件数大于2 */
                mShowAllAttachment.setVisibility(View.VISIBLE);
                mAttachmentAdapter = new AttachmentAdapter(mArcList.subList(0, 2), this);
            } else if (mArcList.size() <= 2 && mArcList.size() >= 1) {    /*附件1到2条*/
                mAttachmentAdapter = new AttachmentAdapter(mArcList, this);
                adjustAttachmentMargin();
            }

            // Position indexes the adapter's current data, so clicks resolve correctly in both
            // collapsed and expanded states.
            mAttachmentAdapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(View view, int position) {
                    final ArcSummaryBean result = mAttachmentAdapter.getData().get(position);
                    int viewId = view.getId();
                    if (viewId == R.id.btn_download) {    // 点击下载按钮
                        // startArcDownload takes a list, so the single clicked attachment is
                        // wrapped in a one-item list.
                        ArrayList<ArcSummaryBean> resultList = new ArrayList<ArcSummaryBean>();
                        resultList.add(result);
                        TransferManager.getInstance().startArcDownload(context, resultList);
                    } else if (viewId == R.id.ll_container) {
                        mAttachmentAdapter.openItem(result.atype, result);
                    }
                }
            });

            mAttachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAttachmentRecycler.setItemAnimator(new DefaultItemAnimator());
            mAttachmentRecycler.setAdapter(mAttachmentAdapter);
            mAttachmentRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Same margin rule as adjustAttachmentMargin, applied to the comment RecyclerView, whose
     * parent must be a LinearLayout.
     */
    private void adjustStatusMargin() {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mStatusRecycler.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(this, 15.0F);
        mStatusRecycler.setLayoutParams(layoutParams);
    }

    /**
     * Comments follow the attachment pattern with a limit of three: 5 comments show the first 3
     * and the "show all" link, while 1 to 3 are shown in full with the 15 dp margin; a null or
     * empty list builds no adapter.
     */
    private void showActions(List<MissionAction> actions) {
        mActionList = actions;

        if (mActionList != null && mActionList.size() > 0) {    /*有评论*/
            if (mActionList.size() > 3) {    /*评论多于3条时，只显示前3条并显示展开按钮*/
                mShowAllMissionStatus.setVisibility(View.VISIBLE);
                mActionAdapter = new MissionStatusAdapter(mActionList.subList(0, 3), this);
            } else if (mActionList.size() <= 3 && mActionList.size() >= 1) { /*评论1、2、3条展示所有的评论*/
                mActionAdapter = new MissionStatusAdapter(mActionList, this);
                adjustStatusMargin();
            }

            // Only the edit button of a row is handled; other clicks in a comment row do nothing
            // here.
            mActionAdapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(View view, int position) {
                    int viewId = view.getId();

                    if (viewId == R.id.tv_edit) {/*编辑*/
                        mEditPosition = position;
                        openEditComment(position); /*跳转到编辑评论界面*/
                    }
                }
            });

            mStatusRecycler.setLayoutManager(new LinearLayoutManager(this));
            mStatusRecycler.setItemAnimator(new DefaultItemAnimator());
            mStatusRecycler.setAdapter(mActionAdapter);
            mStatusRecycler.setNestedScrollingEnabled(false);
        }
    }

    /**
     * 修改评论
     */
    private void openEditComment(int position) {
        // Reads the action from the adapter's current data at the clicked position and passes its
        // id, its notified members (an empty string resource when postResourceId is empty), its
        // trimmed text and the mentionable members; the result comes back under
        // REQUEST_CODE_TASK_PARTNER.
        Bundle bundle = new Bundle();
        MissionAction action = mActionAdapter.getData().get(position);
        bundle.putString("mission_action_id", String.valueOf(action.id));
        bundle.putString("mission_comment_notify_member", TextUtils.isEmpty(action.postResourceId) ? getString(R.string.empty) : action.postResourceId.trim());
        bundle.putString("mission_description", action.descript.trim());
        bundle.putParcelableArrayList("operate_members", filterMembers(mSummary.memberList));
        openActivityForResult(EditMissionCommentActivity.class, REQUEST_CODE_TASK_PARTNER, bundle);
    }

    /**
     * 渲染任务信息和编辑任务
     * @param missionItem
     * @param editEnable
     */
    private void renderMission(ScheduleItemBean missionItem, boolean editEnable) {
        /*完成状态图片*/
        Drawable drawable;
        // Status 1 is drawn as complete with the shallow text color; every other value is drawn as
        // unfinished.
        if (missionItem.status == 1) {
            drawable = getResources().getDrawable(R.drawable.project_task_details_complete_n);
        } else {
            drawable = getResources().getDrawable(R.drawable.project_task_details_unfinish_n);
        }
        mMissionName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mMissionName.setTextColor((missionItem.status == 1) ?
                getResources().getColor(R.color.textShallow) : getResources().getColor(R.color.textMain));
        mMissionName.setText(missionItem.title);

        /*急迫等级*/
        mStatus.setText(mStatusNames[missionItem.emergencyGrade]);
        mStatus.setTextColor(Color.parseColor(mStatusColors[missionItem.emergencyGrade]));

        /*显示编辑,删除和复制*/
        if (editEnable || mIsProjectAdmin) {
            mTopOperate.setVisibility(View.VISIBLE);
        } else {
            mTopOperate.setVisibility(View.GONE);
        }

        /*执行人的头像*/
        ImageLoader2.loadWithPlaceholder(
                mExecuteHead, String.format(
                        Locale.getDefault(),
                        "http://services.taskapp.example/tc/spaceService/showPersonIcon/%s/120/120",
                        missionItem.manager), this);

        /*参与人*/
        mImgParticipant.setAvatarResources(missionItem.participant);

        // Missing start or end dates are shown as "- -" instead of a formatted yyyy-MM-dd date.
        String startTime = !TextUtils.isEmpty(missionItem.startDate)
                ? DateTimeUtils.formatDate(missionItem.startDate, "yyyy-MM-dd") : "- -";
        String endTime = !TextUtils.isEmpty(missionItem.endDate)
                ? DateTimeUtils.formatDate(missionItem.endDate, "yyyy-MM-dd") : "- -";
        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);
    }

    @OnClick({R.id.btn_copy_mission, R.id.btn_delete_mission, R.id.btn_edit_mission,
            R.id.ll_container_mission_desc,R.id.tv_mission_name, R.id.btn_release,
            R.id.tv_show_all_attachment, R.id.tv_show_all_mission_status,R.id.ll_container_take_part_in})
    public void onViewClicked(View view) {
        // Each case starts a screen or asks the presenter; results return through the
        // MissionDetailView callbacks below.
        switch (view.getId()) {
            case R.id.btn_copy_mission: /*复制任务*/
                // Reads mItemBean.taskId, so it relies on a summary having been shown.
                CopyMissionActivity.startCopyMission(context, mMissionId, String.valueOf(mItemBean.taskId));
                break;
            case R.id.btn_delete_mission: /*删除任务*/
                showDeleteDialog();
                break;
            case R.id.btn_edit_mission: /*编辑任务*/
                MissionOperateActivity.startEdit(ShowMissionActivity.this, mSummary);
                break;
            case R.id.ll_container_mission_desc: /*任务描述*/
                if (null == mItemBean) return;
                String desc = StringUtils.null2Length0(mItemBean.description);
                MissionDescWebViewActivity.start(ShowMissionActivity.this, desc);
                break;
            case R.id.btn_release: /*发布评论*/
                releaseMission();
                break;
            case R.id.tv_mission_name: /*是否完成任务*/
                if (null == mItemBean) return;
                // Flips status between 1 and 0, so any value other than 1 becomes 1; the presenter
                // reports back through updateStatus.
                int status = mItemBean.status == 1 ? 0 : 1;
                ((MissionPresenter) presenter).updateStatus(mItemBean, status);
                break;

            case R.id.ll_container_take_part_in: /*任务参与人*/
                // The member screen opens only when a summary is loaded and has members; the cast
                // needs memberList to be an ArrayList.
                if (mSummary != null ){
                    if (!mSummary.memberList.isEmpty()){
                        MissionMemberActivity.start(context, (ArrayList<ScheduleMemberBean>) mSummary.memberList);
                    }
                }
                break;
            case R.id.tv_show_all_attachment: /*展开详情的附件*/
                toggleAttachments();
                break;
            case R.id.tv_show_all_mission_status: /*展开更多评论*/
                ((MissionPresenter) presenter).loadActionList(mMissionId);
                break;
        }
    }

    /**
     * Confirm asks the presenter to delete, which leads to onMissionDeleted; cancel does nothing
     * and leaves the dialog to close.
     */
    private void showDeleteDialog() {
        final TextReminderDialog closeDialog =
                new TextReminderDialog(context, getString(R.string.confirm_delete_current_mission),
                        new TextReminderDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                /*删除任务*/
                                ((MissionPresenter) presenter).deleteMission(mMissionId);
                            }
                        }, new TextReminderDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
        closeDialog.setIcon(R.drawable.project_delete_n);
        closeDialog.show();
    }

    /**
     * 发送FoldState事件，关闭当前的Activity并通知任务已删除
     */
    @Override
    public void onMissionDeleted() {
        // FoldState(true) is posted before finishing and MissionManager is notified with the
        // summary still held, so other screens hear of the removal.
        EventBus.getDefault().post(new FoldState(true));
        finish();
        MissionManager.getInstance().notifyMissionRemoved(mSummary);
    }

    @Override
    public void updateStatus(int status) {
        // Mutates the shared item so mSummary reflects the new status, then redraws only the
        // name's icon and color the way renderMission does before notifying listeners.
        mItemBean.status = status;
        Drawable drawable;
        if (status == 1) {
            drawable = getResources().getDrawable(R.drawable.project_task_details_complete_n);
        } else {
            drawable = getResources().getDrawable(R.drawable.project_task_details_unfinish_n);
        }
        mMissionName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mMissionName.setTextColor((status == 1) ?
                getResources().getColor(R.color.textShallow) : getResources().getColor(R.color.textMain));
        MissionManager.getInstance().notifyMissionUpdated(mSummary);
        EventBus.getDefault().post(new FoldState(true));
    }

    /**
     * Empty text shows a toast and submits nothing; otherwise mention markers are stripped and the
     * ids go along separately. The presenter answers through addAction.
     */
    private void releaseMission() {
        String content = mEtComment.getText().toString();

        if (!TextUtils.isEmpty(content)) {
            ((MissionPresenter) presenter).submitMissionAction(
                    mMissionId, stripMentions(content), mMentionedIds);
        } else {
            ToastHelper.showToastInfoRes(R.string.content_can_not_null);
        }
    }

    /*处理文本，去掉@的内容*/
    private String stripMentions(String content) {
        // For each mentioned id, finds "@id " and removes every occurrence, so "@123 hello" with
        // id 123 becomes "hello". A comment made only of mentions, such as "@123 ", would become
        // empty and is replaced by "。" so the submitted text is never empty.
        String prunedContent = content;
        Iterator<String> iterator = mMentionedIds.iterator();

        while (iterator.hasNext()) {
            Matcher matcher =
                    Pattern.compile("@" + iterator.next() + " ").matcher(prunedContent);
            if (matcher.find()) {
                prunedContent = prunedContent.replaceAll(matcher.group(), "");
            }
        }

        prunedContent = TextUtils.isEmpty(prunedContent) ? "。" : prunedContent;

        return prunedContent;
    }

    /*过滤id，把没有@的清除掉*/
    private void pruneMentions(String content) {
        // Removes ids whose "@id " text is no longer present, for example after the user deletes a
        // mention; iterator.remove lets the set change during the loop without a
        // ConcurrentModificationException.
        String id;
        Iterator<String> iterator = mMentionedIds.iterator();

        while (iterator.hasNext()) {
            id = iterator.next();
            Matcher matcher =
                    Pattern.compile("@" + id + " ").matcher(content);
            if (!matcher.find()) {
                iterator.remove();
            }
        }
    }

    /**
     * The first expand asks the presenter for the full list (answered by showAllAttachments) and
     * later expands reuse mAllArcList. Collapsing rebuilds a new list of mArcList's first two
     * items; this needs at least two, which holds because the toggle link is shown only when more
     * than two exist.
     */
    private void toggleAttachments() {
        if (!mAllAttachmentsShown) {

            if (mAllArcList == null) {
                ((MissionPresenter) presenter).loadArcs(mMissionId);
            } else {
                mAttachmentAdapter.replaceData(mAllArcList);
                mShowAllAttachment.setText(R.string.hide_all_attachment);
                mAllAttachmentsShown = true;
            }
        } else {
            List<ArcSummaryBean> summaryItems = mArcList.subList(0, 2);
            List<ArcSummaryBean> showItems = new ArrayList<>();
            showItems.addAll(summaryItems);
            mAttachmentAdapter.replaceData(showItems);
            mShowAllAttachment.setText(R.string.show_all_attachment);
            mAllAttachmentsShown = false;
        }

    }

    @Override
    public void showAllAttachments(List<ArcSummaryBean> result) {
        // Caches the full list so toggleAttachments can expand again without another request.
        mAllArcList = result;
        mAttachmentAdapter.replaceData(result);
        mShowAllAttachment.setText(R.string.hide_all_attachment);
        mAllAttachmentsShown = true;
    }

    @Override
    public void showAllActions(List<MissionAction> result) {
        // Once all comments show, the "show all" link is hidden and the margin used for short
        // lists is applied.
        mActionAdapter.replaceData(result);
        mShowAllMissionStatus.setVisibility(View.GONE);
        adjustStatusMargin();
    }

    @Override
    public void addAction(MissionAction action) {
        // Three cases: an adapter exists but mActionList is null, where the item is added to the
        // adapter; at most three comments, where the adapter already shows them all and the new
        // one goes on top; and more than three, where the new one is prepended to the full list
        // and the whole list is shown, so 5 comments become 6 visible rows.
        if (mActionAdapter != null) {/*已经有评论*/
            if (mActionList == null) {/*初始没有评论列表*/
                if (mActionAdapter.getData() == null) { /*如果当前没有评论*/
                    List<MissionAction> actionList = new ArrayList<MissionAction>(1);
                    actionList.add(action);
                    mActionAdapter.setData(actionList);  /*直接添加第一条评论*/
                }
                mActionAdapter.addItem(action);
                mActionAdapter.notifyDataSetChanged();
            } else if (mActionList.size() <= 3) {/*评论不多于3条，增加新的评论Item到RecycleView*/
                mActionAdapter.insertItem(action, 0);
                mActionAdapter.notifyDataSetChanged();
            } else if (mActionList.size() > 3) {/*评论大于3条*/
                mActionList.add(0, action);
                mActionAdapter.replaceData(mActionList);
                mShowAllMissionStatus.setVisibility(View.GONE);
                adjustStatusMargin();
            }
        } else {    /*没有评论时，增加第1条评论*/
            // No adapter yet means no comment list was shown, so this builds the adapter and
            // RecyclerView setup that showActions would have made.
            mActionList = new ArrayList<MissionAction>();
            mActionList.add(action);
            mActionAdapter = new MissionStatusAdapter(mActionList, this);
            mStatusRecycler.setLayoutManager(new LinearLayoutManager(this));
            mStatusRecycler.setItemAnimator(new DefaultItemAnimator());
            mStatusRecycler.setAdapter(mActionAdapter);
            mStatusRecycler.setNestedScrollingEnabled(false);
            mActionAdapter.notifyDataSetChanged();
        }

        // After any comment is posted the input is cleared, the mention ids reset and the keyboard
        // hidden; setText("") also runs the watcher as a deletion.
        mEtComment.setText("");
        mMentionedIds.clear();
        KeyboardUtils.hideSoftInput(mEtComment, ShowMissionActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so backing out of the picker leaves the typed
        // "@" and mention ids unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_MENTION: {
                // The picker returns a single member under the "operate_members" key; an id
                // already mentioned is not inserted again.
                ScheduleMemberBean member =
                        data.getParcelableExtra("operate_members");
                if (member != null) {
                    final String mentionId = String.valueOf(member.personId);
                    if (!mMentionedIds.contains(mentionId)) {
                        mMentionedIds.add(mentionId);
                        insertMention(String.valueOf(member.personId), member.personName);

                    }
                }
                // The keyboard is shown again whether or not a member was picked, so typing can go
                // on.
                KeyboardUtils.showSoftInput(mEtComment, ShowMissionActivity.this);
                break;
            }
            case REQUEST_CODE_TASK_PARTNER: {
                // The edit screen returns the chosen notified members as MapBo entries and the
                // edited text.
                ArrayList<MissionAction.MapBo> mapBos =
                        data.getParcelableArrayListExtra("operate_members");
                String desc = data.getStringExtra("mission_description");

                updateAction(mapBos, desc);
                break;
            }
        }
    }

    /*插入@提及的成员，并以昵称样式显示*/
    private void insertMention(String id, String name) {
        // Inserts "id " right after the typed "@" and spans from that "@" to the end of the id
        // with a nickname drawing. Example: text "hi @" with the cursor at 4 (equal to the length)
        // appends "123 ", giving "hi @123 ", and the span covers 3 to 8, so "@Name " is displayed
        // over "@123 ". The "@id " text left under the span is what pruneMentions and
        // stripMentions look for.
        id = id + " ";
        name = "@" + name + " ";
        int start = mEtComment.getSelectionStart();

        if (start >= 0 && start < mEtComment.length()) {
            mEtComment.getEditableText().insert(start, id);
        } else {
            mEtComment.append(id);
        }

        mEtComment.getText().setSpan(
                MentionUtils.createNickSpan(name, mEtComment.getTextSize()),
                start - 1, start + id.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /**
     * 评论编辑完成后返回到ShowMissionActivity后调用的方法。
     */
    private void updateAction(ArrayList<MapBo> mapBos, String description) {
        // Edits the action in place at the position saved when editing began. Keys are joined with
        // commas, so keys 11 and 22 give "11,22", and each "@key " is removed from the
        // description; with no members postResourceId becomes an empty string.
        MissionAction action = mActionAdapter.getData().get(mEditPosition);

        if (mapBos != null && mapBos.size() > 0) {
            StringBuilder personIds = new StringBuilder();
            for (int i = 0; i < mapBos.size(); i++) {
                MapBo mapBo = mapBos.get(i);
                if (i != mapBos.size() - 1) {
                    personIds.append(mapBo.key);
                    personIds.append(",");
                } else {
                    personIds.append(mapBo.key);
                }
                action.postResourceList = mapBos;
                Matcher matcher = Pattern.compile("@" + mapBo.key + " ").matcher(description);
                if (matcher.find()) {
                    description = description.replaceAll(matcher.group(), "");
                }
            }
            action.postResourceId = personIds.toString();
        } else {
            action.postResourceId = "";
        }

        action.descript = description.trim();

        // Only the edited row is redrawn.
        mActionAdapter.notifyItemChanged(mEditPosition);
    }

    /**
     * Runs on the main thread, so the reload starts from the UI thread after any file operation
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent messageEvent) {
        //文件操作后重新刷新任务详情
        ((MissionPresenter) presenter).loadSummary(mMissionId);
    }

    @Override
    public void onMissionChanged(String missionId) {
        // Notices for other missions are ignored; a change to this one reloads the summary, which
        // rebuilds the views through showSummary.
        if (mMissionId.equals(missionId)) {
            ((MissionPresenter) presenter).loadSummary(mMissionId);
        }
    }

    @Override
    public void onMissionDeletedNotice(String missionId) {
        // Only a deletion notice for this mission shows the exit dialog.
        if (!mMissionId.equals(missionId)) return;

        showExitDialog(getString(R.string.notify_mission_deleted));
    }

    @Override
    public void onRemovedFromMission(String missionId) {
        if (!mMissionId.equals(missionId)) return;

        showExitDialog(getString(R.string.notify_mission_kicked));
    }

    /**
     * The dialog cannot be cancelled; confirm and the cancel listener both finish the screen
     * unless it is already finishing or destroyed, so the user cannot stay on a mission that is
     * gone.
     */
    private void showExitDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this, message,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (isFinishedOrDestroyed()) return;
                        finish();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (isFinishedOrDestroyed()) return;
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener registered with true in initView.
        super.onDestroy();
        /*解绑监听*/
        MissionManager.getInstance().setNotifyListener(this, false);
    }

    @Override
    protected boolean useEventBus() {
        // Returning true is needed for the @Subscribe method to receive FileOperateEvent.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_mission;
    }

    /**
     * Passes this activity as the MissionDetailView that receives the presenter's callbacks.
     */
    protected MissionPresenter newPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        // mContainer is the view used as the loading target.
        return mContainer;
    }
}
