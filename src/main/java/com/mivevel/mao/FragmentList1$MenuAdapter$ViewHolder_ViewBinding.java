/*
 * Binds the three views of a menu cell's ViewHolder by id and clears them again on unbind.
 * Utils.findRequiredViewAsType fails at once when a view is missing or has another type.
 */
package com.mivevel.mao;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentList1$MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FragmentList1.MenuAdapter.ViewHolder target;

  public FragmentList1$MenuAdapter$ViewHolder_ViewBinding(FragmentList1.MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imPic = Utils.findRequiredViewAsType(source, R.id.im_pic, "field 'imPic'", ImageView.class);
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentList1.MenuAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed per binding. target is cleared before the fields, so a second
    // call reaches this exception and leaves the holder alone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPic = null;
    target.tvWord = null;
    target.llMenu = null;
  }
}
