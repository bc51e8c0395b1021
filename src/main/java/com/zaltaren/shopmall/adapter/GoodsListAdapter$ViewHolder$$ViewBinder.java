/*
 * Binds the views of one GoodsListAdapter.ViewHolder and clears them again. Each row has two
 * product cells, and each cell has a picture, name, time label, price and container.
 * ButterKnife.bind on that holder resolves to this binder by its class name, so bind must run
 * before the holder's fields are read, and unbind leaves every field null.
 */
package com.zaltaren.shopmall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class GoodsListAdapter$ViewHolder$$ViewBinder<T extends GoodsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in source and stores the view cast to the field's type. A missing view, or
   * one of the wrong type, makes the finder fail with the quoted field description, so the row
   * layout must contain all ten ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodspic, "field 'goodspic'");
    target.goodspic = finder.castView(view, R.id.goodspic, "field 'goodspic'");
    view = finder.findRequiredView(source, R.id.goodsname, "field 'goodsname'");
    target.goodsname = finder.castView(view, R.id.goodsname, "field 'goodsname'");
    view = finder.findRequiredView(source, R.id.tv_addtime, "field 'tv_addtime'");
    target.tv_addtime = finder.castView(view, R.id.tv_addtime, "field 'tv_addtime'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.ll_1, "field 'll_1'");
    target.ll_1 = finder.castView(view, R.id.ll_1, "field 'll_1'");
    view = finder.findRequiredView(source, R.id.goodspic1, "field 'goodspic1'");
    target.goodspic1 = finder.castView(view, R.id.goodspic1, "field 'goodspic1'");
    view = finder.findRequiredView(source, R.id.goodsname1, "field 'goodsname1'");
    target.goodsname1 = finder.castView(view, R.id.goodsname1, "field 'goodsname1'");
    view = finder.findRequiredView(source, R.id.tv_addtime1, "field 'tv_addtime1'");
    target.tv_addtime1 = finder.castView(view, R.id.tv_addtime1, "field 'tv_addtime1'");
    view = finder.findRequiredView(source, R.id.tv_price1, "field 'tv_price1'");
    target.tv_price1 = finder.castView(view, R.id.tv_price1, "field 'tv_price1'");
    view = finder.findRequiredView(source, R.id.ll_2, "field 'll_2'");
    target.ll_2 = finder.castView(view, R.id.ll_2, "field 'll_2'");
  }

  /**
   * Drops each view reference so the holder no longer keeps the row's views reachable.
   */
  @Override public void unbind(T target) {
    target.goodspic = null;
    target.goodsname = null;
    target.tv_addtime = null;
    target.tv_price = null;
    target.ll_1 = null;
    target.goodspic1 = null;
    target.goodsname1 = null;
    target.tv_addtime1 = null;
    target.tv_price1 = null;
    target.ll_2 = null;
  }
}
