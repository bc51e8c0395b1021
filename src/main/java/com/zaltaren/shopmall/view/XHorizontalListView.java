package com.zaltaren.shopmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal list of adapter views (a Gallery).
 */
public class XHorizontalListView extends Gallery {

    public XHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
