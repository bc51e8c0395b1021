/*
 * Connects the recharge screen's layout views to the matching fields of a RechargeActivity and
 * later releases them. bind looks up each of fifteen views by resource id inside source through
 * the Finder, casts it to the field's declared type and stores it on target. unbind sets the same
 * fifteen fields back to null. bind has to run before the activity touches any of these fields,
 * and after unbind they all read as null again.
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

import com.zaltaren.shopmall.view.MyListView;

/**
 * The type bound lets the same binder fill the fields of RechargeActivity or any subclass of it,
 * since it writes the fields directly.
 */
public class RechargeActivity$$ViewBinder<T extends com.zaltaren.shopmall.RechargeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is only needed until it has been cast
        // and stored.
        View view;
        // findRequiredView fails with an exception when the id is not found in source, and its
        // last argument names the field in that message. So a layout missing any of these ids
        // stops bind instead of leaving a null field behind. castView likewise fails if the found
        // view is not of the cast type.
        view = (View) finder.findRequiredView(source, R.id.main_radiogroup, "field 'main_radiogroup'");
        target.main_radiogroup = (RadioGroup) finder.castView(view, R.id.main_radiogroup, "field 'main_radiogroup'");
        view = (View) finder.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay'");
        target.rl_alipay = (RelativeLayout) finder.castView(view, R.id.rl_alipay, "field 'rl_alipay'");
        view = (View) finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'");
        target.rl_weixin = (RelativeLayout) finder.castView(view, R.id.rl_weixin, "field 'rl_weixin'");
        view = (View) finder.findRequiredView(source, R.id.lv_charge, "field 'lv_charge'");
        // This field must be the custom MyListView, while lv_paytype further down is cast to a
        // plain ListView.
        target.lv_charge = (MyListView) finder.castView(view, R.id.lv_charge, "field 'lv_charge'");
        view = (View) finder.findRequiredView(source, R.id.radio_weixin, "field 'radio_weixin'");
        target.radio_weixin = (RadioButton) finder.castView(view, R.id.radio_weixin, "field 'radio_weixin'");
        view = (View) finder.findRequiredView(source, R.id.radio_alipay, "field 'radio_alipay'");
        target.radio_alipay = (RadioButton) finder.castView(view, R.id.radio_alipay, "field 'radio_alipay'");
        view = (View) finder.findRequiredView(source, R.id.tv_totalmoney, "field 'tv_totalmoney'");
        target.tv_totalmoney = (TextView) finder.castView(view, R.id.tv_totalmoney, "field 'tv_totalmoney'");
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = (View) finder.findRequiredView(source, R.id.btn_charge, "field 'btn_charge'");
        target.btn_charge = (Button) finder.castView(view, R.id.btn_charge, "field 'btn_charge'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = (View) finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
        target.iv_img = (ImageView) finder.castView(view, R.id.iv_img, "field 'iv_img'");
        view = (View) finder.findRequiredView(source, R.id.tv_userstatus, "field 'tv_userstatus'");
        target.tv_userstatus = (TextView) finder.castView(view, R.id.tv_userstatus, "field 'tv_userstatus'");
        view = (View) finder.findRequiredView(source, R.id.lv_paytype, "field 'lv_paytype'");
        target.lv_paytype = (ListView) finder.castView(view, R.id.lv_paytype, "field 'lv_paytype'");
        view = (View) finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
        target.tv_meth = (TextView) finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
        view = (View) finder.findRequiredView(source, R.id.btn_tq, "field 'btn_tq'");
        target.btn_tq = (Button) finder.castView(view, R.id.btn_tq, "field 'btn_tq'");
    }

    /**
     * Clears exactly the fields that bind set. Nothing is detached from the views themselves, so
     * listeners the activity attached stay on them.
     */
    @Override
    public void unbind(T target) {
        target.main_radiogroup = null;
        target.rl_alipay = null;
        target.rl_weixin = null;
        target.lv_charge = null;
        target.radio_weixin = null;
        target.radio_alipay = null;
        target.tv_totalmoney = null;
        target.iv_back = null;
        target.btn_charge = null;
        target.tv_title = null;
        target.iv_img = null;
        target.tv_userstatus = null;
        target.lv_paytype = null;
        target.tv_meth = null;
        target.btn_tq = null;
    }
}
