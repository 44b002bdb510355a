/*
 * A SwitchCompat that adapts its checked-change callback to the OnChangedListener interface,
 * passing along the switch view and its new state.
 */
package uikit.common.ui.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * An on/off switch of the settings screens; the listener hears each change the user makes.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnChangedListener {
        void onChanged(View v, boolean checkState);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        // A null listener removes the callback. The callback fires on every change of the checked
        // state, including setChecked called from code, not only on user taps.
        setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChanged(buttonView, isChecked);
            }
        });
    }
}
