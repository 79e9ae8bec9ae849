/*
 * Fills a list row holder's title, image and info-line fields from the inflated row view and nulls
 * them again on unbind. A missing view or one of the wrong type fails at bind time. Calling unbind
 * a second time throws IllegalStateException.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.MyLine;

public class ActivityADList$ADAdapter$Holder_ViewBinding implements Unbinder {
  private ActivityADList.ADAdapter.Holder target;

  public ActivityADList$ADAdapter$Holder_ViewBinding(ActivityADList.ADAdapter.Holder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imAd = Utils.findRequiredViewAsType(source, R.id.im_ad, "field 'imAd'", ImageView.class);
    target.mlInfo = Utils.findRequiredViewAsType(source, R.id.ml_info, "field 'mlInfo'", MyLine.class);
  }

  @Override
  public void unbind() {
    ActivityADList.ADAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imAd = null;
    target.mlInfo = null;
  }
}
