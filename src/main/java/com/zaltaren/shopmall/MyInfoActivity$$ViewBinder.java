/*
 * Binds the MyInfoActivity fields to views in an inflated layout, and later releases them. bind
 * looks up each view by its resource id and assigns it to the field of the same name. unbind sets
 * those same eleven fields back to null so the activity no longer holds its views. The field names
 * here must match the @Bind fields declared in MyInfoActivity.
 */
package com.zaltaren.shopmall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView and then castView. The quoted "field '...'" text is the
   * label ButterKnife reports if that view is missing from the layout or has the wrong type.
   * source is whatever ButterKnife.bind was given, here the activity itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.re_changehead, "field 're_changehead'");
    target.re_changehead = finder.castView(view, R.id.re_changehead, "field 're_changehead'");
    view = finder.findRequiredView(source, R.id.re_nick, "field 're_nick'");
    target.re_nick = finder.castView(view, R.id.re_nick, "field 're_nick'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tv_nick'");
    target.tv_nick = finder.castView(view, R.id.tv_nick, "field 'tv_nick'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.re_sex, "field 're_sex'");
    target.re_sex = finder.castView(view, R.id.re_sex, "field 're_sex'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.re_area, "field 're_area'");
    target.re_area = finder.castView(view, R.id.re_area, "field 're_area'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    view = finder.findRequiredView(source, R.id.btn_quit, "field 'btn_quit'");
    target.btn_quit = finder.castView(view, R.id.btn_quit, "field 'btn_quit'");
  }

  /**
   * Clears exactly the fields that bind assigns. Any field added to bind needs a matching null
   * here.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_head = null;
    target.re_changehead = null;
    target.re_nick = null;
    target.tv_nick = null;
    target.tv_phone = null;
    target.re_sex = null;
    target.tv_sex = null;
    target.re_area = null;
    target.tv_area = null;
    target.btn_quit = null;
  }
}
