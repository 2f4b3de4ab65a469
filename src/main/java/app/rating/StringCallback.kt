/*
 * Callback that receives a string result, which may be null.
 */
package app.rating

interface StringCallback {
    fun onResult(data: String?)
}
