/*
 * Binds the views of the `ActivityCommunityDetail` layout to that activity's fields. Clicks from
 * five of them (`iv_back`, `ll_red`, `ll_shear`, `btn_send` and `im_phone`) all go to the one
 * `onViewClicked` method. The constructor finds each id under a root view, checks its type and
 * assigns it, and keeps each clickable view in its own field so its listener can be detached
 * later. `unbind` nulls every bound field, then clears the five listeners, and throws if called a
 * second time.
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.HeaderView;
import com.eldaria.pattonutil1_0.views.NoScrollListView;

public class ActivityCommunityDetail_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. `unbind` nulls it to mark the bindings as cleared.
     */
    private ActivityCommunityDetail target;

    /**
     * These five fields hold the clickable views in order: `iv_back`, `ll_red`, `ll_shear`,
     * `btn_send` and `im_phone`. They are kept so `unbind` can reach those views after the
     * target's fields are nulled.
     */
    private View view7f08017b;
    private View view7f0801a8;
    private View view7f0801ab;
    private View view7f080083;
    private View view7f08015b;

    public ActivityCommunityDetail_ViewBinding(ActivityCommunityDetail target) {
        // Uses the window's decor view as the search root, so `setContentView` must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCommunityDetail_ViewBinding(final ActivityCommunityDetail target, View source) {
        this.target = target;

        View view;
        // Clickable views are first found as plain `View`s, which the listener needs, and then
        // cast. Other fields use `findRequiredViewAsType` in one step.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f08017b = view;
        // All five listeners call the same target method and pass the clicked view, which is the
        // only thing telling the handler which control fired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message. Binding stops at the first failure.
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.cellContent = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'cellContent'", TextView.class);
        target.lvPic = Utils.findRequiredViewAsType(source, R.id.lv_pic, "field 'lvPic'", NoScrollListView.class);
        target.cellRead = Utils.findRequiredViewAsType(source, R.id.cell_read, "field 'cellRead'", TextView.class);
        target.cellAddtime = Utils.findRequiredViewAsType(source, R.id.cell_addtime, "field 'cellAddtime'", TextView.class);
        target.imCollection = Utils.findRequiredViewAsType(source, R.id.im_collection, "field 'imCollection'", ImageView.class);
        target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
        // `ll_red` is stored in `llRed` and also given a click listener.
        view = Utils.findRequiredView(source, R.id.ll_red, "field 'llRed' and method 'onViewClicked'");
        target.llRed = Utils.castView(view, R.id.ll_red, "field 'llRed'", LinearLayout.class);
        view7f0801a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_shear, "field 'llShear' and method 'onViewClicked'");
        target.llShear = Utils.castView(view, R.id.ll_shear, "field 'llShear'", LinearLayout.class);
        view7f0801ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imLike = Utils.findRequiredViewAsType(source, R.id.im_like, "field 'imLike'", ImageView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.llToLike = Utils.findRequiredViewAsType(source, R.id.ll_to_like, "field 'llToLike'", LinearLayout.class);
        target.lvEva = Utils.findRequiredViewAsType(source, R.id.lv_eva, "field 'lvEva'", NoScrollListView.class);
        target.etEva = Utils.findRequiredViewAsType(source, R.id.et_eva, "field 'etEva'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        view7f080083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
        target.tvBusiness = Utils.findRequiredViewAsType(source, R.id.tv_business, "field 'tvBusiness'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.im_phone, "field 'imPhone' and method 'onViewClicked'");
        target.imPhone = Utils.castView(view, R.id.im_phone, "field 'imPhone'", ImageView.class);
        view7f08015b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.swipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeRefreshHeader'", HeaderView.class);
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", ScrollView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeToLoadLayout.class);
        target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        target.imVideoPath = Utils.findRequiredViewAsType(source, R.id.im_video_path, "field 'imVideoPath'", ImageView.class);
        // `ll_video` is checked against `FrameLayout`, so the layout element must be a
        // `FrameLayout` or a subclass, or the type check throws.
        target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ActivityCommunityDetail target = this.target;
        // Blocks a second `unbind`, which would otherwise reach the already-cleared saved views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing mirrors the constructor's assignments one for one, 27 fields in all.
        target.ivBack = null;
        target.tvAddress = null;
        target.cellContent = null;
        target.lvPic = null;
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
        target.lvEva = null;
        target.etEva = null;
        target.btnSend = null;
        target.llParent = null;
        target.tvBusiness = null;
        target.tvType = null;
        target.imPhone = null;
        target.swipeRefreshHeader = null;
        target.swipeTarget = null;
        target.swipeLayout = null;
        target.tvFinish = null;
        target.imVideoPath = null;
        target.llVideo = null;

        // Listeners are removed through the saved views, since the target's own fields were nulled
        // above. Each saved reference is then dropped.
        view7f08017b.setOnClickListener(null);
        view7f08017b = null;
        view7f0801a8.setOnClickListener(null);
        view7f0801a8 = null;
        view7f0801ab.setOnClickListener(null);
        view7f0801ab = null;
        view7f080083.setOnClickListener(null);
        view7f080083 = null;
        view7f08015b.setOnClickListener(null);
        view7f08015b = null;
    }
}
