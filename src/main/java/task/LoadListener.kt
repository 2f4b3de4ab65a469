/*
 * Callbacks CategoryLoadTask sends on the main thread around a load.
 */
package task

interface LoadListener {
    fun onLoadStarted()
    fun onLoadFailed()
    fun onLoadSucceeded()
}
