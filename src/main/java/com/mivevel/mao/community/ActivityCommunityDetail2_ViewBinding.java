/*
 * Connects the annotated fields of `ActivityCommunityDetail2` to views in its layout and sends
 * back-button clicks to `onViewClicked`. The constructor looks up each view by id under a root
 * view, checks its type and stores it on the target. `unbind` reverses this by nulling the fields
 * and detaching the click listener, and it may run only once.
 */
package com.mivevel.mao.community;

import android.view.View;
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

public class ActivityCommunityDetail2_ViewBinding implements Unbinder {
    /**
     * Activity being filled. `unbind` sets it to null, which is how a second `unbind` is detected.
     */
    private ActivityCommunityDetail2 target;

    /**
     * Keeps the back view so `unbind` can remove its listener after the `ivBack` field has been
     * cleared.
     */
    private View view7f08017b;

    public ActivityCommunityDetail2_ViewBinding(ActivityCommunityDetail2 target) {
        // Searches the whole window, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCommunityDetail2_ViewBinding(final ActivityCommunityDetail2 target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no `iv_back`, and the text names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f08017b = view;
        // `DebouncingOnClickListener` holds back rapid repeat clicks before passing the clicked
        // view to `onViewClicked`.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.swipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeRefreshHeader'", HeaderView.class);
        target.tvBusiness = Utils.findRequiredViewAsType(source, R.id.tv_business, "field 'tvBusiness'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.cellContent = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'cellContent'", TextView.class);
        target.lvPic = Utils.findRequiredViewAsType(source, R.id.lv_pic, "field 'lvPic'", NoScrollListView.class);
        target.cellRead = Utils.findRequiredViewAsType(source, R.id.cell_read, "field 'cellRead'", TextView.class);
        target.cellAddtime = Utils.findRequiredViewAsType(source, R.id.cell_addtime, "field 'cellAddtime'", TextView.class);
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", ScrollView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeToLoadLayout.class);
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActivityCommunityDetail2 target = this.target;
        // A second `unbind` fails here instead of touching fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all 12 fields the constructor set.
        target.ivBack = null;
        target.swipeRefreshHeader = null;
        target.tvBusiness = null;
        target.tvType = null;
        target.tvAddress = null;
        target.cellContent = null;
        target.lvPic = null;
        target.cellRead = null;
        target.cellAddtime = null;
        target.swipeTarget = null;
        target.swipeLayout = null;
        target.llParent = null;

        // The listener is removed through the saved view, since `ivBack` was nulled just above.
        view7f08017b.setOnClickListener(null);
        view7f08017b = null;
    }
}
