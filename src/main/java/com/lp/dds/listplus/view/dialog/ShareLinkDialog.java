/*
 * A bottom sheet that shares archives as a link in two stages. First the user picks a link type,
 * and createLink asks KnowledgeShareModel to create it. On success the returned ArcShareBean is
 * stored and the sheet switches to the share-target row. A target click then calls performShare
 * with a code from 400 to 403, which formats text or a URL from the bean. showShareTo skips link
 * creation; performShare then builds an invitation bean from the cached user id. Every share
 * target notifies ShareListener and dismisses the sheet.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.KnowledgeShareModel;
import com.lp.dds.listplus.network.entity.result.ArcShareBean;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.StatusViewHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import uikit.session2.OrganizationManager;

/**
 * desc: 包含生成链接、复制链接、分享链接到好友或QQ、微信好友的Dialog
 */
public class ShareLinkDialog extends Dialog implements View.OnClickListener {

    private TextView publicLinkView, readLinkView, secretLinkView;
    private TextView copyLinkView, yzFriendView, qqFriendView, wechatFriendView;
    private TextView titleView, cancelView;
    private Activity activity;
    private KnowledgeShareModel shareModel;
    private StatusViewHelper loadingHelper;
    private LinearLayout linkContainer, linkTypeLayout, shareToLayout;
    private List<ArcSummaryBean> archives;
    // 当前选中的类型
    private int linkType;
    /**
     * Null until a link is created or performShare builds an invitation bean. Its null check
     * decides which text performShare produces.
     */
    private ArcShareBean shareBean;
    /**
     * Static, so one QQ SDK instance is created lazily and reused by every dialog.
     */
    private static Tencent tencentInstance;

    private ShareListener listener;

    public ShareLinkDialog(Activity activity, List<ArcSummaryBean> archives) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.archives = archives;
        this.shareModel = new KnowledgeShareModel(this.activity);
        // Views are bound in the constructor, so showShareTo can be called before show.
        initView();
    }

    private void initView() {
        View contentView = View.inflate(activity, R.layout.dialog_share_link, null);
        linkContainer = (LinearLayout) contentView.findViewById(R.id.ll_link_container);
        loadingHelper = new StatusViewHelper(linkContainer, R.color.white);
        // link type
        publicLinkView = (TextView) contentView.findViewById(R.id.tv_public_link);
        readLinkView = (TextView) contentView.findViewById(R.id.tv_read_link);
        secretLinkView = (TextView) contentView.findViewById(R.id.tv_secret_link);
        linkTypeLayout = (LinearLayout) contentView.findViewById(R.id.ll_linkType);
        // share to
        copyLinkView = (TextView) contentView.findViewById(R.id.tv_copy_link);
        yzFriendView = (TextView) contentView.findViewById(R.id.tv_yz_friend);
        qqFriendView = (TextView) contentView.findViewById(R.id.tv_qq_friend);
        wechatFriendView = (TextView) contentView.findViewById(R.id.tv_wechat_friend);
        shareToLayout = (LinearLayout) contentView.findViewById(R.id.ll_shareTo);

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        // With minimum width set to the screen width, and the window anchored bottom-start at
        // offset 0,0, the sheet spans the bottom edge.
        contentView.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM|Gravity.START);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }
        titleView.setText(R.string.chose_link_visit_permission);

        bindClicks();
    }

    private void bindClicks() {
        copyLinkView.setOnClickListener(this);
        yzFriendView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);
        wechatFriendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        publicLinkView.setOnClickListener(this);
        readLinkView.setOnClickListener(this);
        secretLinkView.setOnClickListener(this);
    }

    // 显示“分享到”
    private void showShareOptions() {
        titleView.setText(R.string.share_to);
        linkTypeLayout.setVisibility(View.GONE);
        shareToLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
            dismiss();
            break;
        case R.id.tv_copy_link:
            // Each share target dismisses right after performShare, so the sheet closes even when
            // the QQ or WeChat share is still pending.
            performShare(400);
            dismiss();
            break;
        case R.id.tv_public_link:
            // linkType is set before the request. createLink sets it again from its own argument
            // on success.
            linkType = 0;
            createLink(archives, linkType);
            break;
        case R.id.tv_qq_friend:
            performShare(402);
            dismiss();
            break;
        case R.id.tv_read_link:
            linkType = 2;
            createLink(archives, linkType);
            break;
        case R.id.tv_secret_link:
            linkType = 1;
            createLink(archives, linkType);
            break;
        case R.id.tv_wechat_friend:
            performShare(403);
            dismiss();
            break;
        case R.id.tv_yz_friend:
            performShare(401);
            dismiss();
            break;
        }
    }

    /**
     * Entry path without link creation. It shows the share targets directly, hides the contact
     * option and sets linkType to 0. shareBean stays null, so performShare falls back to the
     * invitation link.
     */
    public void showShareTo() {
        linkTypeLayout.setVisibility(View.GONE);
        yzFriendView.setVisibility(View.GONE);
        shareToLayout.setVisibility(View.VISIBLE);
        linkType = 0;
    }

    /**
     * Shows a loading state over the link area while the request runs. Success needs both code 200
     * and the result flag. Any other reply toasts the server message and closes the sheet.
     */
    public void createLink(List<ArcSummaryBean> archives, final int type) {
        showLoading(activity.getString(R.string.creating_link));
        shareModel.linkShare(archives, type, new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                // Network failure closes the sheet and toasts the default failure text.
                dismiss();
                showError(null);
            }

            @Override public void onSuccess(String response, int id) {
                hideLoading();
                Result<ArcShareBean> result = JsonUtils.fromJson(response, new TypeToken<Result<ArcShareBean>>() {
                });
                if (result.code == 200 && result.result) {
                    shareBean = result.data;
                    linkType = type;
                    showShareOptions();
                } else {
                    showError(result.message);
                    dismiss();
                }
            }
        });
    }

    private void showError(String msg) {
        // A null or empty message is replaced by the generic link-failure text.
        if (msg == null || TextUtils.isEmpty(msg)) {
            msg = "生成链接失败，请检查文件是否过大或网络是否连接正常";
        }
        ToastHelper.showToastInfo(msg);
    }

    // 生成不同的链接文案
    private String buildLinkText(ArcShareBean bean, int linkType) {
        // 链接类型 0为公开链接 1为私密链接 2为文件只读链接
        final String prefix = "http://share.example/tc_web/";
        String text = prefix + bean.getUrl();
        if (linkType == 1) {
            // For a secret link, the full URL and the password fill the share_link_secret format
            // string. Example: url "abc" yields the prefix plus "abc" as the first argument and
            // getPas() as the second.
            text = String.format(Locale.getDefault(), activity.getString(R.string.share_link_secret), text, bean.getPas());
        } else {
            // Any type other than 0 is treated as read-only here. Example: type 0 with url "abc"
            // gives the public_link label, then " :", then the prefix plus "abc".
            String linkTypeName = (linkType == 0) ? activity.getString(R.string.public_link) : activity.getString(R.string.read_link);
            text = linkTypeName + " :" + text;
        }
        return text;
    }


    // 400 复制链接，401 发送给联系人，402 QQ好友，403 微信好友
    private void performShare(int shareTo) {
        // Copy and contacts use this text. QQ and WeChat ignore it and build their URL from
        // shareBean. The listener is notified after every call, whatever the code.
        String text;
        if (shareBean == null) {
            // No link was created, so an invitation bean is built and kept. A later share in the
            // same dialog reuses it and goes through buildLinkText with the current linkType.
            shareBean = createShareBean();
            text = "邀请链接: " + "http://share.example/tc_web/" + shareBean.getUrl();
        } else {
            text = buildLinkText(shareBean, linkType);
        }
        switch (shareTo) {
        case 400:
            copyToClipboard(text);
            ToastHelper.showToastMessage(activity.getString(R.string.already_copy_share_link));
            break;
        case 401:
            shareToContacts(text);
            break;
        case 402:
            shareToQq(shareBean);
            break;
        case 403:
            shareToWechat(shareBean);
            break;
        }
        if (listener != null) {
            listener.onShareDone();
        }
    }

    private ArcShareBean createShareBean() {
        ArcShareBean shareBean = new ArcShareBean();
        // The cached user id serves as the URL path, and the current friend's pname becomes the
        // title used by QQ and WeChat.
        shareBean.setUrl(ContactManager.getInstance().getCachedUserId());
        shareBean.setTitle(OrganizationManager.getInstance().getCurrentFriend().getPname());
        return shareBean;
    }

    private void copyToClipboard(String msg) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("share", msg);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens the contact picker with every contact except the current user and passes the link text
     * as the message.
     */
    private void shareToContacts(String text) {
        // 分享链接到好友
        ContactsGroupChoseActivity.startSendLink(
                activity,
                3,
                2,
                142,
                activity.getString(R.string.send_file_to),
                text,
                null,
                (ArrayList) ContactManager.getInstance().getContactsWithoutSelf()
        );
    }

    private void shareToQq(ArcShareBean shareBean) {
        if (tencentInstance == null) {
            tencentInstance = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // 设置分享的标题
        params.putString("title", shareBean.getTitle());
        // 设置分享的跳转链接
        String url = shareBean.getUrl().contains("http://share.example/tc_web/") ?
                shareBean.getUrl() :
                ("http://share.example/tc_web/" + shareBean.getUrl());
        // Only secret links carry the password in the summary line.
        if (linkType == 1) {
            params.putString("summary", "密码：" + shareBean.getPas());
        }
        params.putString("targetUrl", url);

        // The SDK call is posted to the UI thread. The listener callbacks take no action.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                tencentInstance.shareToQQ(activity, params, new IUiListener() {
                    @Override public void onComplete(Object o) {
                    }

                    @Override public void onError(UiError error) {
                    }

                    @Override public void onCancel() {
                    }
                });
            }
        });
    }

    private void shareToWechat(ArcShareBean shareBean) {
        // A WeChat API object is created and registered on every share rather than being kept like
        // the QQ instance.
        IWXAPI wx_api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wx_api.registerApp("YOUR_WECHAT_APP_ID");

        // The prefix is added only when missing. Example: "abc" becomes the prefix plus "abc",
        // while a URL that already contains the prefix is used as is.
        String url = shareBean.getUrl().contains("http://share.example/tc_web/") ?
                shareBean.getUrl() :
                ("http://share.example/tc_web/" + shareBean.getUrl());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        if (linkType == 1) {
            msg.description = "密码：" + shareBean.getPas();
        } else {
            msg.description = getLinkTypeName();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the page to a chat, not to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wx_api.sendReq(req);
    }

    public String getLinkTypeName() {
        if (linkType == 1) {
            return "私密链接";
        } else if (linkType == 0) {
            return "公开链接";
        } else {
            return "只读链接";
        }
    }

    private String buildTransaction(final String type) {
        // Appending the current milliseconds makes each request's transaction distinct. Example:
        // "webpage" at time 1000 gives "webpage1000". A null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void showLoading(String text) {
        loadingHelper.showLoadingText(text);
    }

    private void hideLoading() {
        loadingHelper.restore();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShareDone();
    }
}
