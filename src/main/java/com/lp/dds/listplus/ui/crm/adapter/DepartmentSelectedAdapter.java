package com.lp.dds.listplus.ui.crm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.SaleSettingBean;

import java.util.List;

/**
 * Lists departments and shows the check box only on the one whose id equals selectedDepartmentId.
 */
public class DepartmentSelectedAdapter extends BaseQuickAdapter<SaleSettingBean,BaseViewHolder> {
    /**
     * Defaults to 0 until set. The setter does not refresh rows, so callers must notify the
     * adapter for a change to show.
     */
    private long selectedDepartmentId;
    public DepartmentSelectedAdapter(@Nullable List<SaleSettingBean> data) {
        super(R.layout.recycler_item_department_selected, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleSettingBean item) {
        bindDepartment(helper,item);
    }

    protected void bindDepartment(BaseViewHolder holder, SaleSettingBean item) {
        holder.setText(R.id.tv_department_name, item.getDepartmentName());

        // setGone's flag is the visible state here, so true shows the box for the matching
        // department and false removes it from the layout.
        if (selectedDepartmentId == item.getDepartmentId()){
            holder.setGone(R.id.checkBox,true);
        }else {
            holder.setGone(R.id.checkBox,false);
        }
    }

    public void setSelectedDepartmentId(long selectedDepartmentId) {
        this.selectedDepartmentId = selectedDepartmentId;
    }
}
