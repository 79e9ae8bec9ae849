/*
 * Binds every view field of the post list's row holder to its view inside one inflated row, and
 * clears those fields again on unbind. The constructor looks up each id under the given root view
 * and assigns the cast result to the holder, remembering the holder. unbind then nulls the same
 * twelve fields and forgets the holder, so each binding can be undone only once.
 */
package com.mivevel.mao.member;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.NoScrollGridView;

public class ActivityMemberReleaseCommunity$MessageAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private ActivityMemberReleaseCommunity.MessageAdapter.Holder target;

  /**
   * Each lookup fails with an exception if the id is absent under source or the view is of another
   * type. The quoted text names the field in that error, so a layout change that drops one of
   * these ids breaks row creation at once.
   */
  public ActivityMemberReleaseCommunity$MessageAdapter$Holder_ViewBinding(
      ActivityMemberReleaseCommunity.MessageAdapter.Holder target, View source) {
    this.target = target;

    target.tvBusiness = Utils.findRequiredViewAsType(source, R.id.tv_business, "field 'tvBusiness'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.llOk = Utils.findRequiredViewAsType(source, R.id.ll_ok, "field 'llOk'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.cellContent = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'cellContent'", TextView.class);
    target.cellPhotos = Utils.findRequiredViewAsType(source, R.id.cell_photos, "field 'cellPhotos'", NoScrollGridView.class);
    target.imVideoPath = Utils.findRequiredViewAsType(source, R.id.im_video_path, "field 'imVideoPath'", ImageView.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", FrameLayout.class);
    target.cellRead = Utils.findRequiredViewAsType(source, R.id.cell_read, "field 'cellRead'", TextView.class);
    target.cellAddtime = Utils.findRequiredViewAsType(source, R.id.cell_addtime, "field 'cellAddtime'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityMemberReleaseCommunity.MessageAdapter.Holder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets the holder before clearing its fields, so this binding keeps no
    // reference to the row views afterwards.
    this.target = null;

    target.tvBusiness = null;
    target.tvType = null;
    target.llOk = null;
    target.llDelete = null;
    target.tvAddress = null;
    target.cellContent = null;
    target.cellPhotos = null;
    target.imVideoPath = null;
    target.llVideo = null;
    target.cellRead = null;
    target.cellAddtime = null;
    target.llParent = null;
  }
}
