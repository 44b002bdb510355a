/*
 * Builds a settings row in code whose value is typed into an EditText: a title on the left, and a
 * field taking the rest of the width with its text against the right edge. The title and the
 * field's hint both come from one TypedArray read in the constructor, and setEditable turns typing
 * on or off.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row whose description is typed in place: a title (android:title in the layout) on
 * the left and an EditText (its hint: android:hint) on the right that is editable only when
 * setEditable(true) was called.
 */
public class PreferenceViewWithEditText extends LinearLayout {

    private final TextView titleView;
    private final EditText descriptionView;

    public PreferenceViewWithEditText(Context context) {
        this(context, null);
    }

    public PreferenceViewWithEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, truncated by the cast, used as padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // android:hint (the word the empty field shows) sorts before android:title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.title});
        // Index 1 is android:title and index 0 the hint, following the order of the requested
        // array.
        titleView.setText(a.getText(1));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descriptionView = new EditText(context);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        descriptionView.setSingleLine(true);
        // With no background the standard field underline goes, so the field reads as plain row
        // text.
        descriptionView.setBackgroundDrawable(null);
        descriptionView.setHint(a.getText(0));
        // Recycled only after both reads, since the hint comes from the same array as the title.
        a.recycle();
        addView(descriptionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        // Replaces every earlier filter with a single length cap; with 10, an eleventh typed
        // character is refused.
        descriptionView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setEditable(boolean editable) {
        // The three flags move together, so a disabled field also can't take focus by touch or by
        // keys.
        descriptionView.setEnabled(editable);
        descriptionView.setFocusable(editable);
        descriptionView.setFocusableInTouchMode(editable);
    }
}
