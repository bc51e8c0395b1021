/*
 * Builds a message dialog with two buttons in code at creation time, using state set beforehand
 * through setMessage, setArgs, setBtnNames and setOnClickListener. Only onCreate reads args and
 * btnNames, so set them before the dialog is first shown. setMessage also updates text on a dialog
 * that is already built. The default listener only dismisses, so without setOnClickListener the
 * confirm button acts like cancel.
 */
package com.zaltaren.shopmall.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt with a message and up to two buttons, built in code. args and btnNames are
 * {confirm, cancel}. Confirm runs onClickListener; cancel dismisses.
 */
public class IcPropmtDialog extends AlertDialog {

    private TextView msg_content;
    private boolean[] args = {true, true};
    private String[] btnNames = {"确定", "取消"};
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private CharSequence content;

    public IcPropmtDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        // Sets the minimum width to four fifths of the screen width, for example 864 px on a 1080
        // px wide screen.
        layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        msg_content = new TextView(context);
        msg_content.setTextColor(Color.BLACK);
        // content stays null if setMessage was never called, and the text view then shows nothing.
        msg_content.setText(content);
        layout.addView(msg_content);

        LinearLayout btns = new LinearLayout(context);
        btns.setPadding(0, pad, 0, 0);
        layout.addView(btns);
        Button btn_cancel = new Button(context);
        // Both arrays need at least two entries, or this line and the one before throw
        // ArrayIndexOutOfBoundsException.
        btn_cancel.setText(btnNames[1]);
        btn_cancel.setVisibility(args[1] ? View.VISIBLE : View.GONE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A width of 0 with weight 1 makes two visible buttons share the row equally. A GONE
        // button takes no space, so the other one fills the row.
        btns.addView(btn_cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button btn_ok = new Button(context);
        btn_ok.setText(btnNames[0]);
        btn_ok.setVisibility(args[0] ? View.VISIBLE : View.GONE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setting it after show still works.
                // A custom listener must call dismiss itself if the dialog should close.
                onClickListener.onClick(v);
            }
        });
        btns.addView(btn_ok, new LinearLayout.LayoutParams(0, -2, 1));
        setContentView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        content = message;
        // msg_content is null until onCreate runs, and only the stored content carries the text
        // into the new view.
        if (msg_content != null) {
            msg_content.setText(message);
        }
    }

    public void setArgs(boolean[] args) {
        this.args = args;
    }

    public void setBtnNames(String[] btnNames) {
        this.btnNames = btnNames;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
