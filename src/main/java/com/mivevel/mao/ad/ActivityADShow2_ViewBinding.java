/*
 * Connects an ActivityADShow2 to its layout. The back icon, phone icon and link button get
 * debouncing click listeners that call onViewClicked. The image, name, list and type views are
 * only found and cast into the activity's fields. The three clickable views are kept in fields so
 * unbind can detach their listeners. unbind nulls the target first, so a second call throws
 * IllegalStateException.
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

public class ActivityADShow2_ViewBinding implements Unbinder {
  private ActivityADShow2 target;

  private View view2131230847;

  private View view2131231067;

  private View view2131231099;

  /**
   * The decor view is searched, so the activity's content view must be set before this runs.
   */
  public ActivityADShow2_ViewBinding(ActivityADShow2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityADShow2_ViewBinding(final ActivityADShow2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails instead of returning null when an id is absent, and castView checks
    // the found view against the field's type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_phone, "field 'imPhone' and method 'onViewClicked'");
    target.imPhone = Utils.castView(view, R.id.im_phone, "field 'imPhone'", ImageView.class);
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler need no stored reference, because unbind only has listeners to
    // remove for the clickable ones.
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
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityADShow2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.imPhone = null;
    target.imAd = null;
    target.tvName = null;
    target.lv = null;
    target.btnLink = null;
    target.tvType = null;

    // Detaching the listeners drops the anonymous listeners, each of which holds the activity as
    // target.
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
  }
}
