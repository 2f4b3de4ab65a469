/*
 * Builds a cancelable, untitled dialog from the about layout and dismisses it when its close image
 * is tapped. The constructor only builds the dialog, so callers show it through the public dialog
 * field.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import text.word.swag.maker.R;

public final class AboutDialog implements View.OnClickListener {
    public Activity activity;
    public Dialog dialog;

    public AboutDialog(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View about_dialog = inflater.inflate(R.layout.layout_dialog_about, null);

        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(about_dialog);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        // A transparent window background lets the layout's own drawing set the visible edges of
        // the dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        about_dialog.findViewById(R.id.imgvCloseDialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.imgvCloseDialog:
                if (dialog != null)
                    dialog.dismiss();
        }
    }
}
