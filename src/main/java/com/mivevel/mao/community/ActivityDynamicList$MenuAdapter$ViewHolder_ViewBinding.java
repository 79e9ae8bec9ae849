/*
 * Butter Knife view binding for the menu ViewHolder. The constructor looks up three child views of
 * an inflated menu cell by id and assigns them to the holder's fields, failing if any view is
 * missing or of the wrong type. unbind releases them again.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityDynamicList$MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivityDynamicList.MenuAdapter.ViewHolder target;

  public ActivityDynamicList$MenuAdapter$ViewHolder_ViewBinding(ActivityDynamicList.MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imPic = Utils.findRequiredViewAsType(source, R.id.im_pic, "field 'imPic'", ImageView.class);
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityDynamicList.MenuAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPic = null;
    target.tvWord = null;
    target.llMenu = null;
  }
}
