package app.dialog;

import android.content.DialogInterface;

/**
 * Stateless shared instance. A click does nothing but close the dialog.
 */
public final class StartDismissClickListener implements DialogInterface.OnClickListener {
    public static final StartDismissClickListener INSTANCE = new StartDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
