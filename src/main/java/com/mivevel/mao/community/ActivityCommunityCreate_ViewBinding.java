/*
 * Connects ActivityCommunityCreate to its form layout: the constructor resolves every required
 * view under source into the activity's fields. Eleven of them get a debouncing listener that
 * forwards the tapped view to onViewClicked: back, the circle and type rows, confirm,
 * get-position, get-info, integral tip, get-point, the two clear texts and the video frame. These
 * clickable views are also remembered in this binder, because unbind detaches their listeners
 * after the activity's fields have already been nulled. Construction must follow setContentView,
 * and unbind may run only once.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.mivevel.mao.R;
import com.mivevel.mao.utils.FillEditView;

/**
 * Binds ActivityCommunityCreate's views; taps on the form's controls go to onViewClicked.
 */
public class ActivityCommunityCreate_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as released.
   */
  private ActivityCommunityCreate target;

  /**
   * Each *View field mirrors one clickable activity field and exists only so unbind can clear its
   * listener.
   */
  private View ivBackView;

  private View llCircleViewView;

  private View llTypeViewView;

  private View btnConfirmView;

  private View tvGetPositionView;

  private View tvGetInfoView;

  private View tvIntegralTipView;

  private View btnGetPointView;

  private View tvClearAllView;

  private View tvClearView;

  private View llVideoView;

  /**
   * Roots the lookups at the decor view, so the form layout must already be the content view.
   */
  public ActivityCommunityCreate_ViewBinding(ActivityCommunityCreate target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed sequence; the first missing or mistyped id throws and leaves every
   * later field unset.
   */
  public ActivityCommunityCreate_ViewBinding(final ActivityCommunityCreate target, View source) {
    this.target = target;

    View view;
    // This description string goes into the exception message if R.id.iv_back is absent or is not
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The circle name and description are display-only; the whole llCircleView row bound next is
    // the tap target.
    target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tvCircleName'", TextView.class);
    target.tvCircleDes = Utils.findRequiredViewAsType(source, R.id.tv_circle_des, "field 'tvCircleDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_circle_view, "field 'llCircleView' and method 'onViewClicked'");
    target.llCircleView = Utils.castView(view, R.id.ll_circle_view, "field 'llCircleView'", LinearLayout.class);
    llCircleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern for the type row: the labels are plain fields, and the surrounding LinearLayout
    // receives the taps.
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvTypeName'", TextView.class);
    target.tvTypeDes = Utils.findRequiredViewAsType(source, R.id.tv_type_des, "field 'tvTypeDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_type_view, "field 'llTypeView' and method 'onViewClicked'");
    target.llTypeView = Utils.castView(view, R.id.ll_type_view, "field 'llTypeView'", LinearLayout.class);
    llTypeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // etContent is typed as FillEditView, so the layout must declare that class; castView throws
    // IllegalStateException for any other view type.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", FillEditView.class);
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", NoScrollGridView.class);
    target.etPosition = Utils.findRequiredViewAsType(source, R.id.et_position, "field 'etPosition'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // Confirm goes through the same onViewClicked as every other control, so its handling lives in
    // that method's dispatch on the view id.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onViewClicked'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llPics, and later llParent and sv, carry no listener and appear only in the field-clearing
    // part of unbind.
    target.llPics = Utils.findRequiredViewAsType(source, R.id.ll_pics, "field 'llPics'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_position, "field 'tvGetPosition' and method 'onViewClicked'");
    target.tvGetPosition = Utils.castView(view, R.id.tv_get_position, "field 'tvGetPosition'", TextView.class);
    tvGetPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_info, "field 'tvGetInfo' and method 'onViewClicked'");
    target.tvGetInfo = Utils.castView(view, R.id.tv_get_info, "field 'tvGetInfo'", TextView.class);
    tvGetInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_integral_tip, "field 'tvIntegralTip' and method 'onViewClicked'");
    target.tvIntegralTip = Utils.castView(view, R.id.tv_integral_tip, "field 'tvIntegralTip'", TextView.class);
    tvIntegralTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_get_point, "field 'btnGetPoint' and method 'onViewClicked'");
    target.btnGetPoint = Utils.castView(view, R.id.btn_get_point, "field 'btnGetPoint'", Button.class);
    btnGetPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_all, "field 'tvClearAll' and method 'onViewClicked'");
    target.tvClearAll = Utils.castView(view, R.id.tv_clear_all, "field 'tvClearAll'", TextView.class);
    tvClearAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llVideo takes the taps, while imVideoPath, bound next, is display-only.
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onViewClicked'");
    target.llVideo = Utils.castView(view, R.id.ll_video, "field 'llVideo'", FrameLayout.class);
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imVideoPath = Utils.findRequiredViewAsType(source, R.id.im_video_path, "field 'imVideoPath'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityCommunityCreate target = this.target;
    // A second unbind throws IllegalStateException because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-three activity fields are nulled, including those without listeners, so the
    // activity no longer references the view tree.
    target.ivBack = null;
    target.tvCircleName = null;
    target.tvCircleDes = null;
    target.llCircleView = null;
    target.tvTypeName = null;
    target.tvTypeDes = null;
    target.llTypeView = null;
    target.etContent = null;
    target.gv = null;
    target.etPosition = null;
    target.etPhone = null;
    target.btn_confirm = null;
    target.llPics = null;
    target.tvGetPosition = null;
    target.tvGetInfo = null;
    target.tvIntegralTip = null;
    target.llParent = null;
    target.btnGetPoint = null;
    target.sv = null;
    target.tvClearAll = null;
    target.tvClear = null;
    target.llVideo = null;
    target.imVideoPath = null;

    // Each listener is removed through the binder's copy, and the copy is then nulled, so no view
    // stays reachable from this object.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llCircleViewView.setOnClickListener(null);
    llCircleViewView = null;
    llTypeViewView.setOnClickListener(null);
    llTypeViewView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvGetPositionView.setOnClickListener(null);
    tvGetPositionView = null;
    tvGetInfoView.setOnClickListener(null);
    tvGetInfoView = null;
    tvIntegralTipView.setOnClickListener(null);
    tvIntegralTipView = null;
    btnGetPointView.setOnClickListener(null);
    btnGetPointView = null;
    tvClearAllView.setOnClickListener(null);
    tvClearAllView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
  }
}
