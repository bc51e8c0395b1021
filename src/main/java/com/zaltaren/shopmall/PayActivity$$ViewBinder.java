/*
 * Binds each of the pay screen's thirteen views by id from the given source into the matching
 * field of the target PayActivity, and clears those same fields on unbind. ButterKnife.bind(this)
 * in PayActivity.onCreate runs bind, so it must come after setContentView or the lookups find no
 * views.
 */
package com.zaltaren.shopmall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view by id and then casts it to the field's declared type. The quoted text
   * names the field in the error raised when an id is absent or the cast fails. The first failure
   * stops the method, so fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // One temporary reused for every lookup; only the cast result is kept in the target.
      View view;
      view = finder.findRequiredView(source, R.id.main_radiogroup, "field 'main_radiogroup'");
      target.main_radiogroup = finder.castView(view, R.id.main_radiogroup, "field 'main_radiogroup'");
      view = finder.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay'");
      target.rl_alipay = finder.castView(view, R.id.rl_alipay, "field 'rl_alipay'");
      view = finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'");
      target.rl_weixin = finder.castView(view, R.id.rl_weixin, "field 'rl_weixin'");
      view = finder.findRequiredView(source, R.id.radio_weixin, "field 'radio_weixin'");
      target.radio_weixin = finder.castView(view, R.id.radio_weixin, "field 'radio_weixin'");
      view = finder.findRequiredView(source, R.id.radio_alipay, "field 'radio_alipay'");
      target.radio_alipay = finder.castView(view, R.id.radio_alipay, "field 'radio_alipay'");
      view = finder.findRequiredView(source, R.id.tv_totalmoney, "field 'tv_totalmoney'");
      target.tv_totalmoney = finder.castView(view, R.id.tv_totalmoney, "field 'tv_totalmoney'");
      view = finder.findRequiredView(source, R.id.tv_fee, "field 'tv_fee'");
      target.tv_fee = finder.castView(view, R.id.tv_fee, "field 'tv_fee'");
      view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
      target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
      view = finder.findRequiredView(source, R.id.btn_charge, "field 'btn_charge'");
      target.btn_charge = finder.castView(view, R.id.btn_charge, "field 'btn_charge'");
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
      target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
      view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
      target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
      view = finder.findRequiredView(source, R.id.tv_userstatus, "field 'tv_userstatus'");
      target.tv_userstatus = finder.castView(view, R.id.tv_userstatus, "field 'tv_userstatus'");
      view = finder.findRequiredView(source, R.id.lv_paytype, "field 'lv_paytype'");
      target.lv_paytype = finder.castView(view, R.id.lv_paytype, "field 'lv_paytype'");
  }

  /**
   * Sets every field that bind filled back to null, so the activity keeps no view references after
   * teardown. Any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
      target.main_radiogroup = null;
      target.rl_alipay = null;
      target.rl_weixin = null;
      target.radio_weixin = null;
      target.radio_alipay = null;
      target.tv_totalmoney = null;
      target.tv_fee = null;
      target.iv_back = null;
      target.btn_charge = null;
      target.tv_title = null;
      target.iv_img = null;
      target.tv_userstatus = null;
      target.lv_paytype = null;
  }
}
