/*
 * Fills an ActivityADPlace list row holder's name label and option line from the row view, and
 * fails if either id is missing or has the wrong type. The holder's constructor creates this
 * binding for each newly inflated row. unbind clears both fields and throws if it has already run.
 */
package com.mivevel.mao.ad;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.MyLine;

public class ActivityADPlace$ADAdapter$Holder_ViewBinding implements Unbinder {
  private ActivityADPlace.ADAdapter.Holder target;

  public ActivityADPlace$ADAdapter$Holder_ViewBinding(ActivityADPlace.ADAdapter.Holder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.mlType1 = Utils.findRequiredViewAsType(source, R.id.ml_type1, "field 'mlType1'", MyLine.class);
  }

  @Override
  public void unbind() {
    ActivityADPlace.ADAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.mlType1 = null;
  }
}
