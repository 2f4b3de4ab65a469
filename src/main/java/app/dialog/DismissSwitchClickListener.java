package app.dialog;

import android.content.DialogInterface;

/**
 * Type 0 and every other type only dismiss, so MAIN_DISMISS and DISMISS_ONLY behave the same on
 * click.
 */
public final class DismissSwitchClickListener implements DialogInterface.OnClickListener {
    public static final DismissSwitchClickListener MAIN_DISMISS = new DismissSwitchClickListener(0);
    public static final DismissSwitchClickListener DISMISS_ONLY = new DismissSwitchClickListener(1);
    public final int type;

    public DismissSwitchClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.type != 0) {
            dialogInterface.dismiss();
            return;
        }
        dialogInterface.dismiss();
    }
}
