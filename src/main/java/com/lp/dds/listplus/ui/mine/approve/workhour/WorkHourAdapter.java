/*
 * Binds work-hour records to RecyclerView rows on an approval screen; the int mode given at
 * construction decides which controls each row offers. Each bind reads the record's recordTypeList
 * to choose state icons, whether the hours and approver areas respond to taps, and, in mode 3
 * only, whether reject and pass buttons appear. Tapping the hours area opens a bottom-sheet picker
 * that writes the chosen value into the record, checks the sum over all records against 24 and
 * posts a WorkHourFlag on the EventBus. Approver and action taps go to listeners set by the owner,
 * and setData, addApprover and setRecordType change the record list and refresh rows.
 */
package com.lp.dds.listplus.ui.mine.approve.workhour;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row views come from item_approve_work_hour, and every bind resets each optional control so a
 * recycled holder never keeps the state of an earlier record.
 */
public class WorkHourAdapter extends RecyclerView.Adapter<WorkHourAdapter.WorkHourViewHolder> {
    //按状态下标显示的图标: 无, 审核中, 已通过, 未通过
    private static final int[] stateIcons = {R.color.transparent, R.drawable.ic_approve_state_approval,
            R.drawable.ic_approve_state_passed, R.drawable.ic_approve_state_disallowance};

    /**
     * Shared by every picker the adapter opens: it is set from the record's hours when a sheet
     * opens and replaced by the tapped row when a value is picked.
     */
    private int hourIndex;
    /**
     * Running sum used only inside a pick, and reset to 0 afterwards so the next pick starts from
     * zero instead of adding to the old total.
     */
    private float totalHours = 0;
    private List<TaskRecordBO> records;
    /**
     * Fallback approver names and IDs for records that carry none of their own; both stay null
     * until setData supplies them.
     */
    private List<String> approverNames;
    private List<String> approverIds;

    /**
     * Mode 1 hides the record code and blocks approver changes, modes 1 and 2 hide the action bar
     * in updateActionVisibility, and only mode 3 can show reject and pass.
     */
    private int mode;

    private ApproverClickListener approverClickListener;
    private ApproveActionListener actionListener;

    public WorkHourAdapter(List<TaskRecordBO> records, int mode) {
        this.records = records;
        this.mode = mode;
    }

    @Override
    public WorkHourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkHourViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_approve_work_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(final WorkHourViewHolder holder, final int position) {
        final TaskRecordBO record = records.get(position);
        // Its result is always overwritten at the actionBackground visibility call further down,
        // which runs on every bind.
        updateActionVisibility(holder, mode);
        holder.projectName.setText(record.getTaskTitle());

        holder.managerName.setText(record.getTaskManagerName() != null ?
                String.format(Locale.getDefault(), holder.getContext().
                                getString(R.string.project_contact_item_manager),
                        record.getTaskManagerName()) : "数据丢失");

        if (record.getRecordTypeList() != null && !record.getRecordTypeList().isEmpty()) {

            //第一个状态大于0时显示recordCode
            boolean recordCode = false;
            // Only the first entry decides whether the record code shows; for example [2, 0] shows
            // it and [0, 3] hides it.
            if (record.getRecordTypeList().get(0) != null && record.getRecordTypeList().get(0) > 0) {
                recordCode = true;
            }

            if (recordCode) {
                // In mode 1 the code stays hidden even when the first type is above 0.
                holder.numberBackground.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
                holder.numberText.setText(record.getRecordCode());
            } else {
                holder.numberBackground.setVisibility(View.GONE);
            }

            //判断工时已经审批通过是否可以编辑
            boolean hourApproved = false;
            // A type of 3 counts as approved only outside mode 3, so in mode 3 a record of [3]
            // falls into the locked branch unless a 0 is also present.
            for (Integer recordType : record.getRecordTypeList()) {
                if (recordType == 3 && mode != 3) {
                    hourApproved = true;
                }
            }

            //判断状态是否为已保存,已保存可以点击进行编辑
            boolean hourSaved = false;
            for (Integer recordType : record.getRecordTypeList()) {
                if (recordType == 0) {
                    hourSaved = true;
                }
            }

            //工时默认不可编辑 除非状态为保存 已经审批通过
            if (!hourSaved && !hourApproved) {
                // Listeners must be cleared explicitly because holders are reused; a row that was
                // editable for an earlier record would otherwise keep its old click handlers.
                holder.hourBackground.setOnClickListener(null);
                holder.approvalBackground.setOnClickListener(null);
                holder.hourText.setText(String.format(Locale.getDefault(), holder.getContext()
                        .getString(R.string.approve_hour_format), record.getManHaur()));
                holder.hourText.setTextColor(holder.getContext().getResources().getColor(R.color.textShallow));
            } else {
                holder.hourText.setTextColor(holder.getContext().getResources().getColor(R.color.colorPrimary));
                holder.hourText.setText(String.format(Locale.getDefault(), holder.getContext()
                        .getString(R.string.approve_hour_format), record.getManHaur() != 0 ? record.getManHaur() : 0));
                holder.hourBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the bind-time position captured by the closure, not a fresh
                        // lookup at click time.
                        showHourPicker(holder, position, record);
                    }
                });

                //审批通过后 不可点击更改审批人
                if (hourApproved) {
                    // When approved, the hours stay editable but the approver area does not
                    // respond.
                    holder.approvalBackground.setOnClickListener(null);
                } else {
                    if (mode == 1) {
                        holder.approvalBackground.setOnClickListener(null);
                    } else {
                        holder.approvalBackground.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the first approver PID is passed on, and the ID
                                        // strings are parsed with Long.parseLong at click time, so
                                        // non-numeric text throws NumberFormatException here.
                                        if (approverClickListener != null && !record.getApproverPIDList().isEmpty()) {
                                            approverClickListener.onApproverClick(position,
                                                    Long.parseLong(record.getApproverPIDList().get(0)),
                                                    Long.parseLong(record.getTaskId()),
                                                    Long.parseLong(record.getTaskManagerPid()));
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }

        //已选择的审批人PIDs -> [string, string]
        if (record.getApproverPIDList() != null && !record.getApproverPIDList().isEmpty()) {
            long[] list = new long[record.getApproverPIDList().size()];
            for (int i = 0; i < record.getApproverPIDList().size(); i++) {
                list[i] = Long.parseLong(record.getApproverPIDList().get(i));
            }
        } else if (approverIds != null && !approverIds.isEmpty()) {
            long[] list = new long[approverIds.size()];
            for (int i = 0; i < approverIds.size(); i++) {
                list[i] = Long.parseLong(approverIds.get(i));
            }
        }

        if (record.getRecordTypeList() != null && !record.getRecordTypeList().isEmpty()) {
            if (record.getRecordTypeList().size() > 1) {
                // Record types are used directly as indexes into stateIcons, so each must be
                // between 0 and 3, or an ArrayIndexOutOfBoundsException is thrown.
                holder.stateTwoIcon.setBackgroundResource(stateIcons[record.getRecordTypeList().get(1)]);
                holder.stateTwoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.stateTwoIcon.setVisibility(View.GONE);
            }
            holder.stateOneIcon.setBackgroundResource(stateIcons[record.getRecordTypeList().get(0)]);
        }


        //已选择的审批人
        if (record.getApproverNameList() != null && !record.getApproverNameList().isEmpty()) {
            // At most two approver names are shown; any names after the second are ignored.
            if (record.getApproverNameList().size() > 1) {
                holder.userTwo.setVisibility(View.VISIBLE);
                holder.userTwo.setText(record.getApproverNameList().get(1));
            } else {
                holder.userTwo.setVisibility(View.GONE);
            }
            holder.userOne.setText(record.getApproverNameList().get(0));

            //否则使用approverNames 根据下标赋值
        } else {
            // When a record has no names of its own, every row shows the same shared approverNames
            // from setData.
            if (approverNames != null && !approverNames.isEmpty()) {
                if (approverNames.size() > 1) {
                    holder.userTwo.setVisibility(View.VISIBLE);
                    holder.userTwo.setText(approverNames.get(1));
                } else {
                    holder.userTwo.setVisibility(View.GONE);
                }
                holder.userOne.setText(approverNames.get(0));
            }
        }

        // For example, mode 3 with types [1, 0] shows the bar, [2] hides it, and any other mode
        // always hides it.
        boolean showAction = mode == 3 && record.getRecordTypeList() != null
                && !record.getRecordTypeList().isEmpty() && record.getRecordTypeList().get(0) <= 1;
        holder.actionBackground.setVisibility(showAction ? View.VISIBLE : View.GONE);
        if (showAction) {
            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //驳回
                    actionListener.onReject(Long.parseLong(record.getRecordId()), holder.getAdapterPosition());
                }
            });
            // Unlike the reject handler, this one checks actionListener for null before calling
            // it.
            holder.passButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //通过
                    if (actionListener != null) {
                        actionListener.onPass(Long.parseLong(record.getRecordId()), holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder.rejectButton.setOnClickListener(null);
            holder.passButton.setOnClickListener(null);
        }
    }

    /**
     * The options come from the approve_work_hour_hours string array, and each entry must parse as
     * a float when it is tapped.
     */
    private void showHourPicker(final WorkHourViewHolder holder, final int position, final TaskRecordBO records) {
        Resources resources = holder.getContext().getResources();
        final String[] hours = resources.getStringArray(R.array.approve_work_hour_hours);

        final BottomSheetDialog dialog = new BottomSheetDialog(holder.getContext());
        View view = LayoutInflater.from(holder.getContext())
                .inflate(R.layout.layout_bottomsheet_workhour, null);
        ListView lvHour = (ListView) view.findViewById(R.id.lv_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(holder.getContext(),
                R.layout.simple_list_item_horizontal, hours);
        lvHour.setAdapter(adapter);

        // Hours are mapped to a half-hour index, so 3.5 gives 7; zero or negative hours fall back
        // to index 16.
        if (records.getManHaur() != 0 && records.getManHaur() > 0) {
            hourIndex = (int) (records.getManHaur() / 0.5f);
        } else {
            hourIndex = 16;
        }
        lvHour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hourIndex = position;
                // The record is updated before the total is checked, so the sum below already
                // includes the new value.
                float value = Float.parseFloat(hours[hourIndex]);
                records.setManHaur(value);
                // Example: if the other records add up to 20 and 6 is picked, the total is 26,
                // above 24, so this record is set back to 0 and a toast is shown.
                for (TaskRecordBO bo : getRecords()) {
                    totalHours = totalHours + bo.getManHaur();
                }

                if (totalHours > 24) {
                    holder.hourText.setText(String.format(Locale.getDefault(), holder.getContext()
                            .getString(R.string.approve_hour_format), 0.0f));
                    records.setManHaur(0.0f);
                    ToastHelper.showToastInfo("工时只能是24小时以内");
                } else {
                    holder.hourText.setText(String.format(Locale.getDefault(), holder.getContext()
                            .getString(R.string.approve_hour_format), value));
                }
                totalHours = 0;
                dialog.dismiss();
                String hour = adapter.getItem(position);
                // Posted after every pick, including one that was reset to 0, so subscribers learn
                // that hours changed either way.
                EventBus.getDefault().post(new WorkHourFlag(true));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Modes 1 and 2 hide the action bar; any other mode leaves the visibility as it was.
     */
    private void updateActionVisibility(WorkHourViewHolder holder, int mode) {
        switch (mode) {
            case 1:
                holder.actionBackground.setVisibility(View.GONE);
                break;
            case 2:
                holder.actionBackground.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Replaces the record list and the fallback approver lists together, then redraws every row.
     */
    public void setData(List<TaskRecordBO> records, List<String> approverNames, List<String> approverIds1) {
        this.records = records;
        this.approverNames = approverNames;
        this.approverIds = approverIds1;
        notifyDataSetChanged();
    }

    /**
     * Replaces any existing approvers with a single one, and approverAvatar is not stored.
     */
    public void addApprover(int position, long approverId, String approverName, String approverAvatar) {
        TaskRecordBO taskRecordBO = records.get(position);
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(approverId));
        taskRecordBO.setApproverPIDList(list);
        List<String> aList = new ArrayList<>();
        aList.add(approverName);
        taskRecordBO.setApproverNameList(aList);
        // The record is read at position, while the row refreshed is position + 1.
        notifyItemChanged(position + 1);
    }

    public void clear() {
        // Clears the list the adapter holds, which is also the list returned by getRecords, so
        // anyone holding that list sees it emptied.
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; the picker sums over this list.
     */
    public List<TaskRecordBO> getRecords() {
        return records;
    }

    /**
     * The opposite offset to addApprover: the record at index position - 1 gets a one-entry type
     * list, then the row at position is refreshed.
     */
    public void setRecordType(int recordType, int position) {
        List<Integer> list = new ArrayList<>();
        list.add(recordType);
        records.get(position - 1).setRecordTypeList(list);
        notifyItemChanged(position);
    }

    public void setApproverClickListener(ApproverClickListener approverClickListener) {
        this.approverClickListener = approverClickListener;
    }

    public void setActionListener(ApproveActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class WorkHourViewHolder extends RecyclerView.ViewHolder {

        private TextView projectName;
        private TextView managerName;
        private TextView hourText;
        private View hourBackground;

        private LinearLayout approvalBackground;
        private TextView userOne;
        private TextView userTwo;

        private ImageView stateOneIcon;
        private ImageView stateTwoIcon;

        private FrameLayout numberBackground;
        private TextView numberText;

        private ConstraintLayout actionBackground;
        private TextView rejectButton;
        private TextView passButton;

        public WorkHourViewHolder(View itemView) {
            super(itemView);
            projectName = (TextView) itemView.findViewById(R.id.item_approve_work_hour_project);
            managerName = (TextView) itemView.findViewById(R.id.item_approve_work_hour_manager);
            hourBackground = itemView.findViewById(R.id.item_approve_work_hour_hour_bg);
            hourText = (TextView) itemView.findViewById(R.id.item_approve_work_hour_hour);

            approvalBackground = (LinearLayout) itemView.findViewById(R.id.item_approve_work_hour_approval_bg_second);
            userOne = (TextView) itemView.findViewById(R.id.item_approve_user_one);
            userTwo = (TextView) itemView.findViewById(R.id.item_approve_user_two);

            stateOneIcon = (ImageView) itemView.findViewById(R.id.item_approve_work_one_state);
            stateTwoIcon = (ImageView) itemView.findViewById(R.id.item_approve_work_two_state);

            numberBackground = (FrameLayout) itemView.findViewById(R.id.item_approve_work_hour_number_bg);
            numberText = (TextView) itemView.findViewById(R.id.item_approve_work_hour_number);

            actionBackground = (ConstraintLayout) itemView.findViewById(R.id.item_approve_work_hour_action_bg);
            rejectButton = (TextView) itemView.findViewById(R.id.item_approve_work_hour_reject);
            passButton = (TextView) itemView.findViewById(R.id.item_approve_work_hour_pass);
        }

        /**
         * Holders get their Context from the inflated row so that strings, colours and the bottom
         * sheet all use the parent's Context.
         */
        public Context getContext() {
            return itemView.getContext();
        }
    }

    /**
     * The adapter passes the bound position, the record's first approver PID, its task ID and its
     * task manager PID, in that order, whatever the parameter names say.
     */
    public interface ApproverClickListener {
        /**
         * 接受审批人被点击改变事件
         */
        void onApproverClick(int id, Long approverId, Long manHourId, Long projectManagerId);
    }

    /**
     * Both calls receive the record's parsed record ID and the row's current adapter position.
     */
    public interface ApproveActionListener {
        void onReject(long taskId, int position);

        void onPass(long taskId, int position);
    }
}
