package app.dialog;

import android.content.DialogInterface;

import text.word.swag.maker.activity.StartActivity;

/**
 * Stateless shared instance. A click does nothing but close the dialog.
 */
public final class StartDismissClickListener implements DialogInterface.OnClickListener {
    public static final StartDismissClickListener INSTANCE = new StartDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        StartActivity.Companion companion = StartActivity.Companion;
        dialogInterface.dismiss();
    }
}
