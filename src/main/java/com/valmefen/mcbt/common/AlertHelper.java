/*
 * Builds and immediately shows simple AlertDialogs carrying a message and either two buttons or
 * one. The Activity and Context overloads of the two-button method do the same work, and Java
 * picks the Activity one at compile time when the argument's static type is Activity. A null
 * activity or context makes each method return without showing anything.
 */
package com.valmefen.mcbt.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertHelper {
	/**
	 * The context argument is not kept; every method is static, so an instance carries no state.
	 */
	public AlertHelper(Context context) {
	}

	public static void showTwoButtonDialog(Activity activity, String msg,
			String positiveBtnText,
			DialogInterface.OnClickListener positiveBtnListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeBtnListener) {

		// Skipping silently on null means callers get no signal that no dialog was shown.
		if (activity != null) {

			// create dialog builder
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(msg);

			// set positive button: Yes message
			builder.setPositiveButton(positiveBtnText, positiveBtnListener);

			// set negative button: No message
			builder.setNegativeButton(negativeBtnText, negativeBtnListener);

			// show() creates and displays the dialog in one call; a button click runs its listener
			// and dismisses the dialog, and a null listener only dismisses it.
			builder.show();
		}
	}

	public static void showTwoButtonDialog(Context context, String msg,
			String positiveBtnText,
			DialogInterface.OnClickListener positiveBtnListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeBtnListener) {

		if (context != null) {
			// create dialog builder
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);

			// set positive button: Yes message
			builder.setPositiveButton(positiveBtnText, positiveBtnListener);

			// set negative button: No message
			builder.setNegativeButton(negativeBtnText, negativeBtnListener);

			builder.show();
		}
	}

	public static void showPositiveDialog(Activity activity, String msg,
			String positiveBtnText,
			DialogInterface.OnClickListener positiveBtnListener) {

		if (activity != null) {

			// create dialog builder
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// set positive button: Yes message
			builder.setPositiveButton(positiveBtnText, positiveBtnListener);
			builder.setMessage(msg);
			builder.show();
		}
	}
}
