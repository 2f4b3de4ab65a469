/*
 * Builds a cancelable, untitled dialog with a shop button and a watch-video button. A tap on
 * either goes to the optional UnlockListener and then dismisses the dialog, so the listener runs
 * while the dialog is still open. setWatchVideoEnabled greys out or restores the video button and
 * needs the button the constructor finds. The constructor does not show the dialog.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import text.word.swag.maker.R;

public final class UnlockDialog implements View.OnClickListener {
    public Activity activity;
    public Dialog dialog;
    public UnlockListener listener;
    public TextView watchVideoButton;

    public final void setWatchVideoEnabled(boolean isWatchVideoEnabled) {
        this.watchVideoButton.setEnabled(isWatchVideoEnabled);
        if (isWatchVideoEnabled) {
            // Context.getColor exists only from API 23, so older versions read the color through
            // Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                this.watchVideoButton.setTextColor(this.activity.getColor(R.color.colorIcon));
            else
                this.watchVideoButton.setTextColor(this.activity.getResources().getColor(R.color.colorIcon));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                this.watchVideoButton.setTextColor(this.activity.getColor(R.color.colorDisabled));
            else
                this.watchVideoButton.setTextColor(this.activity.getResources().getColor(R.color.colorDisabled));
        }
    }

    public UnlockDialog(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View unlock_dialog = inflater.inflate(R.layout.layout_dialog_unlock, null);

        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(unlock_dialog);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        unlock_dialog.findViewById(R.id.btnGoShop).setOnClickListener(this);

        // Kept in a field so that setWatchVideoEnabled can toggle it later.
        this.watchVideoButton = unlock_dialog.findViewById(R.id.btnWatchVideo);
        this.watchVideoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap only closes the dialog.
        switch (v.getId()) {
            case R.id.btnGoShop:
                if (listener != null)
                    listener.onGoShopClicked();
                break;
            case R.id.btnWatchVideo:
                if (listener != null)
                    listener.onWatchVideoClicked();
                break;
        }
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Implemented by the host. Both methods are called from onClick on the UI thread.
     */
    public interface UnlockListener {
        void onGoShopClicked();
        void onWatchVideoClicked();
    }
}
