/*
 * Composes and sends a friend request for the Friend passed through start. The target group
 * defaults to the local friend team. ChangeGroupActivity (request code 8) can replace it, updating
 * both the label and teamId. The message field's hint names the current user; the first tap on an
 * empty field copies that hint, minus its last character, into the field. Sending checks the
 * length, fills an empty message with the hint, and refuses the user's own account. It then posts
 * the request and closes 500 ms after success.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import okhttp3.Call;

import uikit.session2.OrganizationManager;
import uikit.style.ViewConfig;

/**
 * 编辑验证信息界面
 */

public class EditIdentifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView groupText;
    private EditText messageEdit;
    private EditText remarkEdit;
    private LoadingDialog progressDialog;

    private Friend friend;
    /**
     * Kept as a string because it goes straight into the teamId request parameter.
     */
    private String teamId;
    /**
     * Stays true until the first tap copies the hint in, so clearing the field later does not
     * refill it.
     */
    private boolean hintPending = true;

    public static void start(Context context, Friend friend) {
        Intent intent = new Intent(context, EditIdentifyActivity.class);
        intent.putExtra("contact_friend", friend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_identify);

        friend = getIntent().getParcelableExtra("contact_friend");
        // The default group is the local friend team; its id becomes teamId until the user picks
        // another group.
        ContactsTeam myTeam = ContactManager.getInstance().getFriendTeam();
        teamId = String.valueOf(myTeam.getId());

        setupToolbarSimple(R.id.identify_info_toolbar, new ViewConfig());

        initViews();
        setupRemarkWatcher();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressDialog.setMessage(getString(R.string.sending));

        messageEdit = (EditText) findViewById(R.id.identify_info_edit);
        TextView nickText = findView(R.id.identify_info_nick);
        TextView phoneText = findView(R.id.identify_info_phone);
        RoundedImageView avatarView = findView(R.id.identify_info_avatar);
        groupText = findView(R.id.identify_info_group);
        remarkEdit = findView(R.id.identify_info_remark);
        // The hint comes from the identify_info_hint format filled with the current user's name
        // from OrganizationManager.
        String text = String.format(Locale.getDefault(), getString(R.string.identify_info_hint), OrganizationManager.getInstance().getCurrentFriend().getPname());
        messageEdit.setHint(text);

        nickText.setText(friend.getPname());
        // Sex 0 picks the male icon and any other value the female one. Context.getDrawable(int)
        // needs API 21, so older devices go through Resources.
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? getDrawable(friend.getSex() == 0 ? R.drawable.personal_man : R.drawable.personal_woman)
                : getResources().getDrawable(friend.getSex() == 0 ? R.drawable.personal_man : R.drawable.personal_woman);
        nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        phoneText.setText(String.format(Locale.getDefault(), getString(R.string.contact_info_account), friend.getUsername()));
        String url = String.format(Locale.getDefault(), "http://api.app.example/tc/spaceService/showPersonIcon/%s/120/120", friend.getId());
        ImageLoader2.loadWithPlaceholder(avatarView, url, this);
        ContactsTeam team = ContactManager.getInstance().getFriendTeam();
        groupText.setText(team.getTname());
        messageEdit.setOnClickListener(this);
        findViewById(R.id.identify_info_remark_clear).setOnClickListener(this);
        findViewById(R.id.identify_info_group_wrapper).setOnClickListener(this);
        findViewById(R.id.identify_info_send).setOnClickListener(this);
    }

    private void setupRemarkWatcher() {
        remarkEdit.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift while typing.
                if (s.length() > 0) {
                    findViewById(R.id.identify_info_remark_clear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.identify_info_remark_clear).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identify_info_edit:
                // Fires only on the first tap of an empty field. A hint "abc." becomes the text
                // "abc", and the cursor moves to its end.
                if (hintPending && messageEdit.getText().length() == 0) {
                    messageEdit.setText(removeLastChar(messageEdit.getHint().toString()));
                    messageEdit.setSelection(messageEdit.getText().length());
                    hintPending = false;
                }
                break;
            case R.id.identify_info_remark_clear:
                remarkEdit.setText(getString(R.string.empty));
                break;
            case R.id.identify_info_group_wrapper:
                // Request code 8 must match the check in onActivityResult.
                ChangeGroupActivity.start(this, 8, teamId, String.valueOf(friend.getId()));
                break;
            case R.id.identify_info_send:
                validateAndSend();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The label comes from the returned team parcel, but teamId is taken from the separate
            // "teamId" string extra.
            ContactsTeam team = data.getParcelableExtra("team");
            groupText.setText(team.getTname());
            teamId = data.getStringExtra("teamId");
        }
    }

    /**
     * 移除字符串中的最后一个字符
     */
    private String removeLastChar(String str) {
        StringBuilder builder = new StringBuilder(str);
        // Drops exactly one character. An empty string would make delete throw
        // StringIndexOutOfBoundsException, so callers pass non-empty text.
        builder.delete(str.length() - 1, str.length());
        return builder.toString();
    }

    /**
     * 检查验证信息，并发送
     */
    private void validateAndSend() {
        String content = messageEdit.getText().toString().trim();
        // Trimmed length is checked first: 150 characters pass and 151 are rejected before
        // anything else runs.
        if (content.length() > 150) {
            ToastHelper.showToastInfo(getString(R.string.error_identify_content_error_max));
            return;
        }
        if (content.isEmpty()) {
            // An empty message takes the full hint, last character included; sendRequest later
            // strips that character again.
            messageEdit.setText(messageEdit.getHint());
        }
        // Compares the signed-in account with the friend id as strings, so a user cannot send a
        // request to themselves.
        if (AppState.getAccount().equals(String.valueOf(friend.getId()))) {
            ToastHelper.showToastInfo(getString(R.string.not_allow_add_yourself));
            return;
        }
        progressDialog.show();
        sendRequest();
    }

    private void sendRequest() {
        //准备申请请求body
        String body = JsonUtils.toJsonArray(String.valueOf(friend.getId()));
        HttpRequest request = new HttpRequest("http://api.app.example/tc/userContactService/addPersonToTeamApply", body, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onSendFailed(0, getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);
                if (result.code == 200) {
                    onSendSuccess();
                } else {
                    onSendFailed(result.code, result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("teamId", teamId);
        String content = messageEdit.getText().toString().trim();
        // A message equal to the hint loses its last character, matching what a tap on the field
        // would have produced. The result is then passed through UrlEncoder.encode.
        request.addParam("msg", UrlEncoder.encode(content.equals(messageEdit.getHint().toString()) ? removeLastChar(content) : content));
        request.execute();
    }

    private void onSendSuccess() {
        progressDialog.cancel();
        ToastHelper.showToastMessage(getString(R.string.send_friendly_success));
        // The 500 ms delay lets the success toast show before ActivityStack closes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStack.getInstance().finishActivity(EditIdentifyActivity.this);
            }
        }, 500);
    }

    private void onSendFailed(int errorCode, String message) {
        progressDialog.cancel();
        // A network error passes error_network; a server failure without a message falls back to
        // send_failed.
        if (message == null)
            message = getString(R.string.send_failed);
        ToastHelper.showToastInfo(message);
    }

}
