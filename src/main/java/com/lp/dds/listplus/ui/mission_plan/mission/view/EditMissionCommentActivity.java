/*
 * Edits a mission action's comment, which can carry @-mentions of participants and is limited to
 * 100 characters of plain text. Extras supply the old text, the action id, a comma-separated list
 * of already-notified member ids and the participant list. The view fills the editor, appends a
 * marker for each pre-notified member, and only then installs a text watcher. Typing "@" opens a
 * people picker, and the picked member is inserted as an "@id " marker drawn with a nickname span.
 * Markers are tracked in mentions, and their total length in mentionTextLength keeps them out of
 * the limit; on save they are stripped before the text goes to the presenter.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.MissionSummary.MissionAction.MapBo;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.ui.message.recent.MentionUtils;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionCommentPresenter;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditMissionCommentActivity extends BaseMvpActivity implements MissionCommentView {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_edit)
    EditText mEditComment;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * One-shot flag, set just before a programmatic insert so that the next onTextChanged call
     * skips its checks; that call also clears it.
     */
    private boolean ignoreTextChange = false;
    //外部传进来的@人id，通过","隔开
    private String notifyMemberIds;
    //内部记录的@人
    private ArrayList<MapBo> mentions = new ArrayList<>();

    protected MissionCommentPresenter newPresenter() {
        return new MissionCommentPresenter(this);
    }

    //comment修改之前的内容
    private String description;
//     action id
    private String actionId;
//    参与人员集合
    private ArrayList<ScheduleMemberBean> members;
//    用于外部传进来的@人员进行解析记录其长度
    private int mentionTextLength;

    /**
     * initCommentText calls description.length(), so callers must pass "mission_description".
     * members must also be present whenever notify ids are given or "@" is typed, since both paths
     * loop over it.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        actionId = extras.getString("mission_action_id");
        description = extras.getString("mission_description");
        notifyMemberIds=extras.getString("mission_comment_notify_member");
        members=extras.getParcelableArrayList("operate_members");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_mission_comment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar(mToolbar,getString(R.string.edit_comment),getString(R.string.finish));
        // Order matters: the old text and the pre-notified markers go in before the watcher
        // exists, so neither counts as typing and neither opens the picker.
        initCommentText();
        initMentions();
        setupTextWatcher();
    }


    //初始化description内容
    private void initCommentText() {
        mEditComment.setText(description);
        // Leaves the cursor at the end, which is where insertMention's span range expects it.
        mEditComment.setSelection(description.length());
    }

    //初始化@人员标记，外部@人notifyMemberIds="857,859,852"
    private void initMentions() {
        // A null or empty id list means there are no pre-notified members.
        if (!TextUtils.isEmpty(notifyMemberIds)){

            // Ids are trimmed before comparing, so "857, 859" matches like "857,859". An id with
            // no participant is skipped, and an id listed twice gets two markers and two entries.
            String ids[] = notifyMemberIds.split(",");
                for (String id : ids) {
                    for (ScheduleMemberBean bean : members) {
                        if (id.trim().equals(String.valueOf(bean.personId))) {
                            mentions.add(new MapBo(String.valueOf(bean.personId),bean.personName));
                            insertMention(String.valueOf(bean.personId),bean.personName);
                        }
                    }
                }
        }

    }

    //在评论末尾追加@人员标记
    private void insertMention(String memberId,String memberName) {
        // The span range starts at the cursor, not at the text end, so it covers the appended "@id
        // " only while the cursor sits at the end. Example: "ok" with cursor 2 and id 857 gives
        // "ok@857 ", span 2..7, and mentionTextLength grows by 5.
        int start=mEditComment.getSelectionStart();
        String  spanString = "@" + memberId + " ";
        String  insertString = "@" + memberName + " ";
        mentionTextLength = mentionTextLength+spanString.length();
        ignoreTextChange = true;
        final int selectStart = start;
        int selectEnd = selectStart + spanString.length();
        mEditComment.append(spanString);
        ignoreTextChange = false;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the marker out of the
        // span.
        mEditComment.getText().setSpan(MentionUtils.createNickSpan(insertString, mEditComment.getTextSize()), selectStart, selectEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * 插入@时
     *
     * @param memberId 参与人的ID
     * @param memberName 参与人的name
     */
    private void insertMentionAtCursor(String memberId, String memberName) {
        //@已经输入，插入到EditText的text里的只是id+" "这么个内容
        String  spanString = memberId + " ";
        String  insertString = "@" + memberName + " ";

        // The picker returns with the cursor just after the typed "@", so only "id " is inserted
        // and the span starts one place back to cover the "@". Example: "hi @" with cursor 4 and
        // id 857 becomes "hi @857 ", span 3..8, and mentionTextLength grows by 5 (4 inserted plus
        // the "@").
        int selectStart=mEditComment.getSelectionStart();
        ignoreTextChange = true;
        //光标所在位置插入文字
        if (selectStart >= 0 && selectStart < mEditComment.length()) {
            mEditComment.getEditableText().insert(selectStart, spanString);
        } else {
            mEditComment.append(spanString);
        }

        mentionTextLength += spanString.length() + 1;
        mEditComment.getText().setSpan(MentionUtils.createNickSpan(insertString, mEditComment.getTextSize()), selectStart - 1, selectStart + spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setupTextWatcher() {
        mEditComment.addTextChangedListener(new TextWatcher() {
            // These hold beforeTextChanged's values: the start offset, the number of characters
            // about to be added (kept in before), and the whole text length before the change
            // (kept in count).
            private int start;
            private int before;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.before = after;
                this.count = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int after, int inserted) {
                //@时弹出来一个新的页面，点击新的页面之后会返回到这个页面，然后再根据选择的人员在这里也需要插入，所以插入的时候也会走到这个方法
                //为了避免插入的时候也走这个方法。这里需要设置该判定
                if (inserted == 1) {
                    String content = s.subSequence(start, start + 1).toString();
                    if ("@".equals(content)) {
                        return;
                    }
                }
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }

                // Plain length is the total minus mentionTextLength, and anything over 100 is cut
                // from the newly added characters.
                int textLength = s.length();
                if (textLength > mentionTextLength && (textLength - mentionTextLength) > 100) {
                    //在已有内容中间插入的情况
                    if (start < count) {
                        mEditComment.setText(mEditComment.getText().delete(
                                start + inserted - (textLength - mentionTextLength - 100),
                                start + inserted));
                    }
                    //在末尾输入的情况
                    else {
                        // At the end everything past 100 plain characters is cut. Example: 5
                        // marker characters, 3 pasted at offset 105, deletes 105..108.
                        mEditComment.setText(mEditComment.getText().delete(mentionTextLength + 100,
                                start + inserted));
                    }
                    // setText runs the watcher again, now within the limit, and the cursor then
                    // moves to the end.
                    mEditComment.setSelection(mEditComment.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an added range still inside the text is read. If it is exactly "@", the
                // picker opens with request code 213, which onActivityResult matches, and other
                // additions do nothing here.
                if (before > 0 && s.length() >= start + before) {
                    String content = s.subSequence(start, start + before).toString();
                    if (content != null && content.equals("@")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("operate_members",filterMembers(members));
                        openActivityForResult(PeopleChoseActivity.class, 213, bundle);
                    }
                } else {
                    // No characters were added, so a deletion may have removed markers, and their
                    // bookkeeping is pruned.
                    removeStaleMentions(s.toString());
                }
            }
        });
    }

    private void removeStaleMentions(String copy) {
        Iterator<MapBo> iter = mentions.iterator();
        while (iter.hasNext()) {
            MapBo member = iter.next();
            String targetReg = "@" + member.key + " ";
            Pattern pattern = Pattern.compile(targetReg);
            Matcher matcher = pattern.matcher(copy);
            if (!matcher.find()) {
                iter.remove();
                mentionTextLength -= member.key.length() + 2;
            }
        }
    }

    /**
     * The picker is offered only participants not yet mentioned and not the current account,
     * compared by the string form of personId.
     */
    private ArrayList<ScheduleMemberBean> filterMembers(List<ScheduleMemberBean> members) {
        ArrayList<ScheduleMemberBean> scheduleMemberBeanList = new ArrayList<>();
        for (ScheduleMemberBean member : members) {
            if (!isMentioned(member) && !String.valueOf(member.personId).equals(AppState.getAccount())) {
                scheduleMemberBeanList.add(member);
            }
        }
        return scheduleMemberBeanList;
    }

    @OnClick(R.id.tv_edit)
    public void onViewClicked() {
        //将@* 字符串中的@*“ ”插入的信息全部删除。只存储输入的纯文本信息
        String comment=mEditComment.getText().toString();
        // Emptiness is checked before markers are stripped, so a comment made only of markers is
        // sent as an empty string.
        if (!TextUtils.isEmpty(comment)){
            String matched;
            for (MapBo mapEntry : mentions) {
                //0-9 "@"+"英文式的空格"
                String targetReg= "@" + mapEntry.key + " ";
                Pattern pattern = Pattern.compile(targetReg);
                Matcher matcher = pattern.matcher(comment);
                if (matcher.find()){
                    // The first match is used as the replaceAll pattern, which removes every
                    // occurrence of that marker.
                    matched=matcher.group();
                    comment = comment.replaceAll(matched,"");
                }
            }
            ((MissionCommentPresenter)presenter).saveComment(actionId,comment,mentions);
        }else {
            ToastHelper.showToastInfoRes(R.string.content_can_not_null);
        }

    }

    /**
     * The result holds the editor text with its markers still in, plus the mentions list under
     * "operate_members". mentions is cleared only after finish is called.
     */
    @Override
    public void finishWithResult() {
        dismissLoading();
        String comment=mEditComment.getText().toString();
        Intent intent = new Intent();

        intent.putParcelableArrayListExtra("operate_members",mentions);
        intent.putExtra("mission_description", comment);
        setResult(RESULT_OK, intent);
        finish();
        mentions.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 213:
                    // The picker returns a single member under the same key used for the list it
                    // was sent. A member already mentioned is ignored, though filterMembers
                    // already leaves such members out.
                    ScheduleMemberBean member = data.getParcelableExtra("operate_members");
                    if (!isMentioned(member)) {
                        mentions.add(new MapBo(String.valueOf(member.personId),member.personName));
                        insertMentionAtCursor(String.valueOf(member.personId),member.personName);
                    }
                    break;
            }
        }
    }

    /**
     * Linear search comparing the string form of personId with each mention key.
     */
    private boolean isMentioned(ScheduleMemberBean member) {
        for (MapBo mapBo : mentions) {
            if (mapBo.key.equals(String.valueOf(member.personId))) {
                return true;
            }
        }
        return false;
    }
}
