/*
 * Base fragment that gives subclasses one reusable progress overlay and a blank-string check, and
 * registers itself as a click listener with an empty handler for subclasses to override.
 */
package com.zaltaren.shopmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;

public class BaseFragment extends Fragment implements View.OnClickListener {

	private KProgressHUD kProgressHUD;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Creates the overlay lazily against the current activity, then reapplies the same settings on
	 * each call, so repeated calls relabel and reshow one instance.
	 */
	public void showProgressHUD(final String showMsg) {
		if (kProgressHUD == null) {
			kProgressHUD = KProgressHUD.create(getActivity());
		}
		kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		kProgressHUD.setLabel(showMsg);
		kProgressHUD.setCancellable(false);
		kProgressHUD.setAnimationSpeed(2);
		kProgressHUD.setDimAmount(0.5f);
		kProgressHUD.show();
	}

	public void closeProgressHUD() {
		if (kProgressHUD != null) {
			kProgressHUD.dismiss();
		}
	}

	/**
	 * Returns true as soon as any argument is null or empty; with no arguments it returns false.
	 */
	protected boolean isEmpty(String... params) {
		boolean flag = false;
		for (String param : params) {
			if (TextUtils.isEmpty(param)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
