package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import text.word.swag.maker.R;
import text.word.swag.maker.activity.CollectionActivity;

/**
 * Same exit as the collection exit listener, but no new screen is started.
 */
public final class CollectionFinishClickListener implements DialogInterface.OnClickListener {
    public final CollectionActivity activity;

    public CollectionFinishClickListener(CollectionActivity collectionActivity) {
        this.activity = collectionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CollectionActivity collectionActivity = this.activity;
        Intrinsics.checkNotNullParameter(collectionActivity, "this$0");
        collectionActivity.openedFromIntent = false;
        dialogInterface.dismiss();
        // The transition is set after finish() so it applies to this close.
        collectionActivity.finish();
        collectionActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
