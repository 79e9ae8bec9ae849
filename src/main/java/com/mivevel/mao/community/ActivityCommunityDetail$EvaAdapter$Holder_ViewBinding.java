/*
 * Connects one comment row's Holder to its views. The constructor looks up four ids in the row
 * view and stores each view, cast to its type, in the holder's fields, and fails if any is
 * missing. unbind() sets those fields to null and releases the holder.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

public class ActivityCommunityDetail$EvaAdapter$Holder_ViewBinding implements Unbinder {
  private ActivityCommunityDetail.EvaAdapter.Holder target;

  public ActivityCommunityDetail$EvaAdapter$Holder_ViewBinding(ActivityCommunityDetail.EvaAdapter.Holder target,
      View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.imTel = Utils.findRequiredViewAsType(source, R.id.im_tel, "field 'imTel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityCommunityDetail.EvaAdapter.Holder target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.imTel = null;
  }
}
