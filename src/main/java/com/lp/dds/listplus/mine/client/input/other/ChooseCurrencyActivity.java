/*
 * Hosts a presenter for picking a currency. It is seeded with the current currency id and a name
 * string and answers the caller under request code 129.
 */
package com.lp.dds.listplus.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

/**
 * 币种选择
 */
public class ChooseCurrencyActivity extends BaseActivity3 {

    public static void start(Activity activity, int currencyId, String pname) {
        Intent intent = new Intent(activity, ChooseCurrencyActivity.class);
        intent.putExtra("extra_object_id", currencyId);
        intent.putExtra("p2p_pname", pname);
        activity.startActivityForResult(intent, 129);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_choose_currency);
        // Without an id extra the presenter receives -1; the name string is passed through as it
        // is and may be null.
        setPresenter(CurrencyPresenter.create(getIntent().getIntExtra("extra_object_id", -1),
                getIntent().getStringExtra("p2p_pname")));
    }

}
