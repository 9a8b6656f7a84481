/*
 * Builds, shows and returns styled dialogs from custom layouts. Each full builder creates an
 * AlertDialog with R.style.dialog, shows it, replaces its content with the given layout, then
 * finds views by the shared ids tv_title, tv_tips, tv_ok, tv_cancle and view_v (or img and
 * img_close). Any layout passed in must therefore use those ids. Button clicks dismiss the dialog
 * before running the matching callback. The shorter create*Alert and show* methods fix the layout
 * and default strings and then delegate; the show* ones drop the returned dialog, which is already
 * visible.
 */
package com.garveto.jinyong.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;

public class DialogUtils {

    /**
     * Cancelable two-button dialog. tv_ok and tv_cancle must exist in the layout, and view_v must
     * exist whenever cancle is null, while the title and message views are optional. Listeners are
     * named by position: leftListener belongs to the cancel button and rightListener to the ok
     * button.
     */
    public static Dialog createLayoutDialog(Context context, int layoutId, String title, String msg, String cancle, String ok
            , DialogInterface.OnClickListener leftListener,
                                            DialogInterface.OnClickListener rightListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown, which would replace a layout set earlier. The views are therefore looked
        // up on the window only afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        if (content != null) {
            content.setText(msg);
        }
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        View view_V = window.findViewById(R.id.view_v);
        // A null ok string keeps whatever text the layout defines.
        if (ok != null) {
            tvOk.setText(ok);
        }
        // A null cancel string turns this into a one-button dialog by hiding both the cancel view
        // and the view_v separator.
        if (cancle != null) {
            tvCancle.setText(cancle);
        } else {
            tvCancle.setVisibility(View.GONE);
            view_V.setVisibility(View.GONE);
        }
        // One listener serves both buttons and routes by view id: tv_ok counts as positive, and
        // every other id, here only tv_cancle, counts as negative.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, so each callback runs with this dialog already closing.
                dialog.dismiss();
                if (v.getId() == R.id.tv_ok) {
                    if (rightListener != null) {
                        // Callbacks receive null in place of the dialog, so they must not use
                        // their first argument; the which value tells them which button was
                        // pressed.
                        rightListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                    }
                } else {
                    if (leftListener != null) {
                        leftListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }
        };
        tvOk.setOnClickListener(clickListener);
        tvCancle.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Uses the common alert layout. Argument order is cancel text, then ok text, then the cancel
     * listener, then the ok listener.
     */
    public static Dialog createCommonAlert(Context context, String title, String msg, String cancle, String ok
            , DialogInterface.OnClickListener leftListener,
                                           DialogInterface.OnClickListener rightListener) {
        return createLayoutDialog(context, R.layout.view_common_alert, title, msg, cancle, ok, leftListener, rightListener);
    }

    /**
     * The order here differs from createCommonAlert: ok text comes before cancel text, and the
     * callbacks are Runnables with the ok one first.
     */
    public static Dialog createUpdateApkAlert(Context context, String title, String msg,String ok, String cancle
            , Runnable clickListener_ok,
                                              Runnable clickListener_cancle) {
        return createUpdateApkDialog(context, R.layout.view_updateapk_alert, title, msg, ok, cancle, clickListener_ok, clickListener_cancle);
    }

    /**
     * Works like createLayoutDialog, with three differences: the callbacks are Runnables, the
     * title must exist and is always shown in bold, and the cancel button is never hidden. A null
     * cancel only leaves the layout's own text in place.
     */
    public static Dialog createUpdateApkDialog(Context context, int layoutId,String title, String msg, String ok, String cancel
            , Runnable clickListener_ok,
                                               Runnable clickListener_cancle) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        // Unlike the other builders, this one uses the title view without a null check and forces
        // it visible.
        titleTv.setVisibility(View.VISIBLE);
        // Fake bold thickens the strokes through the paint without needing a bold typeface.
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setText(title);
        if (content != null) {
            content.setText(msg);
        }
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        if (ok != null) {
            tvOk.setText(ok);
        }
        if (cancel != null) {
            tvCancle.setText(cancel);
        }


        // Same routing as the other builders: tv_ok runs the ok Runnable, and every other id runs
        // the cancel one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_ok) {
                    if (clickListener_ok != null) {
                        clickListener_ok.run();
                    }
                } else {
                    if (clickListener_cancle != null) {
                        clickListener_cancle.run();
                    }
                }
            }
        };
        tvOk.setOnClickListener(clickListener);
        tvCancle.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Same layout handling as createLayoutDialog, but the dialog ignores outside taps and the back
     * key, so only its buttons can close it.
     */
    public static Dialog createNonCancelableDialog(Context context, int layoutId, String title, String msg, String cancle, String determine
            , DialogInterface.OnClickListener leftListener,
                                                   DialogInterface.OnClickListener rightListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable(false) blocks the back key; setCanceledOnTouchOutside alone would still
        // let the back key cancel the dialog.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        if (content != null) {
            content.setText(msg);
        }
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        View view_V = window.findViewById(R.id.view_v);
        if (determine != null) {
            tvOk.setText(determine);
        }
        if (cancle != null) {
            tvCancle.setText(cancle);
        } else {
            tvCancle.setVisibility(View.GONE);
            view_V.setVisibility(View.GONE);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_ok) {
                    if (rightListener != null) {
                        rightListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                    }
                } else {
                    if (leftListener != null) {
                        leftListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }
        };
        tvOk.setOnClickListener(clickListener);
        tvCancle.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Fixes the common alert layout. calcelListener goes with the cancel button and
     * determineListener with the ok button.
     */
    public static Dialog createNonCancelableAlert(Context context, String title, String msg, String cancel, String determine
            , DialogInterface.OnClickListener calcelListener,
                                                  DialogInterface.OnClickListener determineListener) {
        return createNonCancelableDialog(context, R.layout.view_common_alert, title, msg, cancel, determine, calcelListener, determineListener);
    }

    /**
     * The confirm listener is declared first but is passed into the right-hand (ok) slot. The
     * button labels come from R.string.cancel and R.string.confirm.
     */
    public static void showConfirmAlert(Context context, String title, String msg,
                                        DialogInterface.OnClickListener onConfirmListener,
                                        DialogInterface.OnClickListener onCancelListener) {
        createCommonAlert(context, title, msg,
                context.getString(R.string.cancel),
                context.getString(R.string.confirm), onCancelListener,
                onConfirmListener);
    }

    /**
     * Maps positive to the ok button and negitive to the cancel button; a null negitive gives a
     * one-button dialog.
     */
    public static void showSwappedAlert(Context context, String positive, String negitive,
                                        String title, String msg,
                                        DialogInterface.OnClickListener onPositive,
                                        DialogInterface.OnClickListener onNegtive) {
        createCommonAlert(context, title, msg, negitive, positive, onNegtive, onPositive);
    }

    /**
     * Passes a null cancel string and listener, so only the ok button shows. An outside tap closes
     * the dialog without calling okListener.
     */
    public static void showOkAlert(Context context, String msg,
                                   DialogInterface.OnClickListener okListener) {
        createCommonAlert(context, context.getString(R.string.dialog_title), msg, null, context.getString(R.string.confirm), null, okListener);
    }

    /**
     * All labels come from string resources, so they follow the app's current locale.
     */
    public static void showOkCancelAlert(Context context, String msg,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        createCommonAlert(context, context.getString(R.string.dialog_title), msg, context.getString(R.string.cancel), context.getString(R.string.confirm), cancelListener, okListener);
    }

    /**
     * One button and not cancelable, so the user can only leave by pressing confirm, which calls
     * okListener.
     */
    public static void showNonCancelableOkAlert(Context context, String msg,
                                                DialogInterface.OnClickListener okListener) {
        createNonCancelableAlert(context, context.getString(R.string.dialog_title), msg, null, context.getString(R.string.confirm), null, okListener);
    }

    /**
     * Non-cancelable two-button version; the dialog stays open until one of its buttons is
     * pressed.
     */
    public static void showNonCancelableOkCancelAlert(Context context, String msg,
                                                      DialogInterface.OnClickListener okListener,
                                                      DialogInterface.OnClickListener cancelListener) {
        createNonCancelableAlert(context, context.getString(R.string.dialog_title), msg, context.getString(R.string.cancel), context.getString(R.string.confirm), cancelListener, okListener);
    }


    // 显示图片的提示框
    public static Dialog createImageDialog(Context context, int layoutId, Drawable drawable,
                                           Runnable right) {
        // Only the close icon gets a listener, so the image itself does nothing when tapped. An
        // outside tap dismisses the dialog without running right.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        // The generic findViewById infers ImageView, so no cast is needed.
        ImageView imgV = window.findViewById(R.id.img);
        ImageView closeImg = window.findViewById(R.id.img_close);
        if (imgV != null) {
            imgV.setImageDrawable(drawable);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This check is always true, since the listener is attached to closeImg alone;
                // right runs after dismissal.
                if (v.getId() == R.id.img_close) {
                    if (right != null) {
                        right.run();
                    }
                }
            }
        };
        // closeImg is used without a null check, so the layout must contain img_close.
        closeImg.setOnClickListener(clickListener);
        return dialog;
    }

    public static Dialog createImageAlert(Context context, Drawable drawable, Runnable right) {
        return createImageDialog(context, R.layout.view_image_alert, drawable, right);
    }

    /**
     * Shows msg with clickable spans built by LinkSpanFactory.createUseAndPrivacySpan. Outside
     * taps don't close the dialog, but the back key still can, because setCancelable is left at
     * its default; that path runs neither Runnable.
     */
    public static Dialog createLinkDialog(Context context, int layoutId, String title, String msg, String ok,
                                          String cancel, Runnable clickListener_ok,
                                          Runnable clickListener_cancle) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        if (content != null) {
            SpannableString spanString = LinkSpanFactory.createUseAndPrivacySpan(context, msg);
            content.setText(spanString);
            //添加这一句，内容中的text才可以点击
            content.setMovementMethod(LinkMovementMethod.getInstance());

        }
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        if (ok != null) {
            tvOk.setText(ok);
        }
        // cancel is set as given, so a null cancel clears the layout's text instead of keeping it.
        if (tvCancle != null) {
            tvCancle.setText(cancel);
        }
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_ok) {
                    if (clickListener_ok != null) {
                        clickListener_ok.run();
                    }
                } else if (v.getId() == R.id.tv_cancle) {
                    if (clickListener_cancle != null) {
                        clickListener_cancle.run();
                    }
                }
            }
        };
        tvOk.setOnClickListener(clickListener);
        tvCancle.setOnClickListener(clickListener);
        return dialog;
    }

    public static Dialog createLinkAlert(Context context, String title, String msg, String ok,
                                         String cancel, Runnable clickListener_ok,
                                         Runnable clickListener_cancle) {
        // Both link builders share view_link_alert and differ only in which span factory formats
        // msg.
        return createLinkDialog(context, R.layout.view_link_alert, title, msg, ok, cancel, clickListener_ok, clickListener_cancle);
    }

    //定制富文本文字
    public static Dialog createHtmlLinkDialog(Context context, int layoutId, String title, String msg, String ok,
                                              String cancel, Runnable clickListener_ok,
                                              Runnable clickListener_cancle) {
        // Same flow as createLinkDialog, except that the clickable spans come from
        // LinkSpanFactory.createVipAgreementSpan.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        if (content != null) {
            SpannableString spanString = LinkSpanFactory.createVipAgreementSpan(context, msg);
            content.setText(spanString);
            content.setMovementMethod(LinkMovementMethod.getInstance());

        }
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancle = (TextView) window.findViewById(R.id.tv_cancle);
        if (ok != null) {
            tvOk.setText(ok);
        }
        if (tvCancle != null) {
            tvCancle.setText(cancel);
        }
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_ok) {
                    if (clickListener_ok != null) {
                        clickListener_ok.run();
                    }
                } else if (v.getId() == R.id.tv_cancle) {
                    if (clickListener_cancle != null) {
                        clickListener_cancle.run();
                    }
                }
            }
        };
        tvOk.setOnClickListener(clickListener);
        tvCancle.setOnClickListener(clickListener);
        return dialog;
    }

    public static Dialog createHtmlLinkAlert(Context context, String title, String msg, String ok,
                                             String cancel, Runnable clickListener_ok,
                                             Runnable clickListener_cancle) {
        return createHtmlLinkDialog(context, R.layout.view_link_alert, title, msg, ok, cancel, clickListener_ok, clickListener_cancle);
    }

    //权限描述提示框(顶部)
    public static Dialog createPermissionDialog(Context context, int layoutId, String title, String msg) {
        // Shows a title and message pinned to the top of the screen, with no buttons or callbacks;
        // only an outside tap or the back key closes it.
        Dialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // Window attributes and gravity are set before show(), so the dialog first appears at the
        // top; y = 0 leaves no offset from that edge.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = 0;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(layoutId);
        TextView content = (TextView) window.findViewById(R.id.tv_tips);
        TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
        // The title view is used without a null check, so the layout must contain tv_title.
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setText(title);
        if (content != null) {
            content.setText(msg);
        }
        return dialog;
    }

    public static Dialog createPermissionAlert(Context context,String title, String msg) {
        return createPermissionDialog(context, R.layout.view_premission_describe_alert, title, msg);
    }

}
