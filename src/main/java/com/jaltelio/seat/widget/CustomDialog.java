/*
 * Builds a themed dialog from a layout holding a title, an input box and two buttons. Builder
 * setters store resource texts and listeners; create inflates the layout, fills it and wires each
 * button, hiding a button whose listener is null. The Builder keeps the input box from its latest
 * create, which getEditText reads, so create must run before input is read.
 */
package com.jaltelio.seat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.seat.R;

/**
 * 带输入框的对话框; 按钮不会自动关闭对话框, 由回调决定
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private EditText editText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title);
			return this;
		}

		/** 提示文字, 显示在输入框中 */
		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(text);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(text);
			this.negativeListener = listener;
			return this;
		}

		/** 输入框中的文字 */
		public String getEditText() {
			// Returns null before create has run; afterwards, the text currently typed.
			return editText == null ? null : editText.getText().toString();
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			editText = (EditText) layout.findViewById(R.id.edittext_message);
			// The message becomes hint text, so it disappears once the user types and is never
			// returned by getEditText.
			editText.setHint(message);
			button(dialog, layout.findViewById(R.id.confirm_btn), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(dialog, layout.findViewById(R.id.cancel_btn), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void button(final Dialog dialog, View v, CharSequence text, final DialogInterface.OnClickListener l, final int which) {
			// With no listener the button is hidden, so its text is ignored.
			if (l == null) {
				v.setVisibility(View.GONE);
				return;
			}
			((TextView) v).setText(text);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener
					// can serve both buttons.
					l.onClick(dialog, which);
				}
			});
		}
	}
}
