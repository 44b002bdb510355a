/*
 * Hosts the projects screen: a ViewPager with three tabbed pages (CompanyProjectsFragment,
 * PersonalProjectsFragment, NewMineMissionFragment), a toolbar with add and search buttons, and a
 * top action sheet opened by the add button. onViewCreated finds the views and builds the pager,
 * and onActivityCreated then binds the button listeners, which needs those views to have been
 * found first. toggleTopSheet is the only place the sheet is shown or hidden: it records tabIndex,
 * refills the items through populateTopSheet and sizes the sheet with computeTopSheetHeight. A
 * guide popup under the add button is shown on network connection until a flag in SPUtils records
 * that it has been shown.
 */
package com.lp.dds.listplus.ui.project.list.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.ui.mine.mission.NewMineMissionFragment;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;
import com.lp.dds.listplus.ui.project.view.SearchProjectActivity;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class ProjectsFragment extends BasePresenterFragment implements View.OnClickListener {
    private FlexibleTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView addButton;
    private ImageView searchButton;
    private Toolbar toolbar;

    /**
     * Created on the first show inside toggleTopSheet and reused afterwards. Its items are cleared
     * and rebuilt on every show.
     */
    private ActionSheetView topSheet;
    /**
     * Holds the last requested state. onClick opens the sheet only while this is false.
     */
    private boolean topSheetShowing = false;
    /**
     * Read from the arguments in handleArguments and used by setupViewPager to keep or remove the
     * toolbar navigation.
     */
    private boolean showBackButton;
    /**
     * Last index passed to toggleTopSheet. computeTopSheetHeight adds the divider height only when
     * it is 0.
     */
    private int tabIndex = 0;

    /**
     * Stores the flag under the key is_show_back, the same key handleArguments reads back.
     */
    public static ProjectsFragment newInstance(boolean is_show_back){
        ProjectsFragment fragment = new ProjectsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_back", is_show_back);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void handleArguments(Bundle bundle) {
        showBackButton = bundle.getBoolean("is_show_back");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        findViews();
        setupViewPager();
    }

    @Override
    public void onNetworkConnected(){
        super.onNetworkConnected();
        // The flag is keyed by the simple class name and kept in SPUtils, so once it is set the
        // guide is not shown again.
        boolean isShowTutorial = SPUtils.getInstance().getBoolean(getClass().getSimpleName());
        if (!isShowTutorial){
           showAddProjectGuide();
            // Runs even when showing the guide failed, because that NullPointerException is caught
            // inside showAddProjectGuide.
            markGuideShown();
        }
    }
    public void markGuideShown(){
        SPUtils.getInstance().put(getClass().getSimpleName(),true);
    }
    private void showAddProjectGuide(){
        try {
            // Anchors the guide popup below the add button, so findViews must have run before
            // this.
            PopupHelper.showBelow(getActivity(), addButton, R.layout.pop_view_add_project_guide, null);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding here relies on findViews having already filled addButton and searchButton in
        // onViewCreated.
        bindClickListeners();
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projects_toolbar_add:
                // A tap while the sheet is up does nothing. The sheet closes through
                // onStateChanged or an item click. Index 1 is the only value for which
                // populateTopSheet adds items.
                if (!topSheetShowing) {
                    toggleTopSheet(!topSheetShowing, 1);
                }
                break;
            case R.id.projects_toolbar_search:
                SearchProjectActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // Hides the sheet and passes the stored tabIndex back unchanged.
        if (state == 1) {
            toggleTopSheet(false, tabIndex);
        }
    }

    private void findViews() {
        tabLayout = (FlexibleTabLayout) findView(R.id.mine_home_tab);
        viewPager = (ViewPager) findView(R.id.mine_home_pager);
        addButton = (ImageView) findView(R.id.projects_toolbar_add);
        searchButton = (ImageView) findView(R.id.projects_toolbar_search);
        toolbar = (Toolbar) findView(R.id.projects_toolbar);
    }

    private void setupViewPager() {
        final TabPagerAdapter adapter = new TabPagerAdapter(this);

        adapter.addPage(CompanyProjectsFragment.newInstance(),"公司项目");

        adapter.addPage(PersonalProjectsFragment.newInstance(),"个人项目");

        adapter.addPage(NewMineMissionFragment.newInstance(),"我的任务");

        // The limit equals the page count, three here, so every page stays alive instead of
        // off-screen ones being destroyed.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection asks the adapter to refresh the page at that position.
                adapter.notifyPageRefresh(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Without the flag the navigation icon is removed. With it, tapping navigation finishes
        // the hosting activity.
        if (!showBackButton){
            toolbar.setNavigationIcon(null);
        }else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }


    /**
     * tabIndex is stored before the guard, so even a call that returns early updates it. The guard
     * returns when getView() is null or when an existing sheet is not shown.
     */
    private void toggleTopSheet(boolean show, int tabIndex) {
        this.tabIndex = tabIndex;
        if (getView() == null || (topSheet != null && !topSheet.isShown())) {
            return;
        }

        topSheetShowing = show;

        if (show) {
            if (topSheet == null) {
                // The sheet is bound to R.id.projects_top_sheet inside the fragment view, which
                // the guard above ensures is non-null.
                topSheet = new ActionSheetView(getView(), R.id.projects_top_sheet);
            }
            // Items are rebuilt before measuring, because computeTopSheetHeight sizes the sheet
            // from the current item count.
            populateTopSheet(this.tabIndex);
            int sheetHeight = computeTopSheetHeight();
            // The home screen greys its bottom bar while the sheet is open.
            if (listener != null) listener.setPopupShowing(true);
            topSheet.showSheet(sheetHeight);
        } else if (topSheet != null) {
            int sheetHeight = computeTopSheetHeight();
            // Hiding uses the same height computation as showing, so the sheet slides back the
            // distance it came in.
            if (listener != null) listener.setPopupShowing(false);
            topSheet.hideSheet(sheetHeight);
        }
    }

    private void populateTopSheet(int tabIndex) {
        // Clearing first stops items from piling up across repeated shows. For any index other
        // than 1 the sheet ends up empty.
        topSheet.clearItems();
        if (tabIndex == 1){
            topSheet.addItem(getString(R.string.projects_add_task), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument selects the creation mode: 0 for this item, 1 for the
                    // other.
                    CreateProjectActivity.launch(getActivity(), 0);
                    // The hide is handed to postIfAlive with a delay of 50 rather than run at
                    // once, and it reads the current tabIndex when it runs.
                    postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            toggleTopSheet(false, ProjectsFragment.this.tabIndex);
                        }
                    }, 50);
                }
            });
            topSheet.addItem(getString(R.string.projects_add_sub), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateProjectActivity.launch(getActivity(), 1);
                    postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            toggleTopSheet(false, ProjectsFragment.this.tabIndex);
                        }
                    }, 50);
                }
            });
        }

    }

    private int computeTopSheetHeight() {
        final int numItems = topSheet.getItemCount();
        // The divider height is added only when tabIndex is 0. For example, two items with
        // tabIndex 1 give just calcSheetOffset(getActivity(), 2).
        final int dividerHeight = tabIndex == 0 ? getResources().getDimensionPixelSize(R.dimen.top_sheet_divider) : 0;
        final int sheetOffset = AnimUtil.calcSheetOffset(getActivity(), numItems);
        return sheetOffset + dividerHeight;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_projects;
    }
}
