/*
 * Hosts the shareholder editor. start packs a mode value and a shareholder list into the intent
 * and launches this screen for a result with request code 130. onCreate reads both back and hands
 * them to a ClientShareholderFragment, which returns the edited list. A missing mode defaults to
 * 2, the read-only mode.
 */
package com.lp.dds.listplus.ui.mine.client.input.other.shareholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.requests.ClientShareholder;

import java.util.ArrayList;

public class ClientShareholderActivity extends BaseActivity {

    public static void start(Activity activity, int state, ArrayList<ClientShareholder> shareholders) {
        Intent intent = new Intent(activity, ClientShareholderActivity.class);
        intent.putExtra("extra_state", state);
        intent.putParcelableArrayListExtra("client_shareholder_list", shareholders);
        activity.startActivityForResult(intent, 130);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_contact_more);
        int state = getIntent().getIntExtra("extra_state", 2);
        ArrayList<ClientShareholder> companies = getIntent().getParcelableArrayListExtra("client_shareholder_list");
        addFragment(ClientShareholderFragment.newInstance(state, companies));
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving, since the screen holds text fields.
        setKeyboardVisible(false);
        super.onBackPressed();
    }
}
