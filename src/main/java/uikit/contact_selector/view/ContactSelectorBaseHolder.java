/*
 * Binds one contact row in a contact list. In select mode it shows a check mark whose image and
 * row background follow the adapter's enabled and selected state for that position. In every mode
 * it fills in the name and loads an avatar chosen by contact type. The adapter is asked again on
 * each bind, so selection state lives in the adapter, not in the holder.
 */
package uikit.contact_selector.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import uikit.UIKit;
import uikit.common.ui.ptr.ViewBackgroundHelper;
import uikit.contact.core.item.ContactItem;
import uikit.contact.core.model.ContactAdapter;
import uikit.contact.core.model.ContactInfo2;
import uikit.contact.core.viewholder.ContactViewHolderBase;
import uikit.contact_selector.adapter.SelectableContactAdapter;

public class ContactSelectorBaseHolder extends ContactViewHolderBase<ContactItem> {
    /**
     * Fixed at construction; it decides whether the check mark is shown at all.
     */
    private boolean selectMode;
    private RoundedImageView avatarView;
    private TextView nameView;
    private ImageView checkView;
    private Drawable selectedBackground;

    /**
     * Subclasses pick the mode, and the selector row passes true.
     */
    protected ContactSelectorBaseHolder(boolean selectMode) {
        super(null);
        this.selectMode = selectMode;
    }

    @Override
    public void bindView(ContactAdapter adapter, int position, ContactItem item) {
        boolean isEnable = true;
        boolean isCheck = false;
        // There are three check states: a disabled row gets the grey checked box on a transparent
        // background, a selected row the green box, and any other enabled row the empty box; the
        // last two share selectedBackground.
        if (selectMode) {
            isEnable = adapter.isEnabled(position);
            // Only a SelectableContactAdapter knows selection, so with any other adapter every
            // enabled row shows unchecked.
            if (adapter instanceof SelectableContactAdapter) {
                isCheck = ((SelectableContactAdapter) adapter).isSelected(position);
            }
            checkView.setVisibility(View.VISIBLE);
            if (!isEnable) {
                checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getView().setBackgroundColor(context.getResources().getColor(io.vov.vitamio.R.color.transparent));
            } else if (isCheck) {
                ViewBackgroundHelper.setBackground(getView(), selectedBackground);
                checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                ViewBackgroundHelper.setBackground(getView(), selectedBackground);
                checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            // Outside select mode the check mark takes no space.
            checkView.setVisibility(View.GONE);
        }

        ContactInfo2 info = item.getContact();
        // Rows are reused, so drawables left by an earlier bind are cleared before the name is
        // set.
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        nameView.setText(info.getDisplayName());
        // 1、3 为用户，2 为群
        if (info.getContactType() == 1 || info.getContactType() == 3) {
            nameView.setText(info.getDisplayName());
            UIKit.loadPersonIcon(avatarView,info.getContactId());

        } else if (info.getContactType() == 2) {
            // Team avatars come as a bitmap from the user info provider, keyed by the team's
            // contact id.
            avatarView.setImageBitmap(UIKit.getUserInfoProvider().getAvatarForMessageNotifier(SessionTypeEnum.Team, info.getContactId()));
        }
        avatarView.setVisibility(View.VISIBLE);
    }
}
