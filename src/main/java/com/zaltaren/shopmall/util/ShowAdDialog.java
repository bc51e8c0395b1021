/*
 * Shows a single ad image that Glide loads from the address given to the three-argument
 * constructor, drawn as a screen-width square with ban01 as both placeholder and error image.
 * Tapping msg_title always dismisses the dialog. Tapping the image runs the listener from
 * setOnClickListener, which dismisses by default, or dismisses directly if that listener was set
 * to null.
 */
package com.zaltaren.shopmall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.R;

public class ShowAdDialog extends AlertDialog {

    private Context context;
    private ImageView msg_title;
    private ImageView msg_content;
    private boolean[] args = {true, true};
    private String[] btnNames = {"确定", "取消"};
    /**
     * Default action, so a tap on the image closes the dialog unless the caller supplies another
     * listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * Image address; only the three-argument constructor sets it, and the other constructors leave
     * it null.
     */
    private CharSequence content;
    public ShowAdDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShowAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ShowAdDialog(Context context,int themeResId,String imgurl) {
        super(context, themeResId);
        this.context = context;
        content = imgurl;
    }

    protected  ShowAdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog_content);
        msg_title = findViewById(R.id.msg_title);
        msg_content = findViewById(R.id.msg_content);

        msg_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The screen width in pixels is used for both dimensions, so the image is sized as a
        // square as wide as the screen; SOURCE caches the original download.
        int width = ScreenUtils.getScreenWidth(context);
        Glide.with(context)
                .load(content)
                .error(R.mipmap.ban01)
                .placeholder(R.mipmap.ban01)
                .override(width, width)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .dontAnimate()
                .into(msg_content);
        msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnClickListener takes effect whether
                // it is called before or after show.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }else {
                    dismiss();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Passing null makes an image tap fall back to plain dismiss.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
