/*
 * Builds a title-less wait dialog from the dialog_progress layout. The private constructor forces
 * creation through createDialog, which sets the content view that setMessage later looks up.
 */
package cn.garrotro.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.garrotro.health.R;

/**
 * 等待框
 */
public class DialogCustomProgress extends Dialog {

	private DialogCustomProgress(Context context) {
		super(context);
	}

	public static DialogCustomProgress createDialog(Context context) {
		DialogCustomProgress dialog = new DialogCustomProgress(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		return dialog;
	}

	/**
	 * Returns the dialog itself so calls can be chained, e.g.
	 * createDialog(c).setMessage(text).show().
	 */
	public DialogCustomProgress setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
