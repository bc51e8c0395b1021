/*
 * Draws one round dot per ViewPager page in a horizontal row and keeps the selected page's dot
 * white and every other dot gray. bindScrollLayout rebuilds the dots and colors them for the
 * pager's current item. It then registers a page listener that recolors the dots and passes the
 * new position to the listener set through setOnChnageListener.
 */
package com.zaltaren.shopmall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots for a ViewPager; the dot of the current page is white, the others gray.
 */
public class IndexPageControl extends LinearLayout {

    /**
     * Read on every page change, so it can be set before or after binding; while it is null, only
     * the dots change.
     */
    private OnPageChangeListener listener;

    public IndexPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindScrollLayout(ViewPager pager, int count) {
        removeAllViews();
        // Six density-independent pixels in screen pixels: at density 2.0 each dot is 12 px
        // square, with 6 px of margin on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable because setCurrent casts and recolors each
            // background separately; a shared drawable would give every dot the same color.
            dot.setBackground(drawable);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setCurrent(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
                if (listener != null) {
                    listener.OnPageChanged(position);
                }
            }
        });
    }

    /**
     * A page outside 0 to count-1 matches no index, so all dots turn gray.
     */
    private void setCurrent(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == page ? Color.WHITE : Color.GRAY);
        }
    }

    public void setOnChnageListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPageChangeListener {
        void OnPageChanged(int page);
    }
}
