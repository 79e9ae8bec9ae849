/*
 * Fills the box with the lines joined by newlines and moves the cursor to the end of the chosen
 * line.
 */
package com.mivevel.mao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

/**
 * Content box of the post form. init fills it with template lines and puts the cursor at the end of
 * the line to fill in first.
 */
public class FillEditView extends AppCompatEditText {

    public FillEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ArrayList<String> lines, int line) {
        setText(TextUtils.join("\n", lines));
        int position = line;
        for (int i = 0; i <= line; i++) {
            position += lines.get(i).length();
        }
        setSelection(position);
    }
}
