/*
 * Shows one wheel listing the names of the SysCityBean entries given to setCities and reports the
 * chosen entry's name and code through ProvinceSelectListener. setCities must run before the
 * dialog is first shown, because onCreate fills the wheel only once. The first entry is
 * preselected, and each wheel change replaces selectedCity by position. Confirm sends the
 * selection only when the list is non-empty, cancel calls CancelListener if one is set, and both
 * buttons then dismiss.
 */
package com.lp.dds.listplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.SysCityBean;
import com.lp.dds.listplus.view.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ProvincePickerDialog extends Dialog {

    private Button cancelButton;
    private String confirmText;
    private ProvinceSelectListener listener;
    private Button confirmButton;
    private String cancelText;
    private TextView titleView;
    private String title;
    private WheelPicker cityPicker;
    private List<SysCityBean> cities;
    /**
     * Stays null when the list is null or empty, which is why confirm checks the list before
     * reading it.
     */
    private SysCityBean selectedCity;
    private CancelListener cancelListener;

    public ProvincePickerDialog(Context context, String title, ProvinceSelectListener listener, CancelListener cancelListener) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_province_picker);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.area_picker_title);
        cancelButton = (Button) findViewById(R.id.area_picker_cancel);
        confirmButton = (Button) findViewById(R.id.area_picker_confirm);

        // In this layout the single wheel sits under the area_picker_province id.
        cityPicker = (WheelPicker) findViewById(R.id.area_picker_province);
        initWheelPicker();

        // 设置dialog文字
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && cities != null && !cities.isEmpty()) {
                    // When setCities ran before show, a non-empty list means initWheelPicker has
                    // already set selectedCity to the first entry.
                    listener.onSelected(selectedCity.getName(), selectedCity.getCode());
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    private void initWheelPicker() {
        // The wheel position indexes cities directly because cityList below is built from it in
        // the same order.
        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedCity = cities.get(position);
            }
        });
        // A null list leaves the wheel without data, while an empty list sets an empty wheel and
        // leaves selectedCity null.
        if (cities == null) {
            return;
        }

        List<String> cityList = new ArrayList<>();
        for (SysCityBean c : cities) {
            cityList.add(c.getName());
        }
        cityPicker.setData(cityList);
        if (!cities.isEmpty()) {
            selectedCity = cities.get(0);
        }
    }

    /**
     * Read only in onCreate, so calling this after the dialog is shown does not refresh the wheel.
     */
    public void setCities(List<SysCityBean> cities) {
        this.cities = cities;
    }

    public interface ProvinceSelectListener {

        void onSelected(String name, String code);
    }

    public interface CancelListener {

        void onCancel();
    }
}
