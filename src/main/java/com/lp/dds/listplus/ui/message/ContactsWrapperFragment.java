/*
 * Hosts a two-tab pager of recent sessions and contacts under a toolbar, and drives a dropdown of
 * add actions from the toolbar's add button. Butter Knife binds the views and routes the add and
 * search clicks into onViewClicked, which either toggles the popup or opens search. The popup is
 * built on first use and reused afterwards; popupWindow and menuShowing together track it, and
 * listener is told through setPopupShowing when it appears or goes. dismissPopupMenu plays an exit
 * animation and dismisses only when it ends. Starting a pager drag closes the menu, and a network
 * reconnect posts a visible ContactsVisibilityEvent.
 */
package com.lp.dds.listplus.ui.message;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.ui.contact.view.AddFriendActivity;
import com.lp.dds.listplus.ui.contact.view.ContactsCopyFragment;
import com.lp.dds.listplus.ui.message.view.CreateGroupChatActivity;
import com.lp.dds.listplus.ui.message.view.SearchRecentActivity;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

import org.greenrobot.eventbus.EventBus;

public class ContactsWrapperFragment extends BasePresenterFragment {

    @BindView(R.id.session_home_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * True from the moment the popup is shown until its OnDismissListener runs, so it stays true
     * while the exit animation is still playing.
     */
    private boolean menuShowing;
    /**
     * Null until the first add click; after that the same window is re-shown or hidden rather than
     * rebuilt.
     */
    private PopupWindow popupWindow;

    public static ContactsWrapperFragment newInstance() {
        Bundle args = new Bundle();
        ContactsWrapperFragment fragment = new ContactsWrapperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_wrapper;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupTabs();
    }

    /**
     * The offscreen limit equals the page count, here 2, so the pager keeps both page fragments
     * alive when the user switches tabs.
     */
    private void setupTabs() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this);
        tabPagerAdapter.addPage(SessionListFragment.newInstance(), "最新消息");
        tabPagerAdapter.addPage(ContactsCopyFragment.newInstance(), "通讯录");
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(tabPagerAdapter);
        mViewPager.setOffscreenPageLimit(tabPagerAdapter.getCount());
    }

    /**
     * Both ids reach this method through the Butter Knife binding; any other id falls to the empty
     * default.
     */
    @OnClick({R.id.session_home_action_add, R.id.session_home_action_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.session_home_action_add:
                showPopupMenu();
                break;
            case R.id.session_home_action_search:
                SearchRecentActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);

        // Only a state equal to ViewPager.SCROLL_STATE_DRAGGING closes the menu, so it goes away
        // as soon as the user starts swiping; every other state only reaches the parent.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dismissPopupMenu();
        }
    }

    @Override
    public void onNetworkConnected() {
        super.onNetworkConnected();
        // Subscribers receive a visibility flag of true on each reconnect.
        EventBus.getDefault().post(new ContactsVisibilityEvent(true));
    }

    /**
     * Works as a toggle: the first call builds and shows the popup, and later calls hide it when
     * menuShowing is true and re-show it when it is false.
     */
    private void showPopupMenu() {
        if (popupWindow == null) {
            // Set before the window is shown so that a quick second click takes the dismiss
            // branch.
            menuShowing = true;
            View contentView = View.inflate(getContext(), R.layout.pop_document_top_friend_nav, null);
            bindMenuItems(contentView);
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            // Runs after every dismissal, including the one at the end of the exit animation, and
            // clears menuShowing so the next click shows the menu again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.setPopupShowing(false);
                    menuShowing = false;
                }
            });
            Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.menu_enter);
            popupWindow.getContentView().startAnimation(enter);
            // listener hears true 225 ms after the enter animation starts, not at the moment the
            // window opens.
            popupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.setPopupShowing(true);
                }
            }, 225L);
            // Full width and wrap height, anchored directly under the toolbar with no offset.
            popupWindow.showAsDropDown(mToolbar, 0, 0);
        } else {
            if (menuShowing) {
                dismissPopupMenu();
            } else {
                menuShowing = true;
                Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.menu_enter);
                popupWindow.getContentView().startAnimation(enter);
                popupWindow.showAsDropDown(mToolbar, 0, 0);
                popupWindow.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.setPopupShowing(true);
                    }
                }, 225L);
            }
        }
    }

    /**
     * Each menu action first starts its screen and then animates the popup away; AddFriendActivity
     * is started with 0L as its second argument.
     */
    private void bindMenuItems(View view) {
        TextView addFriendMenuItem = (TextView) view.findViewById(R.id.tv_add_friend);
        TextView createGroupPhone = (TextView) view.findViewById(R.id.tv_create_group_chat);

        addFriendMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.start(getActivity(), 0L);
                dismissPopupMenu();
            }
        });

        createGroupPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateGroupChatActivity.class);
                startActivity(intent);
                dismissPopupMenu();
            }
        });
    }

    /**
     * Does nothing when the popup was never built or menuShowing is false. The window stays on
     * screen for the length of the exit animation and is dismissed only in onAnimationEnd;
     * menuShowing is cleared afterwards by the OnDismissListener.
     */
    private void dismissPopupMenu() {
        if (popupWindow != null && menuShowing) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                // listener is told false here, then the OnDismissListener reports false a second
                // time and resets menuShowing.
                public void onAnimationEnd(Animation animation) {
                    listener.setPopupShowing(false);
                    popupWindow.dismiss();
                }
            });
            popupWindow.getContentView().startAnimation(animation);
        }
    }
}
