/*
 * Hosts a CartFragment in the R.id.fm container with its back option on, and closes itself when a
 * "cart_back" event arrives on the event bus. open starts the screen, onActivityCreate registers
 * with the bus and adds the fragment, and onDestroy unregisters so no event reaches a destroyed
 * activity.
 */
package com.elralio.framework.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.ui.home.CartFragment;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 购物车界面，内嵌 CartFragment
 */
public class CartActivity extends BaseActivity {

	public static void open(Context context) {
		Intent intent = new Intent(context, CartActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_cart;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// Registration lets onCartBack receive "cart_back" posts; it is paired with the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		CartFragment rightFragment = new CartFragment();
		// showBack is set before the commit, so the fragment already has it when it is created. A
		// fragment restored after recreation is replaced by this one.
		rightFragment.showBack=true;
		transaction.replace(R.id.fm,rightFragment);

		transaction.commit();
	}
	
	/**
	 * Any String posted under this tag closes the screen; the payload itself is ignored.
	 */
	@Subcriber(tag="cart_back")
	public void onCartBack(String data){
		finish();
	}

	@Override
	public void onApiCompleted() {

	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown so the bus drops its reference to this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
