/*
 * Binds the view fields of MessageAdapter.Holder to the views inside one inflated row, and later
 * releases them. The constructor looks up each id under the given source view with ButterKnife's
 * Utils helpers and writes the result straight into the holder's fields. unbind reverses this by
 * nulling every field and the stored target. A binding is meant to be created once per row and
 * unbound at most once, since a second unbind throws.
 */
package com.mivevel.mao;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.sunfusheng.marqueeview.MarqueeView;

public class MessageAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private MessageAdapter.Holder target;

  /**
   * Each lookup is required: if an id is missing from the layout, or the found view has the wrong
   * class, ButterKnife throws IllegalStateException, and the quoted field name goes into that
   * error message.
   */
  public MessageAdapter$Holder_ViewBinding(MessageAdapter.Holder target, View source) {
    this.target = target;

    // This field is a plain View, so the untyped lookup is enough and no cast check is made.
    target.llFocusLine = Utils.findRequiredView(source, R.id.ll_focus_line, "field 'llFocusLine'");
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", ImageView.class);
    target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.tvBusiness = Utils.findRequiredViewAsType(source, R.id.tv_business, "field 'tvBusiness'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.imPhone = Utils.findRequiredViewAsType(source, R.id.im_phone, "field 'imPhone'", ImageView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.cellContent = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'cellContent'", TextView.class);
    // The grid is bound as the custom NoScrollGridView class, so the layout must declare that
    // exact type for this cast to pass.
    target.cellPhotos = Utils.findRequiredViewAsType(source, R.id.cell_photos, "field 'cellPhotos'", NoScrollGridView.class);
    target.imVideoPath = Utils.findRequiredViewAsType(source, R.id.im_video_path, "field 'imVideoPath'", ImageView.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", FrameLayout.class);
    target.cellRead = Utils.findRequiredViewAsType(source, R.id.cell_read, "field 'cellRead'", TextView.class);
    target.cellAddtime = Utils.findRequiredViewAsType(source, R.id.cell_addtime, "field 'cellAddtime'", TextView.class);
    target.imCollection = Utils.findRequiredViewAsType(source, R.id.im_collection, "field 'imCollection'", ImageView.class);
    target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    target.llRed = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'llRed'", LinearLayout.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.llShear = Utils.findRequiredViewAsType(source, R.id.ll_shear, "field 'llShear'", LinearLayout.class);
    target.imLike = Utils.findRequiredViewAsType(source, R.id.im_like, "field 'imLike'", ImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.llToLike = Utils.findRequiredViewAsType(source, R.id.ll_to_like, "field 'llToLike'", LinearLayout.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after the stored reference is
    // dropped.
    MessageAdapter.Holder target = this.target;
    // Calling unbind twice fails here instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that any later unbind hits the guard above.
    this.target = null;

    // Every bound field is set to null so the holder no longer refers to the row's views; any code
    // that reads a field after unbind gets null.
    target.llFocusLine = null;
    target.marqueeView = null;
    target.callBtn = null;
    target.llFocus = null;
    target.tvBusiness = null;
    target.tvType = null;
    target.tvAddress = null;
    target.imPhone = null;
    target.tvFinish = null;
    target.cellContent = null;
    target.cellPhotos = null;
    target.imVideoPath = null;
    target.llVideo = null;
    target.cellRead = null;
    target.cellAddtime = null;
    target.imCollection = null;
    target.tvCollection = null;
    target.llRed = null;
    target.tvShare = null;
    target.llShear = null;
    target.imLike = null;
    target.tvComment = null;
    target.llToLike = null;
    target.llParent = null;
  }
}
