/*
 * Searches customers as the user types and opens the detail page of the customer the user taps.
 * Each non-blank change in the search box goes to SearchClientPresenter.searchClients together
 * with the state passed to start. The presenter calls back showSearchResult, which creates the
 * adapter on the first result and afterwards swaps its data and highlight keyword. mClients keeps
 * the last result so that clearing the box restores it, and an EventBus IntHolder with value 4
 * repeats the current search.
 */
package com.lp.dds.listplus.ui.crm.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DealDetailActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchClientInfoActivity extends BaseMvpActivity implements SearchClientView {
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.iv_back)
    ImageButton mIvBack;

    private CustomerAdapter mAdapter;
    private List<ClientInfo> mClients;

    /**
     * State value from the caller; it is sent with every search and decides which detail screen a
     * tap opens, where 2 opens DealDetailActivity and any other value opens
     * ManagerDetailsActivity.
     */
    private int mState;
    /**
     * Used here only to pass on to ManagerDetailsActivity.
     */
    private int mPermissionType;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createSearchPresenter, so a subclass can supply a different presenter.
        return createSearchPresenter();
    }

    public static void start(Context context, int state, int permissionType) {
        Intent starter = new Intent(context, SearchClientInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_state", state);
        bundle.putInt("permission_type", permissionType);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        mState = extras.getInt("extra_state");
        mPermissionType = extras.getInt("permission_type");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Trimming makes input of only spaces count as empty, so typing "  " clears the
                // results instead of searching.
                String key = text.trim();
                if (!TextUtils.isEmpty(key)) {
                    ((SearchClientPresenter) presenter).searchClients(key, mState);
                } else {
                    // Clearing the box hides any status view and puts back the last result with no
                    // highlight; before the first result mAdapter is null and nothing is restored.
                    dismissStatus();
                    if (mAdapter != null) {
                        mAdapter.setKeyword(null);
                        mAdapter.replaceData(mClients);
                    }
                }
            }
        });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        setKeyboardVisible(false);
        finish();
    }

    @Override
    public void showSearchResult(List<ClientInfo> clients, String keyword) {
        // The adapter is created on the first result only, so the recycler has no adapter until a
        // search returns matches.
        if (mAdapter == null) {
            mAdapter = new CustomerAdapter(clients, context);
            mAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View itemView, int position) {
                    setKeyboardVisible(false);
                    // The row is read from the adapter's current data rather than from mClients,
                    // so the position matches the rows on screen; client.id is a string, parsed to
                    // a long for the detail screens.
                    ClientInfo client = mAdapter.getData().get(position);
                    if (mState == 2) {
                        DealDetailActivity.start(context, Long.parseLong(client.id), client.state, mState);
                    } else {
                        ManagerDetailsActivity.start(context, Long.parseLong(client.id), client.state, mState, mPermissionType);
                    }
                }
            });
            mAdapter.setKeyword(keyword);
            mRecycler.setAdapter(mAdapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mAdapter.setKeyword(keyword);
            mAdapter.replaceData(clients);
        }
        mClients = clients;//保存最近一次的结果,清空关键字时用于恢复列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmEvent(IntHolder event) {
        // Value 4 re-runs the search with the adapter's current keyword and the same state; other
        // values are ignored.
        if (event != null && event.getValue() == 4) {
            ((SearchClientPresenter) presenter).searchClients(mAdapter.getKeyword(), mState);
        }
    }

    /**
     * The presenter receives this activity as its Context.
     */
    protected SearchClientPresenter createSearchPresenter() {
        return new SearchClientPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // Image and text for the screen shown when a search finds nothing.
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.search_no_result),
                "", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_client_info;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

}
