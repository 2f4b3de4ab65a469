package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import app.model.UriSelection;
import text.word.swag.maker.R;
import text.word.swag.maker.activity.CollectionActivity;
import text.word.swag.maker.activity.StartActivity;

/**
 * Dialog click handler with two roles chosen by action. 0 deletes the selected gallery items, and
 * any other value opens the store listing. The activity must match the role or the cast throws.
 */
public final class DeleteOrRateClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public DeleteOrRateClickListener(AppCompatActivity baseActivity, int action) {
        this.action = action;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.action != 0) {
            // Open the store page of this app, falling back to the web listing.
            StartActivity startActivity = (StartActivity) this.activity;
            Intrinsics.checkNotNullParameter(startActivity, "this$0");
            dialogInterface.dismiss();
            // If no app handles the market scheme, the same listing opens as a web page. A failure
            // there is not caught.
            try {
                startActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + startActivity.getPackageName())));
                return;
            }
            catch (ActivityNotFoundException activityNotFoundException) {
                startActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + startActivity.getPackageName())));
                return;
            }
        }
        CollectionActivity collectionActivity = (CollectionActivity) this.activity;
        Intrinsics.checkNotNullParameter(collectionActivity, "this$0");
        // With nothing listed, no toast is shown and the selection is not toggled.
        if (collectionActivity.galleryItems.isEmpty()) {
            return;
        }
        Iterator<UriSelection> iterator = collectionActivity.galleryItems.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "galleryModelList.iterator()");
        while (iterator.hasNext()) {
            UriSelection uriSelection = iterator.next();
            Intrinsics.checkNotNullExpressionValue(uriSelection, "iter.next()");
            // Unselected items and items without a uri stay in the list.
            if (!uriSelection.selected) continue;
            Uri uri = uriSelection.uri;
            if (uri == null) continue;
            // From API 29 the item is removed through the content resolver. Earlier versions
            // delete the file at the uri's string form.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.Q) {
                Context context = collectionActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "this.applicationContext");
                ContentResolver contentResolver = context.getContentResolver();
                Uri selectedUri = uriSelection.uri;
                Intrinsics.checkNotNull(selectedUri);
                contentResolver.delete(selectedUri, null, null);
            } else {
                String path = String.valueOf(uri);
                new File(path).delete();
            }
            Uri scannedUri = uriSelection.uri;
            Intrinsics.checkNotNull(scannedUri);
            // Let the media store know that the file is gone.
            if (sdkInt < Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(scannedUri);
                collectionActivity.sendBroadcast(intent);
            } else {
                String[] paths = new String[]{scannedUri.getPath()};
                MediaScannerConnection.scanFile(collectionActivity, paths, null, null);
            }
            // Only items that went through deletion leave the list.
            iterator.remove();
        }
        if (collectionActivity.selectedCount == 1) {
            String message = collectionActivity.getString(R.string.file_deleted);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.file_deleted)");
            Toast toast = Toast.makeText(collectionActivity, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            String message = collectionActivity.getString(R.string.files_deleted);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.files_deleted)");
            Toast toast = Toast.makeText(collectionActivity, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Runs only after the list has been pruned.
        collectionActivity.toggleSelectAll(true);
    }
}
