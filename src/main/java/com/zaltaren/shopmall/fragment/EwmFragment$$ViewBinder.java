/*
 * Copies each required view from the inflated layout into EwmFragment's @Bind fields, and sets
 * them all back to null on unbind.
 */
package com.zaltaren.shopmall.fragment;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class EwmFragment$$ViewBinder<T extends com.zaltaren.shopmall.fragment.EwmFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, and castView casts to the field's
   * declared type. The layout must therefore contain all six ids, each with a view class that
   * matches its field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
    target.iv_back = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.txt_title = finder.castView(finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'"), R.id.txt_title, "field 'txt_title'");
    target.tv_share = finder.castView(finder.findRequiredView(source, R.id.tv_share, "field 'tv_share'"), R.id.tv_share, "field 'tv_share'");
    target.title_bar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'"), R.id.title_bar, "field 'title_bar'");
  }

  /**
   * Clearing the fields drops the fragment's references to the old view tree. After this the
   * fragment must not touch them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.mWebView = null;
    target.iv_back = null;
    target.txt_title = null;
    target.tv_share = null;
    target.title_bar = null;
  }
}
