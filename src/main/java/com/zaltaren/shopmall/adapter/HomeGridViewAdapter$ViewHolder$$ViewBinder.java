/*
 * Binds the three views of a HomeGridViewAdapter.ViewHolder, mapping the ids imageView and
 * textView to the fields iv and tv, and nulls them on unbind. ButterKnife.bind on that holder
 * resolves to this binder, and a missing id makes bind fail.
 */
package com.zaltaren.shopmall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class HomeGridViewAdapter$ViewHolder$$ViewBinder<T extends HomeGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_1, "field 'll_1'");
    target.ll_1 = finder.castView(view, R.id.ll_1, "field 'll_1'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'iv'");
    target.iv = finder.castView(view, R.id.imageView, "field 'iv'");
    view = finder.findRequiredView(source, R.id.textView, "field 'tv'");
    target.tv = finder.castView(view, R.id.textView, "field 'tv'");
  }

  @Override public void unbind(T target) {
    target.ll_1 = null;
    target.iv = null;
    target.tv = null;
  }
}
