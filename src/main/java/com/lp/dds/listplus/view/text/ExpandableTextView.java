/*
 * Shows text cut to a set number of lines, with a toggle button that animates the text between its
 * collapsed and full height. setText sets pendingMeasure. The next onMeasure then measures the
 * text with no line limit. If the text has more lines than maxLines, it clamps the text, records
 * the full text height and the container's collapsed height, and shows the button. onClick
 * animates contentView's height between those recorded heights, so it relies on onMeasure having
 * run since the last setText. collapsedOffset is filled in after layout by a posted task.
 */
package com.lp.dds.listplus.view.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;

/**
 * 可展开的文本
 */

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_COLLAPSED_LINES = 5;
    private static final int DEFAULT_ANIM_DURATION = 200;
    private static final int DEFAULT_TEXT_SIZE = 14;
    /** 收缩状态 */
    private boolean collapsed = true;
    /**
     * Measured height of the whole container with the text clamped to maxLines and the button
     * visible; onClick animates back to it when collapsing.
     */
    private int collapsedHeight;
    /**
     * Full height of the text including compound padding; onClick uses it to compute the expanded
     * target height.
     */
    private int textHeightWithMaxLines;
    private int maxLines;
    private int animDuration;
    protected ImageButton toggleButton;
    protected TextView contentView;
    private Drawable expandIcon, collapseIcon;
    private boolean animating;
    private boolean pendingMeasure; //是否需要重新测量
    private int textColor; //展开文本颜色
    private int textSizePx; // 展开文本大小
    /**
     * Container height minus text height (the button plus padding), captured after layout. It is
     * subtracted from each animated container height to get the text view's height. It is 0 until
     * the first posted capture runs.
     */
    private int collapsedOffset;
    private int iconGravity; //左中右icon

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViews();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attributes are read by position in R.styleable.ExpandableTextView, so
        // reordering that array changes which value each index reads.
        this.maxLines = typedArray.getInt(4, DEFAULT_COLLAPSED_LINES);
        this.animDuration = typedArray.getInt(0, DEFAULT_ANIM_DURATION);
        this.textColor = typedArray.getColor(5,
                                             getResources().getColor(R.color.textShallow));
        this.textSizePx = typedArray.getDimensionPixelSize(6, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
        //收缩按钮的gravity
        this.iconGravity = typedArray.getInt(1, 1);
        this.expandIcon = typedArray.getDrawable(3);
        this.collapseIcon = typedArray.getDrawable(2);
        typedArray.recycle();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_expand_collapse, this);
        this.contentView = (TextView) findViewById(R.id.tv_expand);
        this.contentView.setTextColor(textColor);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.toggleButton = (ImageButton) findViewById(R.id.ib_expand);
        this.toggleButton.setOnClickListener(this);

        if (null == expandIcon) {
            expandIcon = getDrawableCompat(getContext(), R.drawable.setup_information_open_n);
        }
        if (null == collapseIcon) {
            collapseIcon = getDrawableCompat(getContext(), R.drawable.setup_information_back_n);
        }
        toggleButton.setImageDrawable(expandIcon);                    //设置展开图标

        // Only 0, 1 and 2 are translated; any other value is used directly as a Gravity constant.
        if (iconGravity == 0) {
            iconGravity = Gravity.LEFT;                               //设置收缩图标居左
        }
        else if (iconGravity == 1) {
            iconGravity = Gravity.CENTER;
        } else if (iconGravity == 2) {
            iconGravity = Gravity.RIGHT;
        }

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = iconGravity;
        toggleButton.setLayoutParams(layoutParams);

        // Hidden until onMeasure finds more lines than maxLines.
        toggleButton.setVisibility(GONE);
    }

    /** 点击切换展开/收缩 */
    @Override
    public void onClick(View view) {
        collapsed = !collapsed;

        final ValueAnimator valueAnimator;
        animating = true;
        if (collapsed) {
            toggleButton.setImageDrawable(expandIcon);
            // The animator runs over container heights; the update listener converts each one to a
            // text view height.
            valueAnimator = ValueAnimator.ofInt(getHeight(), collapsedHeight);
        } else {
            toggleButton.setImageDrawable(collapseIcon);
            // linearLayout height when expanded is the current height plus the difference between full text height and the collapsed text view height
            valueAnimator = ValueAnimator.ofInt(getHeight(), getHeight() + textHeightWithMaxLines - contentView.getHeight());
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Continuing the example with collapsedOffset 100, the text view's height goes
                // from 200 to 500.
                int value = (Integer) animation.getAnimatedValue() - collapsedOffset;
                contentView.setMaxHeight(value);

                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = value;
                contentView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ExpandableTextView.this.clearAnimation();
                // Clears the flag that makes onInterceptHoverEvent swallow hover events.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        this.clearAnimation();
        valueAnimator.setDuration(animDuration);
        valueAnimator.setTarget(this);
        valueAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measured in several passes: first with unlimited lines to get the line count, then with maxLines to get the collapsed height.
        if (pendingMeasure && this.getVisibility() != View.GONE) {
            pendingMeasure = false;
            toggleButton.setVisibility(GONE);
            // Lifts the line limit so getLineCount after the next super.onMeasure reports every
            // line of the text.
            this.contentView.setMaxLines(Integer.MAX_VALUE);
            // Re-measure with new setup
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // if the content does not need to be collapsed, just return
            if (this.contentView.getLineCount() <= this.maxLines) {
                // The text fits, so it keeps its unlimited lines, the button stays hidden and this
                // single pass is the final measurement.
                return;
            }

            if (this.collapsed) {
                this.contentView.setMaxLines(this.maxLines);
                // Taken while the layout from the unlimited pass is still in place, so the result
                // is the full text height and not the clamped one.
                textHeightWithMaxLines = this.measureTextHeight(contentView);

                // Re-measure with new setup
                toggleButton.setVisibility(View.VISIBLE);

                // This pass measures with the clamped text and the visible button, and
                // collapsedHeight is read from it.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The height between the top of container and textView
                post(new Runnable() {
                    @Override
                    public void run() {
                        collapsedOffset = getHeight() - contentView.getHeight();
                    }
                });
                collapsedHeight = this.getMeasuredHeight();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 测量TextView的高度
     *
     * @param textView
     * @return
     */
    private int measureTextHeight(TextView textView) {
        // The top of line index lineCount is the bottom of the last line; adding compound padding
        // gives the view's content height.
        return textView.getLayout().getLineTop(textView.getLineCount()) + (textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom());
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // While an expand or collapse animation runs, hover events are intercepted and do not
        // reach the children.
        return animating;
    }

    /** android 5.0及以上 */
    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**获取ContextCompat的family*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(Context context, int drawableResId) {
        final Resources resources = context.getResources();
        // The overload that takes a theme exists from API 21; older versions use the unthemed
        // call.
        if (isLollipop()) {
            return resources.getDrawable(drawableResId, context.getTheme());
        } else {
            return resources.getDrawable(drawableResId);
        }
    }

    /** 设置文本 */
    public void setText(String text) {
        this.pendingMeasure = true; //设置文本需要测量整个控件
        this.contentView.setText(text);
        // Empty or null text hides the whole view, which also defers the pending measurement.
        this.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
