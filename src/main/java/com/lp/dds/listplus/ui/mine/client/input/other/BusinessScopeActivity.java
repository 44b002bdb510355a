/*
 * Text screen for a client's business scope, built on `InputBaseActivity`'s input field and save
 * view. It shows the `content` extra trimmed, and in state 2, which is also the default, hides
 * save and blocks editing.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mine.client.input.InputBaseActivity;

import uikit.style.ViewConfig;

public class BusinessScopeActivity extends InputBaseActivity {
    private Intent intent;

    @Override protected void initInput() {
        intent = getIntent();
        if (intent.getStringExtra("content")!=null) {
            inputEdit.setText(intent.getStringExtra("content").trim());
        }
        // Any state other than 2 shows the save view.
        int state = intent.getIntExtra("state", 2);
        if (state == 2) {
            saveView.setVisibility(View.GONE);//2 noEdit
            inputEdit.setFocusable(false);
            inputEdit.setFocusableInTouchMode(false);
        }else {
            saveView.setVisibility(View.VISIBLE);
        }
        ((TextView) findView(R.id.input_title)).setText("营业范围");
        setupToolbar(R.id.toolbar, R.id.input_title, new ViewConfig());
    }

    @Override protected void onSave() {
        // Writes into the launching intent itself, so any other extras it carried return along
        // with the trimmed text under `content`.
        intent.putExtra("content", inputEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
