// Plain stand-in for MobTools' FakeActivity (SDK screen host, not rebuilt): shows the screen in a full-screen dialog over the given activity.
package com.mob.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

public class FakeActivity {
    protected Activity activity;
    private Dialog dialog;

    public void show(Context context, Intent intent) {
        final Activity host = (Activity) context;
        dialog = new Dialog(host, android.R.style.Theme_Light_NoTitleBar) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
            }
        };
        // The screen's own activity: the host's services and theme, its content and finish go to the dialog.
        activity = new Activity() {
            {
                attachBaseContext(host.getApplicationContext());
            }

            @Override
            public Object getSystemService(String name) {
                return host.getSystemService(name);
            }

            @Override
            public Resources.Theme getTheme() {
                return host.getTheme();
            }

            @Override
            public void setContentView(int layoutResID) {
                dialog.setContentView(layoutResID);
            }

            @Override
            public void finish() {
                dialog.dismiss();
            }
        };
        onCreate();
        dialog.show();
    }

    public void onCreate() {
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public final void finish() {
        dialog.dismiss();
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
