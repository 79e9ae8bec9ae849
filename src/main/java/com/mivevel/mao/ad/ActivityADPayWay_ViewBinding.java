/*
 * Binds ActivityADPayWay's nine view fields from a root view. Clicks on the previous, next and
 * shortfall views all go to the activity's onViewClicked, which tells them apart by id. Each
 * lookup fails if its id is missing or the view has another type. unbind undoes the binding once:
 * it nulls the fields, then detaches the three listeners, and it throws if called again.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.MyLine;

public class ActivityADPayWay_ViewBinding implements Unbinder {
  private ActivityADPayWay target;

  /**
   * One saved view per clickable id, named after its resource number, so unbind can reach it after
   * the target's fields are cleared.
   */
  private View view2131231445;

  private View view2131231440;

  private View view2131231187;

  public ActivityADPayWay_ViewBinding(ActivityADPayWay target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The clickable views are found, cast and given a debouncing listener, so rapid repeat taps do
   * not start ActivityADCreate twice. The display-only rows are found and typed in a single call.
   */
  public ActivityADPayWay_ViewBinding(final ActivityADPayWay target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
    view2131231445 = view;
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
    target.mlWay = Utils.findRequiredViewAsType(source, R.id.ml_way, "field 'mlWay'", MyLine.class);
    target.mlLast = Utils.findRequiredViewAsType(source, R.id.ml_last, "field 'mlLast'", MyLine.class);
    target.mlDay = Utils.findRequiredViewAsType(source, R.id.ml_day, "field 'mlDay'", MyLine.class);
    target.mlPay = Utils.findRequiredViewAsType(source, R.id.ml_pay, "field 'mlPay'", MyLine.class);
    view = Utils.findRequiredView(source, R.id.ml_not_enough, "field 'mlNotEnough' and method 'onViewClicked'");
    target.mlNotEnough = Utils.castView(view, R.id.ml_not_enough, "field 'mlNotEnough'", MyLine.class);
    view2131231187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mlEnd = Utils.findRequiredViewAsType(source, R.id.ml_end, "field 'mlEnd'", MyLine.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityADPayWay target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrevious = null;
    target.tvNext = null;
    target.mlWay = null;
    target.mlLast = null;
    target.mlDay = null;
    target.mlPay = null;
    target.mlNotEnough = null;
    target.mlEnd = null;
    target.llParent = null;

    // The listeners are removed through the saved views, because the matching target fields were
    // nulled just above.
    view2131231445.setOnClickListener(null);
    view2131231445 = null;
    view2131231440.setOnClickListener(null);
    view2131231440 = null;
    view2131231187.setOnClickListener(null);
    view2131231187 = null;
  }
}
