/*
 * Binds a wallet record row's three text views into its holder. The constructor looks up each view
 * by id under the row view and assigns it to the matching holder field, and unbind nulls those
 * fields again. Only the first unbind succeeds, because it clears the target reference and any
 * later call throws IllegalStateException.
 */
package com.mivevel.mao.member;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityMemberWallet$RecordListAdapter$Holder_ViewBinding implements Unbinder {
  private ActivityMemberWallet.RecordListAdapter.Holder target;

  public ActivityMemberWallet$RecordListAdapter$Holder_ViewBinding(
      ActivityMemberWallet.RecordListAdapter.Holder target, View source) {
    this.target = target;

    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityMemberWallet.RecordListAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDes = null;
    target.tvTime = null;
    target.tvNumber = null;
  }
}
