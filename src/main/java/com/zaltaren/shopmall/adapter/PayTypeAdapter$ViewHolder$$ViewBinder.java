/*
 * Copies four views of one pay-type row into a PayTypeAdapter.ViewHolder's fields;
 * ButterKnife.bind in the holder's constructor runs bind, and unbind sets the same fields to null
 * so a kept holder drops the row's views.
 */
package com.zaltaren.shopmall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class PayTypeAdapter$ViewHolder$$ViewBinder<T extends PayTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if source has no view with this id, so
    // paytype_item must contain all four ids; castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'");
    target.rl_weixin = finder.castView(view, R.id.rl_weixin, "field 'rl_weixin'");
    view = finder.findRequiredView(source, R.id.iv_weixin, "field 'iv_weixin'");
    target.iv_weixin = finder.castView(view, R.id.iv_weixin, "field 'iv_weixin'");
    view = finder.findRequiredView(source, R.id.iv_payicon, "field 'iv_payicon'");
    target.iv_payicon = finder.castView(view, R.id.iv_payicon, "field 'iv_payicon'");
    view = finder.findRequiredView(source, R.id.tv_paytname, "field 'tv_paytname'");
    target.tv_paytname = finder.castView(view, R.id.tv_paytname, "field 'tv_paytname'");
  }

  @Override public void unbind(T target) {
    target.rl_weixin = null;
    target.iv_weixin = null;
    target.iv_payicon = null;
    target.tv_paytname = null;
  }
}
