package com.zaltaren.shopmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.view.IcPropmtDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends ShopTest {

    private WebView shownPage(NewMainActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.webview);
            }
        }
        return null;
    }

    /** Job 1: the start opens the home tab, checks for an update, fetches the share domain and sets the push alias. */
    @Test
    public void startOpensHomeTabAndFetchesSettings() throws Exception {
        Account account = logIn(newUser());
        NewMainActivity activity = start(Robolectric.buildActivity(NewMainActivity.class));
        assertTrue(waitFor(() -> SharedPreferencesUtils.getParam(activity, "ym", "").toString().length() > 0));
        assertEquals(baseUrl + "/", SharedPreferencesUtils.getParam(activity, "ym", ""));
        assertTrue(activity.findViewById(R.id.txt_home).isSelected());
        assertEquals(baseUrl + "/index.jsp?from=android&uid=" + account.getUserid_aes(), shadowOf(shownPage(activity)).getLastLoadedUrl());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof IcPropmtDialog));
        assertEquals(account.getPhone(), JPushInterface.alias);
        assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, "issetaliaas", false));
    }
}
