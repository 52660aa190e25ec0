/*
 * Wraps the platform AlertDialog.Builder in a builder whose setters forward each call and return
 * this, so calls chain until create() or show() yields the dialog.
 */
package cn.garrotro.health.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class ComveeAlertDialog {

	public static class Builder {

		private final AlertDialog.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			mBuilder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			mBuilder.setMessage(message);
			return this;
		}

		/**
		 * The int overloads take string resource ids rather than text.
		 */
		public Builder setMessage(int message) {
			mBuilder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * checkedItem is the index shown as selected, or -1 for none; the listener gets the tapped
		 * index as which.
		 */
		public Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			mBuilder.setSingleChoiceItems(items, checkedItem, listener);
			return this;
		}

		/**
		 * create() only builds the dialog; show() builds it, shows it and returns it.
		 */
		public AlertDialog create() {
			return mBuilder.create();
		}

		public AlertDialog show() {
			return mBuilder.show();
		}
	}
}
