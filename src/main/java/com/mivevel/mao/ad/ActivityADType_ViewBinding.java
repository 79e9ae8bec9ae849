/*
 * Wires ActivityADType to its layout: the constructor looks up each required view under source and
 * stores it in the activity's fields. For the previous and next texts and the three MyLine type
 * rows, it also attaches a debouncing click listener that forwards the tapped view to the
 * activity's onViewClicked. Those clickable views are kept in this object's own fields as well, so
 * unbind can detach their listeners later. unbind may run once, after construction, and drops
 * every view reference held by the activity and this binder.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaria.pattonutil1_0.views.MyLine;
import com.mivevel.mao.R;

/**
 * Binds ActivityADType's views; taps on previous, next and the three type rows go to onViewClicked.
 */
public class ActivityADType_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; it is null once unbind has run, which is how a second unbind is
   * detected.
   */
  private ActivityADType target;

  /**
   * Same object as target.tvPrevious, kept only so unbind can still remove its click listener
   * after the activity's field is nulled.
   */
  private View tvPreviousView;

  private View tvNextView;

  private View mlType1View;

  private View mlType2View;

  private View mlType3View;

  /**
   * Uses the window's decor view as the lookup root, so it must run after setContentView has
   * installed the layout, or the lookups below fail.
   */
  public ActivityADType_ViewBinding(ActivityADType target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADType_ViewBinding(final ActivityADType target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying this description if the id is absent
    // under source, so a layout missing any bound view fails at bind time rather than later with a
    // null field.
    view = Utils.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
    tvPreviousView = view;
    // Every handler goes to the one onViewClicked, which must tell taps apart by p0's id; the
    // debouncing listener ignores a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The image views are bound without listeners, so they have no entry in unbind's listener
    // section.
    target.imType1 = Utils.findRequiredViewAsType(source, R.id.im_type1, "field 'imType1'", ImageView.class);
    target.imType2 = Utils.findRequiredViewAsType(source, R.id.im_type2, "field 'imType2'", ImageView.class);
    target.imType3 = Utils.findRequiredViewAsType(source, R.id.im_type3, "field 'imType3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ml_type1, "field 'mlType1' and method 'onViewClicked'");
    target.mlType1 = Utils.castView(view, R.id.ml_type1, "field 'mlType1'", MyLine.class);
    mlType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ml_type2, "field 'mlType2' and method 'onViewClicked'");
    target.mlType2 = Utils.castView(view, R.id.ml_type2, "field 'mlType2'", MyLine.class);
    mlType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ml_type3, "field 'mlType3' and method 'onViewClicked'");
    target.mlType3 = Utils.castView(view, R.id.ml_type3, "field 'mlType3'", MyLine.class);
    mlType3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvType1 = Utils.findRequiredViewAsType(source, R.id.tv_type1, "field 'tvType1'", TextView.class);
    target.tvType2 = Utils.findRequiredViewAsType(source, R.id.tv_type2, "field 'tvType2'", TextView.class);
    target.tvType3 = Utils.findRequiredViewAsType(source, R.id.tv_type3, "field 'tvType3'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityADType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first; the listener removal below uses the binder's own copies, which are
    // still set at that point.
    target.tvPrevious = null;
    target.tvNext = null;
    target.imType1 = null;
    target.imType2 = null;
    target.imType3 = null;
    target.mlType1 = null;
    target.mlType2 = null;
    target.mlType3 = null;
    target.tvType1 = null;
    target.tvType2 = null;
    target.tvType3 = null;

    tvPreviousView.setOnClickListener(null);
    tvPreviousView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    mlType1View.setOnClickListener(null);
    mlType1View = null;
    mlType2View.setOnClickListener(null);
    mlType2View = null;
    mlType3View.setOnClickListener(null);
    mlType3View = null;
  }
}
