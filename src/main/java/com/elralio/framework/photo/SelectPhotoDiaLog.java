/*
 * A bottom-style dialog that offers three options: take a photo, choose an existing picture, or
 * cancel. It hands the first two to a PhotoUtils instance bound to the host activity. The host
 * must pass its own onActivityResult calls to this dialog so that PhotoUtils can handle the
 * returned image and report it to the listener set with setOnPhotoResultListener.
 */
package com.elralio.framework.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.lib.widget.wheel.WheelView;
import com.elralio.waigou.R;

public class SelectPhotoDiaLog extends Dialog implements View.OnClickListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView songda_shijian_select_ok;
	private TextView songda_shijian_select_cancle;
	private PhotoUtils photoUtils;
	private Context mContext;

	public SelectPhotoDiaLog(Context context) {
		super(context, R.style.DialogStyle_black);
		mContext = context;
		init();
	}

	public SelectPhotoDiaLog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	protected SelectPhotoDiaLog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	/**
	 * Every constructor runs this, so photoUtils exists before any other method can be called on
	 * the dialog.
	 */
	private void init() {
		View view = View.inflate(mContext, R.layout.dialog_choice_pic, null);
		TextView tv_take = view.findViewById(R.id.tv_take);
		TextView tv_choice = view.findViewById(R.id.tv_choice);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);
		// The context is cast to Activity here and again in onClick, so constructing the dialog
		// with a non-Activity context throws ClassCastException.
		photoUtils = new PhotoUtils((Activity) mContext);
		tv_take.setOnClickListener(this);
		tv_choice.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the switch, so every option closes it, including cancel,
		// which does nothing else.
		cancel();
		switch (v.getId()) {
		case R.id.tv_take:
			photoUtils.takePicture((Activity) mContext, new PhotoParams());
			break;
		case R.id.tv_choice:
			photoUtils.selectPicture((Activity) mContext, new PhotoParams());
			break;
		case R.id.tv_cancel:

			break;
		}

	}

	/**
	 * Without this forwarding from the host activity, a taken or chosen photo never reaches
	 * PhotoUtils or the result listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		photoUtils.onActivityResult(requestCode, resultCode, data);
	}

	public void setOnPhotoResultListener(PhotoUtils.OnPhotoResultListener onPhotoResultListener) {
		photoUtils.setOnPhotoResultListener(onPhotoResultListener);
	}

}
