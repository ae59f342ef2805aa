/*
 * Builds a centered progress-wheel dialog with the CustomProgressDialog style. createDialog sets
 * the layout and window attributes; the constructors alone set no content.
 */
package com.obsavel.collagemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.funcamerastudio.collagemaker.R;

public class CustomProgressWheelDialog extends Dialog {
	/**
	 * Set only by the one-argument constructor, so it stays null for dialogs made by createDialog.
	 */
	private Context context = null;

	public CustomProgressWheelDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressWheelDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressWheelDialog createDialog(Context context) {
		CustomProgressWheelDialog customProgressDialog = new CustomProgressWheelDialog(
				context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.view_custom_progress_wheel);
		WindowManager.LayoutParams layoutParams = customProgressDialog
				.getWindow().getAttributes();
		// With dimAmount at 0, the FLAG_DIM_BEHIND added below darkens nothing behind the dialog.
		layoutParams.dimAmount = 0.0f;
		layoutParams.gravity = Gravity.CENTER;
		customProgressDialog.getWindow().setAttributes(layoutParams);
		customProgressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return customProgressDialog;
	}
}
