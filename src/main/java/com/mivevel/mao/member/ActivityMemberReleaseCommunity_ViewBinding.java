/*
 * Connects ActivityMemberReleaseCommunity's views to its fields and its click handler. The
 * constructor looks up five views by id, casts them to their widget types and stores them on the
 * target. It also attaches debounced click listeners to two of those views, and both listeners
 * forward to target.onViewClicked. unbind undoes all of this by nulling the view fields and
 * detaching both listeners, and it may run only once.
 */
package com.mivevel.mao.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityMemberReleaseCommunity_ViewBinding implements Unbinder {
  private ActivityMemberReleaseCommunity target;

  /**
   * Kept so that unbind can remove the listener set on the back view.
   */
  private View view2131230960;

  /**
   * Kept so that unbind can remove the listener set on the tv_to_fabu view.
   */
  private View view2131231447;

  public ActivityMemberReleaseCommunity_ViewBinding(
      ActivityMemberReleaseCommunity target) {
    // Views are searched under the window's decor view, so this must run after the content view is
    // set. Otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMemberReleaseCommunity_ViewBinding(
      final ActivityMemberReleaseCommunity target, View source) {
    this.target = target;

    View view;
    target.lvInfoList = Utils.findRequiredViewAsType(source, R.id.lv_info_list, "field 'lvInfoList'", ListView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    // A single lookup serves both the field and the click listener. The description names both, so
    // a missing view reports which binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_to_fabu, "field 'tvToFabu' and method 'onViewClicked'");
    target.tvToFabu = Utils.castView(view, R.id.tv_to_fabu, "field 'tvToFabu'", TextView.class);
    view2131231447 = view;
    // The debouncing listener filters out repeated clicks that come in quick succession, so fast
    // double taps do not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityMemberReleaseCommunity target = this.target;
    // Because target is cleared below, a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvInfoList = null;
    target.llParent = null;
    target.tvEmpty = null;
    target.tvToFabu = null;
    target.emptyView = null;

    // Detaching the listeners drops the anonymous classes that hold a reference to the activity.
    view2131231447.setOnClickListener(null);
    view2131231447 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
  }
}
