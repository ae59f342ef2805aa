/*
 * A Dialog that resizes its window whenever content is set: the width becomes the screen width
 * minus a margin on each side, halved on tablets. Overloads without a margin use the
 * dialog_margin_size dimension, and overloads that take an int margin read it in dp. The resize
 * helpers accept any Dialog, so they can also size other dialogs.
 */
package com.obsavel.collagemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DeviceUtil;

public class CustomDialog extends Dialog{
	
	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	
	
	/**
	 * The flag only controls cancelling by a touch outside the dialog; cancelling with the back
	 * key keeps the default.
	 */
	public CustomDialog(Context context, int themeResId, boolean cancelable) {
		super(context, themeResId);
		setCanceledOnTouchOutside(cancelable);
	}

	public void resetDialogWidth(Dialog dialog) {
		resetDialogWidth(dialog, true);
	}
	
	/**
	 * The margin is in dp, and tablet halving is applied.
	 */
	public void resetDialogWidth(Dialog dialog, int margin) {
		resetDialogWidth(dialog, true, margin);
	}
	
	public void resetDialogWidth(Dialog dialog, boolean applyTabletMultiplier) {
		Context context = dialog.getContext();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The dimension is doubled to cover both sides. Example: a 1080px screen with a 24px
		// margin gives 1080 - 48 = 1032px, or 516px on a tablet.
		int marginSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_size) * 2;
		int dialogWidth = screenWidth - marginSize;
		if (DeviceUtil.isTablet(context) && applyTabletMultiplier) {
			// Integer division, so an odd width rounds down.
			dialogWidth = dialogWidth / 2;
		}
		WindowManager.LayoutParams winLayoutParams = dialog.getWindow().getAttributes();
		winLayoutParams.width = dialogWidth;
		// Writing the attributes back with setAttributes is what makes the window apply the new
		// width.
		dialog.getWindow().setAttributes(winLayoutParams);
	}
	
	public void resetDialogWidth(Dialog dialog, boolean applyTabletMultiplier, int margin) {
		Context context = dialog.getContext();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// dip2px converts the dp margin to pixels for the current density before it is doubled.
		int marginSize = DensityUtil.dip2px(context, margin) * 2;
		int dialogWidth = screenWidth - marginSize;
		if (DeviceUtil.isTablet(context) && applyTabletMultiplier) {
			dialogWidth = dialogWidth / 2;
		}
		WindowManager.LayoutParams winLayoutParams = dialog.getWindow().getAttributes();
		winLayoutParams.width = dialogWidth;
		dialog.getWindow().setAttributes(winLayoutParams);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		resetDialogWidth(this);
	}
	
	public void setContentView(int layoutResID, int margin) {
		super.setContentView(layoutResID);
		resetDialogWidth(this, margin);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		resetDialogWidth(this);
	}
	
	public void setContentView(View view, int margin) {
		super.setContentView(view);
		resetDialogWidth(this, margin);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		// Every setContentView overload sizes the window only after the content has been set.
		resetDialogWidth(this);
	}
}
