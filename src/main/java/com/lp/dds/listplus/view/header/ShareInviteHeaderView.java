/*
 * A header that inflates its layout into itself and, on each tap of its invite button, asks
 * KnowledgeShareModel for a member invitation for taskId and urlType. The callback decodes the
 * response into a Result of TaskInvitation. When the server accepts, it opens ShareInviteDialog
 * with the data; otherwise it shows a toast. The task id and URL type are fixed at construction.
 */
package com.lp.dds.listplus.view.header;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.KnowledgeShareModel;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskInvitation;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.ShareInviteDialog;

import okhttp3.Call;

/**
 * Header row of the member picker that invites people from outside the app. A tap asks the server
 * for an invitation to the task and opens ShareInviteDialog with it. The picker's "from" is the
 * invitation's urlType: 0 company, 1 project, 2 group.
 */
public class ShareInviteHeaderView extends FrameLayout {

    /**
     * The activity is kept for the dialog and the toast strings, which are used later inside the
     * callback.
     */
    private Activity activity;
    private long taskId;
    private int urlType;

    public ShareInviteHeaderView(Activity activity, long taskId, int urlType) {
        super(activity);
        this.activity = activity;
        this.taskId = taskId;
        this.urlType = urlType;
        initViews();
    }

    private void initViews() {
        // With this as the root, the inflated layout is attached to this frame and the frame is
        // returned, so findViewById searches inside it.
        View rootView = View.inflate(getContext(), R.layout.view_share_invite_header, this);
        rootView.findViewById(R.id.tv_share_invite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInvitation();
            }
        });
    }

    private void requestInvitation() {
        // A new model is made on each tap, and the task id is sent as a string.
        new KnowledgeShareModel(activity).addMemberInvitation(String.valueOf(taskId), urlType, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo(activity.getString(R.string.error_network));
            }

            @Override
            public void onSuccess(String response, int id) {
                Result<TaskInvitation> result = JsonUtils.fromJson(response, new TypeToken<Result<TaskInvitation>>() {
                });
                // Both the 200 code and the result flag must hold; a 200 with a false flag still
                // ends in the toast.
                if (result.code == 200 && result.result) {
                    new ShareInviteDialog(activity, result.data).show();
                } else {
                    // Shows the server's message when there is one, else the generic network error
                    // text.
                    ToastHelper.showToastInfo(TextUtils.isEmpty(result.message)
                            ? activity.getString(R.string.error_network) : result.message);
                }
            }
        });
    }
}
