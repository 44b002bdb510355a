/*
 * Binds a single mission row and lets permitted users tick it done. bind fills the checkbox, the
 * title's strike style, the manager name, the deadline label and its colour, the emergency stripe
 * and the manager avatar, then installs a checkbox handler. A permitted click flips the item's
 * status locally through toggleStatus, tells the listener, and posts the new status in syncStatus.
 * A failed request calls toggleStatus again, which puts the item, checkbox and style back to their
 * earlier state.
 */
package com.lp.dds.listplus.ui.mission_plan.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanAdapter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;
import uikit.common.util.sys.DateTimeUtils;

public class MissionHolder extends MissionViewHolder<MissionItem> {
    /**
     * The pattern stops at minutes and parse reads only that prefix, so trailing seconds are
     * ignored and both times are compared at minute precision.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private CheckBox checkBox;
    private TextView nameView;
    private TextView memberNameView;
    private RoundedImageView avatarView;
    private View statusView;
    private TextView endTimeView;

    public MissionHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(R.id.item_mission_check);
        nameView = (TextView) view.findViewById(R.id.item_mission_name);
        memberNameView = (TextView) view.findViewById(R.id.tv_mission_membername);
        avatarView = (RoundedImageView) view.findViewById(R.id.rv_avator);
        statusView = view.findViewById(R.id.view_status);
        endTimeView = (TextView) view.findViewById(R.id.item_mission_endtime);
    }

    @Override
    public void bind(final MissionItem item, final boolean isCreator, final MissionPlanAdapter.OnPlanActionListener listener) {
        // Only status 1 counts as done; any other value shows an unticked, unstruck row.
        boolean done = item.getStatus() == 1;
        checkBox.setChecked(done);
        nameView.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getManagerName())) {
            memberNameView.setVisibility(View.VISIBLE);
            memberNameView.setText(item.getManagerName());
        } else {
            memberNameView.setVisibility(View.GONE);
        }
        applyStrikeStyle(done);
        if (TextUtils.isEmpty(item.getEndDate())) {
            endTimeView.setVisibility(View.GONE);
        } else {
            endTimeView.setVisibility(View.VISIBLE);
            String endTime = DateTimeUtils.formatDate(item.getEndDate(), "yyyy-MM-dd HH:mm:ss");
            // endTime follows yyyy-MM-dd HH:mm:ss, so characters 5–6 are the month and 8–9 are the
            // day, and these become the month-day deadline text.
            endTimeView.setText(endTime.substring(5, 7) + "月" + endTime.substring(8, 10) + "日截止");
            String timeNow = TimeUtils.getNowString();
            try {
                // Results -1 and 0 share one colour and 1 takes another. Any other result, or a
                // ParseException, leaves the background as it was before this bind.
                switch (DateTimeUtils.compareDate(dateFormat.parse(endTime), dateFormat.parse(timeNow))) {
                    case -1:
                        //小于
                        endTimeView.setBackgroundColor(Color.parseColor("#FF7474"));
                        break;
                    case 0:
                        endTimeView.setBackgroundColor(Color.parseColor("#FF7474"));
                        break;
                    case 1:
                        endTimeView.setBackgroundColor(Color.parseColor("#409CF2"));
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        //Item : 重要紧急...
        if (done){
            endTimeView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
        // Grades 0, 1 and 2 each have a stripe colour; any other grade, negatives included, falls
        // to the default colour.
        switch (item.getEmergencyGrade()) {
            case 0:
                statusView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                statusView.setBackgroundColor(Color.parseColor("#FFAF38"));
                break;
            case 2:
                statusView.setBackgroundColor(Color.parseColor("#FF4F3E"));
                break;
            default:
                statusView.setBackgroundColor(Color.parseColor("#0DB253"));
                break;
        }



        // Manager id 0 means no manager. No request is made and the avatar view is cleared.
        if (item.getManagerId() != 0) {
            String path = "http://api.example/tc/spaceService/showPersonIcon/%s/120/120";
            // The manager id fills the single placeholder of the icon URL template, formatted with
            // the default locale.
            String resource = String.format(Locale.getDefault(), path, item.getManagerId());

            ImageLoader2.loadImageWithCallback(avatarView, resource, AppState.getAppContext(), null);

        } else {
            avatarView.setImageDrawable(null);
        }

        // The handler is set again on every bind so it captures the current item and isCreator.
        // The CheckBox has already flipped its own state when onClick runs, which is why the
        // denied branch sets it back.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the manager (account compared as text) or the creator may toggle. Anyone
                // else gets a toast and the box set back to the item's current state.
                if (!AppState.getAccount().equals(item.getManagerIdText()) && !isCreator) {
                    ToastHelper.showToastInfo("您没有权限");
                    checkBox.setChecked(item.getStatus() == 1);
                } else {
                    //先切换本地状态再同步到服务器
                    toggleStatus(item);
                    // The listener hears of the change before the request is sent, and again
                    // through onPlanResult once the request finishes.
                    listener.onNewMissionClick();
                    syncStatus(item, listener);
                }


            }
        });
    }

    /**
     * Derives the new state from the item's status, not from the checkbox, so calling it twice
     * restores the original. A status such as 2 becomes 1 on the first call and 0 on the second.
     */
    private void toggleStatus(MissionItem item) {
        boolean check = item.getStatus() == 1;
        boolean done = !check;
        checkBox.setChecked(done);
        applyStrikeStyle(done);
        item.setStatus(done ? 1 : 0);
    }

    private void applyStrikeStyle(boolean strike) {
        // setFlags replaces the paint's whole flag set, so the struck state carries only the
        // strike-through flag and the plain state carries only the anti-alias flag.
        nameView.getPaint().setFlags(strike ? Paint.STRIKE_THRU_TEXT_FLAG : Paint.ANTI_ALIAS_FLAG);
        nameView.setTextColor(itemView.getContext().getResources().getColor(strike ? R.color.textShallow : R.color.textNormal));
    }

    private void syncStatus(final MissionItem item, final MissionPlanAdapter.OnPlanActionListener action) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.getId());
        // Status is read after toggleStatus, so this is the new value being requested.
        json.addProperty("status", item.getStatus());
        json.addProperty("resourceId", item.getResourceId());

        String jsonStr = JsonUtils.getGson().toJson(json);

        HttpRequest request = new HttpRequest("http://api.example/tc/schedule/itemService/update", jsonStr, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int i) {
                toggleStatus(item);//状态切换回来
                action.onPlanResult(false, null);
            }

            @Override
            public void onResponse(String result, int i) {
                Result<MissionSummary> rst = JsonUtils.fromJson(result, new TypeToken<Result<MissionSummary>>() {
                });
                if (!(rst.code == 200)) {
                    toggleStatus(item);//状态切换回来
                    action.onPlanResult(false, rst.message);

                } else {
                    action.onPlanResult(true, null);

                }
            }
        });
        request.addHeader("proxyUserToken", MyApplication.getInstance().getAccountId());

        request.setReadTimeout(5000L);
        request.setConnectTimeout(3000L);
        request.execute();
    }
}
