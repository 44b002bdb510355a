/*
 * Hosts the currency picker. `start` passes an object id and a name and starts the screen for a
 * result with request code 129. `onCreate` hands both to `CurrencyChoseFragment`, using -1 when
 * the id is absent, and adds that fragment as the screen's content.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

/**
 * INFO:选择币种
 */

public class ChooseCurrencyActivity extends BaseActivity {
  public static void start(Activity activity, int objectId, String pName) {
    Intent starter = new Intent(activity, ChooseCurrencyActivity.class);
    starter.putExtra("extra_object_id", objectId);
    starter.putExtra("p2p_pname", pName);
    activity.startActivityForResult(starter, 129);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_currency);
    CurrencyChoseFragment fragment =
        CurrencyChoseFragment.newInstance(getIntent().getIntExtra("extra_object_id",
            -1), getIntent().getStringExtra("p2p_pname"));
    addFragment(fragment);
  }
}
