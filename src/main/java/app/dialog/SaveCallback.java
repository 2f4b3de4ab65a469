/*
 * Each SaveListener call toggles the crop screen's loading view: it is visible on start and gone
 * on either outcome, so it is hidden before the toast or the move to the editor.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import task.SaveListener;
import text.word.swag.maker.R;
import text.word.swag.maker.activity.CropActivity;
import text.word.swag.maker.activity.MainActivity;

/**
 * Follows the crop save: the loading view is shown while saving; once the cropped picture is
 * written the editor opens with it (it reads AppState's path), a failure gives a toast.
 */
public final class SaveCallback implements SaveListener {
    public final CropActivity activity;

    public SaveCallback(CropActivity cropActivity) {
        this.activity = cropActivity;
    }

    @Override
    public void onSaveStarted() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFailed() {
        activity.loadingView.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveSucceeded(Uri fileUri) {
        activity.loadingView.setVisibility(View.GONE);
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Called directly after startActivity, as Android requires, so this slide pair replaces
        // the default animation for that move.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
