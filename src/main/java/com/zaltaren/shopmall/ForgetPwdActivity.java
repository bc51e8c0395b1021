/*
 * Password reset screen. onCreate binds the views and sends both clicks to onClick, which either
 * closes the screen or runs ResetPwd. ResetPwd checks phone, code and new password in that order
 * and stops at the first empty one with a toast. It then shows the HUD and calls
 * RegisterService.ResetPwd. The callback closes the HUD, shows the server's "data" text, and
 * finishes the screen only when "code" is "000".
 */
package com.zaltaren.shopmall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.RegisterService;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_back;
	EditText edit_phone;
	EditText edit_code;
	EditText edit_pwd;
	Button btn_reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		iv_back.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_reset:// 重置密码
			ResetPwd();
			break;
		default:
			break;
		}
	}

	private void ResetPwd() {
		// Values are trimmed, so input made only of spaces counts as empty and is rejected.
		String phone = edit_phone.getText().toString().trim();
		if (phone.equals("")) {
			ToastUtils.show(ctx, "请输入手机号");
			return;
		}
		String yzcode = edit_code.getText().toString().trim();
		if (yzcode.equals("")) {
			ToastUtils.show(ctx, "请输入验证码");
			return;
		}
		String pwd = edit_pwd.getText().toString().trim();
		if (pwd.equals("")) {
			ToastUtils.show(ctx, "请输入新密码");
			return;
		}
		// Every callback path closes this HUD, both the error path and the response path.
		showProgressHUD("正在提交……");
		new RegisterService().ResetPwd(phone, yzcode, pwd, new ICStringCallback(ctx) {
			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				closeProgressHUD();
			}

			@Override
			public void onResponse(String s) {
				closeProgressHUD();
				LogUtils.i(s);
				try {
					JSONObject object = new JSONObject(s);
					// optString yields an empty string when "data" is missing, so a toast is still
					// shown.
					ToastUtils.show(ctx, object.optString("data"));
					// getString throws when "code" is absent; the catch below logs that, and the
					// screen stays open.
					if (object.getString("code").equals("000")) {
						finish();
					}
				} catch (Exception e) {
					// A reply that is not JSON ends here too, after the HUD has already been
					// closed.
					LogUtils.i(e.getMessage());
				}
			}
		});
	}
}
