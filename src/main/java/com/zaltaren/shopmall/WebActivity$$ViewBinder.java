/*
 * Copies the five views of WebActivity's layout into its annotated fields and clears them again:
 * bind looks each view up by resource id in the given source and casts it to the field's type, and
 * unbind nulls the same five fields.
 */
package com.zaltaren.shopmall;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WebActivity$$ViewBinder<T extends com.zaltaren.shopmall.WebActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field name in its message when the id is
   * missing, so bind must run after the layout is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.progressBar = null;
    target.mWebView = null;
    target.tv_title = null;
    target.tv_close = null;
  }
}
