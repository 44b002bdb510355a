/*
 * Stand-in for the unserved xrecyclerview library (com.jcodecraeer.xrecyclerview): only the
 * members that the project's live code calls, written from those callers.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with a pull-to-refresh row on top, optional header views after it, and a
 * load-more row at the bottom. The set adapter is wrapped, so its items sit at adapter position
 * getHeadersCount() + 1 onwards; changes notified on the set adapter are passed to the wrapper
 * with the same positions, so callers add that offset themselves. Reaching the last row while
 * idle asks the listener for more, until setNoMore(true).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView footerView;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = makeRow(context, "正在刷新...");
        footerView = makeRow(context, "正在加载...");
    }

    private static TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setVisibility(View.GONE);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The number of views added with addHeaderView; the refresh row is not counted.
     */
    public int getHeadersCount() {
        return headerViews.size();
    }

    /**
     * Shows the refresh row and asks the listener to reload, when pull-to-refresh is enabled.
     */
    public void refresh() {
        // Unlike the library, this stub handles no pull-down gesture. A refresh therefore starts
        // only through refresh() or setRefreshing(true), and the refresh row is plain text rather
        // than the library's animated header.
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            refreshHeader.setVisibility(View.VISIBLE);
            loadingListener.onRefresh();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refresh();
        } else {
            refreshComplete();
        }
    }

    /**
     * Ends a refresh; a list just reloaded may have more again.
     */
    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setVisibility(View.GONE);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footerView.setVisibility(View.GONE);
    }

    /**
     * Ends any refresh or load, and lets loads be asked for again.
     */
    public void reset() {
        loadMoreComplete();
        refreshComplete();
    }

    /**
     * Ends a load; with noMore the bottom row says so and no more loads are asked for.
     */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        if (noMore && loadingMoreEnabled) {
            footerView.setText("没有更多了");
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setText("正在加载...");
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * The adapter that was set, not the wrapper around it.
     */
    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
                || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        // Only LinearLayoutManager and its subclass GridLayoutManager get past this check. The
        // library also reads the last visible positions of a StaggeredGridLayoutManager, but in
        // this stub a staggered grid never asks the listener for more.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        int count = wrapAdapter.getItemCount();
        if (layoutManager.getChildCount() > 0 && lastVisible >= count - 1
                && count > headerViews.size() + 2) {
            loadingData = true;
            footerView.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int offset() {
            return headerViews.size() + 1;
        }

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int inner = position - offset();
            if (inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - offset();
            if (position >= offset() && inner < adapter.getItemCount()) {
                return adapter.getItemId(inner);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footerView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
                return new FixedHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - offset();
            if (position >= offset() && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type >= TYPE_REFRESH_HEADER ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
