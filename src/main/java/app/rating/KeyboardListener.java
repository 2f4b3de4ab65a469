/*
 * Callback for keyboard changes. It receives no height or orientation.
 */
package app.rating;

public interface KeyboardListener {
    void onKeyboardStateChanged();
}
