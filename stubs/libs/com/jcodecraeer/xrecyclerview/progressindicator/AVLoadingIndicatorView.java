/*
 * Stand-in for the unserved xrecyclerview library (com.jcodecraeer.xrecyclerview): only the
 * members that the project's live code calls, written from those callers. The spinning indicator
 * is the platform's indeterminate ProgressBar.
 */
package com.jcodecraeer.xrecyclerview.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
