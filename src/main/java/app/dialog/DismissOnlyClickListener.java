package app.dialog;

import android.content.DialogInterface;

/**
 * Stateless shared instance. Any button press only closes the dialog.
 */
public final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnlyClickListener INSTANCE = new DismissOnlyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
