/*
 * Builds a chat screen. onCreate sets the subclass's layout and toolbar, reads the session id and
 * customization from the intent extras, then adds the subclass's message fragment. Back presses go
 * to that fragment first. Activity results go to the fragment and then also to the customization.
 */
package uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.base.BaseActivity;

import uikit.session.SessionCustomization;
import uikit.session.fragment.MessageFragment;

/**
 * A chat screen: its layout, toolbar and message list come from the subclass. The session id is
 * the "account" extra it was started with.
 */
public abstract class BaseMessageActivity extends BaseActivity {
    protected String sessionId;
    protected SessionCustomization customization;
    private MessageFragment messageFragment;

    protected abstract int getContentViewId();

    protected abstract MessageFragment fragment();

    protected abstract void initToolBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initToolBar();
        // This is read after initToolBar, so sessionId is not yet set while the toolbar is being
        // built.
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        // The result of addFragment is cast to MessageFragment. The methods below check it for
        // null before using it.
        messageFragment = (MessageFragment) addFragment(fragment());
    }

    protected void refreshMessageList() {
        if (messageFragment != null) {
            messageFragment.refreshMessageList();
        }
    }

    @Override
    public void onBackPressed() {
        if (messageFragment == null || !messageFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment first hands the result to the panel action whose index is encoded in the
        // request code. The customization then gets every result as well, whether or not an action
        // took it.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
