/*
 * Wires ActivityADDate to its layout. The constructor looks up the required previous and next
 * views and the web container in the given root, then stores them in the activity's fields. Both
 * buttons get debouncing listeners that forward to onViewClicked. unbind clears the fields and
 * detaches those listeners.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityADDate_ViewBinding implements Unbinder {
  private ActivityADDate target;

  private View view7f0802d5;

  private View view7f0802d0;

  /**
   * Uses the window's decor view as the root to search.
   */
  public ActivityADDate_ViewBinding(ActivityADDate target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADDate_ViewBinding(final ActivityADDate target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method; it is used in the error raised when the
    // id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
    // Kept so that unbind can remove the listener from this exact view.
    view7f0802d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view7f0802d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityADDate target = this.target;
    // target is cleared before the work is done, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrevious = null;
    target.tvNext = null;
    target.swipeTarget = null;

    view7f0802d5.setOnClickListener(null);
    view7f0802d5 = null;
    view7f0802d0.setOnClickListener(null);
    view7f0802d0 = null;
  }
}
