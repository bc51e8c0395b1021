package com.zaltaren.shopmall.application;

import android.app.Application;

import com.zaltaren.shopmall.db.DatabaseManager;

public class ShopApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseManager.init(this);
	}
}
