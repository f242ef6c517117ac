/*
 * Collects a mobile number and password, checks them locally and posts them to the login endpoint
 * with the password hashed. onLogin stores the returned user in the session. It then continues to
 * the intent handed over by reLogin, or to the main screen when there is none. The two static
 * starters differ only in whether a target intent travels as the sourceIntent extra, which
 * onActivityCreate reads back. A toggle switches the password field between hidden and visible
 * text.
 */
package com.elralio.framework.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.location.LocationSettingActivity;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_username, et_password;
	private Intent sourceIntent;

	public static void login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void reLogin(Context context, Intent sourceIntent) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The target intent travels as a Parcelable extra and is started after a successful login.
		intent.putExtra("sourceIntent", sourceIntent);
		context.startActivity(intent);
	}

	@Override
	public void onTitleLeftClick() {
		finish();
	}

	@Override
	public void onTitleRightClick() {
		startActivity(LocationSettingActivity.class);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// Null when opened through login(), which makes onLogin fall back to MainActivity.
		sourceIntent = getIntent().getParcelableExtra("sourceIntent");
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("登录");
		et_username = findViewById(R.id.et_username);
		et_password = findViewById(R.id.et_password);
		setViewClick(R.id.bt_login);
		setViewClick(R.id.tv_reg);
		setViewClick(R.id.tv_findpass);

		ToggleButton tb_password_type = findViewById(R.id.tb_password_type);
		tb_password_type.setOnCheckedChangeListener(passTypeListener);
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			doLogin();
			break;
		case R.id.tv_reg:
			RegActivity.reg(this);
			break;
		case R.id.tv_findpass:
			RegActivity.forgetPass(this);
			break;
		}
	}

	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only one toggle exists on this screen, so every path ends with the password field.
			EditText tmpEt = et_password;
			switch (buttonView.getId()) {
			case R.id.tb_password_type:
				tmpEt = et_password;
				break;
			}
			if (isChecked) {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type moves the cursor, so it is put back at the end of the
			// current text.
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};

	private void doLogin() {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		// Checks run in order: empty number, empty password, then number format. The first failure
		// shows a toast and stops before any dialog or request.
		if (TextUtils.isEmpty(username)) {
			showToast("请输入手机号");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}

		if (!ParamUtil.isMobileNum(username)) {
			showToast("手机号格式不正确");
			return;
		}

		APIParams params = new APIParams();
		params.put("tel", username);
		// Only the MD5 hash of the password is sent, never the typed text.
		params.put("password", MD5.encrypt(password));
		showProgressDialog();
		APIManager.getInstance().doPost("https://api.example/rest/login", params, this);
	}

	@APICallback(bean = UserInfoResult.class, url = "https://api.example/rest/login")
	public void onLogin(APIResponse response) {
		UserInfoResult res = (UserInfoResult) response.getData();
		Session.getInstance().saveUser(res.getData());
		showToast("登录成功");
		if (sourceIntent == null) {
			sourceIntent = new Intent(this, MainActivity.class);
		}
		// The cart-refresh event is posted before the next screen starts; its string payload
		// carries no information.
		EventBus.getDefault().post("nothing", "cart_refresh");
		startActivity(sourceIntent);
		// Finishing removes the login screen from the back stack, so Back from the target screen
		// does not return here.
		finish();
	}

}
