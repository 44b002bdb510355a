/*
 * Edits one text value passed in the "user_info_editor" extra and returns it to the caller under
 * "user_info_editor_result" with RESULT_OK. The "edit_info_code" extra chooses the rules. Code 1,
 * the default, needs 1 to 30 characters; code 2 allows blank or a valid email; code 3 switches to
 * a number keyboard and allows blank or 7 to 13 characters. The confirm button trims the text,
 * submit and validate check it, and returnResult hides the keyboard and finishes. The back arrow
 * finishes without setting a result.
 */
package com.lp.dds.listplus.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ValidateUtils;

public class EditInfoActivity extends BaseActivity3 {

    private Toolbar toolbar;

    private EditText inputEdit;

    private ImageView clearButton;

    private TextView confirmButton;

    private int editType;

    /**
     * Starts true to match the clear button's initial state; updateClearButton only touches the
     * view when this flag changes.
     */
    private boolean clearVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initViews();
        editType = getIntent().getIntExtra("edit_info_code", 1);
        // Only type 3 changes the keyboard; other types keep the layout's input type.
        if (editType == 3) inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        initListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.infoEdit_toolbar);
        inputEdit = (EditText) findViewById(R.id.info_edit_tx);
        clearButton = (ImageView) findViewById(R.id.info_edit_clear);
        confirmButton = (TextView) findViewById(R.id.info_edit_confirm);
        String preValue = getIntent().getStringExtra("user_info_editor");
        // The unknown and loading placeholder strings are replaced by the empty string resource,
        // so the user starts from a blank field instead of editing placeholder text.
        preValue = preValue.equals(getString(R.string.unknow)) ||
                preValue.equals(getString(R.string.onloading)) ? getString(R.string.empty) :
                preValue;
        inputEdit.setText(preValue);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(false);
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText(getString(R.string.empty));
            }
        });
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onInputChanged(CharSequence s, int start, int before, int count) {
                boolean toShow = s.length() > 0;
                updateClearButton(toShow);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before checking, so input made only of
                // spaces counts as empty.
                submit(inputEdit.getText().toString().trim());
            }
        });
    }


    private void submit(String input) {
        // For type 1, an empty value stops here with its own message, before validate's length
        // check runs.
        if (editType == 1 && input.isEmpty()) {
            ToastUtils.showError(getString(R.string.no_empty));
        } else
            validate(editType, input);
    }

    private void validate(int type, String input) {
        switch (type) {
            case 1:
                if (input.length() < 1 || input.length() > 30) {
                    ToastUtils.showError(getString(R.string.error_username_length));
                    return;
                }
                break;
            case 2:
                if (input.trim().length() != 0 && !ValidateUtils.isEmail(input)) {
                    ToastUtils.showError(getString(R.string.invalid_email));
                    return;
                }
                break;
            case 3:
                // Example: "12345" has length 5, below 7, so the call-length error is shown and no
                // result is returned; "12345678901" has length 11 and passes.
                if (input.trim().length() != 0 && (input.length() < 7 || input.length() > 13)) {
                    ToastUtils.showError(getString(R.string.error_call_length));
                    return;
                }
                break;
        }
        // Reached when the case for the type passed, or when the type is not 1, 2 or 3, in which
        // case the value is returned unchecked.
        returnResult(input);
    }

    private void returnResult(String resultMsg) {
        Intent i = new Intent();
        i.putExtra("user_info_editor_result", resultMsg);
        setResult(RESULT_OK, i);
        setKeyboardVisible(false);
        finish();
    }

    private void updateClearButton(boolean show) {
        // Text changes fire on every keystroke; comparing against clearVisible skips setting
        // visibility when it would not change.
        if (show != clearVisible) {
            clearVisible = show;
            clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
