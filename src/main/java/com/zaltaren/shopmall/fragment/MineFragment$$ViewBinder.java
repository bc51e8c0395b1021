/*
 * Connects the fields of a MineFragment to the views in an inflated layout, and clears those
 * fields again. bind fetches each required view by its resource id from source through the Finder,
 * casts it to the field's declared type and stores it on the target. The five fields declared as
 * plain View skip the cast. unbind sets every field that bind filled back to null, so the fragment
 * holds no view references after its view is torn down.
 */
package com.zaltaren.shopmall.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a layout that lacks one of these ids fails
     * here. The quoted field name is passed along to describe the failure. castView then checks
     * that the found view matches the field type, so an id that points at the wrong widget class
     * also fails during binding rather than at first use. The assignments run in field order, and
     * no field depends on another, so the order can change freely.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
        target.tv_register = (TextView) finder.castView(view, R.id.tv_register, "field 'tv_register'");
        view = finder.findRequiredView(source, R.id.tv_login, "field 'tv_login'");
        target.tv_login = (TextView) finder.castView(view, R.id.tv_login, "field 'tv_login'");
        view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
        target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login'");
        target.ll_login = (LinearLayout) finder.castView(view, R.id.ll_login, "field 'll_login'");
        view = finder.findRequiredView(source, R.id.rl_publish, "field 'rl_publish'");
        target.rl_publish = (RelativeLayout) finder.castView(view, R.id.rl_publish, "field 'rl_publish'");
        view = finder.findRequiredView(source, R.id.re_myad_view, "field 're_myad_view'");
        // re_myad_view and the other "_view" fields are typed as plain View, so the found view is
        // stored without a castView check. Any widget type with that id is accepted.
        target.re_myad_view = view;
        view = finder.findRequiredView(source, R.id.re_myad, "field 're_myad'");
        target.re_myad = (RelativeLayout) finder.castView(view, R.id.re_myad, "field 're_myad'");
        view = finder.findRequiredView(source, R.id.re_czvip_view, "field 're_czvip_view'");
        target.re_czvip_view = view;
        view = finder.findRequiredView(source, R.id.re_czvip, "field 're_czvip'");
        target.re_czvip = (RelativeLayout) finder.castView(view, R.id.re_czvip, "field 're_czvip'");
        view = finder.findRequiredView(source, R.id.re_adcz_view, "field 're_adcz_view'");
        target.re_adcz_view = view;
        view = finder.findRequiredView(source, R.id.re_adcz, "field 're_adcz'");
        target.re_adcz = (RelativeLayout) finder.castView(view, R.id.re_adcz, "field 're_adcz'");
        view = finder.findRequiredView(source, R.id.re_yaoqing_view, "field 're_yaoqing_view'");
        target.re_yaoqing_view = view;
        view = finder.findRequiredView(source, R.id.re_yaoqing, "field 're_yaoqing'");
        target.re_yaoqing = (RelativeLayout) finder.castView(view, R.id.re_yaoqing, "field 're_yaoqing'");
        view = finder.findRequiredView(source, R.id.re_yaoqing_award_view, "field 're_yaoqing_award_view'");
        target.re_yaoqing_award_view = view;
        view = finder.findRequiredView(source, R.id.re_yaoqing_award, "field 're_yaoqing_award'");
        target.re_yaoqing_award = (RelativeLayout) finder.castView(view, R.id.re_yaoqing_award, "field 're_yaoqing_award'");
        view = finder.findRequiredView(source, R.id.re_tuike, "field 're_tuike'");
        target.re_tuike = (RelativeLayout) finder.castView(view, R.id.re_tuike, "field 're_tuike'");
        view = finder.findRequiredView(source, R.id.re_taskget, "field 're_taskget'");
        target.re_taskget = (RelativeLayout) finder.castView(view, R.id.re_taskget, "field 're_taskget'");
        view = finder.findRequiredView(source, R.id.rl_sign, "field 'rl_sign'");
        target.rl_sign = (RelativeLayout) finder.castView(view, R.id.rl_sign, "field 'rl_sign'");
        view = finder.findRequiredView(source, R.id.re_guite, "field 're_guite'");
        target.re_guite = (RelativeLayout) finder.castView(view, R.id.re_guite, "field 're_guite'");
        view = finder.findRequiredView(source, R.id.re_kefu, "field 're_kefu'");
        target.re_kefu = (RelativeLayout) finder.castView(view, R.id.re_kefu, "field 're_kefu'");
        view = finder.findRequiredView(source, R.id.iv_usericon, "field 'iv_usericon'");
        target.iv_usericon = (ImageView) finder.castView(view, R.id.iv_usericon, "field 'iv_usericon'");
        view = finder.findRequiredView(source, R.id.tv_sp, "field 'tv_sp'");
        target.tv_sp = (TextView) finder.castView(view, R.id.tv_sp, "field 'tv_sp'");
        view = finder.findRequiredView(source, R.id.tv_jifen, "field 'tv_jifen'");
        target.tv_jifen = (TextView) finder.castView(view, R.id.tv_jifen, "field 'tv_jifen'");
        view = finder.findRequiredView(source, R.id.tv_hit, "field 'tv_hit'");
        target.tv_hit = (TextView) finder.castView(view, R.id.tv_hit, "field 'tv_hit'");
        view = finder.findRequiredView(source, R.id.tv_province, "field 'tv_province'");
        target.tv_province = (TextView) finder.castView(view, R.id.tv_province, "field 'tv_province'");
        view = finder.findRequiredView(source, R.id.tv_level, "field 'tv_level'");
        target.tv_level = (TextView) finder.castView(view, R.id.tv_level, "field 'tv_level'");
        view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
        target.iv_vip = (ImageView) finder.castView(view, R.id.iv_vip, "field 'iv_vip'");
        view = finder.findRequiredView(source, R.id.tv_vipendtime, "field 'tv_vipendtime'");
        target.tv_vipendtime = (TextView) finder.castView(view, R.id.tv_vipendtime, "field 'tv_vipendtime'");
        view = finder.findRequiredView(source, R.id.tv_meth, "field 'tv_meth'");
        target.tv_meth = (TextView) finder.castView(view, R.id.tv_meth, "field 'tv_meth'");
        view = finder.findRequiredView(source, R.id.btn_yj, "field 'btn_yj'");
        // btn_yj is typed as Button, so the view with this id must be a Button or a subclass of
        // it.
        target.btn_yj = (Button) finder.castView(view, R.id.btn_yj, "field 'btn_yj'");
    }

    /**
     * unbind must null the same fields that bind assigns. A field added to bind but left out here
     * keeps a reference to the old view hierarchy after the view is destroyed.
     */
    @Override public void unbind(T target) {
        target.tv_register = null;
        target.tv_login = null;
        target.mPtrFrame = null;
        target.ll_login = null;
        target.rl_publish = null;
        target.re_myad_view = null;
        target.re_myad = null;
        target.re_czvip_view = null;
        target.re_czvip = null;
        target.re_adcz_view = null;
        target.re_adcz = null;
        target.re_yaoqing_view = null;
        target.re_yaoqing = null;
        target.re_yaoqing_award_view = null;
        target.re_yaoqing_award = null;
        target.re_tuike = null;
        target.re_taskget = null;
        target.rl_sign = null;
        target.re_guite = null;
        target.re_kefu = null;
        target.iv_usericon = null;
        target.tv_sp = null;
        target.tv_jifen = null;
        target.tv_hit = null;
        target.tv_province = null;
        target.tv_level = null;
        target.iv_vip = null;
        target.tv_vipendtime = null;
        target.tv_meth = null;
        target.btn_yj = null;
    }
}
