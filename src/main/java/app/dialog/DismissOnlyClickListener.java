package app.dialog;

import android.content.DialogInterface;

import text.word.swag.maker.activity.MainActivity;

/**
 * Stateless shared instance. Any button press only closes the dialog.
 */
public final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnlyClickListener INSTANCE = new DismissOnlyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int n2 = MainActivity.NO_MODE;
        dialogInterface.dismiss();
    }
}
