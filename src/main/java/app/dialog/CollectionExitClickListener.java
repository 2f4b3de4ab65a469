package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import text.word.swag.maker.R;
import text.word.swag.maker.activity.CollectionActivity;
import text.word.swag.maker.activity.StartActivity;

/**
 * Leaves the collection screen and goes back to the start screen.
 */
public final class CollectionExitClickListener implements DialogInterface.OnClickListener {
    public final CollectionActivity activity;

    public CollectionExitClickListener(CollectionActivity collectionActivity) {
        this.activity = collectionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CollectionActivity collectionActivity = this.activity;
        Intrinsics.checkNotNullParameter(collectionActivity, "this$0");
        collectionActivity.openedFromIntent = false;
        dialogInterface.dismiss();
        // The transition override must follow finish() to apply to this exit.
        collectionActivity.finish();
        collectionActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // With clear-top, an existing start screen in the task is reused and the screens above it
        // are closed.
        Intent intent = new Intent(collectionActivity, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        collectionActivity.startActivity(intent);
    }
}
