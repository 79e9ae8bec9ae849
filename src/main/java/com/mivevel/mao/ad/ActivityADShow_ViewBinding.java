/*
 * Connects an ActivityADShow to its layout. The back icon and link button get debouncing click
 * listeners that call onViewClicked, and the banner, name and list views are found and cast into
 * the activity's fields. The two clickable views are kept here so unbind can detach their
 * listeners. unbind clears target first, so calling it twice throws.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.NoScrollListView;

public class ActivityADShow_ViewBinding implements Unbinder {
  private ActivityADShow target;

  private View view2131231099;

  private View view2131230847;

  /**
   * Needs the activity's content view to be set, since the lookup starts at the window's decor
   * view.
   */
  public ActivityADShow_ViewBinding(ActivityADShow target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADShow_ViewBinding(final ActivityADShow target, View source) {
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
    // These views take no clicks, so no reference to them is kept for unbind.
    target.imAd = Utils.findRequiredViewAsType(source, R.id.im_ad, "field 'imAd'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R.id.btn_link, "field 'btnLink' and method 'onViewClicked'");
    target.btnLink = Utils.castView(view, R.id.btn_link, "field 'btnLink'", Button.class);
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityADShow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.imAd = null;
    target.tvName = null;
    target.lv = null;
    target.btnLink = null;

    // Removing the listeners drops their hold on the activity captured as target.
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
  }
}
