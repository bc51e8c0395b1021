package com.zaltaren.update;

import android.content.Context;

import com.zaltaren.shopmall.service.UpdateService;

/**
 * Not an Activity: callers create it with new and pass their own Context.
 */
public class VersionActivity {

	public void checkUpdateInfo(Context context) {
		new UpdateService(context).checkUpdate();
	}
}
