/*
 * Registration screen. It follows the same flow as the password reset screen, with a fourth,
 * optional field for yqm. onClick either closes the screen or runs Register. Register checks
 * phone, code and password in order, stopping at the first empty one with a toast. It then shows
 * the HUD and calls RegisterService.RegisterUser. On a reply with code "000", it returns the phone
 * number to the caller and finishes.
 */
package com.zaltaren.shopmall;

import android.content.Intent;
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

public class RegActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_back;
	EditText edit_phone;
	EditText edit_code;
	EditText edit_pwd;
	EditText edit_yqm;
	Button btn_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_yqm = (EditText) findViewById(R.id.edit_yqm);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		iv_back.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_reg:// 注册
			Register();
			break;
		default:
			break;
		}
	}

	private void Register() {
		// final because the anonymous callback below reads it when building the result Intent.
		final String phone = edit_phone.getText().toString().trim();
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
			ToastUtils.show(ctx, "请输入密码");
			return;
		}
		// 邀请码选填
		String yqm = edit_yqm.getText().toString().trim();
		showProgressHUD("正在注册……");
		new RegisterService().RegisterUser(phone, yzcode, pwd, yqm, new ICStringCallback(ctx) {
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
					ToastUtils.show(ctx, object.optString("data"));
					// A missing "code" key throws, and the catch logs it, so no result is set and
					// the screen stays open.
					if (object.getString("code").equals("000")) {
						// The registered phone goes back to the starting activity under "username"
						// with RESULT_OK; this only arrives if that activity used
						// startActivityForResult.
						setResult(RESULT_OK, new Intent().putExtra("username", phone));
						finish();
					}
				} catch (Exception e) {
					// A reply that is not JSON is only logged; the user sees no message for it.
					LogUtils.i(e.getMessage());
				}
			}
		});
	}
}
