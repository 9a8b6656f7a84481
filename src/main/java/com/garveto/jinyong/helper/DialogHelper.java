/*
 * Shows alert dialogs. The overloads taking an int treat it as a string resource id, resolve it
 * with Context.getString and then show the text. showAsk and showConfirmDialog hand off to
 * DialogUtils, while showPrompt builds its own titled AlertDialog with a single positive button.
 */
package com.garveto.jinyong.helper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.DialogUtils;

public class DialogHelper {
	
	public static void showAsk(Context context, int message, DialogInterface.OnClickListener listener) {
		
		// Resolves the resource id to its text before delegating to the String overload.
		String strMessage = context.getString(message);
		
		showAsk(context, strMessage, listener);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showAsk(Context context, String message, DialogInterface.OnClickListener listener) {
		
		// The listener goes in as the third argument and null as the fourth.
		DialogUtils.showOkCancelAlert(context, message, listener, null);
	}
	
	public static void showConfirmDialog(Context context,int message, DialogInterface.OnClickListener listener) {
		
		String strMessage = context.getString(message);
		
		// Unlike showAsk, this passes only one listener, to DialogUtils.showOkAlert.
		DialogUtils.showOkAlert(context, strMessage, listener);
	}
	
	/**
	 * message is a string resource id, shown as showPrompt(Context, String, ...) shows text.
	 */
	public static void showPrompt(Context context, int message, DialogInterface.OnClickListener listener) {
		showPrompt(context, context.getString(message), listener);
	}

	/**
	 * 带标题定制的Dialog
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showPrompt(Context context, String message, DialogInterface.OnClickListener listener) {
		
		// The two-argument Builder constructor with a theme exists from API 11, which the
		// TargetApi annotation marks. The dialog uses the device-default light theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(message);
		// The only button; if listener is null, pressing it just dismisses the dialog.
		builder.setPositiveButton(R.string.dialog_positive, listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}
}
