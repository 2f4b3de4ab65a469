/*
 * Shows the given rating dialog when run with type 2; any other type does nothing.
 */
package runner

import app.rating.RatingDialog

/**
 * Posted work on the rating dialog; type 2 shows it.
 */
class RatingDialogTask(private val dialog: RatingDialog, private val type: Int) : Runnable {
    override fun run() {
        if (type == 2) dialog.show()
    }
}
