package app.dialog;

import android.content.DialogInterface;

import text.word.swag.maker.activity.MainActivity;

/**
 * Type 0 and every other type only dismiss, so MAIN_DISMISS and DISMISS_ONLY behave the same on
 * click.
 */
public final class DismissSwitchClickListener implements DialogInterface.OnClickListener {
    public static final DismissSwitchClickListener MAIN_DISMISS = new DismissSwitchClickListener(0);
    public static final DismissSwitchClickListener DISMISS_ONLY = new DismissSwitchClickListener(1);
    public final int type;

    public DismissSwitchClickListener(int n) {
        this.type = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        n = this.type;
        if (n != 0) {
            dialogInterface.dismiss();
            return;
        }
        n = MainActivity.NO_MODE;
        dialogInterface.dismiss();
    }
}
