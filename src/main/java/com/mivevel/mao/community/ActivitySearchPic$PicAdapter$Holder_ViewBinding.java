/*
 * Binds the three views of one search result grid cell onto its holder and clears them again. The
 * constructor finds each view by id under the cell's root view and casts it, failing if a view is
 * absent.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivitySearchPic$PicAdapter$Holder_ViewBinding implements Unbinder {
  private ActivitySearchPic.PicAdapter.Holder target;

  public ActivitySearchPic$PicAdapter$Holder_ViewBinding(ActivitySearchPic.PicAdapter.Holder target,
      View source) {
    this.target = target;

    target.im = Utils.findRequiredViewAsType(source, R.id.im, "field 'im'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivitySearchPic.PicAdapter.Holder target = this.target;
    // A second unbind finds target already cleared and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.im = null;
    target.tvContent = null;
    target.llParent = null;
  }
}
