/*
 * Attaches ActivityUpdatePhone's back arrow, title, phone and code inputs, get-code text and
 * confirm button to the activity's fields. Clicks on the three tappable views go to onViewClicked.
 * Those three views are also kept here so that unbind can detach their listeners and then null
 * every field.
 */
package com.mivevel.mao.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

/**
 * Binds ActivityUpdatePhone's views; taps on back, get-code and confirm go to onViewClicked.
 */
public class ActivityUpdatePhone_ViewBinding implements Unbinder {
  private ActivityUpdatePhone target;

  private View ivBackView;

  private View tvGetCodeView;

  private View btnLoginView;

  public ActivityUpdatePhone_ViewBinding(ActivityUpdatePhone target) {
    // Needs setContentView done first, since the views are looked up under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityUpdatePhone_ViewBinding(final ActivityUpdatePhone target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id, naming the field in the message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title and the two inputs get fields only, with no listener, so unbind has nothing to
    // detach for them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    target.etCodeNum = Utils.findRequiredViewAsType(source, R.id.et_code_num, "field 'etCodeNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityUpdatePhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind throws at the check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etPhoneNum = null;
    target.etCodeNum = null;
    target.tvGetCode = null;
    target.btnLogin = null;

    // Detaching matters because each listener captures the activity; afterwards taps no longer
    // reach onViewClicked.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
