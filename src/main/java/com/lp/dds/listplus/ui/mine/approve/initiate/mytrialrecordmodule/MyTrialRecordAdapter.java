/*
 * Binds section-grouped approval records to list rows. Header rows show a date and its weekday.
 * Item rows show the record title, up to two submitter names and avatars, up to two approval
 * states and a money amount. The base section adapter sends header entries to convertHead and
 * other entries to convert, which pass them on to the protected bindHeader and bindItem. Each list
 * on the record is checked for null or empty before it is read, and the views for a second name,
 * avatar or state are shown only when that list has enough entries.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.SectionTrialBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 审批历史记录adapter
 */

public class MyTrialRecordAdapter extends BaseSectionQuickAdapter<SectionTrialBean, BaseViewHolder> {

    /**
     * All three arguments go unchanged to the base section adapter: the item row layout, the
     * header row layout and the entries, which the overrides below read as SectionTrialBean.
     */
    public MyTrialRecordAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }
    /**
     * Always writes exactly two decimals and at least one integer digit, with no grouping: 5
     * becomes "5.00" and 1234.5 becomes "1234.50". One instance is shared by every row this
     * adapter binds.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");;
    @Override
    protected void convertHead(BaseViewHolder helper, SectionTrialBean item) {
        bindHeader(helper, item);
    }
    @Override
    protected void convert(BaseViewHolder helper, SectionTrialBean item) {
        bindItem(helper,item);
    }

    protected void bindHeader(BaseViewHolder helper, SectionTrialBean item) {
        // The header must hold at least ten characters, or substring throws. Its first ten are
        // taken as a yyyy-MM-dd date, and the weekday computed from that date is appended after a
        // space.
        helper.setText(R.id.tv_date_time,item.header.substring(0,10)+" "+DateTimeUtils.getWeekOfDate(item.header.substring(0,10)));
    }

    protected void bindItem(BaseViewHolder helper, SectionTrialBean item) {
        // Every non-header item must carry an AccountListResult.ApprovalRecord, or reading t
        // throws ClassCastException.
        AccountListResult.ApprovalRecord approvalRecord = item.t;
        helper.setText(R.id.tv_trial_content,approvalRecord.getTitle());
        // A null or empty name list leaves both name views as they are.
        if(approvalRecord.getCreateNameList()==null||approvalRecord.getCreateNameList().isEmpty()){

        }else{
            // Only a list of exactly two names shows the second name view. A list of one name, or
            // of three or more, shows only the first, so with three names the second and third are
            // not displayed.
            if(approvalRecord.getCreateNameList().size()==2){
                helper.setText(R.id.tv_trial_person_one,item.t.getCreateNameList().get(0));
                helper.setVisible(R.id.tv_trial_person_two,true);
                helper.setText(R.id.tv_trial_person_two,item.t.getCreateNameList().get(1));
            }else{
                helper.setVisible(R.id.tv_trial_person_two,false);
                helper.setText(R.id.tv_trial_person_one,item.t.getCreateNameList().get(0));
            }
        }


        // Avatars follow the same size rule as names. Each person id is put into a fixed icon URL
        // template through %s and loaded into the matching avatar view.
        if(approvalRecord.getPersonIdList()==null||approvalRecord.getPersonIdList().isEmpty()){

        }else{
            if(approvalRecord.getPersonIdList().size()==2){
                String url_one = String.format(Locale.getDefault(), "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", approvalRecord.getPersonIdList().get(0));
                String url_two = String.format(Locale.getDefault(), "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", approvalRecord.getPersonIdList().get(1));
                helper.setVisible(R.id.trial_person_two_avatar,true);
                ImageLoader2.loadImage((ImageView)helper.getView(R.id.trial_person_one_avatar),
                        url_one,helper.getView(R.id.trial_person_one_avatar).getContext(), true, true);
                ImageLoader2.loadImage((ImageView)helper.getView(R.id.trial_person_two_avatar),
                        url_two,helper.getView(R.id.trial_person_two_avatar).getContext(), true, true);
            }else{
                helper.setVisible(R.id.trial_person_two_avatar,false);
                String url_one = String.format(Locale.getDefault(), "http://avatars.example/tc/spaceService/showPersonIcon/%s/120/120", approvalRecord.getPersonIdList().get(0));
                ImageLoader2.loadImage((ImageView)helper.getView(R.id.trial_person_one_avatar),
                        url_one,helper.getView(R.id.trial_person_one_avatar).getContext(), true, true);
            }
        }
        // With two or more state codes, only the first two are read. With exactly one, the second
        // status view is hidden.
        if(approvalRecord.getTstateList()==null || approvalRecord.getTstateList().isEmpty()){
        }else{
            if(approvalRecord.getTstateList().size()>1){
               helper.setVisible(R.id.tv_trial_person_two_stauts,true);
               // Codes 1, 2 and 3 map to in-review, approved and rejected labels, each with its
               // own fixed color. Any other code matches no case, so the status view keeps its
               // current text and color.
               switch (item.t.getTstateList().get(0)){
                   case 1:
                       helper.setText(R.id.tv_trial_person_stauts,"审批中");
                       helper.setTextColor(R.id.tv_trial_person_stauts, Color.parseColor("#FF409CF2"));
                       break;
                   case 2:
                       helper.setText(R.id.tv_trial_person_stauts,"已通过");
                       helper.setTextColor(R.id.tv_trial_person_stauts,Color.parseColor("#FF59E4B4"));
                       break;
                   case 3:
                       helper.setText(R.id.tv_trial_person_stauts,"已驳回");
                       helper.setTextColor(R.id.tv_trial_person_stauts,Color.parseColor("#FFF55D61"));
                       break;
               }

                switch (item.t.getTstateList().get(1)){
                    case 1:
                        helper.setText(R.id.tv_trial_person_two_stauts,"审批中");
                        helper.setTextColor(R.id.tv_trial_person_two_stauts, Color.parseColor("#FF409CF2"));
                        break;
                    case 2:
                        helper.setText(R.id.tv_trial_person_two_stauts,"已通过");
                        helper.setTextColor(R.id.tv_trial_person_two_stauts, Color.parseColor("#FF59E4B4"));
                        break;
                    case 3:
                        helper.setText(R.id.tv_trial_person_two_stauts,"已驳回");
                        helper.setTextColor(R.id.tv_trial_person_two_stauts, Color.parseColor("#FFF55D61"));
                        break;
                }
            }else{
                switch (item.t.getTstateList().get(0)){
                    case 1:
                        helper.setText(R.id.tv_trial_person_stauts,"审批中");
                        helper.setTextColor(R.id.tv_trial_person_stauts, Color.parseColor("#FF409CF2"));
                        break;
                    case 2:
                        helper.setText(R.id.tv_trial_person_stauts,"已通过");
                        helper.setTextColor(R.id.tv_trial_person_stauts,Color.parseColor("#FF59E4B4"));
                        break;
                    case 3:
                        helper.setText(R.id.tv_trial_person_stauts,"已驳回");
                        helper.setTextColor(R.id.tv_trial_person_stauts,Color.parseColor("#FFF55D61"));
                        break;
                }
                helper.setVisible(R.id.tv_trial_person_two_stauts,false);
            }

        }
        // The record's amount goes through the shared two-decimal format, so an amount of 12 shows
        // as "12.00".
        helper.setText(R.id.tv_tiral_money,moneyFormat.format(item.t.getAccountMoney()));
    }





}
