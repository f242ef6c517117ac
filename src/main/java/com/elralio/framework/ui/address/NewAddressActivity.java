/*
 * Form for creating or editing a delivery address, opened through newAddress or editAddress. Their
 * extras set choiceMode, editMode, hasDefault and the address being edited. The area is picked
 * with a SelectCityDiaLog. submit checks the fields and POSTs them to the save endpoint. onSubmit
 * then posts the returned address on the EventBus under "address_edit" for the list screen to
 * merge, and closes the form.
 */
package com.elralio.framework.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.location.SelectCityDiaLog;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;

public class NewAddressActivity extends BaseActivity {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private TextView tv_city;
	private Button bt_submit;

	private SelectCityDiaLog mCityDialog;

	public static void newAddress(Context context, boolean choiceMode,boolean hasDefault) {
		Intent itent = new Intent(context, NewAddressActivity.class);
		itent.putExtra("choiceMode", choiceMode);
		itent.putExtra("hasDefault", hasDefault);
		if (!(context instanceof Activity)) {
			itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(itent);
	}

	public static void editAddress(Context context, boolean choiceMode,AddressBeanResult.Address address) {
		Intent itent = new Intent(context, NewAddressActivity.class);
		itent.putExtra("choiceMode", choiceMode);
		itent.putExtra("editMode", true);
		// The address travels as a Serializable extra and is read back with getSerializableExtra
		// in onActivityCreate.
		itent.putExtra("address", address);
		if (!(context instanceof Activity)) {
			itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(itent);
	}

	private boolean choiceMode = false;
	private boolean editMode = false;
	private boolean hasDefault = false;
	private AddressBeanResult.Address address;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city:
			mCityDialog.show();
			break;
		case R.id.bt_submit:
			submit();
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_new_address;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		choiceMode = intent.getBooleanExtra("choiceMode", false);
		editMode = intent.getBooleanExtra("editMode", false);
		hasDefault = intent.getBooleanExtra("hasDefault", false);
		// This is null when the form is opened through newAddress.
		address = (AddressBeanResult.Address) getIntent().getSerializableExtra("address");

		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);

		if (editMode) {
			getTitleBar().setCenterShow("修改收货地址");
		} else {
			getTitleBar().setCenterShow("新建收货地址");
		}

		setViewClick(R.id.ll_city);
		// setViewClick returns the clickable view, which is cast to Button so its label can be set
		// below.
		bt_submit = (Button) setViewClick(R.id.bt_submit);

		et_name = findViewById(R.id.et_name);
		et_phone = findViewById(R.id.et_phone);
		tv_city = findViewById(R.id.tv_city);
		et_address = findViewById(R.id.et_address);

		if (choiceMode) {
			bt_submit.setText("保存并使用");
		} else {
			bt_submit.setText("保存");
		}

		if (address != null) {
			et_name.setText(address.getName());
			et_phone.setText(address.getPhone());
			tv_city.setText(address.getArea());
			et_address.setText(address.getAddress());
		}

		// The chosen area string from the dialog goes straight into tv_city, which submit reads as
		// the area.
		mCityDialog = new SelectCityDiaLog(this);
		mCityDialog.setOnCitySelectListener(new SelectCityDiaLog.OnCitySelectListener() {
			@Override
			public void onSelect(String address) {
				tv_city.setText(address);
			}
		});
	}

	private void submit() {
		String name = et_name.getText().toString();
		String phone = et_phone.getText().toString();
		String city = tv_city.getText().toString();
		String address = et_address.getText().toString();

		// The checks run in order, and only the first failing one shows a toast; no request is
		// sent unless all of them pass.
		if (TextUtils.isEmpty(name)) {
			showToast("姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
		} else if (TextUtils.isEmpty(city)) {
			showToast("城市不能为空");
		} else if (TextUtils.isEmpty(address)) {
			showToast("详细地址不能为空");
		} else if (!ParamUtil.isMobileNum(phone)) {
			showToast("手机号码不正确");
		} else if (address.length() > 100) {
			showToast("详细地址太长");
		} else {

			APIParams params = new APIParams();
			// Here address is the local detail-address string, which hides the field. The id comes
			// from this.address in edit mode, and a new address sends an empty id.
			params.put("id", editMode && address !=null  ? this.address.getId():"");
			params.put("userId", Session.getInstance().getUserId());
			params.put("phone", phone);
			params.put("name", name);
			params.put("area", city);
			params.put("address", address);
			
			if(!editMode){
				// A new address becomes the default only when the list had no default: hasDefault
				// false sends 1, true sends 0.
				params.put("isDefault", hasDefault ? 0 : 1);
			}else{
				// An edit keeps the edited address's existing default flag.
				params.put("isDefault", address!= null? this.address.getIsDefault(): "0");
			}
			
			APIManager.getInstance().doPost("https://api.shop.example/rest/member/memberAddr/save", params, this);
			showProgressDialog("正在提交");
		}

	}

	@APICallback(bean = AddressBeanResult.class, url = "https://api.shop.example/rest/member/memberAddr/save")
	public void onSubmit(APIResponse resp) {

		showToast(editMode?"修改成功":"保存成功");
		AddressBeanResult res = (AddressBeanResult) resp.getData();

		// The saved address from the response goes to AddressListActivity's adapter. onModify
		// there updates or appends the row and, in choice mode, selects the address.
		EventBus.getDefault().post(res.getData(), "address_edit");

		finish();
	}

	@Override
	public void onApiCompleted() {

	}
}
