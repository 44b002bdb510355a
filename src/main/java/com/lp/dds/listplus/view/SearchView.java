/*
 * Builds a search box in code: a single EditText with weight 1, its hint taken from android:hint
 * or a string resource, and its keyboard action set to search. The search key calls the two search
 * listeners in order, OnSearchListener first and then SearchListener. The text-change listener
 * gets the trimmed text after each edit. Setting a click listener turns the box into a button that
 * reports taps instead of editing, and activate and its three aliases put the cursor in the box
 * and open the keyboard.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.KeyboardUtils;

/**
 * A one-line search box. The keyboard's search (or enter) key hands the trimmed text to the search
 * listener; every edit hands it to the text-change listener.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSearch(String text);
    }

    public interface SearchListener {
        void onSearch(String text);
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final EditText editText;
    private OnSearchListener onSearchListener;
    private SearchListener searchListener;
    private TextChangeListener textChangeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Gives the field a fixed id so it can be looked up with findViewById.
        editText.setId(R.id.search_text);
        // The box's word: android:hint in the layout, else 搜索.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        // hasValue tells a missing attribute apart from one that is present; only a missing one
        // falls back to the string resource.
        editText.setHint(a.hasValue(0) ? a.getText(0) : context.getString(R.string.field_search_hint));
        a.recycle();
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id an enter key brings, so a hardware enter searches just
                // as the keyboard's search key does. Returning true consumes the action so the
                // field does nothing else with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // The text is trimmed, so "  tea " searches "tea" and a box of only spaces
                    // searches "".
                    String text = getSearchText();
                    if (onSearchListener != null) {
                        onSearchListener.onSearch(text);
                    }
                    if (searchListener != null) {
                        searchListener.onSearch(text);
                    }
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    // Trimmed here too, so this listener sees the same text a search would send.
                    textChangeListener.onTextChanged(s.toString().trim());
                }
            }
        });
    }

    /**
     * A box with a click listener opens its search on a tap: the text field, which takes the tap,
     * hands it on, and takes the cursor only when the search is activated.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        // editText is final but is assigned only after super() returns. If the View constructor
        // calls this override, for example for an android:onClick attribute, the field is still
        // null at that point.
        if (editText != null) {
            // With a listener set, the field can't take focus, so a tap runs the click listener
            // instead of placing the cursor. Passing null makes the field focusable again.
            editText.setFocusable(listener == null);
            editText.setFocusableInTouchMode(listener == null);
            editText.setOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the SearchView, not the inner field, as the clicked view, which is
                    // the same view the listener gets for taps on the padding.
                    listener.onClick(SearchView.this);
                }
            });
        }
    }

    public void setSearchListener(OnSearchListener listener) {
        // Each overload sets its own field, so both listeners can be set at once and both get
        // every search.
        onSearchListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public String getSearchText() {
        return editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Sets the left and right padding from a dimension resource.
     */
    public void setLeftRightPadding(int dimenRes) {
        int padding = getResources().getDimensionPixelSize(dimenRes);
        // Only the left and right padding change; the top and bottom padding are kept.
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    /**
     * Puts the cursor in the box and opens the keyboard.
     */
    public void activate() {
        // setFocusableInTouchMode(true) also makes the field focusable again, undoing what
        // setOnClickListener turned off, so requestFocus can succeed.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, getContext());
    }

    public void activateSearch() {
        activate();
    }

    public void openSearch() {
        activate();
    }

    public void expand() {
        activate();
    }
}
