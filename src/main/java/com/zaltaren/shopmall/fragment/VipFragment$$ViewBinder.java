/*
 * Fills the view fields of a VipFragment from a view tree and clears them again. bind looks up six
 * required ids through the Finder and casts each view to its field's type, and unbind sets the
 * same six fields back to null.
 */
package com.zaltaren.shopmall.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class VipFragment$$ViewBinder<T extends com.zaltaren.shopmall.fragment.VipFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails with the given field description instead of
   * leaving a null field. The layout must therefore contain all six ids.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tv_share'");
    target.tv_share = finder.castView(view, R.id.tv_share, "field 'tv_share'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.title_bar, "field 'title_bar'");
  }

  /**
   * Must clear the same fields that bind sets, so the fragment keeps no views after release.
   */
  @Override
  public void unbind(T target) {
    target.progressBar = null;
    target.mWebView = null;
    target.iv_back = null;
    target.txt_title = null;
    target.tv_share = null;
    target.title_bar = null;
  }
}
