/*
 * Shows a project's activity feed in a paged pull-to-refresh list, with a drop-down sheet of team
 * members to filter it by person. The activity is the view of a contract presenter. The presenter
 * is created in initView, returns through bindView, and answers loadData by calling showList,
 * appendList, hideLoading or the error methods. The member sheet is a lazily inflated stub.
 * Choosing a member there stores the filter, closes the sheet and reloads the first page. A
 * one-time guide popup appears half a second after start.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.project.content.detail.presenter.DynamicPresenter;
import com.lp.dds.listplus.ui.project.content.detail.presenter.ProjectDynamicContract;
import com.lp.dds.listplus.ui.project.content.detail.model.DynamicModel;
import com.lp.dds.listplus.ui.project.content.detail.view.DynamicAdapter;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ViewStubHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProjectDynamicActivity extends BaseMvpActivity implements ProjectDynamicContract.View{

  private String taskId;
  private DynamicAdapter adapter;

  private AVLoadingIndicatorView loadingIndicator;
  private XRecyclerView recyclerView;
  private TextView filterView;
  private ViewStub nothingStub;
  private ProjectDynamicContract.Presenter contractPresenter;
  /**
   * Message 0, posted with a delay from initView, triggers the guide check. onDestroy removes any
   * pending message so it cannot fire after the activity is gone.
   */
  private Handler guideHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what==0){
        showGuideOnce();
      }
    }
  };
  private TopSheet topSheet;
  private View cover;
  /**
   * Null means all members; otherwise it holds the chosen account id. Refresh, load-more and the
   * retry button all reuse it.
   */
  private String memberFilter;
  private Toolbar toolbar;

  @Override
  protected void initView(Bundle savedInstanceState) {
    bindViews();
    bindListeners();
    taskId = getIntent().getStringExtra("task_id");

    // Waits 500 ms before checking whether the guide popup should show.
    guideHandler.sendEmptyMessageDelayed(0, 500);

    // contractPresenter is assigned only in bindView. The call below needs it to be set by
    // then.
    new DynamicPresenter(this, new DynamicModel(this));
    // Passes false, the same value the refresh listener uses; only the load-more listener passes
    // true.
    contractPresenter.loadData(false, taskId, memberFilter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    guideHandler.removeCallbacksAndMessages(null);
  }

  private void bindViews() {
    toolbar = (Toolbar) findView(R.id.toolbar);
    recyclerView = (XRecyclerView) findView(R.id.project_process_list);
    DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
    // With change animations off, item changes redraw in place instead of cross-fading.
    defaultItemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(defaultItemAnimator);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    filterView = (TextView) findView(R.id.project_process_filter);
    cover = findView(R.id.project_process_cover);
    loadingIndicator = (AVLoadingIndicatorView) findView(R.id.project_process_progress);
  }


  @Override
  public void showList(List<BehSummaryBean> result, boolean hasMore) {
    recyclerView.refreshComplete();
    // The first result creates the adapter. Later results replace the items, using headerOffset so
    // positions skip the header rows. hasMore false stops further load-more.
    if (adapter == null) {
      adapter = new DynamicAdapter(result);
      recyclerView.setAdapter(adapter);
    } else {
      adapter.setItems(result, headerOffset());
    }
    if (!hasMore) {
      recyclerView.setNoMore(true);
    }

  }

  private void bindListeners() {

    setupToolbarTitle(toolbar, "项目动态");

    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        contractPresenter.loadData(false, taskId, memberFilter);
      }

      @Override
      public void onLoadMore() {
        contractPresenter.loadData(true, taskId, memberFilter);
      }
    });
    filterView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the sheet when it has never been created or is not yet fully open. isExpanded
        // turns true only 100 ms after the opening slide ends.
        toggleTopSheet(topSheet == null || !topSheet.isExpanded());
      }
    });
    cover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleTopSheet(false);
      }
    });
  }

  /**
   * 加载成员
   */
  private class TopSheet extends ViewStubHolder {
    private FrameLayout contentWrapper;
    private AVLoadingIndicatorView progressView;
    private RecyclerView memberRecycler;
    private TeamMemberAdapter memberAdapter;

    /**
     * Read from a dimension resource on inflation; it is the distance each slide travels.
     */
    private int sheetHeight;
    /**
     * Rejects show and hide while a slide runs and until 100 ms after it ends, so repeated taps
     * cannot start overlapping animations.
     */
    private boolean isAnimating = false;
    private boolean isOpen;

    TopSheet(View topView, int stubViewId) {
      super(topView, stubViewId);
    }

    @Override
    protected void inflateStub(View stubInflatedView, int viewId) {
      super.inflateStub(stubInflatedView, viewId);
      contentWrapper = (FrameLayout) stubInflatedView.findViewById(R.id.project_process_top_content);
      progressView = (AVLoadingIndicatorView) stubInflatedView.findViewById(R.id.project_process_top_progress);
      memberRecycler = (RecyclerView) stubInflatedView.findViewById(R.id.project_process_top_recycler);

      memberRecycler.setLayoutManager(new GridLayoutManager(ProjectDynamicActivity.this.context, 5));
      memberAdapter = new TeamMemberAdapter(new ArrayList<>(), getContext());
      memberAdapter.setChildClickListener(new TeamMemberAdapter.AccountClickListener() {
        @Override
        public void onAccountClick(String accountId) {
          // The first grid entry uses its label as its account id, so tapping it clears the
          // filter. Any other entry filters by that member's id.
          if (accountId.equals("全部成员")) {
            memberFilter = null;
          } else {
            memberFilter = accountId;
          }
          // The list is hidden and the spinner shown until hideLoading runs after the reload.
          recyclerView.setVisibility(View.GONE);
          loadingIndicator.setVisibility(View.VISIBLE);
          showNetworkError(false);
          toggleTopSheet(false);
          contractPresenter.loadData(false, taskId, memberFilter);
        }
      });
      memberAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
          // Position 0 is the label entry. This path reloads with an empty filter string and
          // leaves memberFilter unchanged.
          if (position == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            showNetworkError(false);
            toggleTopSheet(false);
            contractPresenter.loadData(false, taskId, "");
          }
        }
      });
      memberRecycler.setAdapter(memberAdapter);
      sheetHeight = stub.getContext().getResources().getDimensionPixelOffset(R.dimen.project_process_top_height);

      // Members are fetched only on inflation. A failure or a non-200 code shows a toast and
      // closes the sheet.
      TaskTeamModel.findPageTaskMember(taskId, new ResultCallback2() {
        @Override
        public void onError(Call call, Exception e, int id) {
          ToastHelper.showToastInfoRes(R.string.error_network);
          toggleTopSheet(false);
        }

        @Override
        public void onResponse(String response, int id) {
          Result<ListObject<Friend>> result = JsonUtils.parseListResult(response, Friend.class);
          progressView.setVisibility(View.GONE);
          if (result.code == 200) {
            populateMembers(result.data.list);
          } else {
            ToastHelper.showToastInfo("获取成员信息失败");
            toggleTopSheet(false);
          }
        }
      });
    }

    /**
     * Puts the label entry first, then one entry per friend keyed by the friend's numeric id as a
     * string. Example: friends with ids 7 and 9 give three entries: the label, "7" and "9".
     */
    private void populateMembers(List<Friend> friendList) {
      List<TeamMemberAdapter.TeamMemberItem> members = new ArrayList<>();
      members.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, taskId, "全部成员", "", 2));
      for (Friend friend : friendList) {
        members.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, taskId,
            String.valueOf(friend.id), friend.pname, 2));
      }
      memberAdapter.setMembers(members);
    }


    @Override
    public boolean show() {
      // Proceeds only if the base show succeeds and no slide is running. The content then slides
      // down from -sheetHeight to 0 over 225 ms.
      if (!super.show()) return false;
      if (isAnimating) return false;
      isAnimating = true;

      final TranslateAnimation animation = new TranslateAnimation(0, 0, -sheetHeight, 0);
      animation.setDuration(225);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              isAnimating = false;
              isOpen = true;
            }
          }, 100);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      contentWrapper.setVisibility(View.VISIBLE);
      contentWrapper.startAnimation(animation);
      return true;
    }


    @Override
    public boolean hide() {
      // Same guards as show. The content slides up by sheetHeight, and only after the animation
      // ends are the content and the stub hidden.
      if (!super.hide()) return false;
      if (isAnimating) return false;
      isAnimating = true;

      final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -sheetHeight);
      animation.setDuration(225);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          contentWrapper.setVisibility(View.GONE);
          stub.setVisibility(View.GONE);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              isAnimating = false;
              isOpen = false;
            }
          }, 100);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      contentWrapper.startAnimation(animation);
      return true;
    }

    public boolean isExpanded() {
      return isOpen;
    }
  }


  public static void start(Context context, String taskId) {
    Intent intent = new Intent(context, ProjectDynamicActivity.class);
    intent.putExtra("task_id", taskId);
    context.startActivity(intent);
  }

  @Override
  protected View getLoadingTargetView() {
    return recyclerView;
  }

  @Override
  public void hideLoading() {
    // Undoes what a member pick does: the spinner is hidden and the list shown again.
    if (loadingIndicator.getVisibility() == View.VISIBLE) {
      loadingIndicator.setVisibility(View.GONE);
    }
    if (recyclerView.getVisibility() == View.GONE) {
      recyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showRefreshError() {
    recyclerView.refreshComplete();
    // With nothing on screen the full error view appears. With items already listed, a toast
    // appears and the list stays.
    if (adapter == null || adapter.getItemCount() == 0) {
      showNetworkError(true);
    } else {
      ToastHelper.showToastInfo(getString(R.string.error_network));
    }
  }

  @Override
  public void appendList(List<BehSummaryBean> result, boolean hasMore) {
    recyclerView.loadMoreComplete();
    // An empty or null page marks the end of the list and returns without touching the adapter.
    if (result == null || result.isEmpty()) {
      recyclerView.setNoMore(true);
      return;
    }
    adapter.appendItems(result, headerOffset());
    if (!hasMore) {
      recyclerView.setNoMore(true);
    }
  }

  @Override
  public void showLoadMoreError() {
    ToastHelper.showToastInfo(getString(R.string.error_network));
  }

  @Override
  public int getCount() {
    return adapter == null ? 0 : adapter.getItemCount();
  }

  @Override
  protected BasePresenter createPresenter() {
    // No base presenter is used. The contract presenter arrives through bindView.
    return null;
  }

  @Override
  public void bindView(ProjectDynamicContract.Presenter presenter) {
    contractPresenter = presenter;
  }

  /**
   * Returns early if getLoadingTargetView gives null. The error stub is inflated and its retry
   * button wired only on the first show, and later calls only toggle visibility.
   */
  public void showNetworkError(boolean show) {
    if (getLoadingTargetView() == null) {
      return;
    }
    if (show) {
      if (nothingStub == null) {
        nothingStub = (ViewStub) findView(R.id.project_process_nothing);
        nothingStub.inflate();

        TextView textView = (TextView) findView(R.id.nothing_content);
        ImageView icon = (ImageView) findView(R.id.nothing_icon);
        Button button = (Button) findView(R.id.nothing_action);
        icon.setImageResource(R.drawable.load_failed_n);
        textView.setText(R.string.error_network);
        button.setText(R.string.reload);
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Retry reuses the current member filter, hides the error view and shows the spinner
            // until hideLoading runs.
            contractPresenter.loadData(false, taskId, memberFilter);
            nothingStub.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
          }
        });
      }
      nothingStub.setVisibility(View.VISIBLE);
    } else {
      if (nothingStub != null) {
        nothingStub.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * The sheet is created on first open, attached to the window's decor view. The cover fades over
   * 225 ms, matching the slide. Closing before the sheet exists only fades the cover.
   */
  private void toggleTopSheet(boolean show) {
    if (show) {
      if (topSheet == null) {
        topSheet = new TopSheet(getWindow().getDecorView(), R.id.project_process_top_sheet);
      }
      AnimUtil.fadeIn(cover, 225);
      topSheet.show();
    } else {
      if (topSheet != null) {
        topSheet.hide();
      }
      AnimUtil.fadeOut(cover, 225);
    }
  }

  /**
   * Example: one header gives an offset of 2. Before the list view is bound the offset is 0.
   */
  private int headerOffset() {
    return recyclerView != null ? recyclerView.getHeadersCount() + 1 : 0;
  }


  @Override
  public boolean isActive() {
    return true;
  }


  private void showGuideOnce() {
    // The key is this class's simple name. SPUtils reads a missing key as false, so the popup
    // shows once and true is then stored.
    if(!SPUtils.getInstance().getBoolean(this.getClass().getSimpleName())) {
      PopupHelper.showBelow(this, toolbar, R.layout.pop_view_project_dynamic_guide, null);
      SPUtils.getInstance().put(this.getClass().getSimpleName(), true);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_project_dynamic;
  }

}
