/*
 * Edits one piece of profile text in a single box and returns the trimmed value to the caller as
 * an activity result. The int extra edit_info_code picks the rules: code 1 requires 1 to 30
 * characters, code 2 accepts empty text or a valid email, and code 3 uses a number keyboard and
 * accepts empty text or up to 20 characters. Any other code skips all checks. Confirm runs submit,
 * then validate, then returnResult. The clear button is shown only while the box holds text.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.TextChangeWatcher;
import com.lp.dds.listplus.util.ToastHelper;

/**
 * 编辑用户资料中的单项信息
 */

public class EditInfoActivity extends BaseActivity {
    private Toolbar infoEditToolbar;
    private EditText editText;
    private ImageView clearButton;
    private TextView confirmButton;
    /**
     * Remembers the last visibility that was applied, so setClearVisible touches the view only
     * when the state actually changes; it starts as true.
     */
    private boolean clearShown = true;
    private int editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initViews();
        // A missing extra gives code 1, the required-name rule.
        editCode = this.getIntent().getIntExtra("edit_info_code", 1);
        if (editCode == 3)
        {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        initListeners();
    }

    private void initViews() {
        infoEditToolbar = (Toolbar) findViewById(R.id.infoEdit_toolbar);
        editText = (EditText) findViewById(R.id.info_edit_tx);
        clearButton = (ImageView) findViewById(R.id.info_edit_clear);
        confirmButton = (TextView) findViewById(R.id.info_edit_confirm);
        // This extra is expected to be non-null because equals is called on it; placeholder texts
        // are replaced so they are never returned as real values.
        String info = getIntent().getStringExtra("user_info_editor");
        //如果传来的是“未知”或是“加载中．．．”，则显示为“”,（去掉“未知”或“加载中．．．”）
        if (info.equals(getString(R.string.unknow))|| info.equals(getString(R.string.on_loading))) {
            info = getString(R.string.empty);
        }
        editText.setText(info);
    }

    private void initListeners() {
        infoEditToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当点Toolbar左上角的箭头按钮，隐藏软键盘并关闭界面
                setKeyboardVisible(false);
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which then hides the clear button.
                editText.setText(getString(R.string.empty));
            }
        });
        editText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void handleTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a lone space, shows the button.
                boolean visible = s.length() > 0;
                setClearVisible(visible);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed here, so leading and trailing spaces never reach validation
                // or the result.
                submit(editText.getText().toString().trim());
            }
        });
    }

    //校验输入内容，通过后返回结果．
    private void submit(String value) {
        // Only code 1 rejects empty input, with its own message; codes 2 and 3 treat empty input
        // as allowed.
        if (editCode == 1 && value.isEmpty()) {
            ToastHelper.showToastInfo(getString(R.string.no_empty));
            return;
        }
        validate(editCode, value);
    }

    //根据不同的type来分别验证各自是否符合要求．
    private void validate(int type, String value) {
        switch (type) {
            case 1:
                //用户名长度须为1到30个字符
                if (value.length() < 1 || value.length() > 30) {
                    ToastHelper.showToastInfo(getString(R.string.error_username_length));
                    return;
                }
                break;
            case 2:
                // Empty text passes; non-empty text must satisfy PasswordValidator.isEmail.
                if (value.trim().length() != 0 && !PasswordValidator.isEmail(value)) {
                    ToastHelper.showToastInfo(getString(R.string.invalid_email));
                    return;
                }
                break;
            case 3:
                // Empty text passes; otherwise 20 characters pass and 21 or more show the length
                // error.
                if (value.trim().length() != 0) {
                    if (value.length() >= 0 && value.length() <= 20) {
                        break;
                    } else {
                        ToastHelper.showToastInfo(getString(R.string.error_call_length));
                        return;
                    }
                }
                break;
        }
        // Reached only when the check for the type passes, or when the code matches no case.
        returnResult(value);
    }

    //返回正确的结果..
    private void returnResult(String value) {
        // The value goes back under user_info_editor_result with RESULT_OK, and the keyboard is
        // hidden before the screen closes.
        Intent intent = new Intent();
        intent.putExtra("user_info_editor_result", value);
        setResult(RESULT_OK, intent);
        setKeyboardVisible(false);
        finish();
    }

    private void setClearVisible(boolean visible) {
        if (visible != clearShown) {
            clearShown = visible;
            clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
