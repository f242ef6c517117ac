/*
 * Shows the user's delivery addresses in one of two modes. In choice mode, started by
 * choiceAddress, tapping a row posts that address on the EventBus under "address_select" and
 * closes the screen. In manage mode, each row offers edit, delete and set-default. The list comes
 * from a single POST whose response is routed to onAddressGet through an APICallback annotation
 * that carries the same URL. The adapter itself is registered with EventBus, so it receives
 * "address_edit" posts from NewAddressActivity and merges the saved address into the rows. It is
 * unregistered in onDestroy.
 */
package com.elralio.framework.ui.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.AddressListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class AddressListActivity extends BaseActivity {
	private ListView lv_address;
	private boolean choiceMode = false;
	/**
	 * Set to true when a loaded list holds an entry with isDefault 1. NewAddressActivity uses it
	 * to decide whether a new address becomes the default.
	 */
	private boolean hasDefault = false;
	/**
	 * 跳转到选择地址
	 * 
	 * @param context
	 */
	public static void choiceAddress(Context context) {
		Intent itent = new Intent(context, AddressListActivity.class);
		itent.putExtra("ischoice", true);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(itent);
	}

	/**
	 * 管理收货地址
	 * 
	 * @param context
	 */
	public static void manageAddress(Context context) {
		Intent itent = new Intent(context, AddressListActivity.class);
		if (!(context instanceof Activity)) {
			itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(itent);
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:
			// An application context is passed, so newAddress adds FLAG_ACTIVITY_NEW_TASK to the
			// intent.
			NewAddressActivity.newAddress(getApplicationContext(), choiceMode,
					hasDefault);
			break;

		default:
			break;
		}

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choiceMode = this.getIntent().getBooleanExtra("ischoice", false);
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		if (choiceMode) {
			getTitleBar().setCenterShow("选择收货地址");
		} else {
			getTitleBar().setCenterShow("管理收货地址");
		}
		lv_address = findViewById(R.id.lv_address);
		setViewClick(R.id.bt_add);

		// The adapter starts with no data; onAddressGet fills it once the list request returns.
		mAdapter = new AddressManageAdapter(null);
		lv_address.setAdapter(mAdapter);

		// The adapter, not the activity, is the subscriber, because it holds the @Subcriber method
		// onModify.
		EventBus.getDefault().register(mAdapter);

		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", "1");
		// Only page 1 is requested, with a page size of 100, so at most 100 addresses are shown.
		params.put("pageSize", "100");
		APIManager.getInstance().doPost("https://api.shop.example/rest/member/memberAddr/list", params, this);
		showProgressDialog();
	}

	private AddressManageAdapter mAdapter;
	private List<AddressBeanResult.Address>  addressList;

	@APICallback(bean = AddressListResult.class, url = "https://api.shop.example/rest/member/memberAddr/list")
	public void onAddressGet(APIResponse resp) {
		AddressListResult res = (AddressListResult) resp.getData();

		addressList = res.getData().getItems();
		// The adapter is updated before the null check; the loop below only looks for a default
		// entry and stops at the first one found.
		mAdapter.replaceAll(addressList);
		if (addressList == null)
			return;
		for (AddressBeanResult.Address address : addressList) {
			if (address.getIsDefault() == 1) {
				hasDefault = true;
				return;
			}
		}
	}

	class AddressManageAdapter extends KsfcBaseAdapter<AddressBeanResult.Address> {

		public AddressManageAdapter(List<AddressBeanResult.Address> datas) {
			super(getApplicationContext(), R.layout.item_manage_address, datas);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final AddressBeanResult.Address address) {

			helper.setText(R.id.tv_name, address.getName());
			// Masks the middle digits by keeping characters 0-2 and 7 onward, so 13812345678
			// becomes 138****5678. A null phone or one shorter than 7 characters throws inside the
			// try and is shown unmasked.
			String phone = address.getPhone();
			try {
				phone = address.getPhone().substring(0, 3) + "****"
						+ address.getPhone().substring(7, address.getPhone().length());
			} catch (Exception e) {
			}
			helper.setText(R.id.tv_phone, phone);
			helper.setText(R.id.tv_address, address.getArea() + address.getAddress());
			helper.setChecked(R.id.cb_default, address.getIsDefault() == 1);

			// Choice mode shows only the small edit icon; manage mode shows the edit, delete and
			// default controls.
			helper.setVisible(R.id.iv_modifyOfChoice, choiceMode);
			helper.setVisible(R.id.ll_manage, !choiceMode);
			
			// One listener serves both edit controls, so editing from either mode opens the same
			// form with the current choiceMode.
			View.OnClickListener modifyListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewAddressActivity.editAddress(getApplicationContext(),
							choiceMode, address);
				}
			};

			helper.setOnClickListener(R.id.ll_modify, modifyListener);
			helper.setOnClickListener(R.id.iv_modifyOfChoice, modifyListener);

			helper.setOnClickListener(R.id.ll_del, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							AddressListActivity.this,
							AlertDialog.THEME_HOLO_LIGHT);
					alertDialog
							.setTitle("确定要删除吗")
							.setMessage("此操作不可恢复.")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The anonymous dialog listener is passed as the
											// callback target, which is why onDelete is declared
											// on it.
											APIParams params = new APIParams();
											params.put("id", address.getId());
											APIManager
													.getInstance()
													.doPost("https://api.shop.example/rest/member/memberAddr/delete",
															params, this);
											showProgressDialog("正在提交");

										}

										@APICallback(bean = KsfcBaseResult.class, url = "https://api.shop.example/rest/member/memberAddr/delete")
										public void onDelete(APIResponse resp,
												boolean success) {

											// On success the row is removed locally; the list is
											// not reloaded.
											disMissDialog();

											if (success) {
												remove(address);
											}
										}
									});
					alertDialog.show();

				}
			});

			helper.setOnClickListener(R.id.ll_default, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row that is already the default sends no request.
					if (address.getIsDefault() == 1)
						return;
					// The save endpoint receives the whole address with isDefault set to 1. The
					// other addresses' flags are refreshed by reloading the list on success.
					APIParams params = new APIParams();
					params.put("id", address.getId());
					params.put("name", address.getName());
					params.put("phone", address.getPhone());
					params.put("area", address.getArea());
					params.put("address", address.getAddress());
					params.put("isDefault", 1);

					showProgressDialog("正在提交");
					APIManager.getInstance().doPost("https://api.shop.example/rest/member/memberAddr/save",
							params, this);
				}

				@APICallback(bean = AddressBeanResult.class, url = "https://api.shop.example/rest/member/memberAddr/save")
				public void onSetDefault(APIResponse resp, boolean success) {
					if (success) {
						loadData();
					} else {
						// On failure only the progress dialog is closed; the list stays unchanged.
						disMissDialog();
					}

				}

			});

			helper.setOnClickListener(R.id.ll_choice, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In manage mode a row tap does nothing.
					if (choiceMode) {
						EventBus.getDefault().post(address, "address_select");
						finish();
					}
				}
			});

		}

		/**
		 * Receives the address that NewAddressActivity.onSubmit posts after a successful save.
		 */
		@Subcriber(mode = ThreadMode.MAIN, tag = "address_edit")
		public void onModify(AddressBeanResult.Address address) {

			List<AddressBeanResult.Address> list = getDataList();
			boolean find = false;
			for (AddressBeanResult.Address a : list) {

				// When the saved address is the default, every row is cleared to 0 before the
				// matching row copies the incoming flag, so the saved address ends up as the only
				// default.
				if(address.getIsDefault() == 1){
					a.setIsDefault(0);
				}
				
				if (a.getId().equals(address.getId())) {
					find = true;
					a.setName(address.getName());
					a.setArea(address.getArea());
					a.setAddress(address.getAddress());
					a.setPhone(address.getPhone());
					a.setIsDefault(address.getIsDefault());
				}
			}

			if (find) {
				notifyDataSetChanged();
			} else {
				// No row has this id, so the address is new and is appended.
				add(address);
			}

			// In choice mode, saving an address also selects it and closes the list.
			if (choiceMode) {
				EventBus.getDefault().post(address, "address_select");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops "address_edit" events from reaching the adapter of a destroyed
		// activity.
		EventBus.getDefault().unregister(mAdapter);
		super.onDestroy();
	}

	@Override
	public void onApiCompleted() {

	}
}
