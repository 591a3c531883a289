package com.brisario.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/** 确认对话框 with a positive and a negative button. */
	public static Dialog createConfirmDialog(Context context, int iconId, String title, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	/**
	 * Like createConfirmDialog, but it cannot be cancelled: the flow behind it goes on only
	 * through one of its buttons.
	 */
	public static Dialog createUpdateDialog(Context context, int iconId, String title, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		Dialog dialog = createConfirmDialog(context, iconId, title, message, positiveText, negativeText,
				positiveListener, negativeListener);
		dialog.setCancelable(false);
		return dialog;
	}
}
