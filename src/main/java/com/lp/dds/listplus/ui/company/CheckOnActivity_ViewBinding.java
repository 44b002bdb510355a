/*
 * Connects CheckOnActivity's annotated fields and click handler to the views in its layout, in the
 * ButterKnife style. The constructor looks up each view by id, writes it into the activity's
 * field, and gives the two punch buttons debouncing click listeners that forward to onViewClicked.
 * unbind reverses this by clearing the fields and detaching both listeners, and it works only
 * once.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.mika.simple.calendar.MaterialCalendarView;

public class CheckOnActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, and the null value doubles as the marker that bindings were
   * cleared.
   */
  private CheckOnActivity target;

  /**
   * Kept so unbind can detach this listener even after the activity's field has been nulled.
   */
  private View viewOnDutyReport;

  private View viewOffDutyReport;

  public CheckOnActivity_ViewBinding(CheckOnActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set;
    // otherwise the required lookups throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public CheckOnActivity_ViewBinding(final CheckOnActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'mTvCompanyName'", TextView.class);
    target.mDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mDay'", AppCompatTextView.class);
    target.mMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mMonth'", TextView.class);
    target.mOnDutyTime = Utils.findRequiredViewAsType(source, R.id.tv_on_duty_time, "field 'mOnDutyTime'", TextView.class);
    // One lookup serves both the field and the click binding. The message names both so a missing
    // id reports what depended on it.
    view = Utils.findRequiredView(source, R.id.tv_on_duty_report, "field 'mOnDutyReport' and method 'onViewClicked'");
    target.mOnDutyReport = Utils.castView(view, R.id.tv_on_duty_report, "field 'mOnDutyReport'", TextView.class);
    viewOnDutyReport = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished
    // posting, which keeps a double tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOffDutyTime = Utils.findRequiredViewAsType(source, R.id.tv_off_duty_time, "field 'mOffDutyTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_off_duty_report, "field 'mOffDutyReport' and method 'onViewClicked'");
    target.mOffDutyReport = Utils.castView(view, R.id.tv_off_duty_report, "field 'mOffDutyReport'", TextView.class);
    viewOffDutyReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", MaterialCalendarView.class);
  }

  @Override
  public void unbind() {
    CheckOnActivity target = this.target;
    // A second unbind throws instead of failing silently on the cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvCompanyName = null;
    target.mDay = null;
    target.mMonth = null;
    target.mOnDutyTime = null;
    target.mOnDutyReport = null;
    target.mOffDutyTime = null;
    target.mOffDutyReport = null;
    target.mCalendar = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    viewOnDutyReport.setOnClickListener(null);
    viewOnDutyReport = null;
    viewOffDutyReport.setOnClickListener(null);
    viewOffDutyReport = null;
  }
}
