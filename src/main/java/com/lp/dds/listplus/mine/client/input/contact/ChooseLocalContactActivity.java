/*
 * Hosts a presenter for picking a contact from the device and returns the choice to whoever
 * started it, using request code 125.
 */
package com.lp.dds.listplus.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

/**
 * 选择本地联系人
 */
public class ChooseLocalContactActivity extends BaseActivity3 {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseLocalContactActivity.class);
        activity.startActivityForResult(intent, 125);
    }

    public static void startFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ChooseLocalContactActivity.class);
        // Starting through the fragment sends the result to that fragment's onActivityResult
        // instead of the host activity's.
        fragment.startActivityForResult(intent, 125);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_choose_local_contact);
        setPresenter(ContactPresenter.create());
    }

    @Override
    protected void onDestroy() {
        // The loading indicator is hidden before the base class tears the screen down.
        setLoadingVisible(false);
        super.onDestroy();
    }
}
