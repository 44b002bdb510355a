/*
 * Builds a settings row in code, with no layout file: a horizontal LinearLayout holding a title, a
 * description that takes the leftover width, a red dot hidden at first and a "›" indicator, in
 * that order from left to right. Callers fill and restyle the row through the setters. reset and
 * setTitle switch the title between the hint grey and the normal title colour, and the
 * description's hint shows whenever its text is empty.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: a title (android:title in the layout) on the left, a description on the
 * right, an optional red point and a right indicator ("›") that tells the row opens something.
 */
public class PreferenceView extends LinearLayout {
    /**
     * Title, description and hint greys. COLOR_HINT is shared by the description's hint, the
     * indicator and the title after reset.
     */
    private static final int COLOR_TITLE = Color.parseColor("#333333");
    private static final int COLOR_DESCRIPTION = Color.parseColor("#666666");
    private static final int COLOR_HINT = Color.parseColor("#AAAAAA");

    private final TextView titleView;
    private final TextView descriptionView;
    private final View redPoint;
    private final TextView indicatorView;

    public PreferenceView(Context context) {
        this(context, null);
    }

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp(12) converts 12 density-independent pixels to screen pixels, e.g. 24 px at density 2,
        // and the result pads all four sides.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextColor(COLOR_TITLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Reads android:title from the layout. With no such attribute, or no attrs at all, getText
        // gives null and the title starts empty. recycle hands the TypedArray back for reuse, so
        // it must come after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleView.setText(a.getText(0));
        a.recycle();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descriptionView = new TextView(context);
        descriptionView.setTextColor(COLOR_DESCRIPTION);
        descriptionView.setHintTextColor(COLOR_HINT);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the description all the width that the title, dot and
        // indicator leave, which pushes the dot and indicator to the right edge. END gravity then
        // aligns its text against them.
        LayoutParams descriptionParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        descriptionParams.leftMargin = dp(12);
        addView(descriptionView, descriptionParams);

        redPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint.setBackgroundDrawable(dot);
        // GONE, not INVISIBLE, so the hidden dot takes no space; setShowRedPoint toggles it.
        redPoint.setVisibility(GONE);
        LayoutParams pointParams = new LayoutParams(dp(8), dp(8));
        pointParams.leftMargin = dp(6);
        addView(redPoint, pointParams);

        indicatorView = new TextView(context);
        indicatorView.setText("›");
        indicatorView.setTextColor(COLOR_HINT);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.leftMargin = dp(6);
        addView(indicatorView, indicatorParams);
    }

    private int dp(int value) {
        // The cast truncates the float result: value 8 at density 1.5 gives 12.0 and so 12, while
        // value 8 at density 1.33 gives 10.64 and so 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Display style of a detail row: the description may wrap over several lines.
     */
    public void initStyle() {
        // Undoes setDescriptionSingleLine: the description becomes multi-line with no line cap,
        // and its colour is set back to the description grey.
        descriptionView.setSingleLine(false);
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        descriptionView.setTextColor(COLOR_DESCRIPTION);
    }

    public void init() {
        initStyle();
    }

    /**
     * Back to the empty row: title in the hint colour, no description.
     */
    public void reset() {
        // Only the title colour and the description text change. The title text and the
        // description's hint stay, so a hint set earlier shows again.
        titleView.setTextColor(COLOR_HINT);
        descriptionView.setText(null);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Setting a title also undoes the grey that reset gave it.
        titleView.setTextColor(COLOR_TITLE);
    }

    public String getTitleText() {
        // Never null, because TextView returns an empty text when none was set, so an unset title
        // gives "".
        return titleView.getText().toString();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public boolean isDescriptionEmpty() {
        // Checks the text only, so a description that is showing its hint still counts as empty.
        return TextUtils.isEmpty(descriptionView.getText());
    }

    /**
     * Shows hint in place of the description and clears the text.
     */
    public void setDescHintAndClearText(String hint) {
        descriptionView.setText(null);
        // Clearing the text first makes the hint visible right away.
        descriptionView.setHint(hint);
    }

    public void setDescriptionSingleLine() {
        descriptionView.setSingleLine(true);
        // Keeps the description on one line and cuts it with an ellipsis at the end when it is too
        // long; initStyle reverts this.
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setRightIndicatorShow(boolean show) {
        // GONE frees the indicator's space for the description.
        indicatorView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }
}
