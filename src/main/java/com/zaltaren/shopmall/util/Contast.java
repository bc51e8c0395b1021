package com.zaltaren.shopmall.util;

import android.net.Uri;

/**
 * Server settings. The base url comes from the "shop.baseurl" system property and has no trailing
 * slash; baseurl and baseUrl hold the same value.
 */
public class Contast {
	public static final String baseurl = System.getProperty("shop.baseurl", "http://m.store.example");
	public static final String baseUrl = baseurl;
	public static final String Appid = "wx0000000000000000";
	public static final String updateVersion = baseurl + "/version.jsp";

	/** True when url (or a web origin) is on the shop server's host: only those pages get the bridge, cookies and location. */
	public static boolean isShopUrl(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && host.equals(Uri.parse(baseurl).getHost());
	}
}
