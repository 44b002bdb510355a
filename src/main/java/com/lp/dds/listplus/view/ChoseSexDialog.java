/*
 * Dialog with two check boxes that act as a one-of-two choice between sex values 0 and 1, plus a
 * confirm button. The constructor stores the starting value, sets the layout, binds the views and
 * checks the matching box. Each box's listener updates sex and unchecks the other box. Confirm
 * reports the current value to the optional listener before dismissing.
 */
package com.lp.dds.listplus.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lp.dds.listplus.R;

public class ChoseSexDialog extends Dialog {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.cb_boy)
    CheckBox mCbBoy;
    @BindView(R.id.cb_girl)
    CheckBox mCbGirl;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    private int sex = 0;
    private SexSelectListener listener;

    public ChoseSexDialog(Context context, int sex) {

        super(context);
        // Stored before initView because initSexSelection reads it; any non-zero value checks the
        // second box, though sex keeps the passed value until a box is toggled.
        this.sex =sex;
        initView();
    }


    private void initView() {

        setContentView(R.layout.dialog_chose_sex);

        // Binding runs after setContentView so that the annotated views already exist in the decor
        // view.
        ButterKnife.bind(this, getWindow().getDecorView());

        initSexSelection(); // 性别选择
    }

    private void initSexSelection() {

        // The boxes are checked before the listeners are attached, so this setup fires no change
        // callback.
        if (sex == 0) {
            mCbBoy.setChecked(true);
        } else {
            mCbGirl.setChecked(true);
        }
        mCbBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checking a box changes sex; unchecking the selected box leaves both boxes
                // clear and sex unchanged.
                if (isChecked) {
                    sex = 0;
                    mCbGirl.setChecked(false);
                }
            }
        });
        mCbGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sex = 1;
                    mCbBoy.setChecked(false);
                }
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // The listener is optional; without one, confirm only dismisses the dialog.
        if (listener != null) {
            listener.onSexSelected(sex);
        }
        dismiss();
    }

    public void setOnSexSelectedListener(SexSelectListener settingOnSexSelectedListener) {
        listener = settingOnSexSelectedListener;
    }

    public interface SexSelectListener {

        void onSexSelected(int sex);
    }
}
