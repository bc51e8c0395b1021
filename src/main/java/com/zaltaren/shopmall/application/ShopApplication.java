/*
 * Stores the Application as a static context and initialises DatabaseManager before any activity
 * is created, so DatabaseManager.getInstance returns a manager from then on.
 */
package com.zaltaren.shopmall.application;

import android.app.Application;
import android.content.Context;

import com.zaltaren.shopmall.db.DatabaseManager;

public class ShopApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		DatabaseManager.init(this);
	}
}
