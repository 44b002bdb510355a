/*
 * Opens the client operation-record screen. start() puts the client object id into the intent
 * under "extra_object_id". onCreate reads it back, falling back to 0 when it is absent, and passes
 * it to a ClientRecordFragment that the base class adds to the layout.
 */
package com.lp.dds.listplus.ui.mine.client.detail.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

/**
 * 客户操作记录页面
 */

public class ClientRecordActivity extends BaseActivity {

    public static void start(Context context, long objectId) {
        Intent intent = new Intent(context, ClientRecordActivity.class);
        intent.putExtra("extra_object_id", objectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_record);

        long objectId = getIntent().getLongExtra("extra_object_id", 0);
        ClientRecordFragment fragment = ClientRecordFragment.newInstance(objectId);
        addFragment(fragment);
    }
}
