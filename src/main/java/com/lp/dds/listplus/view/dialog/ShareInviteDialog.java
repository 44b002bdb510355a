/*
 * Bottom sheet offering three ways to pass on a TaskInvitation: send it as a web page to a WeChat
 * chat, share it to QQ, or copy its link. The layout is set in the constructor, and ButterKnife
 * binds the three click targets so that every tap goes to onViewClicked, which then closes the
 * sheet. Each path first turns invitation.url into a full link by adding the invite prefix when it
 * is missing. The two social paths title the share with the inviter's name, the team type and the
 * team name.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskInvitation;
import com.lp.dds.listplus.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareInviteDialog extends Dialog {
    private Activity activity;
    private TaskInvitation invitation;
    /**
     * Static, so one QQ client object is created lazily on the first share and reused by later
     * dialogs.
     */
    private static Tencent tencentAuth;

    public ShareInviteDialog(Activity activity, TaskInvitation invitation) {
        // The style applies to the window; the content view is set right away in setupView rather
        // than in onCreate.
        super(activity, R.style.ActionSheetDialogStyle);

        this.activity = activity;
        this.invitation = invitation;

        setupView();
    }

    private void setupView() {
        //获取解析器
        LayoutInflater inflater = LayoutInflater.from(activity);
        //获取自定义布局文件的视图
        View customView = inflater.inflate(R.layout.dialog_share_invite, null, false);
        //自定义布局的宽，这里选择与屏幕一致
        customView.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels);
        //将自定义的布局文件设置给dialog
        setContentView(customView);

        //获取Dialog的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);

            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //窗口的偏移
            lp.x = 0;
            lp.y = 0;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
        }

        // Must follow setContentView, because the binding looks up the click targets in the
        // window's decor view.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_wechat_friend, R.id.tv_qq_friend, R.id.tv_copy_link})
    public void onViewClicked(View view) {
        // An id other than these three falls through to dismiss without sharing.
        switch (view.getId()) {
            case R.id.tv_wechat_friend:
                shareToWechat(invitation);
                break;
            case R.id.tv_qq_friend:
                shareToQq(invitation);
                break;
            case R.id.tv_copy_link:
                copyToClipboard(invitation.url);
                break;
        }
        // Runs after every branch, so the sheet closes as soon as the share request is handed off.
        dismiss();
    }

    private void copyToClipboard(String url) {
        String linkUrl;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Example: url "abc" becomes the prefix followed by "abc"; a url that already contains the
        // prefix anywhere is used as is.
        if (!url.contains("http://invite.example/tc_web/")) {
            linkUrl = "http://invite.example/tc_web/" + url;
        } else {
            linkUrl = url;
        }

        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("share", linkUrl));
        ToastHelper.showToastMessage(activity.getString(R.string.already_copy_invite_link));
    }

    private void shareToQq(TaskInvitation invitation) {
        String linkUrl;
        // Created on first use with the activity of that first dialog and kept for later shares.
        if (null == tencentAuth) {
            tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        Bundle params = new Bundle();
        // These bundle keys are read by Tencent.shareToQQ; title and targetUrl carry the share
        // title and the full link.
        params.putInt("req_type", 1);
        params.putString("title", buildShareTitle(invitation));
        if (!invitation.url.contains("http://invite.example/tc_web/")) {
            linkUrl = "http://invite.example/tc_web/" + invitation.url;
        } else {
            linkUrl = invitation.url;
        }
        params.putString("targetUrl", linkUrl);
        // shareToQQ is posted to the UI thread, and the listener ignores completion, error and
        // cancel, so the dialog gets no result back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencentAuth.shareToQQ(activity, params, new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(UiError uiError) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    private String buildShareTitle(TaskInvitation invitation) {
        String type;
        // Example: urlType 1 with initiator "X" and team "T" gives "X邀请你加入项目[T]"; 0 uses the
        // company word, and any other value, not only 2, uses the group word.
        if (invitation.urlType == 0) {
            type = "公司";
        } else if (invitation.urlType == 1) {
            type = "项目";
        } else {
            type = "群组";
        }

        return invitation.initiatorName + "邀请你加入" + type + "[" + invitation.teamName + "]";
    }


    private void shareToWechat(TaskInvitation invitation) {
        // A new IWXAPI is created and registered with the same app id on each share.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        String linkUrl;
        if (!invitation.url.contains("http://invite.example/tc_web/")) {
            linkUrl = "http://invite.example/tc_web/" + invitation.url;
        } else {
            linkUrl = invitation.url;
        }

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = buildShareTitle(invitation);
        // The description is the app's slogan string resource, and no thumbnail is attached.
        msg.description = activity.getString(R.string.yz_slogan);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag lets the reply from WeChat be matched to this request.
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // WXSceneSession sends the page to a single chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Example: type "webpage" at 12345 ms gives "webpage12345"; a null type gives just "12345".
     */
    private String buildTransactionId(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type +
                String.valueOf(System.currentTimeMillis()));
    }
}
