/*
 * Lets the user delete industries one at a time from a list passed in by the caller. Tapping a
 * row's delete icon opens a confirmation dialog. On confirm, the industry is deleted through
 * CustomerApi while a loading dialog shows, and the row is removed from the adapter's list only if
 * that succeeds. Going back returns the pruned list under the data key with RESULT_OK when at
 * least one delete succeeded, answering the caller's request code 136.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import uikit.style.ViewConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeleteIndustryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DeleteIndustryAdapter adapter;
    /**
     * Set once any delete succeeds; decides whether onBackPressed reports a result.
     */
    private boolean changed;
    private LoadingDialog loadingDialog;

    public static void start(Activity activity, ArrayList<TaskIndustryBean> industries) {
        Intent intent = new Intent(activity, DeleteIndustryActivity.class);
        intent.putParcelableArrayListExtra("data", industries);
        activity.startActivityForResult(intent, 136);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_industry);
        setupToolbarSimple(R.id.toolbar, new ViewConfig());

        recyclerView = (RecyclerView) findView(R.id.delete_industry_list);
        loadingDialog = new LoadingDialog(this);
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter works on this list directly, so its removals are what onBackPressed returns.
        ArrayList<TaskIndustryBean> industries = getIntent().getParcelableArrayListExtra("data");
        adapter = new DeleteIndustryAdapter(industries);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity. With no successful
        // delete, no result is set, so the caller gets RESULT_CANCELED and skips its update.
        if (changed) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", adapter.getIndustries());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void confirmDelete(final TaskIndustryBean industry, final int position) {
        // An industry with customers gets a fixed warning; an industry without customers gets a
        // message formatted with its name.
        String confirm = industry.getCustomerNum() > 0 ? getString(R.string.confirm_delete_client_industry) :
                String.format(Locale.getDefault(), getString(R.string.confirm_delete_client_industry_empty),
                        industry.getName());
        TextReminderDialog dialog = new TextReminderDialog(this);
        dialog.setText(confirm);
        dialog.setConfirmAction(getString(R.string.delete), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteIndustry(industry.getId(), position);
            }
        });
        dialog.show();
    }

    private void deleteIndustry(Long id, final int position) {
        loadingDialog.show();
        CustomerApi.deleteIndustry(new ResultCallback(null) {
            @Override
            public void onSuccess(Object out, int id) {
                // Only success changes the list; on failure the rows and the changed flag stay as
                // they were.
                changed = true;
                loadingDialog.cancel();
                adapter.removeItem(position);
                ToastHelper.showToastMessageRes(R.string.delete_success);
            }

            @Override
            public void onFailure(int status, String error, int id) {
                loadingDialog.cancel();
                ToastHelper.showToastMessageRes(R.string.delete_failed);
            }
        }, id);
    }

    /**
     * Backed by the list from the intent; removeItem changes it in place, and getIndustries hands
     * out that same list.
     */
    private class DeleteIndustryAdapter extends RecyclerView.Adapter<DeleteIndustryAdapter.IndustryViewHolder> {
        private ArrayList<TaskIndustryBean> industries;

        @Override
        public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(IndustryViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(IndustryViewHolder holder, int position, List<Object> payloads) {
            // Delegates to the base class, which binds through the two-argument onBindViewHolder,
            // so payload updates get no partial rebind.
            super.onBindViewHolder(holder, position, payloads);
        }

        public DeleteIndustryAdapter(ArrayList<TaskIndustryBean> industries) {
            this.industries = industries;
        }

        public class IndustryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView indicator;


            public IndustryViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.client_industry_name);
                indicator = (ImageView) itemView.findViewById(R.id.client_industry_indicator);
                // Every row here shows the delete icon, so it is set once per holder rather than
                // on each bind.
                indicator.setImageResource(R.drawable.delete);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        public IndustryViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_industry, parent, false);
            return new IndustryViewHolder(view);
        }

        public void bindItem(final IndustryViewHolder holder, int position) {
            final TaskIndustryBean industry = industries.get(position);
            holder.nameText.setText(formatLabel(industry.getName(), industry.getCustomerNum()));
            holder.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time because removals shift the rows after
                    // binding.
                    confirmDelete(industry, holder.getAdapterPosition());
                }
            });
        }

        private String formatLabel(String name, Integer count) {
            // Renders as name(count): for example, name Retail with 3 customers gives Retail(3),
            // and a null count shows as 0.
            return String.format(Locale.getDefault(), "%1$s(%2$d)", name,
                    count != null ? count : 0);
        }

        @Override
        public int getItemCount() {
            return industries.size();
        }

        public void removeItem(int position) {
            // Changes the shared list first, then reports the single removal so RecyclerView
            // animates that row out.
            industries.remove(position);
            notifyItemRemoved(position);
        }

        public ArrayList<TaskIndustryBean> getIndustries() {
            return industries;
        }
    }
}
