/*
 * Wires an ActivityADList's back icon, add button, list and empty-state layout from a root view
 * into the activity's fields, and sends clicks on the back icon and add button to the activity's
 * onViewClicked. The one-argument constructor uses the window's decor view as that root. unbind
 * clears the four fields and detaches both click listeners, and it may run only once.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityADList_ViewBinding implements Unbinder {
  private ActivityADList target;

  /**
   * Holds the back icon separately so unbind can still detach its listener after the activity's
   * field has been nulled.
   */
  private View view2131231099;

  private View view2131231397;

  public ActivityADList_ViewBinding(ActivityADList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADList_ViewBinding(final ActivityADList target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    view2131231397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityADList target = this.target;
    // A null target means unbind already ran, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvAdd = null;
    target.lv = null;
    target.empty = null;

    // The saved views are used here because the target's own fields were cleared just above.
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231397.setOnClickListener(null);
    view2131231397 = null;
  }
}
