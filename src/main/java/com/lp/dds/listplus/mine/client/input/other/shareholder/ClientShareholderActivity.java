/*
 * Hosts a ClientShareholderFragment built from the state and shareholder-list extras, started for
 * a result with request code 130. The activity sets no result itself: it only adds the fragment
 * and hides the keyboard on back.
 */
package com.lp.dds.listplus.mine.client.input.other.shareholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;

import java.util.ArrayList;

public class ClientShareholderActivity extends BaseActivity3{

    public static void start(Activity starter, int state, ArrayList<ClientShareholder> shareholders){
        Intent intent = new Intent(starter, ClientShareholderActivity.class);
        intent.putExtra("extra_state", state);
        intent.putParcelableArrayListExtra("client_shareholder_list", shareholders);
        starter.startActivityForResult(intent, 130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_contact_more);
        // State falls back to 2 when the extra is missing, as on the other client input screens;
        // the list is null if the caller passed none.
        addFragment(ClientShareholderFragment.newInstance(getIntent().getIntExtra("extra_state", 2),
                getIntent().getParcelableArrayListExtra("client_shareholder_list")));
    }

    @Override
    public void onBackPressed() {
        showSoftInput(false);
        super.onBackPressed();
    }
}
