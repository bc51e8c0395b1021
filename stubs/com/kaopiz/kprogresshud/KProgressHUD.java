// Replacement for KProgressHUD (com.kaopiz:kprogresshud, not served): a dialog with a progress bar and its label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout box;
    private final TextView label;
    private ProgressBar bar;

    private KProgressHUD(Context context) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, pad / 2, 0, 0);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(Style.SPIN_INDETERMINATE);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** A spinner for SPIN_INDETERMINATE, a horizontal bar (0..max) for the determinate styles. */
    public KProgressHUD setStyle(Style style) {
        box.removeAllViews();
        if (style == Style.SPIN_INDETERMINATE) {
            bar = new ProgressBar(context);
            box.addView(bar);
        } else {
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            box.addView(bar, new LinearLayout.LayoutParams(
                    (int) (200 * context.getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The label is added even when no text was set, so its top padding still takes room under
        // the bar, where the library hides a label it was not given.
        box.addView(label);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** The platform spinner keeps its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        bar.setMax(max);
        return this;
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
