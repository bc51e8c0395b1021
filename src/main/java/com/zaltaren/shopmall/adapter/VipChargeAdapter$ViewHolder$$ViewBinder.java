/*
 * Copies four views of one charge row into a VipChargeAdapter.ViewHolder's fields;
 * ButterKnife.bind in the holder's constructor runs bind, and unbind sets the same fields to null
 * so a kept holder drops the row's views.
 */
package com.zaltaren.shopmall.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class VipChargeAdapter$ViewHolder$$ViewBinder<T extends VipChargeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name, so vip_charge_item must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.rl_parent, "field 'rl_parent'");
    target.rl_parent = finder.castView(view, R.id.rl_parent, "field 'rl_parent'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_member, "field 'tv_member'");
    target.tv_member = finder.castView(view, R.id.tv_member, "field 'tv_member'");
    view = finder.findRequiredView(source, R.id.tv_tj, "field 'tv_tj'");
    target.tv_tj = finder.castView(view, R.id.tv_tj, "field 'tv_tj'");
  }

  @Override public void unbind(T target) {
    target.rl_parent = null;
    target.tv_price = null;
    target.tv_member = null;
    target.tv_tj = null;
  }
}
