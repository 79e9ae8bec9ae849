/*
 * Connects ActivityMemberWallet to its layout: ten views are stored in the activity's fields. Six
 * views get a listener that calls the activity's one onViewClicked with the tapped view: refresh,
 * the three radio tabs, recharge and the back arrow. The back arrow is found only for its listener
 * and has no field, so this class keeps its own View references for unbind. unbind nulls the
 * fields, detaches all six listeners and must run only once.
 */
package com.mivevel.mao.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

/**
 * Binds ActivityMemberWallet's views; taps on back (no field), refresh, the three tabs and recharge go to
 * onViewClicked.
 */
public class ActivityMemberWallet_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws on it.
   */
  private ActivityMemberWallet target;

  /**
   * The back arrow's only reference, since the activity has no field for it.
   */
  private View ivBackView;

  private View tvFleshView;

  private View rb1View;

  private View rb2View;

  private View rb3View;

  private View tvRechargeView;

  public ActivityMemberWallet_ViewBinding(ActivityMemberWallet target) {
    // Searches the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMemberWallet_ViewBinding(final ActivityMemberWallet target, View source) {
    this.target = target;

    View view;
    // Throws at bind time with this description if the layout lacks tv_flesh.
    view = Utils.findRequiredView(source, R.id.tv_flesh, "field 'tvFlesh' and method 'onViewClicked'");
    target.tvFlesh = Utils.castView(view, R.id.tv_flesh, "field 'tvFlesh'", TextView.class);
    tvFleshView = view;
    // Debounced: a tap that arrives before the main thread has re-enabled clicks after an earlier
    // tap is dropped. One quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tabs are bound for clicks, not checked changes, so onViewClicked also sees a tap on the
    // tab that is already checked.
    view = Utils.findRequiredView(source, R.id.rb_1, "field 'rb1' and method 'onViewClicked'");
    target.rb1 = Utils.castView(view, R.id.rb_1, "field 'rb1'", RadioButton.class);
    rb1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_2, "field 'rb2' and method 'onViewClicked'");
    target.rb2 = Utils.castView(view, R.id.rb_2, "field 'rb2'", RadioButton.class);
    rb2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_3, "field 'rb3' and method 'onViewClicked'");
    target.rb3 = Utils.castView(view, R.id.rb_3, "field 'rb3'", RadioButton.class);
    rb3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list, parent, empty view, empty text and points text get fields only, with no listener.
    target.lvRecord = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'lvRecord'", ListView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'onViewClicked'");
    target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Found by id only, with no cast, since no field needs a typed view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityMemberWallet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeated call fails at the check.
    this.target = null;

    target.tvFlesh = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.lvRecord = null;
    target.llParent = null;
    target.emptyView = null;
    target.tvEmpty = null;
    target.tvIntegral = null;
    target.tvRecharge = null;

    // The listeners capture the activity; detaching them stops the views from keeping it
    // reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvFleshView.setOnClickListener(null);
    tvFleshView = null;
    rb1View.setOnClickListener(null);
    rb1View = null;
    rb2View.setOnClickListener(null);
    rb2View = null;
    rb3View.setOnClickListener(null);
    rb3View = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
  }
}
