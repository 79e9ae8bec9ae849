/*
 * Connects an ActivityADPlace to its views. It finds the previous and next text views and the list
 * under a root view, stores them in the activity's fields, and sends clicks on both text views to
 * the activity's onViewClicked. The two clickable views are also kept here so unbind can detach
 * their listeners before dropping them.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityADPlace_ViewBinding implements Unbinder {
  private ActivityADPlace target;

  private View view2131231440;

  private View view2131231445;

  /**
   * The lookup starts at the window's decor view, so the activity's content view must already be
   * set when this runs.
   */
  public ActivityADPlace_ViewBinding(ActivityADPlace target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADPlace_ViewBinding(final ActivityADPlace target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
    view2131231445 = view;
    // The debouncing listener filters rapid repeat clicks before it passes the clicked view on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131231440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityADPlace target = this.target;
    // Clearing target first makes a second unbind throw instead of running again over views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrevious = null;
    target.tvNext = null;
    target.lv = null;

    view2131231445.setOnClickListener(null);
    view2131231445 = null;
    view2131231440.setOnClickListener(null);
    view2131231440 = null;
  }
}
