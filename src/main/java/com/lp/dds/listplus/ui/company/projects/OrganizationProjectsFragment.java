/*
 * Shows the organization's projects in a paged, pull-to-refresh list that can be filtered by
 * state, with a title drop-down for filtering and an add menu. onCreate builds a
 * ProjectsPresenterImpl, which binds itself back through bindView. onActivityCreated then sets up
 * the list and listeners, registers with ReminderManager and requests the first page. The
 * presenter answers through showProjects, appendProjects or one of the two error callbacks, and
 * these switch between the spinner, the list and the empty-state view. The title filter sheet and
 * the add menu share one lazily built ActionSheetView and the contentCover overlay.
 */
package com.lp.dds.listplus.ui.company.projects;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;
import com.lp.dds.listplus.ui.project.list.ProjectNoPermissionActivity;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.ui.project.view.SearchProjectActivity;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetView;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import uikit.style.ViewConfig;

import java.util.concurrent.CopyOnWriteArrayList;

public class OrganizationProjectsFragment extends BaseUiFragment implements View.OnClickListener,
        OrganizationProjectsContract.ProjectsView, ReminderManager.RefreshListener, ProjectListAdapter.ChildClickListener, ProjectListAdapter.ItemClickListener {

    // 列表状态 0:全部 2:执行中 3:已完成 4:已停止
    private int listState = 0;

    /**
     * Selects the add sheet's contents. showTopSheet stores it, buildAddMenu adds items only for
     * 1, and computeTopSheetOffset adds the divider only for 0.
     */
    private int statusFilter = 0;
    /**
     * Last requested open state of the title sheet; a title tap asks for the opposite.
     */
    private boolean topSheetShown = false;
    /**
     * True while showNothing has the empty or failed view up; selectState reads it to swap that
     * view for the spinner before reloading.
     */
    private boolean nothingShown = false;

    /**
     * Set through bindView by the presenter's constructor during onCreate, so it is present before
     * onActivityCreated loads.
     */
    private OrganizationProjectsContract.ProjectsPresenter presenter;

    /**
     * Null until toggleTitleSheet or showTopSheet first opens it; both menus then reuse this one
     * sheet.
     */
    private ActionSheetView topSheet;
    private ProjectListAdapter projectAdapter;

    private XRecyclerView projectList;
    private View contentCover;
    private TextView titleText;

    private ImageView titleArrow;
    private ImageView searchButton;
    private ImageView addButton;

    private FrameLayout titleWrapper;
    private AVLoadingIndicatorView loadingView;
    private EmptyStateView nothingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor calls bindView(this), so the instance needs no field here; the presenter
        // keeps this fragment as its view.
        new ProjectsPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organization_projects, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the views here so they exist before onActivityCreated configures them.
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and listeners need the views from onViewCreated, and the first load comes after
        // them so its result lands on a configured list.
        setupRecyclerView();
        bindListeners();

        // Add refresh listener
        ReminderManager.getInstance().addRefreshListener(this);

        // First load, from offset 0 with the current state; the result arrives in showProjects or
        // showRefreshError.
        presenter.loadProjects(false, listState);
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        projectList.setLayoutManager(layoutManager);

        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turns off the cross-fade for changed items, so only moves animate, over 200 ms.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setMoveDuration(200);
        projectList.setItemAnimator(itemAnimator);

        // Turns on the load-more footer, so scrolling to the end calls onLoadMore.
        projectList.setLoadingMoreEnabled(true);
    }

    private void bindListeners() {
        projectList.setLoadingListener(new XRecyclerView.LoadingListener() {
            // onRefresh() reloads from offset 0; onLoadMore() appends the next page.
            @Override
            public void onRefresh() {
                presenter.loadProjects(false, listState);
            }

            @Override
            public void onLoadMore() {
                presenter.loadProjects(true, listState);
            }
        });

        searchButton.setOnClickListener(this);
        titleWrapper.setOnClickListener(this);
        contentCover.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projects_toolbar_add:
                // Opens the shared sheet with filter 1, the only value for which buildAddMenu adds
                // entries.
                showTopSheet(true, 1);
                break;
            case R.id.projects_title_wrapper:
                // Asks for the opposite of the last state; toggleTitleSheet's guard can still
                // ignore the request.
                toggleTitleSheet(!topSheetShown);
                break;
            case R.id.organization_projects_content_cover:
                toggleTitleSheet(false);
                break;
            case R.id.organization_projects_toolbar_search:
                toggleTitleSheet(false);
                // Closes any open sheet before opening the search screen.
                SearchProjectActivity.start(getContext(), 40010001);
                break;
            // Action of the empty-state view: when isEmptyShown is true it hides that view, shows
            // the spinner and reloads the current state; otherwise it opens project creation.
            case R.id.nothing_action:
                if (nothingView.isEmptyShown()) {
                    showNothing(false, null);
                    loadingView.setVisibility(View.VISIBLE);
                    presenter.loadProjects(false, listState);
                } else {
                    CreateProjectActivity.launch(getActivity(), 0);
                }
                break;
        }
    }

    /**
     * Refills the shared sheet as the add menu. For filter 1 it adds two entries that launch
     * organization project creation in mode 0 or 1 with AppState's timestamp, then close the sheet
     * 50 ms later through postIfAlive. Any other filter leaves the sheet empty.
     */
    private void buildAddMenu(int filter) {
        topSheet.clearItems();
        if (filter == 1) {
            topSheet.addItem(getString(R.string.projects_company_add_task), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateProjectActivity.launchForOrganization(OrganizationProjectsFragment.this.getActivity(),
                            0, AppState.getTimestamp());
                    OrganizationProjectsFragment.this.postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            // Passes statusFilter back unchanged, so the close offset is computed
                            // for the same menu that was opened.
                            showTopSheet(false, statusFilter);
                        }
                    }, 50);
                }
            });

            topSheet.addItem(getString(R.string.projects_company_add_sub), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateProjectActivity.launchForOrganization(OrganizationProjectsFragment.this.getActivity(),
                            1, AppState.getTimestamp());
                    OrganizationProjectsFragment.this.postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            showTopSheet(false, statusFilter);
                        }
                    }, 50);
                }
            });
        }
    }

    /**
     * Add-menu offset: AnimUtil's height for the item count, plus the divider size only when
     * statusFilter is 0. With filter 1 and two items the divider adds nothing.
     */
    private int computeTopSheetOffset() {
        int itemCount = topSheet.getItemCount();
        int divider = statusFilter == 0 ? getResources().getDimensionPixelSize(R.dimen.top_sheet_divider) : 0;
        return AnimUtil.calcSheetOffset(getActivity(), itemCount) + divider;
    }

    /**
     * @param state list state: 0, 2, 3 or 4
     */
    private void selectState(int state) {
        // Captured before listState is overwritten so the new pick can be compared with the old
        // one.
        boolean changed = listState != state;

        listState = state;

        // If the empty or failed view is up, it is swapped for the spinner even when the state is
        // the same. Otherwise, a changed state with items listed clears them behind the spinner,
        // and a changed state with nothing listed returns with no reload posted.
        if (nothingShown) {
            showNothing(false, null);
            loadingView.setVisibility(View.VISIBLE);
        } else if (changed) {
            if (projectAdapter == null || projectAdapter.getItemCount() <= 0) {
                return;
            }

            loadingView.setVisibility(View.VISIBLE);
            projectList.setVisibility(View.GONE);
            projectAdapter.clearTasks();
        }

        // The reload waits 200 ms and reads listState when it runs, so picks made within that
        // window each post a reload of the newest state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadProjects(false, listState);
            }
        }, 200);
    }

    @Override
    public void appendProjects(CopyOnWriteArrayList<TaskBO> results, boolean hasMore) {
        // Ends the footer's loading state first, so it is cleared on every outcome, including the
        // early return.
        projectList.loadMoreComplete();

        if (results == null || results.isEmpty()) {
            // An empty page, such as the one the presenter sends once hasMore is false, marks the
            // list as exhausted.
            projectList.setNoMore(true);
            return;
        }

        // Passes the items together with the header count plus one from getHeaderOffset.
        projectAdapter.appendTasks(results, getHeaderOffset());

        if (!hasMore) {
            projectList.setNoMore(true);
        }
    }

    @Override
    public void showLoadMoreError(String error) {
        ToastHelper.showToastInfo(error != null ? error : getString(R.string.error_network));
    }

    @Override
    public void showProjects(CopyOnWriteArrayList<TaskBO> results, boolean hasMore) {
        // On a full reload it hides the spinner, ends pull-to-refresh, shows the list again after
        // selectState or showNothing hid it, and shows the empty view when results are null or
        // empty.
        loadingView.setVisibility(View.GONE);
        projectList.refreshComplete();

        if (projectList.getVisibility() != View.VISIBLE) {
            projectList.setVisibility(View.VISIBLE);
        }
        showNothing(results == null || results.isEmpty(), null);

        // The first page creates the adapter and attaches the click listeners; later reloads
        // replace the adapter's contents.
        if (projectAdapter != null) {
            projectAdapter.replaceTasks(results);
        } else {
            projectAdapter = new ProjectListAdapter(getActivity(), results);
            projectAdapter.setItemClickListener(this);
            projectAdapter.setChildClickListener(this);

            projectList.setAdapter(projectAdapter);
        }

        if (!hasMore) {
            projectList.setNoMore(true);
        }
    }

    @Override
    public void showRefreshError(String error) {
        projectList.refreshComplete();
        loadingView.setVisibility(View.GONE);

        // With nothing listed the error becomes the full failed-state view; with items already
        // listed it is only a toast, so the list stays.
        if (projectAdapter == null || projectAdapter.getItemCount() == 0) {
            showNothing(true, error != null ? error : getString(R.string.error_network));
        } else {
            ToastHelper.showToastInfo(error != null ? error : getString(R.string.error_network));
        }
    }

    @Override
    public void onRefresh() {
        // Called by ReminderManager; starts the list's refresh, which reaches the loading
        // listener's onRefresh and reloads from offset 0.
        if (projectList != null) {
            projectList.refresh();
        }
    }

    @Override
    public void onItemClick(TaskBO item) {
        // A project the user is not in shows who to ask, as CompanyProjectsAdapter does.
        if (item.summaryBean.isGetInto == 0) {
            ProjectNoPermissionActivity.start(getActivity(), item.summaryBean.title,
                    String.valueOf(item.summaryBean.manager), item.summaryBean.managerName);
            return;
        }
        SessionHelper.openTaskSession(getActivity(), item.summaryBean);
    }

    @Override
    public void onChildClick(TaskBO item) {
        // Child taps open the session directly, without the isGetInto check.
        SessionHelper.openTaskSession(getActivity(), item.summaryBean);
    }

    /**
     * Pairs with the registration in onActivityCreated so ReminderManager no longer reaches onRefresh here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove refresh listener
        ReminderManager.getInstance().removeRefreshListener(this);
    }

    private void toggleTitleSheet(boolean open) {
        // This reads as getView() == null || (topSheet != null && !isShown()): an existing hidden sheet
        // blocks both opening and closing.
        if (getView() == null || topSheet != null && !topSheet.isShown()) {
            return;
        }

        // Set before the open or close work, so a close that the check below ignores still leaves
        // the flag false.
        topSheetShown = open;

        if (open) {
            if (topSheet == null) {
                topSheet = new ActionSheetView(getView(), R.id.projects_top_sheet);
            }

            // Refills the shared sheet with the four state filters on each open, replacing any
            // add-menu entries.
            buildFilterSheet();
            AnimUtil.fadeIn(contentCover, 225);

            // The filter sheet's height has no divider, unlike the add menu's offset.
            topSheet.showSheet(computeTopSheetHeight());
        } else {
            // Closing goes on only when the sheet is shown and isAnimating returns true; otherwise
            // the overlay and sheet are left as they are.
            if (topSheet == null || !topSheet.isShown() || !topSheet.isAnimating()) {
                return;
            }

            AnimUtil.fadeOut(contentCover, 225);

            topSheet.hideSheet(computeTopSheetHeight());
        }
    }

    private void showTopSheet(boolean open, int filter) {
        // Stored before the guard, so statusFilter changes even when the call is ignored.
        statusFilter = filter;
        if (getView() == null || topSheet != null && !topSheet.isShown()) {
            return;
        }

        if (open) {
            if (topSheet == null) {
                topSheet = new ActionSheetView(getView(), R.id.projects_top_sheet);
            }

            buildAddMenu(statusFilter);
            AnimUtil.fadeIn(contentCover, 225);

            topSheet.showSheet(computeTopSheetOffset());
        } else {
            // Closing only needs the sheet to exist; there are no isShown or isAnimating checks
            // here.
            if (topSheet == null) {
                return;
            }

            AnimUtil.fadeOut(contentCover, 225);

            topSheet.hideSheet(computeTopSheetOffset());
        }
    }

    /**
     * Each entry closes the sheet, selects its state code (0, 2, 3 or 4) and sets the title to the
     * same label. Closing comes first, so the overlay fades while the delayed reload is queued.
     */
    private void buildFilterSheet() {
        topSheet.clearItems();
        topSheet.addItem(getString(R.string.projects_top_sheet_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleSheet(false);
                selectState(0);
                titleText.setText(getString(R.string.projects_top_sheet_all));
            }
        });

        topSheet.addItem(getString(R.string.projects_top_sheet_running), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleSheet(false);
                selectState(2);
                titleText.setText(getString(R.string.projects_top_sheet_running));
            }
        });

        topSheet.addItem(getString(R.string.projects_top_sheet_achive), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleSheet(false);
                selectState(3);
                titleText.setText(getString(R.string.projects_top_sheet_achive));
            }
        });

        topSheet.addItem(getString(R.string.projects_top_sheet_stop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleSheet(false);
                selectState(4);
                titleText.setText(getString(R.string.projects_top_sheet_stop));
            }
        });
    }

    /**
     * Filter-sheet height with no divider; with the four filter entries it is AnimUtil's offset
     * for 4.
     */
    private int computeTopSheetHeight() {
        final int itemCount = topSheet.getItemCount();
        return AnimUtil.calcSheetOffset(getActivity(), itemCount);
    }

    /**
     * Shows or hides the empty or failed state. Only whether hint is null matters: non-null shows
     * the load-failed view with this fragment as click listener, and null shows the empty-list
     * view. Showing hides the list; hiding leaves the list's visibility to the caller.
     */
    public void showNothing(boolean show, String hint) {
        if (getView() == null) {
            return;
        }

        // Recorded before the view work, so selectState reads the current state.
        nothingShown = show;
        if (show) {
            if (nothingView == null) {
                // Created on first show and reused afterwards.
                nothingView = new EmptyStateView(getView(), R.id.projects_nothing_tips);
            }

            if (hint != null) {
                nothingView.showLoadFailed(this);
            } else {
                nothingView.showEmpty(R.string.empty_project_list, R.drawable.project_nodata_n,
                        R.string.projects_add_task, null);
            }
            projectList.setVisibility(View.GONE);

            nothingView.show();
        } else if (nothingView != null) {
            nothingView.hide();
        }
    }

    private void bindViews() {
        setupToolbar(R.id.organization_projects_toolbar, R.id.projects_title, new ViewConfig());
        projectList = (XRecyclerView) findView(R.id.project_list);
        loadingView = (AVLoadingIndicatorView) findView(R.id.projects_progress);
        titleText = (TextView) findView(R.id.projects_title);
        contentCover = findView(R.id.organization_projects_content_cover);
        titleArrow = (ImageView) findView(R.id.projects_title_arrow);
        searchButton = (ImageView) findView(R.id.organization_projects_toolbar_search);
        titleWrapper = (FrameLayout) findView(R.id.projects_title_wrapper);
        addButton = (ImageView) findView(R.id.projects_toolbar_add);


        // The title starts on the "all" label to match the initial listState of 0.
        titleText.setText(R.string.projects_top_sheet_all);
    }

    private int getHeaderOffset() {
        // Header count plus one; for example, one header gives 2.
        return projectList.getHeadersCount() + 1;
    }

    @Override
    public boolean isActive() {
        // The presenter drops responses when this is false, which happens once the fragment is
        // detached.
        return !isDetached();
    }

    @Override
    public int getLoadedCount() {
        // The presenter uses this as the next page's start offset; it is 0 until the first page
        // creates the adapter.
        return projectAdapter == null ? 0 : projectAdapter.getItemCount();
    }

    @Override
    public void bindView(OrganizationProjectsContract.ProjectsPresenter presenter) {
        // Called from ProjectsPresenterImpl's constructor.
        this.presenter = presenter;
    }
}
