package com.zaltaren.shopmall.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zaltaren.shopmall.application.ShopApplication;

/**
 * Navigation in Gaode, Baidu or Tencent map. A start of 0, 0 means the current location. All three
 * are given GCJ-02 coordinates (Baidu through coord_type).
 * The is*Installed checks ask the application's PackageManager.
 */
public class MapUtil {
	private static final String GAODE = "com.autonavi.minimap";
	private static final String BAIDU = "com.baidu.BaiduMap";
	private static final String TENCENT = "com.tencent.map";

	public static boolean isGdMapInstalled() {
		return isInstalled(GAODE);
	}

	public static boolean isBaiduMapInstalled() {
		return isInstalled(BAIDU);
	}

	public static boolean isTencentMapInstalled() {
		return isInstalled(TENCENT);
	}

	private static boolean isInstalled(String packageName) {
		try {
			ShopApplication.context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openGaoDeNavi(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
		String uri = "androidamap://route?sourceApplication=" + context.getPackageName();
		if (sLat != 0 || sLon != 0) {
			uri += "&slat=" + sLat + "&slon=" + sLon + "&sname=" + Uri.encode(sName);
		}
		uri += "&dlat=" + dLat + "&dlon=" + dLon + "&dname=" + Uri.encode(dName) + "&dev=0&t=0";
		open(context, GAODE, uri);
	}

	public static void openBaiDuNavi(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
		String uri = "baidumap://map/direction?coord_type=gcj02&mode=driving&src=" + context.getPackageName();
		if (sLat != 0 || sLon != 0) {
			uri += "&origin=" + Uri.encode("latlng:" + sLat + "," + sLon + "|name:" + sName);
		}
		uri += "&destination=" + Uri.encode("latlng:" + dLat + "," + dLon + "|name:" + dName);
		open(context, BAIDU, uri);
	}

	public static void openTencentMap(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
		String uri = "qqmap://map/routeplan?type=drive&referer=" + context.getPackageName();
		if (sLat != 0 || sLon != 0) {
			uri += "&from=" + Uri.encode(sName) + "&fromcoord=" + sLat + "," + sLon;
		} else {
			uri += "&fromcoord=CurrentLocation";
		}
		uri += "&to=" + Uri.encode(dName) + "&tocoord=" + dLat + "," + dLon;
		open(context, TENCENT, uri);
	}

	private static void open(Context context, String packageName, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(packageName);
		context.startActivity(intent);
	}
}
