/*
 * A fun interface, so a Kotlin lambda can serve; CancellableResult carries one.
 */
package app.callback

/**
 * Called with the cause when a resumed value is dropped because its job was cancelled.
 */
fun interface Action {
    operator fun invoke(cause: Throwable)
}
