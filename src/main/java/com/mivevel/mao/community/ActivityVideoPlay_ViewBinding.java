/*
 * Connects ActivityVideoPlay to its layout. It finds the player and the delete image by id, casts
 * them into the activity's fields, and sends debounced clicks on the delete image to
 * onViewClicked. unbind clears them once and throws if called again.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class ActivityVideoPlay_ViewBinding implements Unbinder {
  private ActivityVideoPlay target;

  private View imDeleteView;

  public ActivityVideoPlay_ViewBinding(ActivityVideoPlay target) {
    // The decor view of the activity's window serves as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityVideoPlay_ViewBinding(final ActivityVideoPlay target, View source) {
    this.target = target;

    View view;
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", StandardGSYVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.im_delete, "field 'imDelete' and method 'onViewClicked'");
    target.imDelete = Utils.castView(view, R.id.im_delete, "field 'imDelete'", ImageView.class);
    imDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityVideoPlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.imDelete = null;

    // Detaching the listener keeps the delete image from holding the activity after unbinding.
    imDeleteView.setOnClickListener(null);
    imDeleteView = null;
  }
}
