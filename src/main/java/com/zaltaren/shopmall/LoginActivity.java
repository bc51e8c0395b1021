/*
 * Runs the login screen: it binds its views, sends the entered phone and password to LoginService
 * and, on a reply whose code is "000", stores the returned profile as the local Account, saves the
 * username under "userInfo", broadcasts "uupdateinfo" and opens NewMainActivity. After the account
 * is stored, setalias posts the phone to mHandler so it is registered as the JPush alias, unless a
 * saved flag says this already succeeded. The alias callback sets that flag on result 0 and
 * reposts the message a minute later on 6002. Registration hands a username back through
 * onActivityResult to prefill the form.
 */
package com.zaltaren.shopmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.NetWorkUtils;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ToastUtils;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.tv_register)
	TextView tv_register;
	@Bind(R.id.tv_forgetpwd)
	TextView tv_forgetpwd;
	@Bind(R.id.edit_username)
	EditText edit_username;
	@Bind(R.id.edit_pwd)
	EditText edit_pwd;
	@Bind(R.id.btn_login)
	Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Binding must follow setContentView so the views exist, and must precede the listener
		// calls below, which dereference the bound fields.
		ButterKnife.bind(this);
		tv_register.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// When AppManager reports one or no tracked activities, closing this one would leave
			// no screen, so the main screen is started first.
			if(AppManager.getAppManager().activitysize()<=1) {
				startActivity(new Intent(this, NewMainActivity.class));
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.tv_register:// 注册
			Intent it = new Intent(this, RegActivity.class);
			// Request code 1 is what onActivityResult matches to prefill the username returned by
			// registration.
			startActivityForResult(it, 1);
			break;
		case R.id.btn_login:// 登陆
			Login();
			break;
		case R.id.tv_forgetpwd:
			Intent forget = new Intent(this, ForgetPwdActivity.class);
			startActivity(forget);
			break;
		default:
			break;
		}
	}

	private void Login() {
		final String username = edit_username.getText().toString().trim();
		String pwd;
		// Whitespace-only input trims to empty and stops here with a toast, before the progress
		// HUD or any network call.
		if (username == null || username.equals("")) {
			ToastUtils.show(this, "请输入账户");
			return;
		}
		pwd = edit_pwd.getText().toString().trim();
		if (pwd == null || pwd.equals("")) {
			ToastUtils.show(this, "请输入密码");
			return;
		}
		// Both onError and onResponse close this HUD, so it is dismissed on either outcome.
		showProgressHUD("正在登陆……");
		final LoginService loginService = new LoginService();
		loginService.login(username, pwd, new ICStringCallback(this) {
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				closeProgressHUD();
			}

			@Override
			public void onResponse(String s) {
				super.onResponse(s);
				closeProgressHUD();
				LogUtils.i(s);
				try {
					JSONObject object = new JSONObject(s);
					// Only code "000" is success. A reply without "code" or with unparsable JSON
					// throws into the catch below, which logs it and shows the failure toast; the
					// progress HUD has already closed.
					if (object.getString("code").equals("000")) {
						// The profile arrives as a JSON string and is parsed a second time;
						// missing keys fall back to 0 for optInt and an empty string for
						// optString.
						JSONObject data = new JSONObject(object.getString("data"));
						Account account = new Account();
						account.setSeqid(data.optInt("id"));
						account.setLevel(data.optInt("level"));
						account.setNickname(data.optString("nickname"));
						account.setHeadimgurl(data.optString("headimgurl"));
						account.setProvince(data.optString("province"));
						account.setCity(data.optString("city"));
						account.setSex(data.optString("sex"));
						account.setJifen(data.optInt("userscore"));
						account.setBalance(data.optString("balance"));
						account.setKf_qq(data.optString("kf_qq"));
						// The phone stored is the typed username, not a value from the reply;
						// setalias later sends it as the JPush alias.
						account.setPhone(username);

						account.setUserid_aes(data.optString("userid_aes"));

						SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("account", username);
						editor.commit();
						Intent updateIntent = new Intent();
						updateIntent.setAction("uupdateinfo");
						ctx.sendBroadcast(updateIntent);
						// Earlier accounts are deleted before the insert so the new account is the
						// one setalias finds at index 0.
						if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
							DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
							DatabaseManager.getInstance().update(Account.class);
						}
						DatabaseManager.getInstance().insert(account);
						// Must run after the insert, because setalias reads the account back from
						// the database.
						setalias();
						startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
						AppManager.getAppManager().finishActivity(LoginActivity.this);
						// 登陆成功 ，回首页
					} else {
						ToastUtils.show(LoginActivity.this, "登陆失败，手机号或者密码错误。");
					}
				} catch (Exception e) {
					LogUtils.i(e.getMessage());
					ToastUtils.show(LoginActivity.this, "登陆失败");
				}
			}
		});
	}

	/**
	 * 接受从注册页面返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the registration request (code 1) finishing with RESULT_OK refills the username
		// field; other results just pass to the superclass.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String string = data.getStringExtra("username");
			edit_username.setText(string);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setalias() {
		if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
			Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
			if(account!=null) {
				// The "issetaliaas" flag, written by mAliasCallback on result 0, skips re-sending
				// an alias JPush already accepted.
				if(!(boolean)SharedPreferencesUtils.getParam(ctx,"issetaliaas",false)) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, account.getPhone()));
				}
			}
		}
	}

	private final static int MSG_SET_ALIAS = 1001;
	/**
	 * 通知极光别名的更改
	 */
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// msg.obj carries the alias string, either the stored phone from setalias or the
				// alias echoed back by the callback for a retry.
				case MSG_SET_ALIAS:
					//调用jpush api设置Alias
					JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj,null,mAliasCallback);
					break;
			}
		}
	};

	/**
	 * 极光别名设置结果回调
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Codes other than 0 and 6002 are ignored, leaving the flag unset so a later login
			// tries again.
			switch (code) {
				case 0:
					// Remembering success lets later logins skip the JPush call.
					SharedPreferencesUtils.setParam(ctx, "issetaliaas", true);
					break;
				case 6002:
					// 超时则一分钟后重试
					if (NetWorkUtils.isConnected(getApplicationContext())) {
						// Without a connection no retry is posted, so the alias stays unset until
						// setalias runs on a later login.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					}
					break;
			}
		}
	};
}
