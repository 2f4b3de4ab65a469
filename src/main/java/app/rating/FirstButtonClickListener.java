/*
 * Click handler that only dismisses its RatingDialog and leaves the rating prompt enabled, unlike
 * the second button, which also disables it.
 */
package app.rating;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FirstButtonClickListener implements View.OnClickListener {
    public final RatingDialog dialog;
    public FirstButtonClickListener(final RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }

    @Override
    public final void onClick(final View view) {
        final RatingDialog ratingDialog = this.dialog;
        // Throws if the captured dialog reference is null.
        Intrinsics.checkNotNullParameter(ratingDialog, "this$0");
        ratingDialog.dismissDialog();
    }
}
