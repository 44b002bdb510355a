/*
 * Opens the client record screen and hands the client id from the intent to a presenter created
 * for it.
 */
package com.lp.dds.listplus.mine.client.detail.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

/**
 * 客户记录
 */
public class ClientRecordActivity extends BaseActivity3 {

    public static void start(Context context, long customId) {
        Intent intent = new Intent(context, ClientRecordActivity.class);
        intent.putExtra("extra_object_id", customId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_client_record);
        // A missing id extra reaches the presenter as 0.
        setPresenter(ClientRecordPresenter.create(getIntent().getLongExtra("extra_object_id", 0)));
    }
}
