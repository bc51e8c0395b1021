/*
 * Fragment that shows the current account's share material. When the view is created it reads the
 * first stored Account, and one background thread then fetches a help text and an image URL and
 * posts each result to a main-thread handler. The handler fills the label or loads the image, and
 * loading the image starts a second thread that stores a local file path in imgPath. Button clicks
 * open share dialogs that use imgPath, or save the image from its URL. The fields account,
 * ewmpicurl and imgPath are shared across these threads and the clicks, and they stay unset until
 * their step finishes.
 */
package com.zaltaren.shopmall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.task.SaveImageTask;
import com.zaltaren.shopmall.util.FileUtil;
import com.zaltaren.shopmall.util.ScreenUtils;
import com.zaltaren.shopmall.util.ShareUtil;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.util.reqData;

import java.io.File;

public class ShareFragment extends BaseFragment {
	@Bind(R.id.btn_share)
	Button btn_share;
	@Bind(R.id.iv_wximg)
	ImageView iv_wximg;
	@Bind(R.id.btn_saveewm)
	Button btn_saveewm;
	@Bind(R.id.btn_shareewm)
	Button btn_shareewm;
	@Bind(R.id.lable_tghelp)
	TextView lable_tghelp;
	String tg_help="";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Taken from the first row of the Account table; it stays null when the table is empty, and
	 * then no loading is started.
	 */
	Account account;

	private String mParam1;
	private String mParam2;
	ShareUtil share;
	/**
	 * Written by background threads and read on the UI thread by onClick; a null or empty value
	 * there means that step has not finished or did not succeed.
	 */
	String ewmpicurl;
	String imgPath;
	public ShareFragment() {
		// Required empty public constructor
	}

	/**
	 * Creates a new ShareFragment with the given parameters.
	 *
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment ShareFragment.
	 */
	public static ShareFragment newInstance(String param1, String param2) {
		// Arguments go in the Bundle so the framework can restore them when it recreates the
		// fragment; onCreate reads them back into mParam1 and mParam2.
		ShareFragment fragment = new ShareFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onResume() {
		// Rereads the account on each resume, but only loading in onCreateView fetches the image,
		// so a changed account is not shown until the view is rebuilt.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		}
		super.onResume();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_share, container, false);
		ButterKnife.bind(this, v);
		// Reads the account here because onResume runs after onCreateView and has not set it yet
		// on first display.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		}
		btn_share.setOnClickListener(this);
		btn_saveewm.setOnClickListener(this);
		btn_shareewm.setOnClickListener(this);
		if (account != null) {
			LoadEwm();
		}

		return v;
	}

	private void LoadEwm() {
		showProgressHUD("正在加载……");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The two requests run one after the other on this thread. Each posts what 2 or 0
				// with its text, or what 1 when the result is null or empty, and the handler
				// treats 1 only as a signal to close the HUD.
				tg_help = reqData.getTgHelp(account.getUserid_aes());
				if (tg_help != null && !tg_help.equals("")) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = tg_help;
					handler_adapter1.sendMessage(msg);
				} else {
					handler_adapter1.sendEmptyMessage(1);
				}
				ewmpicurl = reqData.getEwm(account.getPhone());
				if (ewmpicurl != null && !ewmpicurl.equals("")) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = ewmpicurl;
					handler_adapter1.sendMessage(msg);
				} else {
					handler_adapter1.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created without a looper argument, so it delivers on the thread that built the fragment, and
	 * views are touched only here, and only while the fragment is added. The first message closes
	 * the HUD while the second request is still running.
	 */
	private Handler handler_adapter1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			closeProgressHUD();
			switch (msg.what) {
			case 0:
				ShowEwm(msg.obj.toString());
				break;
			case 2:
				lable_tghelp.setText(msg.obj.toString());
				break;
			default:

				break;

			}
		}
	};

	private void ShowEwm(final String ewmpic) {
		Glide.with(getActivity())
				.load(ewmpic)
				.error(R.drawable.loading)
				.placeholder(R.drawable.loading)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(iv_wximg);
		// Two thirds of the screen width in integer arithmetic; for example, 1080 px gives 1080 /
		// 3 * 2 = 720 px, with the height following the content.
		int width = ScreenUtils.getScreenWidth(getActivity()) / 3 * 2;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		iv_wximg.setLayoutParams(param);

		// Resolves a cached path for the URL, makes sure FileUtil.SDPATH exists, and hands both
		// paths to copyFileSmall under a name built from the current milliseconds plus .jpg.
		// imgPath ends up as whatever copyFileSmall returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				imgPath = FileUtil.getImagePathFromCache(ewmpic, getActivity());
				if (!new File(FileUtil.SDPATH).exists()) {
					new File(FileUtil.SDPATH).mkdirs();
				}
				String newFile = FileUtil.SDPATH + System.currentTimeMillis() + ".jpg";
				imgPath = FileUtil.copyFileSmall(imgPath, newFile);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The general share dialog needs no loaded image, so it opens even when loading failed; it
		// is anchored to the activity's R.id.main view.
		case R.id.btn_share:
			share = new ShareUtil(getActivity());
			share.ShowShareDialog();
			share.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_shareewm:

			// imgPath is set only after the copy thread finishes, so a click made soon after the
			// image appears can still land here.
			if (imgPath == null || imgPath.equals("")) {
				ToastUtils.show(getActivity(), "二维码图片未加载成功，请关闭后重新打开尝试！");
				break;
			}
			share = new ShareUtil(getActivity());
			// The three targets pass codes 1, 0 and 2 with the same path, and each listener reads
			// the imgPath field when it is tapped, not when the dialog opens.
			share.setWxclick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share.sharePic2weixin(1, imgPath);
				}
			});
			share.setFriendclick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					share.sharePic2weixin(0, imgPath);
				}
			});
			share.setQqkjclick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share.sharePic2weixin(2, imgPath);
				}
			});
			share.ShowShare2Dialog();
			share.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_saveewm:
			// Saving works from the URL rather than from imgPath, so it is available as soon as
			// the URL request has succeeded.
			if(ewmpicurl==null||ewmpicurl.equals("")){
				ToastUtils.show(getActivity(), "二维码图片未加载成功，请关闭后重新打开尝试！");
				break;
			}
			new SaveImageTask(getActivity(), 800).execute(ewmpicurl);
			break;
		default:
			break;
		}
	}
}
