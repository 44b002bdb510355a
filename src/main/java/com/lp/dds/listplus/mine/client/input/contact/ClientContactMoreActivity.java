/*
 * Shows the full list of a client's contacts through a presenter. The display state and the
 * contacts arrive as parcelables, and the result goes back to the caller under request code 126.
 */
package com.lp.dds.listplus.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.network.entity.requests.ClientContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人->更多
 */
public class ClientContactMoreActivity extends BaseActivity3 {

    public static void start(Activity activity, int state, List<ClientContact> contacts) {
        Intent intent = new Intent(activity, ClientContactMoreActivity.class);
        intent.putExtra("extra_state", state);
        // The list passed in must really be an ArrayList, or this cast throws ClassCastException.
        intent.putParcelableArrayListExtra("client_contact_list", (ArrayList<ClientContact>) contacts);
        activity.startActivityForResult(intent, 126);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_client_contact_more);
        // A missing state extra falls back to 2.
        setPresenter(ClientContactPresenter.create(getIntent().getIntExtra("extra_state", 2),
                getIntent().<ClientContact>getParcelableArrayListExtra("client_contact_list")));

    }

    @Override
    protected void onDestroy() {
        // Hides the loading indicator before the base class tears the screen down.
        setLoadingVisible(false);
        super.onDestroy();
    }
}
