/*
 * Each dialog is built the same way: canShow checks the activity, newDialog makes an untitled
 * Dialog from a layout, texts and labels are filled, applyUserFont restyles them, listeners are
 * attached and the dialog is shown. The shorter entry points hand over to the full ones with
 * default labels from string resources. No state is kept between calls; the font flag is read from
 * the "IxbeVik" preferences each time.
 */
package com.ixbevik.mms3.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.controllers.PromptConfirmController;
import com.ixbevik.mms3.controllers.RequestInputController;
import com.ixbevik.mms3.controllers.YesNoConfirmController;

/**
 * The app's own dialogs: a message with OK, a yes/no confirm, the new-version confirm and the
 * SMS-paste input. Each is an untitled android.app.Dialog on the given activity; when fonts are
 * embedded ("isFontEmbeded") its texts use the user's chosen font. Every button closes the
 * dialog before its controller is called. Nothing is shown when the activity is null or
 * finishing.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    public static void promptMsgWithTheme(Activity activity, String msg) {
        // Null label and controller give the default OK text and a button that only closes the
        // dialog.
        promptMsgWithTheme(activity, msg, null, null);
    }

    /**
     * okLabel null shows the default OK label; controller may be null.
     */
    public static void promptMsgWithTheme(Activity activity, String msg, String okLabel,
                                          final PromptConfirmController controller) {
        if (!canShow(activity)) {
            return;
        }
        final Dialog dialog = newDialog(activity, R.layout.dialog_prompt_msg);
        TextView tvMsg = dialog.findViewById(R.id.tv_prompt_msg);
        Button btnOk = dialog.findViewById(R.id.btn_prompt_ok);
        tvMsg.setText(msg);
        btnOk.setText(okLabel != null ? okLabel : activity.getString(R.string.dialogs_ok));
        // Only the message and the OK button are restyled, after their texts are set.
        applyUserFont(activity, tvMsg, btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing first means a controller that opens another dialog or finishes the
                // activity does not leave this one showing.
                dialog.dismiss();
                if (controller != null) {
                    controller.onConfirmOk();
                }
            }
        });
        dialog.show();
    }

    public static void confirmYesNoWithTheme(Activity activity, String msg,
                                             YesNoConfirmController controller) {
        // Checked before the labels are read, because activity.getString would throw on a null
        // activity; the full overload checks again.
        if (!canShow(activity)) {
            return;
        }
        confirmYesNoWithTheme(activity, msg, activity.getString(R.string.dialogs_yes),
                activity.getString(R.string.dialogs_no), controller);
    }

    public static void confirmYesNoWithTheme(Activity activity, String msg, String yesLabel,
                                             String noLabel, final YesNoConfirmController controller) {
        if (!canShow(activity)) {
            return;
        }
        final Dialog dialog = newDialog(activity, R.layout.dialog_comfirm_dialog);
        TextView tvMsg = dialog.findViewById(R.id.tv_confirm_msg);
        Button btnYes = dialog.findViewById(R.id.btn_confirm_yes);
        Button btnNo = dialog.findViewById(R.id.tv_confirm_no);
        tvMsg.setText(msg);
        btnYes.setText(yesLabel);
        btnNo.setText(noLabel);
        applyUserFont(activity, tvMsg, btnYes, btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                controller.onConfirmYes();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                controller.onConfirmNo();
            }
        });
        dialog.show();
    }

    /**
     * Asks to update to newVersionName; yes/no go to the controller.
     */
    public static void confirmNewVersionUpgrade(Activity activity, String newVersionName,
                                                YesNoConfirmController controller) {
        if (!canShow(activity)) {
            return;
        }
        // The version name is put into the formatted message, and the controller gets onConfirmYes
        // or onConfirmNo from the upgrade buttons.
        confirmYesNoWithTheme(activity,
                activity.getString(R.string.dialogs_format_new_version, newVersionName),
                activity.getString(R.string.dialogs_upgrade_yes),
                activity.getString(R.string.dialogs_upgrade_no), controller);
    }

    /**
     * Asks for the SMS confirmation text. OK hands the text, as typed, to the controller; with
     * an empty field, or a text without its http:// link, the dialog stays open and says so.
     * Cancel only closes it.
     */
    public static void requestDownloadLinkFromSMS(final Activity activity,
                                                  final RequestInputController controller) {
        if (!canShow(activity)) {
            return;
        }
        final Dialog dialog = newDialog(activity, R.layout.dialog_request_input);
        TextView tvLabel = dialog.findViewById(R.id.tv_request_input_label);
        final EditText etInput = dialog.findViewById(R.id.et_request_input);
        Button btnOk = dialog.findViewById(R.id.btn_request_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_request_cancel);
        // Only the label and buttons get the user font; the input field keeps the layout's
        // typeface.
        applyUserFont(activity, tvLabel, btnOk, btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = etInput.getText().toString();
                // Trimmed only for this test: a text of spaces is refused, but an accepted text is
                // passed on untrimmed.
                if (TextUtils.isEmpty(text.trim())) {
                    etInput.setError(activity.getString(R.string.dialogs_paste_sms_empty));
                    return;
                }
                if (!text.contains("http://")) {
                    etInput.setError(activity.getString(R.string.dialogs_paste_sms_no_link));
                    return;
                }
                dialog.dismiss();
                controller.onRequested(text);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Logs a warning instead of throwing, so callers may pass an activity that has already gone
     * away.
     */
    private static boolean canShow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no activity to show the dialog on");
            return false;
        }
        return true;
    }

    /**
     * FEATURE_NO_TITLE has to be requested before setContentView, since window features must be
     * set before content is added.
     */
    private static Dialog newDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    private static void applyUserFont(Activity activity, TextView... views) {
        // Read on every call, so a change of the font setting applies to the next dialog shown.
        SharedPreferences pref = activity.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        // With the flag off the layout's own typeface stays; views are never reset to a default
        // font.
        if (pref.getBoolean("isFontEmbeded", false)) {
            for (TextView view : views) {
                view.setTypeface(Utils.userChooseFont());
            }
        }
    }
}
