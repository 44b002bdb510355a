/*
 * Holds the shareholder list for ClientShareholderActivity and feeds it to
 * ClientShareholderAdapter as a local, non-paged list. Unless the mode is 2, it appends a
 * placeholder entry for the adapter's add row and puts a Save button in the toolbar. Saving drops
 * that placeholder and hands the edited list back to the calling activity with RESULT_OK. In mode
 * 2 nothing can be saved, and a list without data shows an empty-state view instead.
 */
package com.lp.dds.listplus.ui.mine.client.input.other.shareholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;

import java.util.ArrayList;

public class ClientShareholderFragment extends BaseListFragment {
    /**
     * Same mode value as the adapter's: 2 is read-only.
     */
    private int state;
    private ArrayList<ClientShareholder> shareholders;
    private ClientShareholderAdapter adapter;

    public static ClientShareholderFragment newInstance(int state, ArrayList<ClientShareholder> shareholders) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_state", state);
        bundle.putParcelableArrayList("client_shareholder_list", shareholders);
        ClientShareholderFragment fragment = new ClientShareholderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getInt("extra_state");
            shareholders = getArguments().getParcelableArrayList("client_shareholder_list");
        }
        if (shareholders == null) {
            shareholders = new ArrayList<>();
        }
        // An empty list, or one whose first entry holds no data, gets a blank entry appended, so
        // the list is never empty and get(0) in onActivityCreated always has an entry to read.
        if (shareholders.isEmpty() || shareholders.get(0).isDataEmpty()) {
            shareholders.add(new ClientShareholder(null, null));
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // trailing placeholder backing the "add" row
        if (state != 2) {
            shareholders.add(new ClientShareholder(null, null));
        }
        // The adapter keeps this same list object, so edits typed into its rows are what
        // saveResult returns.
        adapter = new ClientShareholderAdapter(shareholders, state);
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addSaveAction();
        setActivityTitle(R.string.client_detail_shareholder_info);
        // Checks entry 0, which onCreate made sure exists; mode 2 appends no placeholder, so an
        // entry without data here means there is nothing to show.
        if (state == 2 && shareholders.get(0).isDataEmpty()) {
            showEmptyState(2, "\u6ca1\u6709\u80a1\u4e1c\u4fe1\u606f");
        }
    }

    private void saveResult() {
        setKeyboardVisible(false);
        // Removes the add-row placeholder. saveResult is reached only through the Save button,
        // which exists only outside mode 2, where createAdapter appended that placeholder.
        shareholders.remove(shareholders.size() - 1);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("client_shareholder_list", shareholders);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void addSaveAction() {
        if (state != 2) {
            TextView saveButton = new TextView(getContext());
            saveButton.setText(R.string.save);
            saveButton.setTextSize(14);
            saveButton.setTextColor(getResources().getColor(R.color.textNormal));
            saveButton.setBackgroundResource(R.drawable.selectable_item_background);
            saveButton.setGravity(Gravity.CENTER);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveResult();
                }
            });
            ((BaseActivity) getActivity()).getToolbar().addView(saveButton);

            int buttonSize = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) saveButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            params.gravity = Gravity.END;
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.menu_right);
            saveButton.setLayoutParams(params);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The data is local, so the loading spinner, pull-to-refresh and paging are all turned
        // off.
        progressView.setVisibility(View.GONE);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected int resolveContainerId() {
        return R.id.client_contact_more_container;
    }

    @Override
    public void bindView(Object data) {

    }
}
