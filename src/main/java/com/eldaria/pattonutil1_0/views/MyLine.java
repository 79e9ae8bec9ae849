/*
 * A horizontal, clickable settings-style row that builds its three children in code. It then fills
 * them from the MyLine XML attributes, and the public setters can change them afterwards. The
 * children are created before the attributes are read, so the attributes only set text, color and
 * image on views that already exist.
 */
package com.eldaria.pattonutil1_0.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaria.pattonutil1_0.R;
import com.eldaria.pattonutil1_0.util.DensityUtils;

/**
 * A clickable row: text1 on the left, text2 and image2 on the right. XML attributes:
 * text1_text, text1_color, text2_text, image2_rsc.
 */
public class MyLine extends LinearLayout {

    /**
     * The left label. It takes all the width the right-hand views leave.
     */
    private final TextView text1;
    private final TextView text2;
    /**
     * Hidden when no image is set, so an empty row keeps no gap on the right.
     */
    private final ImageView image2;

    public MyLine(Context context) {
        this(context, null);
    }

    public MyLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = DensityUtils.dp2px(context, 15);
        setPadding(pad, pad, pad, pad);
        text1 = new TextView(context);
        text1.setTextColor(Color.BLACK);
        // Zero width with weight 1 lets text1 fill the leftover space, which pushes text2 and
        // image2 to the right edge.
        addView(text1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        text2 = new TextView(context);
        text2.setTextColor(Color.GRAY);
        addView(text2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        image2 = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A third of the padding: 5 dp, or 15 px at density 3.
        lp.leftMargin = pad / 3;
        addView(image2, lp);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyLine);
        // getString gives null when the attribute is missing, so the text shows as empty.
        text1.setText(a.getString(R.styleable.MyLine_text1_text));
        text1.setTextColor(a.getColor(R.styleable.MyLine_text1_color, Color.BLACK));
        text2.setText(a.getString(R.styleable.MyLine_text2_text));
        int image = a.getResourceId(R.styleable.MyLine_image2_rsc, 0);
        // Resource id 0 means the attribute was not set.
        image2.setVisibility(image == 0 ? View.GONE : View.VISIBLE);
        if (image != 0) image2.setImageResource(image);
        // The TypedArray has to be recycled once all the attributes are read.
        a.recycle();
    }

    public void setText1_text(String text) {
        text1.setText(text);
    }

    public void setText1_color(int color) {
        text1.setTextColor(color);
    }

    public void setText2_text(String text) {
        text2.setText(text);
    }

    public void setImage2_rsc(int res) {
        // Makes the image visible again, since it may have been hidden by the constructor.
        image2.setVisibility(View.VISIBLE);
        image2.setImageResource(res);
    }
}
