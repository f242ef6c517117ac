/*
 * Base screen for subclasses. Its final onCreate registers the activity with APPManager, sets the
 * layout, finds the optional title bar, runs the subclass hook onActivityCreate, then listens for
 * connectivity changes. The title bar's hint follows network state, and each change is also posted
 * to the default EventBus under the tag network_change. The class keeps two independent progress
 * dialogs in fields, each with its own show and dismiss pair. Subclasses supply the layout ID,
 * onActivityCreate, onApiCompleted and onClick.
 */
package com.elralio.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elralio.framework.APPManager;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.lib.dialog.ProgressHUD;
import com.elralio.framework.lib.dialog.ProgressLoading;
import com.elralio.framework.utils.NetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;

/**
 * Function BaseActivity
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements TitleBar.OnTitleActionListener,
		View.OnClickListener {

	/**
	 * Null when the layout has no R.id.titlebar. Every access checks for null except getTitleBar,
	 * which throws instead.
	 */
	private TitleBar titleBar;

	/**
	 * Final, so subclasses put their setup in onActivityCreate. That hook runs after the layout
	 * and title bar are set but before the network receiver is registered.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start Add Activity
		APPManager.getInstance().addActivity(this);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 0 means no layout, and then loadTitle finds no bar. getLayoutID is called twice, so it
		// must return the same value both times.
		if (0 != getLayoutID()) {
			setContentView(getLayoutID());
		}
		loadTitle();
		onActivityCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(networkReceiver, filter);
		// Sets the hint from the current state at once rather than waiting for the first
		// broadcast.
		if (titleBar != null) {
			if (!NetUtil.isConnected(this)) {
				titleBar.showHint();
			} else {
				titleBar.hideHint();
			}
		}
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (titleBar != null) {
				if (!NetUtil.isConnected(context)) {
					titleBar.showHint();
				} else {
					titleBar.hideHint();
				}
			}
			// Posted on every connectivity broadcast, even with no title bar. The payload is an
			// empty string, so subscribers to the network_change tag must re-check the network
			// themselves.
			EventBus.getDefault().post("","network_change");
		}
	};

	/**
	 * Activity创建
	 *
	 * @param savedInstanceState
	 *            保存实例
	 */
	protected abstract void onActivityCreate(Bundle savedInstanceState);

	/**
	 * 获取布局ID
	 */
	protected abstract int getLayoutID();

	/**
	 * Unregistering pairs with registerReceiver in onCreate; without it the receiver outlives the
	 * activity. A loader still showing is dismissed, or its window would leak.
	 */
	@Override
	protected void onDestroy() {
		// Remove Activity
		APPManager.getInstance().removeActivity(this);
		this.unregisterReceiver(networkReceiver);
		disMissDialog();
		disMissDialog2();
		super.onDestroy();
	}

	/**
	 * 显示吐司
	 *
	 * @param text
	 *            文本
	 */
	public void showToast(String text) {
		// Uses the context from KsfcFramework rather than this activity.
		Toast.makeText(KsfcFramework.getContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	public void showToastLong(String text) {
		Toast.makeText(KsfcFramework.getContext(), text, Toast.LENGTH_LONG)
				.show();
	}

	private void loadTitle() {
		// Runs after setContentView, so the lookup can see the inflated layout.
		titleBar = findViewById(R.id.titlebar);
		if (titleBar != null) {
			titleBar.setActionListener(this);
			titleBar.setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
			// Shows the back icon on the left. A tap reaches onTitleLeftClick, which finishes the
			// activity.
			titleBar.setLeftShow(R.drawable.back3);
		}
	}

	/**
	 * 获取标题
	 */
	public TitleBar getTitleBar() {
		// Fails fast for screens whose layout lacks the title bar, instead of returning null.
		if (null == titleBar) {
			throw new RuntimeException("布局文件中没导入标题");
		}
		return titleBar;
	}

	@Override
	public void onTitleLeftClick() {
		// Subclasses override this to change what the back icon does.
		finish();
	}

	@Override
	public void onTitleCenterClick() {

	}

	/**
	 * 设置View点击事件
	 * 
	 * @param viewId
	 *            View的ID
	 * @param listener
	 *            监听
	 * @return View
	 */
	public View setViewClick(int viewId, View.OnClickListener listener) {
		// When the ID is not found, no listener is set and null is returned.
		View view = findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	/**
	 * 设置View点击事件
	 * 
	 * @param viewId
	 *            View的ID
	 * @return View
	 */
	public View setViewClick(int viewId) {
		// Passes this as the listener, so clicks reach the subclass's onClick.
		return setViewClick(viewId, this);
	}

	public boolean isLogin() {
		// Logged in means the Session user ID is neither null nor empty.
		return !TextUtils.isEmpty(Session.getInstance().getUserId());
	}

	public void startActivity(Class<? extends BaseActivity> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * The two dialogs are separate. pDialog is handled by showProgressDialog2 and disMissDialog2,
	 * and pLoading by showProgressDialog and disMissDialog, so showing one never hides the other.
	 */
	ProgressHUD pDialog;
	ProgressLoading pLoading;

	public void showProgressDialog(){
        showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		// A loader that is still showing is dismissed first, so this field never leaves an older
		// loader on screen. One that is no longer showing is simply replaced.
		if (pLoading != null && pLoading.isShowing()){
			pLoading.dismiss();
			pLoading = null;
		}
		pLoading = new ProgressLoading(this);
		pLoading.setTitle("");
		((TextView) pLoading.findViewById(R.id.message)).setText(msg);
		// The back key cancels the dialog, but a touch outside it does not.
		pLoading.setCancelable(true);
		pLoading.setCanceledOnTouchOutside(false);
		pLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = pLoading.getWindow().getAttributes();
		lp.dimAmount = 0.1f;
		// The attributes are written back so the center gravity and the light 0.1 dim take effect.
		pLoading.getWindow().setAttributes(lp);
		pLoading.show();

	}

	public void showProgressDialog2(String msg) {
		if (pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
			pDialog = null;
		}
		pDialog = new ProgressHUD(this);
		pDialog.setTitle("");
		// A null or empty message hides the text view rather than showing a blank line.
		if(msg==null || msg.length()==0) {
			View view = pDialog.findViewById(R.id.message);
			view.setVisibility(View.GONE);
		} else {
			TextView txt = pDialog.findViewById(R.id.message);
			txt.setText(msg);
		}

		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
		// A slightly stronger dim than the 0.1 used by showProgressDialog.
		lp.dimAmount = 0.2f;
		pDialog.getWindow().setAttributes(lp);
		pDialog.show();

	}

	public void disMissDialog() {
		// Any exception from dismiss is caught and printed, so callers such as onDestroy carry on.
		try {
			// The field is cleared only when the dialog was showing. A dialog the user cancelled
			// keeps its reference until the next show replaces it.
			if (pLoading != null && pLoading.isShowing()){
				pLoading.dismiss();
				pLoading = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disMissDialog2() {
		try {
			if (pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing unless the input method is active and some view has focus.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * API回调完成
	 */
	public abstract void onApiCompleted();

}
