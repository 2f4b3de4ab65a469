/*
 * Reacts to a change on a RatingDialog's rating bar. A rating of four stars or more sends the user
 * to the app's store page. A full five stars with checkPurchases set also stores true under the
 * key five. Lower ratings get a thank-you toast. Every path that completes then disables the
 * rating prompt and dismisses the dialog.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog dialog;
    public RatingBarListener(final RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }

    @Override
    public final void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
        final RatingDialog ratingDialog = this.dialog;
        Intrinsics.checkNotNullParameter(ratingDialog, "this$0");
        // Runs for every change, whatever fromUser says. For example, 4.5 opens the store without
        // writing the flag, and 3.5 shows the toast.
        if (rating >= 4.0f) {
            if (rating == 5.0f) {

                if (this.dialog.checkPurchases) {
                    final Context context = this.dialog.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // Creates the shared PreferenceStore on first use, from the dialog's context.
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = new PreferenceStore(context);
                    }
                    final PreferenceStore store = PreferenceStore.instance;
                    Intrinsics.checkNotNull(store);
                    final SharedPreferences preferences = store.preferences;
                    final String key = "five";
                    final SharedPreferences sharedPreferences = preferences;
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean(key, true);
                    // apply writes the flag in the background without blocking the caller.
                    edit.apply();
                }

            }
            final String packageName = this.dialog.context.getPackageName();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

            try {
                this.dialog.context.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                this.dialog.context.startActivity(webIntent);
            }
        }
        else {
            Toast.makeText(this.dialog.context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
        }
        this.dialog.disableRatingPrompt();
        this.dialog.dismissDialog();
    }
}
