/*
 * Connects five views from the share layout to the matching fields of a ShareFragment and clears
 * them again. bind looks up each id as a required view, so a missing id fails at bind time with
 * the quoted field name in the message, and then casts the view to the field's declared type.
 * unbind nulls the same five fields, and the target must not touch them until it is bound again.
 */
package com.zaltaren.shopmall.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_share = finder.castView(view, R.id.btn_share, "field 'btn_share'");
    view = finder.findRequiredView(source, R.id.iv_wximg, "field 'iv_wximg'");
    target.iv_wximg = finder.castView(view, R.id.iv_wximg, "field 'iv_wximg'");
    view = finder.findRequiredView(source, R.id.btn_saveewm, "field 'btn_saveewm'");
    target.btn_saveewm = finder.castView(view, R.id.btn_saveewm, "field 'btn_saveewm'");
    view = finder.findRequiredView(source, R.id.btn_shareewm, "field 'btn_shareewm'");
    target.btn_shareewm = finder.castView(view, R.id.btn_shareewm, "field 'btn_shareewm'");
    view = finder.findRequiredView(source, R.id.lable_tghelp, "field 'lable_tghelp'");
    target.lable_tghelp = finder.castView(view, R.id.lable_tghelp, "field 'lable_tghelp'");
  }

  @Override public void unbind(T target) {
    target.btn_share = null;
    target.iv_wximg = null;
    target.btn_saveewm = null;
    target.btn_shareewm = null;
    target.lable_tghelp = null;
  }
}
