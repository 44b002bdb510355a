/*
 * Deprecated phone-number screen that asks the server to send an SMS code. Once the number field
 * holds at least 11 characters, the next button becomes tappable. A tap hides any earlier error,
 * shows a loading dialog and posts the trimmed number with a fixed typeFlag. The response code
 * either only closes the dialog on 200, or shows a matching error text under the field. initViews
 * also binds the listeners and sets the first button state, and onCreate creates the dialog
 * afterwards.
 */
package com.lp.dds.listplus.login.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.callback.response.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.view.LoadingDialog;

import okhttp3.Call;

/**
 * 找回密码
 */
@Deprecated
public class RetrieveActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText phoneInput;
    private Button nextButton;
    private TextView errorText;
    /**
     * Every response branch and the network error path dismiss it, so it never stays up after a
     * reply.
     */
    private LoadingDialog loadingDialog;

    /** 记录手机号是否已输入至少11位 */
    private boolean phoneValid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        initViews();
        // Created after initViews. That works because it is first used on a button tap, never
        // during setup.
        loadingDialog = new LoadingDialog(this, R.style.LoginProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 发送验证码
            case R.id.retrieve_next:
                // Clears any error from an earlier attempt so only the new result's text is shown.
                errorText.setVisibility(View.INVISIBLE);
                loadingDialog.setMessage("请稍后...");
                loadingDialog.show();
                requestSmsCode();
                break;
        }
    }

    // 请求发送短信验证码
    private void requestSmsCode() {
        HttpRequest smsTask = new HttpRequest("http://services.company.example/neteasy/sms/sendCode", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                RetrieveActivity.this.loadingDialog.dismiss();
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);

                // Code 200 only closes the dialog and no further step follows here. Codes 100 and
                // 102 map to fixed strings. Any other code shows the server's message, and a null
                // message leaves the error line empty.
                switch (result.code) {
                    case 200:
                        RetrieveActivity.this.loadingDialog.dismiss();
                        break;

                    case 100:
                        RetrieveActivity.this.loadingDialog.dismiss();
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.error_retrieve_failed));
                        break;

                    case 102:
                        RetrieveActivity.this.loadingDialog.dismiss();
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.error_phone_no_exist));
                        break;

                    default:
                        RetrieveActivity.this.loadingDialog.dismiss();
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(result.message);
                        break;
                }
            }
        });

        // The number is trimmed here but not in the watcher's length check. For example, "
        // 1234567890" is 11 raw characters, which enables the button, yet only 10 digits are sent.
        smsTask.addParam("mobile", phoneInput.getText().toString().trim());
        smsTask.addParam("typeFlag", "200");
        smsTask.execute();
    }

    // 绑定监听器
    private void bindListeners() {
        nextButton.setOnClickListener(this);

        // 返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 手机输入框
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                // At least 11 characters enables the button, and longer input still counts as
                // valid. For example, 10 characters sets false and 11 or 12 set true.
                phoneValid = s.length() >= 11;
                updateNextButtonState();
            }
        });
    }

    // 更新下一步按钮状态
    private void updateNextButtonState() {
        // activated sets the look and clickable blocks taps. Both follow the same flag.
        nextButton.setActivated(phoneValid);
        nextButton.setClickable(phoneValid);
    }

    // 加载控件
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.retrieve_toolbar);

        phoneInput = (EditText) findViewById(R.id.retrieve_phone);

        nextButton = (Button) findViewById(R.id.retrieve_next);
        nextButton.setActivated(false);

        errorText = (TextView) findViewById(R.id.retrieve_error);

        // The order matters: setOnClickListener inside bindListeners makes the button clickable,
        // and the next call then turns that off while phoneValid is still false.
        bindListeners();
        updateNextButtonState();
    }
}
