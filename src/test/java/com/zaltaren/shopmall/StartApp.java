/*
 * Opens NewMainActivity under Robolectric against the shop server, lets it load for about 3 s,
 * then prints the selected tab, the URL the visible tab's WebView loaded, the latest toast and
 * every dialog that was shown.
 */
package com.zaltaren.shopmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (./start.sh; not one of the tests): opens the launcher screen NewMainActivity under Robolectric with
 * the base-URL setting pointed at the shop server replacement, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + ShopServerProcess.baseUrl());
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // 30 rounds of running the main looper and sleeping 100 ms give the screen's requests time
        // to answer and their callbacks time to run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Only a selected tab is printed, so no line appears if none of the five tabs is selected.
        for (int id : new int[]{R.id.txt_home, R.id.txt_ewm, R.id.txt_vip, R.id.txt_msg, R.id.txt_me}) {
            TextView tab = activity.findViewById(id);
            if (tab.isSelected()) {
                System.out.println("selected tab: " + tab.getText());
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                // Each visible fragment is expected to hold a WebView with the id webview; its
                // last loaded URL shows which page the tab opened.
                WebView web = fragment.getView().findViewById(R.id.webview);
                System.out.println("shown tab loaded: " + shadowOf(web).getLastLoadedUrl());
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Every dialog shown is listed, and " (showing)" marks those still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " (showing)" : ""));
        }
    }
}
