/*
 * Hosts the personal-info screen in one container and switches between an edit fragment and a save
 * fragment. Both fragments are built once, from the launch extra, and reused. A BackEvent received
 * on the main thread picks which one is shown. showingEdit records that choice, so Back either
 * closes the activity or returns to the edit fragment.
 */
package com.lp.dds.listplus.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.ActivityTransition;
import com.lp.dds.listplus.event.BackEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends ActivityTransition{

    @Bind(R.id.fl_container)
    FrameLayout mContainer;
    private PersonalInfoEditFragment editFragment;
    private PersonalInfoSaveFragment saveFragment;
    /**
     * True while editFragment is in the container; onBackPressed reads it.
     */
    private boolean showingEdit = true;
    /**
     * Copied from the intent extra, default true, and passed to the edit fragment, which hides its
     * edit action when this is false.
     */
    private boolean editable = true;

    public static void start(Context context, boolean editable){
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // The key must match the one readIntentExtras reads; PersonalInfoEditFragment uses the
        // same key for its argument.
        intent.putExtra("user_info_editable", editable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    private void readIntentExtras() {
        editable = getIntent().getBooleanExtra("user_info_editable", true);
        initFragments();
    }

    public void initFragments(){
        editFragment = PersonalInfoEditFragment.newInstance(editable);
        saveFragment = new PersonalInfoSaveFragment();
        replaceFragment(R.id.fl_container, editFragment, false);
    }

    /**
     * A successful event shows the edit fragment again and a failed one shows the save fragment.
     * The edit fragment posts new BackEvent(false) from its edit button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(BackEvent event){
        if(event.isSuccess()){
            showingEdit = true;
            replaceFragment(R.id.fl_container, editFragment, false);
        }else {
            showingEdit = false;
            replaceFragment(R.id.fl_container, saveFragment, false);
        }
    }

    @Override
    protected View getContentView() {return null;}

    @Override
    protected void initExtras(Bundle savedInstanceState) {}

    @Override
    protected int getLayoutId() {return R.layout.activity_personal_center;}

    @Override
    public void onBackPressed() {
        // Back from the save fragment returns to the edit fragment instead of closing the
        // activity.
        if(showingEdit) finish();
        else {
            showingEdit = true;
            replaceFragment(R.id.fl_container, editFragment, false);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }
}
