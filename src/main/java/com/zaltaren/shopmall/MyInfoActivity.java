/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, sex and city. The first
 * Account row in the local database is the working copy. getData refreshes it from the server by
 * phone number, rewrites the table, and BindInfo renders it. Nickname and sex edits are saved
 * locally; avatar and city go through UploadTask. Each successful edit sets isupdate, which
 * becomes RESULT_OK when the user leaves by back. Quitting clears stored accounts and preferences
 * and returns result code 99.
 */
package com.zaltaren.shopmall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.UpLoadInfo;
import com.zaltaren.shopmall.model.SexSelect;
import com.zaltaren.shopmall.model.UpdateNick;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.task.UploadTask;
import com.zaltaren.shopmall.util.FileCache;
import com.zaltaren.shopmall.util.GlideCircleTransform;
import com.zaltaren.shopmall.util.ImageLoader;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.view.BottomMenuDialog;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 个人信息类
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.iv_back)
	ImageView iv_back;

	@Bind(R.id.iv_head)
	ImageView iv_head;

	@Bind(R.id.re_changehead)
	RelativeLayout re_changehead;

	@Bind(R.id.re_nick)
	RelativeLayout re_nick;

	@Bind(R.id.tv_nick)
	TextView tv_nick;

	@Bind(R.id.tv_phone)
	TextView tv_phone;

	@Bind(R.id.re_sex)
	RelativeLayout re_sex;

	@Bind(R.id.tv_sex)
	TextView tv_sex;

	@Bind(R.id.re_area)
	RelativeLayout re_area;

	@Bind(R.id.tv_area)
	TextView tv_area;

	@Bind(R.id.btn_quit)
	Button btn_quit;

	/**
	 * Kept as a field so the menu listeners built inside showBottom can dismiss the dialog after
	 * they launch the camera or gallery.
	 */
	BottomMenuDialog menuDialog;

	/**
	 * Cached first Account row. Its phone number is the user id for uploads. The click handlers,
	 * Upload and updateCity read it, and BindInfo reassigns it.
	 */
	Account account;

	/**
	 * Output path given to the crop intent in cropImageUri, and the file uploaded when request
	 * code 5 returns OK.
	 */
	private String orginfile;

	/**
	 * Set after any successful profile change; back navigation turns it into RESULT_OK for the
	 * caller.
	 */
	boolean isupdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		ButterKnife.bind(this);
		iv_back.setOnClickListener(this);
		re_changehead.setOnClickListener(this);
		re_nick.setOnClickListener(this);
		re_sex.setOnClickListener(this);
		re_area.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		// Loads the account before any click handler can use it. getData checks again and closes
		// the screen if no account is stored.
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = (Account) DatabaseManager.getInstance()
					.getQueryAll(Account.class).get(0);
		}
		getData();

	}

	/**
	 * Re-reads the first Account row and fills the views from it. The avatar loads through Glide
	 * with the default icon as placeholder and error image, cropped to a circle. Does nothing when
	 * the table is empty.
	 */
	private void BindInfo() {
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = (Account) DatabaseManager.getInstance()
					.getQueryAll(Account.class).get(0);
			Glide.with(this).load(account.getHeadimgurl())
					.error(R.mipmap.user_default_icon)
					.placeholder(R.mipmap.user_default_icon)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new GlideCircleTransform(this)).into(iv_head);
			// The literal text "null" is treated like a missing value, so the label keeps whatever
			// text the layout gave it.
			if (account.getNickname() != null
					&& !account.getNickname().equals("")
					&& !account.getNickname().equals("null")) {
				tv_nick.setText(account.getNickname());
			}
			tv_phone.setText(account.getPhone());
			if (account.getSex() != null) {
				// Every occurrence of "null" is removed, so a stored sex of "null" shows as an
				// empty label.
				tv_sex.setText(account.getSex().replace("null", ""));
			}
			if (account.getCity() != null && !account.getCity().equals("")
					&& !account.getCity().equals("null")) {
				tv_area.setText(account.getCity());
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Same exit path as the hardware back key in onKeyDown.
			if (isupdate) {
				setResult(RESULT_OK);
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.re_changehead:
			showBottom();
			break;
		case R.id.re_nick:
			UpdateNick nick = new UpdateNick();
			nick.setFinishListener(new UpdateNick.OnFinishListener() {

				@Override
				public void onFinish(String info) {
					tv_nick.setText(info);
					account.setNickname(info);
					// Deletes all Account rows and inserts the edited one. This keeps a single
					// row, which getQueryAll(...).get(0) reads back everywhere.
					if (DatabaseManager.getInstance()
							.getQueryAll(Account.class).size() > 0)
						DatabaseManager.getInstance().deleteList(
								DatabaseManager.getInstance().getQueryAll(
										Account.class));
					DatabaseManager.getInstance().insert(account);
					isupdate = true;
				}
			});
			nick.show(this);
			break;
		case R.id.re_sex:
			SexSelect sexSelect = new SexSelect();
			sexSelect.setFinishListener(new SexSelect.OnFinishListener() {

				@Override
				public void onFinish(String sex) {
					tv_sex.setText(sex);
					account.setSex(sex);
					// Same delete-all-then-insert write as the nickname case.
					if (DatabaseManager.getInstance()
							.getQueryAll(Account.class).size() > 0)
						DatabaseManager.getInstance().deleteList(
								DatabaseManager.getInstance().getQueryAll(
										Account.class));
					DatabaseManager.getInstance().insert(account);
					isupdate = true;
				}
			});
			sexSelect.show(this);
			break;
		case R.id.re_area:
			// Request code 1. onActivityResult acts only on result code 1 with a "city" extra.
			startActivityForResult(
					new Intent(this, SelectCityActivity.class), 1);
			break;
		case R.id.btn_quit:
			// Logging out removes every stored account and all shared preferences before closing
			// the screen.
			if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
				DatabaseManager.getInstance().deleteList(
						DatabaseManager.getInstance().getQueryAll(
								Account.class));
			SharedPreferencesUtils.clearAll(ctx);
			Intent temp = getIntent();
			// Result code 99, distinct from the RESULT_OK used for edits, is returned with the
			// launch intent as data.
			setResult(99, temp);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更换头像
	 */
	private void showBottom() {
		// The camera entry returns on request code 3 and the gallery entry on 4. Both are handled
		// in onActivityResult and end in Upload.
		menuDialog = new BottomMenuDialog.Builder(this)
				.setTitle(getString(R.string.changehead))
				.addMenu(getString(R.string.photograph),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(openCameraIntent, 3);
								menuDialog.dismiss();

							}
						})
				.addMenu(getString(R.string.useralbums),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 4);
								menuDialog.dismiss();
							}
						}).create();

		menuDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code: 1 is city selection, 3 is camera, 4 is gallery pick, and 5
		// is a cropped image written to orginfile.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				updateCity(data.getStringExtra("city"));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// With no EXTRA_OUTPUT, the camera returns only a small Bitmap in the "data"
				// extra. It is written to a fresh file so that Upload receives a path.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				File f = FileCache.saveBitmapToPath(bm,
						FileCache.getNewPicPath(this));
				Upload(f.getAbsolutePath());
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// 查询所选图片在本地的路径
				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				// A null or empty cursor means the picked image has no file path. A toast is shown
				// and nothing is uploaded.
				if (actualimagecursor == null || actualimagecursor.getCount() == 0) {
					ToastUtils.show(this, getString(R.string.dataerr));
					break;
				}
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				Upload(img_path);
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				Upload(orginfile);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 */
	private void Upload(String file) {
		// Files whose size, as reported by FileCache.getFolderSize, exceeds 2048 are rejected with
		// a toast and never uploaded.
		if (FileCache.getFolderSize(new File(file)) > 2048L) {
			ToastUtils.show(this, getString(R.string.uploadpicbig));
		}else {
			UpLoadInfo info = new UpLoadInfo();
			final File uploadFile = new File(file);
			// The local absolute path goes in headimgurl and the phone number in userid.
			// UploadTask performs the transfer and reports a message string.
			info.setHeadimgurl(uploadFile.getAbsolutePath());
			 
			info.setUserid(account.getPhone());
			UploadTask task = new UploadTask(this, info);
			task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {

				@Override
				public void onFinishedUpload(String audioPath) {

					try {
				 
						// Success is detected by the message containing 成功. The local file is
						// shown at once, and getData then pulls the server copy, which BindInfo
						// loads through Glide. The message is toasted either way.
						if (audioPath.indexOf("成功") > -1) {
							Bitmap bitmap = new ImageLoader(MyInfoActivity.this)
									.decodeFile(uploadFile);
							iv_head.setImageBitmap(bitmap);
							isupdate = true;
							getData();
						}
						ToastUtils.show(MyInfoActivity.this, audioPath);
					} catch (Exception e) {
					}

				}
			});
			task.execute();
		}
		
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Builds a square crop request: aspect 1:1, sized outputX by outputY, written to orginfile
		// rather than returned inline. For example, cropImageUri(uri, 200, 200, 5) returns under
		// request code 5, and onActivityResult then uploads orginfile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				orginfile)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取最新信息
	 */
	private void getData() {

		// Local variable that shadows the field; only its phone number is needed to start the
		// refresh.
		Account account = null;
		if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
			account = (Account) DatabaseManager.getInstance()
					.getQueryAll(Account.class).get(0);
		}
		// With no stored account, the screen shows a toast and closes immediately.
		if (account == null) {
			ToastUtils.show(this, "请先登录");
			finish();
			return;
		}
		LoginService loginService = new LoginService();
		loginService.refresh(account.getPhone(), new ICStringCallback(ctx) {

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				closeProgressHUD();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				LogUtils.i(response);
				closeProgressHUD();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only code "000" changes anything. Any other code leaves the stored account
					// as it is, and parse errors are only logged.
					if (jsonObject.getString("code").equals("000")) {

						// The "data" value is read as a string and parsed again. optInt and
						// optString return 0 or "" for absent keys, so missing fields overwrite
						// the stored values.
						JSONObject data = new JSONObject(jsonObject
								.getString("data"));
						Account account = (Account) DatabaseManager.getInstance()
								.getQueryAll(Account.class).get(0);
						account.setSeqid(data.optInt("seqid"));
						account.setLevel(data.optInt("level"));
						account.setNickname(data.optString("nickname"));
						account.setHeadimgurl(data.optString("headimgurl"));
						account.setProvince(data.optString("province"));
						account.setCity(data.optString("city"));
						account.setSex(data.optString("sex"));
						account.setWxinid(data.optString("wxinid"));
						account.setMydesc(data.optString("mydesc"));
						account.setJifen(data.optInt("jifen"));
						account.setBalance(data.optString("balance"));
						// Delete-all-then-insert write; BindInfo then re-reads the row and
						// refreshes every label and the avatar.
						if (DatabaseManager.getInstance()
								.getQueryAll(Account.class).size() > 0)
							DatabaseManager.getInstance().deleteList(
									DatabaseManager.getInstance().getQueryAll(
											Account.class));
						DatabaseManager.getInstance().insert(account);
						BindInfo();

					}
				} catch (Exception ex) {
					LogUtils.i(ex.getMessage());
				}

			}

		});

	}

	/**
	 * Sends only the user id and the new city. Local state changes only after the server's message
	 * contains 成功; the message is toasted either way.
	 */
	private void updateCity(final String city) {
		UpLoadInfo info = new UpLoadInfo();
		info.setUserid(account.getPhone());
		info.setCity(city);
		UploadTask task = new UploadTask(this, info);
		task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {

			@Override
			public void onFinishedUpload(String audioPath) {

				try {

					if (audioPath.indexOf("成功") > -1) {
						account.setCity(city);
						// Updates the existing row in place, unlike the delete-and-insert used by
						// the other edits.
						DatabaseManager.getInstance().update(account);
						tv_area.setText(account.getCity());
						isupdate = true;
					}

					ToastUtils.show(MyInfoActivity.this, audioPath);
				} catch (Exception e) {
				}

			}
		});
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before finishing, so the caller sees RESULT_OK only if something
		// changed. The event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isupdate) {
				setResult(RESULT_OK);
			}
			AppManager.getAppManager().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
