/*
 * Hosts ClientContactMoreFragment and passes it the state and contact list given to start. start
 * launches this screen with request code 126, and the fragment sets the edited list as this
 * activity's result.
 */
package com.lp.dds.listplus.ui.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.requests.ClientContact;

import java.util.ArrayList;
import java.util.List;

public class ClientContactMoreActivity extends BaseActivity {

    public static void start(Activity activity, int state, List<ClientContact> contacts){
        Intent intent = new Intent(activity, ClientContactMoreActivity.class);
        intent.putExtra("extra_state", state);
        // The cast requires the caller's list to be an ArrayList at runtime; any other List type
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("client_contact_list", (ArrayList<? extends Parcelable>)contacts);
        activity.startActivityForResult(intent, 126);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_contact_more);
        // If the state extra is missing, the state defaults to 2.
        addFragment(
                ClientContactMoreFragment.newInstance(
                        getIntent().getIntExtra("extra_state", 2),
                        getIntent().getParcelableArrayListExtra("client_contact_list"))
        );
    }

    @Override
    protected void onDestroy() {
        setKeyboardVisible(false);
        super.onDestroy();
    }
}
