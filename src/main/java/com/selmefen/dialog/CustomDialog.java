/*
 * A dialog with a title, a message and up to two buttons, built through Builder. create inflates
 * the layout and wires each button. A button with empty text is hidden. A click passes the
 * button's view id as which to its listener, then dismisses.
 */
package com.selmefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selmefen.R;

/**
 * 提示对话框：按钮的回调以按钮的id（R.id.btn_ok、R.id.btn_no）作为which；没有回调的按钮只关闭对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		/**
		 * A title or message left unset shows as empty, and an unset button is hidden.
		 */
		private String title, message, positive, negative;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positive = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negative = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Android requires window features to be requested before setContentView, or it
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_layout_wjk);
			((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
			button(dialog, R.id.btn_ok, positive, positiveListener);
			button(dialog, R.id.btn_no, negative, negativeListener);
			return dialog;
		}

		private static void button(final CustomDialog dialog, final int id, String text, final DialogInterface.OnClickListener listener) {
			TextView button = (TextView) dialog.findViewById(id);
			// A null or empty text hides the button, and its listener is dropped.
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is the view id R.id.btn_ok or R.id.btn_no, not the DialogInterface
						// button constants. The listener runs before the dialog closes.
						listener.onClick(dialog, id);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
