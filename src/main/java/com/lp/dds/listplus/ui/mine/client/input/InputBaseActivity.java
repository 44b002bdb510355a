/*
 * Base screen for editing one text value. onCreate inflates a shared layout, reads the starting
 * text from the "input_text" extra, binds the toolbar, edit box and save button, and then calls
 * the initInput hook that subclasses override. Tapping save goes through onClick to onSave, which
 * subclasses extend to check the text and return a result.
 */
package com.lp.dds.listplus.ui.mine.client.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import uikit.style.ViewConfig;

/**
 * 修改客户档案
 * 基类，提供一些通用方法
 */
@SuppressLint("Registered")
public class InputBaseActivity extends BaseActivity implements View.OnClickListener {

    protected TextView saveView;
    protected EditText inputEdit;
    protected String initialText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Stays null when the starter left out the extra, which subclasses read as having no
        // current value.
        initialText = getIntent().getStringExtra("input_text");
        bindViews();
        bindListeners();
        // Called last so that overrides can already use inputEdit and saveView.
        initInput();
    }

    protected void initInput() {
    }

    private void bindListeners() {
        saveView.setOnClickListener(this);
    }

    private void bindViews() {
        setupToolbar(R.id.toolbar, R.id.input_title, new ViewConfig());
        inputEdit = (EditText) findView(R.id.input_edit);
        saveView = (TextView) findView(R.id.input_save);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_save) {
            onSave();
        }
    }

    @Override
    public void onBackPressed() {
        setKeyboardVisible(false);
        super.onBackPressed();
    }

    protected void onSave(){
        setKeyboardVisible(false);
    }

}
