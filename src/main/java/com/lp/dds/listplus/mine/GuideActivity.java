/*
 * Runs a guide screen with two buttons: the start button swaps the layout for a swipeable pager of
 * four full-screen images, and the skip button leaves at once. The last pager page also shows a
 * button that leaves the same way. In the default mode, both buttons first write the guide
 * setting, and leaving opens the main screen or the login screen depending on login state. In mode
 * 2 the setting is not touched and leaving only finishes this screen.
 */
package com.lp.dds.listplus.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.db.AccountStore;
import com.lp.dds.listplus.login.view.LoginActivity;
import com.lp.dds.listplus.main.view.MainActivity;
import com.lp.dds.listplus.util.AccountStorage;
import com.lp.dds.listplus.util.StatusBarHelper;

public class GuideActivity extends BaseActivity3 {
    private TextView startButton;
    private TextView ignoreButton;
    // 2 means the guide is only being viewed again: no flag update, no navigation afterwards
    private int type;

    /**
     * Starts the guide without a "type" extra, so onCreate reads 0 and the full first-run
     * behaviour applies.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the value 2 under "type", which onCreate reads back to switch off the flag write and
     * the navigation.
     */
    public static void startWithType(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.init(this);
        // Lays the content out behind the status and navigation bars before the layout is set.
        setFullScreen();
        setContentView(R.layout.activity_guide);
        // Falls back to 0 when the extra is absent, so any value other than 2 behaves as the
        // first-run mode.
        type = getIntent().getIntExtra("type", 0);
        initData();
        setClickListeners();
    }

    private void showGuidePager() {
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new GuidePagerAdapter());
        ((ViewGroup) getContentView()).removeAllViews();
        setContentView(pager);
    }

    private void setClickListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 2) {
                    AccountStorage.guideSettings.setGuideShown(false, getApplicationContext());
                }
                // The pager replaces the whole content, so both buttons are gone afterwards and
                // only the last page's button leads out.
                showGuidePager();
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 2) {
                    AccountStorage.guideSettings.setGuideShown(false, getApplicationContext());
                }
                enterMain();
            }
        });
    }

    private void enterMain() {
        if (type != 2) {
            // Both the stored login flag and a non-null current user are needed for the main
            // screen; if either is missing, the login screen opens instead.
            if (AccountStorage.loginState.isLogin(getApplicationContext()) && AccountStore.getCurrentUser() != null) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        // Runs in every mode, so the guide is always closed once the user moves on.
        finish();
    }

    private void initData() {
        startButton = (TextView) findView(R.id.guide_start);
        ignoreButton = (TextView) findView(R.id.guide_ignored);
    }

    private void setFullScreen() {
        int flag = 0;
        // These layout flags exist only from JELLY_BEAN on; on older versions the flag stays 0,
        // which clears any system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Builds one inflated page per drawable, and each page view also serves as the key object the
     * pager tracks.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private final int[] pageImages = {R.drawable.bg_guide_page_1,
                R.drawable.bg_guide_page_2,
                R.drawable.bg_guide_page_3,
                R.drawable.bg_guide_page_4};

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = View.inflate(container.getContext(), R.layout.item_guide_pager, null);
            page.setBackgroundResource(pageImages[position]);
            // With four images, only position 3 gets the visible entry button wired to enterMain.
            if (position == (pageImages.length - 1)) {
                TextView getInButton = (TextView) page.findViewById(R.id.item_guide_get_in);
                getInButton.setVisibility(View.VISIBLE);
                getInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view returned by instantiateItem, keeping the container in step
            // with the pager's cache.
            container.removeView((View) object);
        }
    }
}
