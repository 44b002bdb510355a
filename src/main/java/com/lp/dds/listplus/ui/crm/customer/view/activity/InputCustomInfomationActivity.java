/*
 * Opens a single text field whose title, hint and length cap depend on an int type passed in the
 * intent; the text can be prefilled and the screen can be read-only. initInput sets these up, and
 * onSave checks the text and then posts it with its type as a NumberLabelHolder on the default
 * EventBus before closing. The title set here is reused in the hint and in every toast.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.lp.dds.listplus.event.NumberLabelHolder;
import com.lp.dds.listplus.ui.mine.client.input.InputBaseActivity;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class InputCustomInfomationActivity extends InputBaseActivity {


    private int maxLength;
    private int type;
    /**
     * Stays false unless the caller passes true; false hides the save view and disables editing.
     */
    private boolean allowChange = false;

    public static void start(Context context, int type, String text, boolean isAllowChange) {

        Intent intent = new Intent(context, InputCustomInfomationActivity.class);
        // Type 0 and null text are not put into the intent, so they read back as the default 0 and
        // as no text.
        if (type != 0) {
            intent.putExtra("type", type);
        }
        if (text != null) {
            intent.putExtra("input_text", text);
        }
        intent.putExtra("isAllowChange", isAllowChange);
        context.startActivity(intent);
    }

    @Override
    protected void initInput() {
        Intent intent = getIntent();
        if (intent != null) {

            type = getIntent().getIntExtra("type", 0);
            allowChange = getIntent().getBooleanExtra("isAllowChange", allowChange);
            // 根据类型设置标题和最大输入长度
            if (type != 0) {
                // For example, type 2 titles the screen for a message and caps it at 500
                // characters. Type 0 or any value outside 1 to 6 leaves maxLength at 0, so the
                // length filter below admits no characters.
                switch (type) {
                    case 1:
                        setTitle("客户名称");
                        maxLength = 20;
                        break;
                    case 2:
                        setTitle("留言内容");
                        maxLength = 500;
                        break;
                    case 3:
                        setTitle("详细地址");
                        maxLength = 50;
                        break;
                    case 4:
                        setTitle("渠道来源");
                        maxLength = 50;
                        break;
                    case 5:
                        setTitle("跟进内容");
                        maxLength = 50;
                        break;
                    case 6:
                        setTitle("留言时间");
                        maxLength = 20;
                        break;

                }
            }
            inputEdit.setHint("请输入" + titleView.getText().toString() + "," + titleView.getText().toString() + "限制" + maxLength + "字符");
        }
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // initialText is inherited from InputBaseActivity; after setting it, the cursor moves to
        // its end.
        if (initialText != null) {
            inputEdit.setText(initialText);
            inputEdit.setSelection(inputEdit.getText().length());
        }
        if (allowChange) {
            focusAndShowKeyboard(inputEdit);
            inputEdit.requestFocus();
        }

        saveView.setVisibility(allowChange ? View.VISIBLE : View.GONE);
        inputEdit.setEnabled(allowChange);
    }

    @Override
    protected void onSave() {
        // The base class's onSave runs first, before any check here.
        super.onSave();
        String content = inputEdit.getText().toString();
        int length = content.length();
        // Types 1 and 4 refuse empty or whitespace-only text. Other types accept empty text but
        // refuse text made only of whitespace, so "  " with type 2 shows the input-error toast.
        if (StringUtils.isEmpty(content.trim()) && (type == 1 || type == 4)) {
            ToastHelper.showToastText(titleView.getText().toString() + "不能为空");
        } else if (length > 0
                && StringUtils.isTrimEmpty(content)
                && type != 1
                && type != 4) {
            ToastHelper.showToastText(titleView.getText().toString()
                    + "输入有误");
        } else {
            // The content is posted exactly as typed, without trimming.
            EventBus.getDefault().post(new NumberLabelHolder(type, content));
            finish();
        }
    }
}
