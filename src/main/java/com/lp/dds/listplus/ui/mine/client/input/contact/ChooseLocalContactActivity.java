/*
 * Hosts LocalContactFragment so that a phone contact can be picked. Both starters use request code
 * 125, and startFromFragment delivers the result to the fragment's own onActivityResult rather
 * than to its activity.
 */
package com.lp.dds.listplus.ui.mine.client.input.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

/**
 * 选择本地通讯录联系人
 */
public class ChooseLocalContactActivity extends BaseActivity {

    public static void start(Activity activity){
        Intent intent = new Intent(activity, ChooseLocalContactActivity.class);
        activity.startActivityForResult(intent, 125);
    }

    public static void startFromFragment(Fragment fragment){
        Intent intent = new Intent(fragment.getActivity(), ChooseLocalContactActivity.class);
        fragment.startActivityForResult(intent, 125);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_contact);
        // The fragment loads the contacts and returns the picked name and phone through this
        // activity's result.
        addFragment(LocalContactFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        setKeyboardVisible(false);                  // 关闭键盘
        super.onDestroy();
    }
}
