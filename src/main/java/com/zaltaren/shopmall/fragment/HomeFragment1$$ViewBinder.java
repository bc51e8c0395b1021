/*
 * Fills the fragment's bound view fields. bind looks up each of four view ids in source, casts the
 * view to the field's type and stores it in target. unbind sets the same four fields back to null
 * so the target no longer holds the views.
 */
package com.zaltaren.shopmall.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeFragment1$$ViewBinder<T extends HomeFragment1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field description
    // names the field in that failure; castView reports a view of the wrong type in the same way.
    view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
    target.lv_oranList = finder.castView(view, R.id.lv_oranList, "field 'lv_oranList'");
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.iv_msg, "field 'iv_msg'");
    target.iv_msg = finder.castView(view, R.id.iv_msg, "field 'iv_msg'");
    view = finder.findRequiredView(source, R.id.tv_msgcount, "field 'tv_msgcount'");
    target.tv_msgcount = finder.castView(view, R.id.tv_msgcount, "field 'tv_msgcount'");
  }

  @Override
  public void unbind(T target) {
    target.lv_oranList = null;
    target.mPtrFrame = null;
    target.iv_msg = null;
    target.tv_msgcount = null;
  }
}
