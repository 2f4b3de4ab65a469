package app.rating;

import android.view.View;

import m2.f_2;

/**
 * Closes the rating dialog without calling disableRatingPrompt.
 */
public final class FirstButtonClickListener implements View.OnClickListener {
    public final RatingDialog dialog;
    public FirstButtonClickListener(final RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }

    @Override
    public final void onClick(final View view) {
        final RatingDialog ratingDialog = this.dialog;
        f_2.e(ratingDialog, "this$0");
        ratingDialog.dismissDialog();
    }
}
