/*
 * Its one callback takes no arguments, so whether the ad showed is not passed on.
 */
package ads

/**
 * Told when a full-screen ad has finished, shown or not, so the screen can go on.
 */
interface AdEventListener {
    fun onAdFinished()
}
