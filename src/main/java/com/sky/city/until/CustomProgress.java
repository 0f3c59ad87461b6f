/*
 * Builds, themes and shows a loading dialog with a message in one call, then returns it so the
 * caller can dismiss it later. cancelable decides whether Back closes the dialog, which then
 * triggers cancelListener.
 */
package com.sky.city.until;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.example.kitchenexpress.R;

/**
 * 加载进度框
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgress show(Context context, CharSequence message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.customDialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		TextView txtMessage = (TextView) dialog
				.findViewById(R.id.txt_custom_progress_message);
		txtMessage.setText(message);
		dialog.setCancelable(cancelable);
		// A null cancelListener is accepted, and the dialog then simply closes on cancel.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
