/*
 * Lists the industries passed in by the caller, each row with a delete icon, and deletes one on
 * the server after the user confirms. The screen is started for a result with request code 136.
 * Each successful ClientApi.deleteIndustry call removes the row from the adapter and sets deleted.
 * On back, and only if something was deleted, the adapter's remaining list is returned under the
 * same "data" key, so the caller can replace its industries. A failed delete keeps the row and
 * shows a toast.
 */
package com.lp.dds.listplus.mine.client.list;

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
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.mine.client.ClientApi;
import com.lp.dds.listplus.network.http.callback.RequestCallback;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Locale;

public class DeleteIndustryActivity extends BaseActivity3 {

    private RecyclerView recyclerView;
    private IndustryAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true after the first successful delete and decides whether back returns a result;
     * without one the caller gets the default RESULT_CANCELED.
     */
    private boolean deleted;

    public static void start(Activity starter, ArrayList<TaskIndustryBean> data) {
        Intent intent = new Intent(starter, DeleteIndustryActivity.class);
        intent.putParcelableArrayListExtra("data", data);
        starter.startActivityForResult(intent, 136);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_industry);
        initToolbar(R.id.toolbar, new uikit.style.ViewConfig());
        recyclerView = findView(R.id.delete_industry_list);
        loadingDialog = new LoadingDialog(this);
        initList();
    }

    private void initList() {
        ArrayList<TaskIndustryBean> data = getIntent().getParcelableArrayListExtra("data");
        adapter = new IndustryAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // setResult has to run before super.onBackPressed, which finishes the activity.
        if (deleted) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", adapter.getItems());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    private void confirmDelete(final TaskIndustryBean industry, final int position) {
        // An industry with customers gets a plain warning, while a null or zero customer count
        // gets a message with the industry name formatted in.
        String content = industry.getCustomerNum() != null && industry.getCustomerNum() > 0 ?
                getString(R.string.confirm_delete_client_industry) :
                String.format(Locale.getDefault(), getString(R.string.confirm_delete_client_industry_empty), industry.getName());
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setMessage(content);
        dialog.setPositiveButton(getString(R.string.delete), new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteIndustry(industry.getId(), position);
            }
        });
        dialog.show();
    }

    private void deleteIndustry(Long id, final int position) {
        // The loading dialog is closed in both callbacks, so it never stays up after the request
        // ends.
        loadingDialog.show();
        ClientApi.deleteIndustry(new RequestCallback<Object>(null) {
            @Override
            public void onSuccess(Object data, int statusCode) {
                // Only a success removes the row, at the position captured when the delete was
                // confirmed.
                deleted = true;
                loadingDialog.cancel();
                adapter.removeItem(position);
                ToastUtils.showToast(R.string.delete_success);
            }
            @Override
            public void onFailure(int failureCode, String message, int statusCode) {
                loadingDialog.cancel();
                ToastUtils.showToast(R.string.delete_failed);
            }
        }, id);
    }

    /**
     * Works directly on the list it is given, so removals show up in getItems and in the result
     * returned on back.
     */
    private class IndustryAdapter extends RecyclerView.Adapter<IndustryAdapter.IndustryViewHolder> {

        private ArrayList<TaskIndustryBean> data;

        public IndustryAdapter(ArrayList<TaskIndustryBean> data) {
            this.data = data;
        }

        @Override
        public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_industry, parent, false);
            return new IndustryViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(final IndustryViewHolder holder, final int position) {
            final TaskIndustryBean industry = data.get(position);
            holder.nameView.setText(formatName(industry.getName(), industry.getCustomerNum()));
            holder.indicatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live adapter position at click time, because removals shift rows
                    // without rebinding them; NO_POSITION means the row is being removed or is not
                    // laid out yet.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        confirmDelete(industry, current);
                    }
                }
            });
        }

        private String formatName(String name, Integer size) {
            // A null count is shown as 0, so "Retail" with 5 becomes "Retail(5)" and with null
            // becomes "Retail(0)".
            size = null == size ? 0 : size;
            return String.format(Locale.getDefault(), "%1$s(%2$d)", name, size);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * 删除指定位置的数据项
         *
         * @param position 指定位置
         */
        public void removeItem(int position) {
            // The item is removed from the list before notifyItemRemoved, so the RecyclerView sees
            // a count that matches the animation.
            data.remove(position);
            notifyItemRemoved(position);
        }

        public ArrayList<TaskIndustryBean> getItems() {
            return data;
        }

        public class IndustryViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;

            public ImageView indicatorView;

            public IndustryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.client_industry_name);
                indicatorView = (ImageView) itemView.findViewById(R.id.client_industry_indicator);
                // Every row here is deletable, so the delete icon is set once in the holder
                // instead of on each bind.
                indicatorView.setImageResource(R.drawable.delete);
                indicatorView.setVisibility(View.VISIBLE);
            }

        }

    }

}
