/*
 * Hosts a presenter for choosing a client industry group within an organization, and replies to
 * the caller under request code 123.
 */
package com.lp.dds.listplus.mine.client.input.industry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

/**
 * 选择客户行业分组
 */
public class ChooseIndustryActivity extends BaseActivity3 {

    public static void start(Activity activity, long organizationId, Long objectId) {
        Intent intent = new Intent(activity, ChooseIndustryActivity.class);
        intent.putExtra("organization_id", organizationId);
        // The boxed Long is stored as a Serializable, which getLongExtra can still read. A null id
        // reaches the presenter as -1, and a missing organization id as 0.
        intent.putExtra("extra_object_id", objectId);
        activity.startActivityForResult(intent, 123);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_choose_industry);
        setPresenter(IndustryPresenter.create(
                getIntent().getLongExtra("organization_id", 0),
                getIntent().getLongExtra("extra_object_id", -1)));
    }
}
