/*
 * Shows a client's registration details (legal person, social code and capital), held in a
 * TaskCustomerBean parcel that comes in and goes back out under the same key. onCreate must call
 * loadCustomer before bindData, because bindData reads both customer and state. State 2, which is
 * also the default, hides save and locks the three fields with an unknown hint. In any other
 * state, save writes the trimmed text back into the same bean and returns it for request code 127.
 * The country row always shows a fixed text and does nothing when tapped.
 */
package com.lp.dds.listplus.mine.client.input.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.SimpleTextWatcher;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.view.PreferenceView;

public class ClientRegisterInfoActivity extends BaseActivity3 {

    private TextView saveButton;

    private EditText corporationEdit, licenseEdit, capitalEdit;

    private PreferenceView countryView;

    private ImageView countryIconView;

    /**
     * Holds the bean from the intent, or a new empty one when the extra is absent, so bindData and
     * submitResult always have an object to read and write.
     */
    private TaskCustomerBean customer;

    private int state;

    public static void start(Activity starter, TaskCustomerBean customer, int state) {
        Intent intent = new Intent(starter, ClientRegisterInfoActivity.class);
        intent.putExtra("extra_state", state);
        intent.putExtra("client_detail", customer);
        starter.startActivityForResult(intent, 127);
    }

    /**
     * Set to true by the shared watcher when any of the three fields is edited.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_register_info);
        // Must come first: bindData reads customer and state, which are only set here.
        loadCustomer();
        initViews();
        bindData();
        bindListeners();
    }

    private void loadCustomer() {
        customer = getIntent().getParcelableExtra("client_detail");
        if (null == customer) {
            customer = new TaskCustomerBean();
        }
        state = getIntent().getIntExtra("extra_state",2);
    }

    private void bindData() {
        // Unlike the property screen, listeners are still bound in read-only mode; the save button
        // is only hidden.
        if (state == 2) {
            saveButton.setVisibility(View.GONE);

            makeReadOnly(corporationEdit);
            corporationEdit.setHint(R.string.unknow);

            makeReadOnly(licenseEdit);
            licenseEdit.setHint(R.string.unknow);

            makeReadOnly(capitalEdit);
            capitalEdit.setHint(R.string.unknow);
        }

        // The text is set before bindListeners attaches the watcher, so filling the fields here
        // does not set changed.
        corporationEdit.setText(customer.getLegalPerson());
        licenseEdit.setText(customer.getSocialCode());
        capitalEdit.setText(customer.getCapital());

        // A fixed country text, independent of the customer bean.
        countryView.setDescription("中国");

    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // One watcher instance is shared by all three fields, so an edit in any of them sets the
        // same flag.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextEdited(CharSequence s, int start, int before, int count) {
                changed = true;
            }
        };
        corporationEdit.addTextChangedListener(watcher);
        licenseEdit.addTextChangedListener(watcher);
        capitalEdit.addTextChangedListener(watcher);
    }

    private void submitResult() {
        showSoftInput(false);
        // The bean is changed in place, so fields this screen does not show keep the values they
        // came in with.
        customer.setLegalPerson(corporationEdit.getText().toString().trim());
        customer.setSocialCode(licenseEdit.getText().toString().trim());
        customer.setCapital(capitalEdit.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("client_detail", customer);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showSoftInput(false);
        super.onBackPressed();
    }

    private void makeReadOnly(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initViews() {
        initToolbar(R.id.toolbar, R.id.title, new uikit.style.ViewConfig());
        saveButton = (TextView) findViewById(R.id.client_register_save);
        corporationEdit = (EditText) findViewById(R.id.client_register_corporation);
        licenseEdit = (EditText) findViewById(R.id.client_register_license);
        capitalEdit = (EditText) findViewById(R.id.client_register_capital);
        countryView = (PreferenceView) findViewById(R.id.client_register_country);
        countryIconView = (ImageView) findViewById(R.id.client_register_country_ic);
    }

}
