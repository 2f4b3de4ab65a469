package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import text.word.swag.maker.R;
import text.word.swag.maker.activity.MainActivity;

/**
 * Closes the dialog and then the main screen, using the slide animations.
 */
public final class MainFinishClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainFinishClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        dialogInterface.dismiss();
        // overridePendingTransition must follow finish() to affect this close.
        mainActivity.finish();
        mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
