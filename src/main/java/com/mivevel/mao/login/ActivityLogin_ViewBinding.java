/*
 * Connects ActivityLogin to its layout. The constructor looks up nine views by id and stores them
 * in the activity's fields. Six of them get a click listener that calls the activity's single
 * onViewClicked, which tells them apart by the view passed in. The six clickable views are also
 * held here so that unbind can remove their listeners. unbind must run exactly once; after it the
 * activity's fields are null, and a second call throws.
 */
package com.mivevel.mao.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivevel.mao.R;

/**
 * Binds ActivityLogin's views; taps on the WeChat, code, login and policy views go to onViewClicked.
 */
public class ActivityLogin_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  private ActivityLogin target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View imWxloginView;

  private View tvWxloginView;

  private View tvGetCodeView;

  private View btnLoginView;

  private View tvSee1View;

  private View tvSee2View;

  public ActivityLogin_ViewBinding(ActivityLogin target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is absent from the layout. A
    // layout missing this view therefore fails here at bind time, not later on a null field.
    view = Utils.findRequiredView(source, R.id.im_wxlogin, "field 'imWxlogin' and method 'onViewClicked'");
    target.imWxlogin = Utils.castView(view, R.id.im_wxlogin, "field 'imWxlogin'", ImageView.class);
    imWxloginView = view;
    // The debouncing listener drops a tap on any bound view that arrives before the main thread
    // has re-enabled clicks after an earlier one, so a quick double tap gives onViewClicked one
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wxlogin, "field 'tvWxlogin' and method 'onViewClicked'");
    target.tvWxlogin = Utils.castView(view, R.id.tv_wxlogin, "field 'tvWxlogin'", TextView.class);
    tvWxloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The phone and code inputs and the checkbox get fields only; the activity reads their content
    // directly, not through clicks.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCodeNum = Utils.findRequiredViewAsType(source, R.id.et_code_num, "field 'etCodeNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_see1, "field 'tvSee1' and method 'onViewClicked'");
    target.tvSee1 = Utils.castView(view, R.id.tv_see1, "field 'tvSee1'", TextView.class);
    tvSee1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_see2, "field 'tvSee2' and method 'onViewClicked'");
    target.tvSee2 = Utils.castView(view, R.id.tv_see2, "field 'tvSee2'", TextView.class);
    tvSee2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind fail at the check, instead of
    // running on a half-cleared activity.
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imWxlogin = null;
    target.tvWxlogin = null;
    target.etPhoneNum = null;
    target.tvGetCode = null;
    target.etCodeNum = null;
    target.btnLogin = null;
    target.cb = null;
    target.tvSee1 = null;
    target.tvSee2 = null;

    // The anonymous listeners capture the activity. Removing them stops the views from keeping it
    // reachable and from calling onViewClicked after unbind.
    imWxloginView.setOnClickListener(null);
    imWxloginView = null;
    tvWxloginView.setOnClickListener(null);
    tvWxloginView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvSee1View.setOnClickListener(null);
    tvSee1View = null;
    tvSee2View.setOnClickListener(null);
    tvSee2View = null;
  }
}
