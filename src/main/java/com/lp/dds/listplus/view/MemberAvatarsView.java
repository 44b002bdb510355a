/*
 * Shows up to four rounded avatar images for a list of member ids. Each id is formatted into a 120
 * by 120 person-icon URL and loaded through ImageLoader2. Slots without an id are hidden, and ids
 * after the fourth are ignored.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

public class MemberAvatarsView extends FrameLayout {

    /**
     * Parallel to avatarIds by index; both arrays must keep the same length, because initViews
     * fills one slot per id.
     */
    private RoundedImageView[] avatarViews = new RoundedImageView[4];

    private int[] avatarIds = new int[]{R.id.member_avatar_item1, R.id.member_avatar_item2,
            R.id.member_avatar_item3, R.id.member_avatar_item4};

    public MemberAvatarsView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MemberAvatarsView(Context context) {
        this(context, null);
    }

    public MemberAvatarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.view_member_avatars, this);
        for (int i = 0; i < avatarViews.length; i++) {
            avatarViews[i] = (RoundedImageView) root.findViewById(avatarIds[i]);
        }
    }

    /**
     * Example: two ids make slots 0 and 1 visible and hide slots 2 and 3, and an empty array hides
     * all four. Each loaded slot is made VISIBLE again, because an earlier, shorter call may have
     * hidden it.
     */
    public void setAvatarResources(long[] avatarResIds) {
        for (int i = 0; i < avatarViews.length; i++) {
            if (i < avatarResIds.length) {
                String url = String.format(Locale.getDefault(),
                        "http://services.example/tc/spaceService/showPersonIcon/%s/120/120",
                        avatarResIds[i]);
                ImageLoader2.loadAndCache(avatarViews[i], url, getContext());
                avatarViews[i].setVisibility(VISIBLE);
            } else {
                avatarViews[i].setVisibility(GONE);
            }
        }
    }

}
