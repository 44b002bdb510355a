/*
 * Shows an invite link and, when the copy text is tapped, puts it on the clipboard, shows a toast
 * and closes. The link is built in onCreate from a share bean whose url is the cached user id from
 * ContactManager. The title taken from OrganizationManager's current friend is set on the bean but
 * not displayed here.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcShareBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.util.ToastHelper;
import uikit.session2.OrganizationManager;

public class InviteLinkDialog extends Dialog {

    private TextView urlView;
    private TextView copyLinkView;
    private String url;

    public InviteLinkDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_editext);

        urlView = (TextView) findViewById(R.id.tv_invite_url);
        copyLinkView = (TextView) findViewById(R.id.tv_copy_link);

        ArcShareBean shareBean = createShareBean();
        // The url is kept in a field so the click handler copies exactly what the view displays.
        url = shareBean.getUrl();
        urlView.setText(url);

        copyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(url);
                ToastHelper.showToastMessageRes(R.string.already_copy_invite_your_friend);
                dismiss();
            }
        });
    }

    private ArcShareBean createShareBean() {
        // 分享参数设置
        ArcShareBean shareBean = new ArcShareBean();
        shareBean.setUrl(ContactManager.getInstance().getCachedUserId());
        // Needs OrganizationManager to have a current friend when the dialog is created, since
        // getPname is called on it directly.
        shareBean.setTitle(OrganizationManager.getInstance().getCurrentFriend().getPname());
        return shareBean;
    }

    private void copyToClipboard(String url) {
        // The clip is labelled "share", and its text is the url passed in.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("share", url));
    }
}
