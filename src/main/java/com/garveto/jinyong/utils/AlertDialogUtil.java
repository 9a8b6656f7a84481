package com.garveto.jinyong.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The older names of the alert dialogs. Each one is the DialogUtils dialog of the same shape, so
 * both sets of screens show the same layouts (view_common_alert, view_link_alert).
 */
public class AlertDialogUtil {

    /**
     * Title, message, confirm and cancel buttons.
     */
    public static void showDialog(Context context, String title, String msg,
                                  DialogInterface.OnClickListener onConfirm,
                                  DialogInterface.OnClickListener onCancel) {
        DialogUtils.showConfirmAlert(context, title, msg, onConfirm, onCancel);
    }

    /**
     * Like showDialog, with the two button labels given by the caller.
     */
    public static void showDialog2(Context context, String positive, String negative,
                                   String title, String msg,
                                   DialogInterface.OnClickListener onPositive,
                                   DialogInterface.OnClickListener onNegative) {
        DialogUtils.showSwappedAlert(context, positive, negative, title, msg, onPositive, onNegative);
    }

    /**
     * Message under the default title, with confirm and cancel buttons.
     */
    public static void showDialog4(Context context, String msg,
                                   DialogInterface.OnClickListener onConfirm,
                                   DialogInterface.OnClickListener onCancel) {
        DialogUtils.showOkCancelAlert(context, msg, onConfirm, onCancel);
    }

    /**
     * Like showDialog4, but neither the back key nor an outside touch closes it: only the buttons.
     */
    public static void showDialogNoCancel(Context context, String msg,
                                          DialogInterface.OnClickListener onConfirm,
                                          DialogInterface.OnClickListener onCancel) {
        DialogUtils.showNonCancelableOkCancelAlert(context, msg, onConfirm, onCancel);
    }

    /**
     * The terms/privacy dialog: the message's 《服务协议》 and 《隐私政策》 become links.
     */
    public static Dialog showLinkAlertDialog(Context context, String title, String msg, String ok,
                                             String cancel, Runnable onOk, Runnable onCancel) {
        return DialogUtils.createLinkAlert(context, title, msg, ok, cancel, onOk, onCancel);
    }
}
