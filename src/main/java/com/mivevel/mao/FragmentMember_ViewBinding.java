/*
 * Connects a FragmentMember to its inflated layout: the constructor looks up six views by id into
 * the fragment's fields and gives twelve clickable views a listener that forwards to
 * onViewClicked. Each clickable view is also kept in a field of its own so unbind can detach its
 * listener later. unbind is one-shot: it clears the target, the fragment's view fields and every
 * listener, and a second call throws.
 */
package com.mivevel.mao;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife.bind in FragmentMember.onCreateView creates this binding and returns it as the
 * Unbinder that onDestroyView releases.
 */
public class FragmentMember_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which then treats null as the already-unbound marker.
   */
  private FragmentMember target;

  /**
   * Each of these twelve fields keeps one clickable view, this one the sign-out view, so unbind
   * can remove its listener.
   */
  private View view7f0802e0;

  private View view7f0801b7;

  private View view7f0801b2;

  private View view7f0801b6;

  private View view7f0801b0;

  private View view7f0801b5;

  private View view7f0801b4;

  private View view7f0801b1;

  private View view7f0801ae;

  private View view7f0801ad;

  private View view7f0801af;

  private View view7f0801ac;

  /**
   * source is the fragment's root view and every lookup searches below it. A required lookup
   * throws IllegalStateException quoting the given description if the id is absent or the view has
   * another type, so a layout change fails at bind time.
   */
  public FragmentMember_ViewBinding(final FragmentMember target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value is copied to a dedicated field before the
    // next lookup replaces it.
    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvServicePhone = Utils.findRequiredViewAsType(source, R.id.tv_service_phone, "field 'tvServicePhone'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "method 'onViewClicked'");
    view7f0802e0 = view;
    // The debouncing listener filters rapid repeat clicks, and the clicked view itself is passed
    // on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_wallet, "method 'onViewClicked'");
    view7f0801b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_integral, "method 'onViewClicked'");
    view7f0801b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_release_community, "method 'onViewClicked'");
    view7f0801b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_favorites, "method 'onViewClicked'");
    view7f0801b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_release_ad, "method 'onViewClicked'");
    view7f0801b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_member_person, "method 'onViewClicked'");
    view7f0801b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_feed_back, "method 'onViewClicked'");
    view7f0801b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row reaches the update-check branch, which searches the parent fragment manager for
    // list tabs.
    view = Utils.findRequiredView(source, R.id.ll_to_check_version, "method 'onViewClicked'");
    view7f0801ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row reaches the service branch, which reads tvServicePhone, so that field has to be
    // bound before any click, as it is above.
    view = Utils.findRequiredView(source, R.id.ll_to_call_service, "method 'onViewClicked'");
    view7f0801ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row's branch clears the cache and writes the new size to tvCacheSize.
    view = Utils.findRequiredView(source, R.id.ll_to_clear_cache, "method 'onViewClicked'");
    view7f0801af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_about, "method 'onViewClicked'");
    view7f0801ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled straight after the check, so any later call finds null and throws
    // instead of clearing twice.
    FragmentMember target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to views of the destroyed layout.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvVersion = null;
    target.tvServicePhone = null;
    target.tvCacheSize = null;
    target.llParent = null;

    // Listeners are removed as well as references, so these views no longer call into the
    // fragment.
    view7f0802e0.setOnClickListener(null);
    view7f0802e0 = null;
    view7f0801b7.setOnClickListener(null);
    view7f0801b7 = null;
    view7f0801b2.setOnClickListener(null);
    view7f0801b2 = null;
    view7f0801b6.setOnClickListener(null);
    view7f0801b6 = null;
    view7f0801b0.setOnClickListener(null);
    view7f0801b0 = null;
    view7f0801b5.setOnClickListener(null);
    view7f0801b5 = null;
    view7f0801b4.setOnClickListener(null);
    view7f0801b4 = null;
    view7f0801b1.setOnClickListener(null);
    view7f0801b1 = null;
    view7f0801ae.setOnClickListener(null);
    view7f0801ae = null;
    view7f0801ad.setOnClickListener(null);
    view7f0801ad = null;
    view7f0801af.setOnClickListener(null);
    view7f0801af = null;
    view7f0801ac.setOnClickListener(null);
    view7f0801ac = null;
  }
}
