/*
 * Shows departments as checkboxes and tracks the unchecked ones in excludedIds. A department whose
 * isSetSeeAuthority is 0 starts unchecked. Tapping a row toggles its id in the set and the box
 * together, and getSelectedIds copies the set out for saving.
 */
package com.lp.dds.listplus.ui.mine.client.detail.visibility;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 更新可见部门adapter
 */

class ClientVisibilityAdapter extends RecyclerView.Adapter<
        ClientVisibilityAdapter.ClientVisibilityViewHolder> {
    /**
     * Replaced wholesale by setDepartments; adapter positions index into it directly.
     */
    private List<DepartmentBean> departments;

    // 未勾选（不可见）的部门 id
    private HashSet<String> excludedIds = new HashSet<>();

    /**
     * Uses the same seeding as setDepartments; with the empty list the activity passes, the set
     * starts empty.
     */
    public ClientVisibilityAdapter(List<DepartmentBean> departments) {
        this.departments = departments;
        for (DepartmentBean dept : departments) {
            if (dept.isSetSeeAuthority == 0) {
                excludedIds.add(dept.id);
            }
        }
    }

    @Override
    public ClientVisibilityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_client_visibility, viewGroup, false);
        return new ClientVisibilityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClientVisibilityViewHolder holder, int i) {
        final DepartmentBean department = departments.get(i);
        holder.checkBox.setText(department.name);
        // The check state comes from the set, not from the checkbox, so recycled holders show the
        // right value.
        holder.checkBox.setChecked(!excludedIds.contains(department.id));
        // The whole row handles taps, keeping the set and the checkbox in step.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (excludedIds.contains(department.id)) {
                    excludedIds.remove(department.id);
                    holder.checkBox.setChecked(true);
                } else {
                    excludedIds.add(department.id);
                    holder.checkBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    public void setDepartments(List<DepartmentBean> departments) {
        // Cleared first so that ids from a previous list do not carry over.
        excludedIds.clear();
        this.departments = departments;
        for (DepartmentBean dept : departments) {
            if (dept.isSetSeeAuthority == 0) {
                excludedIds.add(dept.id);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns a copy in no set order, so later taps do not change a list already handed to the
     * presenter.
     */
    public List<String> getSelectedIds() {
        return new ArrayList<>(excludedIds);
    }

    class ClientVisibilityViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public ClientVisibilityViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_client_visibility_check);
        }
    }
}
