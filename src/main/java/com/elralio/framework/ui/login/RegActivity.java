/*
 * Serves both sign-up and password reset; the isforget extra set by forgetPass chooses the mode.
 * The mode decides the title, whether the agreement area shows, the SMS business code, the
 * password parameter name and the submit endpoint. Requesting a code checks the number, starts a
 * 60-second countdown on the code button and posts the SMS request. doRegist checks every field
 * before posting. Each endpoint has its own annotated callback: sign-up saves the user and opens
 * the main screen, and reset returns to login.
 */
package com.elralio.framework.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

public class RegActivity extends BaseActivity {

	private Button bt_getCode;
	private EditText et_mobile, et_checkcode, et_password, et_repassword;

	private CheckBox cb_agree;
	/**
	 * False for sign-up; read once from the starting intent in onActivityCreate.
	 */
	private boolean isForget = false;
	/**
	 * Current countdown, kept so onDestroy can cancel it; null until a code is first requested.
	 */
	private MyCount mc;

	public static void reg(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		context.startActivity(intent);
	}

	public static void forgetPass(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		intent.putExtra("isforget", true);
		context.startActivity(intent);
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_regist;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		isForget = getIntent().getBooleanExtra("isforget", false);
		View ll_lisarea = findViewById(R.id.ll_lisarea);
		if (isForget) {
			getTitleBar().setCenterShow("忘记密码");
			ll_lisarea.setVisibility(View.GONE);
		} else {
			getTitleBar().setCenterShow("注册");
			ll_lisarea.setVisibility(View.VISIBLE);
		}

		setViewClick(R.id.bt_submit);
		bt_getCode = (Button) setViewClick(R.id.bt_getcode);
		setViewClick(R.id.tv_xieyi);
		cb_agree = findViewById(R.id.cb_agree);
		et_mobile = findViewById(R.id.et_mobile);
		et_checkcode = findViewById(R.id.et_checkcode);
		et_password = findViewById(R.id.et_password);
		et_repassword = findViewById(R.id.et_repassword);

		ToggleButton tb_password_type = findViewById(R.id.tb_password_type);
		ToggleButton tb_repassword_type = findViewById(R.id.tb_repassword_type);
		tb_password_type.setOnCheckedChangeListener(passTypeListener);
		// One listener serves both toggles and picks the field by the toggle's id.
		tb_repassword_type.setOnCheckedChangeListener(passTypeListener);

	}

	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This default covers any id not listed in the switch.
			EditText tmpEt = et_password;
			switch (buttonView.getId()) {
			case R.id.tb_password_type:
				tmpEt = et_password;
				break;
			case R.id.tb_repassword_type:
				tmpEt = et_repassword;
				break;
			}
			if (isChecked) {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected void onDestroy() {
		if (mc != null) {
			// Cancelling stops ticks from writing to the button after the activity is gone.
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Drives the code button: while running it is disabled and shows the seconds left, and when
	 * done it is enabled again with retry text.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_getCode.setText("重新获取验证码");
			bt_getCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_getCode.setClickable(false);
			// Integer division floors the time left: 59000 ms shows 59 and 58999 ms shows 58.
			bt_getCode.setText("(" + millisUntilFinished / 1000 + ")" + "秒后重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			doRegist();
			break;
		case R.id.bt_getcode:
			String mobile = et_mobile.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				showToast("手机号不能为空");
				return;
			}

			if (!ParamUtil.isMobileNum(mobile)) {
				showToast("手机号格式错误");
				return;
			}

			// 60000 ms in all, with a tick every 1000 ms. The timer starts before the SMS request
			// and does not depend on its result.
			mc = new MyCount(60 * 1000, 1000);
			mc.start();
			sendSMS();
			break;
		}
	}

	private void doRegist() {
		String mobile = et_mobile.getText().toString();
		String checkcode = et_checkcode.getText().toString();
		String password = et_password.getText().toString();
		String repassword = et_repassword.getText().toString();

		// Checks run in a fixed order and stop at the first failure with a toast. The two
		// passwords must match exactly, and the agreement box must be ticked.
		if (TextUtils.isEmpty(mobile)) {
			showToast("手机号不能为空");
			return;
		}

		if (!ParamUtil.isMobileNum(mobile)) {
			showToast("手机号格式错误");
			return;
		}

		if (TextUtils.isEmpty(checkcode)) {
			showToast("验证码不能为空");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
			return;
		}

		if (!password.equals(repassword)) {
			showToast("两次密码不一致");
			return;
		}

		if (!cb_agree.isChecked()) {
			showToast("您必须同意用户注册协议");
			return;
		}

		APIParams params = new APIParams();
		params.put("tel", mobile);
		// The server takes newPwd for a reset and password for sign-up; both carry the MD5 hash.
		params.put(isForget ? "newPwd" : "password", MD5.encrypt(password));
		params.put("smscode", checkcode);
		showProgressDialog(isForget ? "正在提交" : "正在注册");
		// The endpoint decides which callback runs: onReg for sign-up, onResetPass for reset.
		APIManager.getInstance().doPost(isForget ? "https://api.example/rest/resetPwd" : "https://api.example/rest/register", params, this);
	}

	private void sendSMS() {
		String mobile = et_mobile.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			showToast("手机号不能为空");
			return;
		}

		APIParams params = new APIParams();
		params.put("tel", mobile);
		// The business code tells the SMS endpoint which flow the code is for.
		params.put("bizcode", isForget ? "resetpwd" : "register");
		APIManager.getInstance().doPost("https://api.example/rest/sms", params, this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://api.example/rest/sms")
	public void onSms(APIResponse resp) {
		showToast("发送成功");
	}

	@APICallback(bean = UserInfoResult.class, url = "https://api.example/rest/register")
	public void onReg(APIResponse resp) {
		// Only the sign-up branch reads user data from the response and saves it to the session
		// before opening the main screen.
		if (isForget) {
			showToast("修改成功");
			finish();
		} else {
			UserInfoResult res = (UserInfoResult) resp.getData();
			Session.getInstance().saveUser(res.getData());
			showToast("注册成功");
			startActivity(MainActivity.class);
			finish();
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://api.example/rest/resetPwd")
	public void onResetPass(APIResponse resp) {
		// After a reset the user must log in again with the new password; this screen finishes so
		// Back skips it.
		showToast("密码修改成功");
		startActivity(LoginActivity.class);
		finish();
	}
}
