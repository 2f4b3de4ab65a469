/*
 * Click handler that turns off the rating prompt and then dismisses its RatingDialog.
 */
package app.rating;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SecondButtonClickListener implements View.OnClickListener {
    public final RatingDialog dialog;
    public SecondButtonClickListener(final RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }

    @Override
    public final void onClick(final View view) {
        final RatingDialog ratingDialog = this.dialog;
        // Throws before anything changes if the captured dialog reference is null.
        Intrinsics.checkNotNullParameter(ratingDialog, "this$0");
        ratingDialog.disableRatingPrompt();
        ratingDialog.dismissDialog();
    }
}
