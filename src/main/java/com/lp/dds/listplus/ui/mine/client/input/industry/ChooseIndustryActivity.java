/*
 * Hosts the industry picker. `start` puts the company id and the currently chosen industry id into
 * the intent and starts the screen for a result with request code 123. `onCreate` reads both back,
 * using 0 and -1 when absent, and adds the fragment that loads and returns the choice.
 */
package com.lp.dds.listplus.ui.mine.client.input.industry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

public class ChooseIndustryActivity extends BaseActivity {

  public static void start(Activity activity, long companyId, Long source) {
    Intent starter = new Intent(activity, ChooseIndustryActivity.class);
    starter.putExtra("company_id", companyId);
    starter.putExtra("extra_object_id", source);
    activity.startActivityForResult(starter, 123);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_industry);
    ChooseIndustryFragment fragment = ChooseIndustryFragment.newInstance(
        getIntent().getLongExtra("company_id", 0),
        getIntent().getLongExtra("extra_object_id", -1));
    addFragment(fragment);
  }
}
