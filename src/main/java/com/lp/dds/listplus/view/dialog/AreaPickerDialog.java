/*
 * Shows a two-wheel province and city picker and reports the chosen area through
 * AreaSelectListener. The caller must pass the province list with setProvinces, and the texts and
 * listener with setConfirmAction, before the dialog is first shown, because onCreate reads them
 * only once to fill the wheels and labels. Turning the province wheel refills the city wheel from
 * that province's cities and resets it to the first row, so selectedProvince and selectedCity stay
 * in step with the visible wheels. Confirm passes the joined name and both ids, cancel calls
 * CancelListener if one is set, and both buttons then dismiss.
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
import com.lp.dds.listplus.network.entity.result.SysLocationData;
import com.lp.dds.listplus.view.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaPickerDialog extends Dialog {

    private Button cancelButton;
    private String confirmText;
    private AreaSelectListener selectListener;
    private Button confirmButton;
    private String cancelText;
    private TextView titleView;
    private String title;
    private WheelPicker provincePicker;
    private WheelPicker cityPicker;
    private List<SysLocationData> provinces;
    /**
     * Province whose cities the city wheel shows; it is set to the first entry on create and on
     * each change of the province wheel.
     */
    private SysLocationData selectedProvince;
    /**
     * Null when the selected province has no cities, which makes confirm report the province alone
     * with city id 0.
     */
    private SysCityBean selectedCity;
    private CancelListener cancelListener;

    public AreaPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_area_picker);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.area_picker_title);
        cancelButton = (Button) findViewById(R.id.area_picker_cancel);
        confirmButton = (Button) findViewById(R.id.area_picker_confirm);

        provincePicker = (WheelPicker) findViewById(R.id.area_picker_province);
        cityPicker = (WheelPicker) findViewById(R.id.area_picker_city);
        // Runs before the click handlers exist, so selectedProvince is already filled from
        // provinces by the time confirm can be pressed.
        initWheelPickers();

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
                // An absent or empty province list skips the callback but still dismisses;
                // otherwise initWheelPickers has set selectedProvince to a list entry.
                if (selectListener != null && provinces != null && !provinces.isEmpty()) {
                    // Example: province "A" with city "B" gives "AB" with no separator; a province
                    // without cities gives just "A".
                    String name = selectedCity == null
                            ? selectedProvince.getProvince().getName()
                            : selectedProvince.getProvince().getName() + selectedCity.getName();
                    selectListener.onSelected(name,
                            selectedProvince.getProvince().getId(),
                            selectedCity == null ? 0 : selectedCity.getId());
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

    /**
     * Positions given to both listeners index provinces and the selected province's cities
     * directly, which holds because the name lists below are built in the same order.
     */
    private void initWheelPickers() {
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedProvince = provinces.get(position);
                updateCityList();
            }
        });
        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Mirrors the empty-city check in updateCityList, so a wheel with no entries
                // leaves selectedCity null instead of indexing an empty list.
                if (selectedProvince == null || selectedProvince.getCitys() == null || selectedProvince.getCitys().isEmpty()) {
                    selectedCity = null;
                } else {
                    selectedCity = selectedProvince.getCitys().get(position);
                }
            }
        });
        // Without provinces the wheels get no data here, and both selections stay null.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        List<String> provinceList = new ArrayList<>();
        for (SysLocationData l : provinces) {
            provinceList.add(l.getProvince().getName());
        }
        provincePicker.setData(provinceList);
        // Preselects the first province so confirm has a value even if the user never turns the
        // wheel.
        selectedProvince = provinces.get(0);

        updateCityList();
    }

    /**
     * Rebuilds the city wheel from selectedProvince and moves it to row 0, so selectedCity equals
     * that row's entry, or is null with an empty wheel when the province has no cities.
     */
    private void updateCityList() {
        if (selectedProvince == null || selectedProvince.getCitys() == null || selectedProvince.getCitys().isEmpty()) {
            cityPicker.setData(Collections.emptyList());
            selectedCity = null;
        } else {
            List<String> cityList = new ArrayList<>();
            for (SysCityBean c : selectedProvince.getCitys()) {
                cityList.add(c.getName());
            }
            cityPicker.setData(cityList);
            selectedCity = selectedProvince.getCitys().get(0);
        }
        cityPicker.setSelectedItemPosition(0);
    }

    public void setConfirmAction(String text, AreaSelectListener listener) {
        this.confirmText = text;
        this.selectListener = listener;
    }

    /**
     * Updates the view at once if the dialog is already created; before that, onCreate applies the
     * stored value.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setProvinces(List<SysLocationData> provinces) {
        this.provinces = provinces;
    }

    public interface AreaSelectListener {

        /**
         * cityId is 0 when the chosen province has no cities.
         */
        void onSelected(String name, long provinceId, long cityId);
    }

    public interface CancelListener {

        void onCancel();
    }
}
