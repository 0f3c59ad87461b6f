/*
 * Shows a focusable, full-width popup holding one text field, and reports the field's entire text
 * to a listener after every change. setPassword switches between masked and plain display without
 * touching the text. showPopupWindow centers the popup in the window of the given parent view.
 */
package com.sky.city.pay.password;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.kitchenexpress.R;

/**
 * 6位数字输入框，每次输入变化时回调全部内容
 */
public class PasswordInputPopupWindow extends PopupWindow {

	private EditText edtInput;
	private OnInputContentChangeListener onInputContentChangeListener;

	public interface OnInputContentChangeListener {
		void onInputContentChangeListener(String content);
	}

	public PasswordInputPopupWindow(Activity context) {
		super(context.getLayoutInflater().inflate(R.layout.pop_password_input,
				null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new BitmapDrawable());
		edtInput = (EditText) getContentView().findViewById(
				R.id.edt_password_input);
		edtInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener receives the whole current text, not just the change. It may be set
				// before or after the popup is shown, and changes made while no listener is set
				// are not replayed.
				if (onInputContentChangeListener != null) {
					onInputContentChangeListener.onInputContentChangeListener(s
							.toString());
				}
			}
		});
	}

	public void setOnInputContentChangeListener(
			OnInputContentChangeListener onInputContentChangeListener) {
		this.onInputContentChangeListener = onInputContentChangeListener;
	}

	/**
	 * false显示数字，true隐藏数字
	 */
	public void setPassword(boolean isPassword) {
		// A null transformation method shows the characters as they were typed.
		edtInput.setTransformationMethod(isPassword ? PasswordTransformationMethod
				.getInstance() : null);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
