/*
 * Edits a mission action's comment, with @-mentions of mission members. In the text each mention
 * is the token '@id ', and a span draws '@name ' over it. Ids from the comma-separated notify list
 * are appended as mentions at start. Typing '@' opens PeopleChoseActivity with the members not yet
 * mentioned, and the chosen person is inserted at the cursor. A TextWatcher keeps the text within
 * 100 characters besides the mention tokens and drops mentions whose token was deleted, keeping
 * mentionLength and mentions in step. Saving strips the tokens before the text and mentions go to
 * the presenter, and onSave returns the edited text and mentions to the caller.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.message.span.MentionSpanFactory;
import com.lp.dds.listplus.mission_plan.mission.presenter.EditMissionCommentPresenter;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditMissionCommentActivity extends BaseActivity2 implements EditMissionCommentView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_edit)
    EditText mEditComment;

    // characters taken up by mentions, not counted against the text limit
    private int mentionLength;
    private String missionActionId;
    private String notifyMembers;
    private ArrayList<ScheduleMemberBean> members;
    private ArrayList<MissionSummary.MissionAction.MapBo> mentions = new ArrayList<>();
    private String description;
    /**
     * Set before each mention insert made by code, so onTextChanged skips the length cut once for
     * that change.
     */
    private boolean skipNextChange = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        missionActionId = bundle.getString("mission_action_id");
        description = bundle.getString("mission_description");
        notifyMembers = bundle.getString("mission_comment_notify_member");
        members = bundle.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupToolbarWithMenu(mToolbar, getString(R.string.edit_comment), getString(R.string.finish));

        fillComment();
        addMentionSpans();
        watchTextChanges();
    }

    private void fillComment() {
        mEditComment.setText(description);
        // Leaves the cursor at the end, which is where insertMention reads its span start.
        mEditComment.setSelection(description.length());
    }

    private void addMentionSpans() {
        if (!TextUtils.isEmpty(notifyMembers)) {
            // Each id is trimmed and matched against members by personId. Ids with no matching
            // member are skipped, and tokens are appended in the notify list's order.
            for (String s : notifyMembers.split(",")) {
                for (ScheduleMemberBean member : members) {
                    if (s.trim().equals(String.valueOf(member.personId))) {
                        mentions.add(new MissionSummary.MissionAction.MapBo(String.valueOf(member.personId), member.personName));
                        insertMention(String.valueOf(member.personId), member.personName);
                    }
                }
            }
        }
    }

    private void insertMention(String id, String name) {
        int cursor = mEditComment.getSelectionStart();
        // For example, id 42 appends '@42 ', which adds 4 to mentionLength while the span shows
        // the name instead.
        String mentionText = "@" + id + " ";
        String displayText = "@" + name + " ";
        mentionLength += mentionText.length();
        skipNextChange = true;
        mEditComment.append(mentionText);
        mEditComment.getText().setSpan(MentionSpanFactory.createSpan(displayText, mEditComment.getTextSize()), cursor, cursor + mentionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // the "@" typed by the user is already in the text, so the span starts one character earlier
    private void insertMentionAtCursor(String id, String name) {
        String mentionText = id + " ";
        String displayText = "@" + name + " ";
        int cursor = mEditComment.getSelectionStart();
        skipNextChange = true;
        // Inside the text the id goes in at the cursor; at or past the end it is appended.
        if (cursor >= 0 && cursor < mEditComment.length()) {
            Editable et = mEditComment.getEditableText();
            et.insert(cursor, mentionText);
        } else {
            mEditComment.append(mentionText);
        }
        // The +1 counts the '@' the user typed, so the total matches what removeStaleMentions
        // subtracts; for example, id 42 adds 3 + 1 = 4.
        mentionLength += mentionText.length() + 1;
        mEditComment.getText().setSpan(MentionSpanFactory.createSpan(displayText, mEditComment.getTextSize()), cursor - 1, cursor + mentionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void watchTextChanges() {
        mEditComment.addTextChangedListener(new TextWatcher() {
            // Kept from beforeTextChanged because afterTextChanged and the end-of-text check need
            // the values from before the change.
            private int start;
            private int after;
            private int lastLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.after = after;
                this.lastLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single typed '@' skips the length cut and leaves skipNextChange untouched;
                // afterTextChanged handles it.
                boolean at = count == 1 && "@".equals(s.subSequence(start, start + 1).toString());
                if (!at) {
                    // Uses up the flag set by insertMention or insertMentionAtCursor, so an
                    // inserted token is never cut.
                    if (skipNextChange) {
                        skipNextChange = false;
                    } else {
                        // cut the text back to 100 characters besides the mentions
                        int length = s.length();
                        if (length > mentionLength) {
                            // Worked example with mentionLength 8: at length 110, 2 characters are
                            // over. Typing at the end cuts from 108 to start + count. Typing in
                            // the middle with start 20 and count 5 deletes 23 to 25, which are the
                            // last 2 inserted characters.
                            if (length - mentionLength > 100) {
                                if (start >= lastLength) {
                                    mEditComment.setText(mEditComment.getText().delete(mentionLength + 100, start + count));
                                } else {
                                    mEditComment.setText(mEditComment.getText().delete(start + count - (length - mentionLength - 100), start + count));
                                }
                                mEditComment.setSelection(mEditComment.getText().length());
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An insertion that is exactly '@' opens the member picker with request 213.
                // Changes that insert nothing, such as deletions, instead check which mentions
                // lost their token.
                if (after > 0 && s.length() >= start + after) {
                    CharSequence content = s.subSequence(start, start + after);
                    if (content != null && content.toString().equals("@")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("operate_members", filterMembers(members));
                        EditMissionCommentActivity.this.launchForResult(PeopleChoseActivity.class, 213, bundle);
                    }
                } else {
                    removeStaleMentions(s.toString());
                }
            }
        });
    }

    private void removeStaleMentions(String comment) {
        Iterator<MissionSummary.MissionAction.MapBo> it = mentions.iterator();
        while (it.hasNext()) {
            MissionSummary.MissionAction.MapBo mb = it.next();
            Pattern pattern = Pattern.compile("@" + mb.key + " ");
            Matcher matcher = pattern.matcher(comment);
            if (!matcher.find()) {
                it.remove();
                // key.length() + 2 takes back the '@' and trailing space counted with the id; for
                // example, key 42 gives 4.
                mentionLength -= (mb.key.length() + 2);
            }
        }
    }

    // members that are not mentioned yet, without the current user
    private ArrayList<ScheduleMemberBean> filterMembers(List<ScheduleMemberBean> originMembers) {
        ArrayList<ScheduleMemberBean> availableMembers = new ArrayList<>();
        for (ScheduleMemberBean m : originMembers) {
            if (!isMentioned(m) && !String.valueOf(m.personId).equals(UserSession.getUserId())) {
                availableMembers.add(m);
            }
        }
        return availableMembers;
    }

    @OnClick(R.id.tv_edit)
    public void onViewClicked() {
        String comment = mEditComment.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            // Every '@key ' token found is removed all through the text, so the saved comment is
            // plain text and the mentions list carries who was named. Empty text is refused with a
            // toast.
            for (MissionSummary.MissionAction.MapBo mb : mentions) {
                Pattern pattern = Pattern.compile("@" + mb.key + " ");
                Matcher matcher = pattern.matcher(comment);
                if (matcher.find()) {
                    String at = matcher.group();
                    comment = comment.replaceAll(at, "");
                }
            }
            ((EditMissionCommentPresenter) presenter).saveComment(missionActionId, comment, mentions);
        } else {
            ToastUtils.showToast(R.string.content_can_not_null);
        }
    }

    @Override
    public void onSave() {
        showLoading(false);
        // The returned description still holds its '@id ' tokens, unlike the stripped text sent to
        // saveComment.
        String comment = mEditComment.getText().toString();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("operate_members", mentions);
        intent.putExtra("mission_description", comment);
        setResult(RESULT_OK, intent);
        finish();
        mentions.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 213) {
            // The picker returns a single member under operate_members, the same key used to send
            // it the list.
            ScheduleMemberBean member = data.getParcelableExtra("operate_members");
            // A person already mentioned is ignored, so this path adds each id at most once.
            if (!isMentioned(member)) {
                mentions.add(new MissionSummary.MissionAction.MapBo(String.valueOf(member.personId), member.personName));
                insertMentionAtCursor(String.valueOf(member.personId), member.personName);
            }
        }
    }

    private boolean isMentioned(ScheduleMemberBean member) {
        for (MissionSummary.MissionAction.MapBo mb : mentions) {
            // Matches by personId as text against each mention's key.
            if (mb.key.equals(String.valueOf(member.personId))) {
                return true;
            }
        }
        return false;
    }

    protected EditMissionCommentPresenter newPresenter() {
        return new EditMissionCommentPresenter(this);
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_mission_comment;
    }

}
