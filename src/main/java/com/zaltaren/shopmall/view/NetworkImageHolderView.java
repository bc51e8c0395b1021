/*
 * Supplies the pages of a ConvenientBanner. createView builds one stretched ImageView and keeps
 * it, and UpdateUI uses Glide to load the entity's picture URL into that same view, so createView
 * must run first.
 */
package com.zaltaren.shopmall.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.zaltaren.shopmall.entity.BannerEntity;

/**
 * Banner page: an ImageView showing the entity's picture.
 */
public class NetworkImageHolderView implements Holder<BannerEntity> {

    /**
     * Null until createView has run.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerEntity data) {
        Glide.with(context).load(data.getPicturl()).into(imageView);
    }
}
