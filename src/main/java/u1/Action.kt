/*
 * A no-argument callback; because it is a fun interface, Kotlin lambdas convert to it.
 */
package u1

/**
 * The work UiTask runs on the UI thread for type 0.
 */
fun interface Action {
    fun execute()
}
