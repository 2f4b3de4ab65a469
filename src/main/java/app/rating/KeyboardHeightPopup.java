/*
 * Detects the soft keyboard with a zero-width, full-height popup over the activity in
 * adjust-resize mode. When the keyboard opens, the popup's window shrinks and a global layout pass
 * fires. Each pass compares the display height with the bottom of the popup's visible frame and
 * notifies the listener. Callers set listener and call refresh to show the popup.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import text.word.swag.maker.R;

public final class KeyboardHeightPopup extends PopupWindow {
    public KeyboardListener listener;
    public Activity activity;
    public View contentView;
    public View rootView;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            this.contentView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(this.contentView);

        // Adjust-resize makes the popup's window shrink to sit above the keyboard.
        // INPUT_METHOD_NEEDED keeps the popup working with the input method, so that the resize
        // happens.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.rootView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering any part of the screen. Full height lets its
        // visible frame follow the keyboard's top edge.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (KeyboardHeightPopup.this.contentView != null) {
                    Point point = new Point();
                    KeyboardHeightPopup.this.activity.getWindowManager().getDefaultDisplay().getSize(point);
                    Rect rect = new Rect();
                    KeyboardHeightPopup.this.contentView.getWindowVisibleDisplayFrame(rect);
                    int orientation = KeyboardHeightPopup.this.activity.getResources().getConfiguration().orientation;
                    // Screen height not covered by the visible frame, i.e. the keyboard height
                    int heightDifference = point.y - rect.bottom;
                    // Example: on a 2000 px display with the frame bottom at 1200, 800 is
                    // reported. With no keyboard the two values match and 0 is reported. Both
                    // orientations pass the difference on unchanged.
                    if (heightDifference == 0) {
                        KeyboardHeightPopup.this.dispatchKeyboardChange(0, orientation);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        KeyboardHeightPopup.this.dispatchKeyboardChange(heightDifference, orientation);
                    } else {
                        KeyboardHeightPopup.this.dispatchKeyboardChange(heightDifference, orientation);
                    }
                }
            }
        });
    }

    /**
     * Shows the popup over the activity's root view, with the given background (once: a showing
     * popup stays as it is).
     */
    public final void refresh(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
        showAtLocation(this.rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The height and orientation are not forwarded, so the listener only learns that something
     * changed. Nothing happens while listener is null.
     */
    public final void dispatchKeyboardChange(int keyboardHeight, int screenOrientation) {
        if (this.listener != null) {
            this.listener.onKeyboardStateChanged();
        }
    }
}
