/*
 * Attaches ActivityDynamicList to its layout: the constructor stores the title, the list, the
 * swipe-to-load container with its header and footer, the search box and other views in the
 * activity. Seven of them get a debouncing listener that calls onViewClicked with the tapped view:
 * back, type, top, search icon, search picture, publish and the search row. The binder keeps its
 * own reference to each clickable view, so unbind can detach the listeners after clearing the
 * activity's fields. Binding needs the layout already set, and unbind works only once.
 */
package com.mivevel.mao.community;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.eldaria.pattonutil1_0.views.FooterView;
import com.eldaria.pattonutil1_0.views.HeaderView;
import com.mivevel.mao.R;

/**
 * Binds ActivityDynamicList's views; taps on back, type, search, publish and top go to onViewClicked.
 */
public class ActivityDynamicList_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind uses this to reject a repeat call.
   */
  private ActivityDynamicList target;

  private View ivBackView;

  private View llTypeView;

  private View llSearchView;

  private View llFabuView;

  private View imSearchView;

  private View imSearchPicView;

  private View imTopView;

  /**
   * Lookups start from the decor view, which only contains these ids after setContentView.
   */
  public ActivityDynamicList_ViewBinding(ActivityDynamicList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDynamicList_ViewBinding(final ActivityDynamicList target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The list is found under R.id.swipe_target instead of an id of its own, because
    // SwipeToLoadLayout locates its scrolling content by that id.
    target.lv = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'lv'", ListView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeToLoadLayout.class);
    // Footer and header use the ids the swipe layout expects for its load-more and refresh views,
    // and are cast to FooterView and HeaderView, so the layout must declare those classes.
    target.swipeLoadMoreFooter = Utils.findRequiredViewAsType(source, R.id.swipe_load_more_footer, "field 'swipeLoadMoreFooter'", FooterView.class);
    target.swipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeRefreshHeader'", HeaderView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_type, "field 'llType' and method 'onViewClicked'");
    target.llType = Utils.castView(view, R.id.ll_type, "field 'llType'", LinearLayout.class);
    llTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    // Listeners are attached in lookup order rather than in the order of the binder fields; unbind
    // releases them in field order, which is fine because each listener is independent.
    view = Utils.findRequiredView(source, R.id.im_top, "field 'imTop' and method 'onViewClicked'");
    target.imTop = Utils.castView(view, R.id.im_top, "field 'imTop'", ImageView.class);
    imTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // etSearch gets no listener here; any handling of its text is left to the activity.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.im_search, "field 'imSearch' and method 'onViewClicked'");
    target.imSearch = Utils.castView(view, R.id.im_search, "field 'imSearch'", ImageView.class);
    imSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two search images share onViewClicked with the rest, so that method must distinguish
    // R.id.im_search from R.id.im_search_pic by id.
    view = Utils.findRequiredView(source, R.id.im_search_pic, "field 'imSearchPic' and method 'onViewClicked'");
    target.imSearchPic = Utils.castView(view, R.id.im_search_pic, "field 'imSearchPic'", ImageView.class);
    imSearchPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fabu, "field 'llFabu' and method 'onViewClicked'");
    target.llFabu = Utils.castView(view, R.id.ll_fabu, "field 'llFabu'", LinearLayout.class);
    llFabuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local before nulling the field lets the method keep clearing the
    // activity after this binder has marked itself unbound.
    ActivityDynamicList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views without listeners, such as tvTitle, swipe and etSearch, need only this nulling.
    target.tvTitle = null;
    target.lv = null;
    target.swipe = null;
    target.swipeLoadMoreFooter = null;
    target.swipeRefreshHeader = null;
    target.ivBack = null;
    target.llType = null;
    target.llParent = null;
    target.imTop = null;
    target.etSearch = null;
    target.imSearch = null;
    target.imSearchPic = null;
    target.llFabu = null;
    target.tvType = null;
    target.llSearch = null;

    // Each listener is cleared through the binder's copy before that copy is dropped, so after
    // unbind neither the activity nor this object reaches the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llTypeView.setOnClickListener(null);
    llTypeView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    llFabuView.setOnClickListener(null);
    llFabuView = null;
    imSearchView.setOnClickListener(null);
    imSearchView = null;
    imSearchPicView.setOnClickListener(null);
    imSearchPicView = null;
    imTopView.setOnClickListener(null);
    imTopView = null;
  }
}
