package app.dialog;

import android.content.DialogInterface;
import android.view.ViewGroup;

import sticker.ui.StickerView;

import kotlin.jvm.internal.Intrinsics;
import text.word.swag.maker.activity.MainActivity;

/**
 * Closes the dialog and takes the sticker view out of the export layout.
 */
public final class ExportDismissClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExportDismissClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        dialogInterface.dismiss();
        StickerView stickerView = mainActivity.activeTypo;
        if (stickerView != null) {
            ViewGroup layoutExport = mainActivity.layoutExport;
            // If a sticker view exists but layoutExport was never set, the click ends by throwing
            // a NullPointerException.
            if (layoutExport != null) {
                layoutExport.removeView(stickerView);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("layoutExport");
                throw null;
            }
        }
    }
}
