package com.obroza.seller.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obroza.seller.R;

/**
 * Confirmation dialogs with OK and Cancel; the caller shows them.
 */
public class AlertDialogUtitls {

	/**
	 * A message dialog; OK calls onOk.
	 */
	public static AlertDialog buildDialog(Context context, int messageResId,
			DialogInterface.OnClickListener onOk) {
		// Cancel only closes the dialog.
		return new AlertDialog.Builder(context)
				.setMessage(messageResId)
				.setPositiveButton(R.string.btn_ok, onOk)
				.setNegativeButton(R.string.btn_cancel, null)
				.create();
	}

	/**
	 * A dialog around a content view. OK calls onOk and does not close the dialog: onOk dismisses
	 * it when the input is acceptable.
	 */
	public static AlertDialog buildViewDialog(Context context, int titleResId, View content,
			final DialogInterface.OnClickListener onOk) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setView(content)
				.setPositiveButton(R.string.btn_ok, null)
				.setNegativeButton(R.string.btn_cancel, null)
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// getButton gives the button only once the dialog is shown, hence this show
				// listener.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (onOk != null) {
									onOk.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							}
						});
			}
		});
		return dialog;
	}
}
