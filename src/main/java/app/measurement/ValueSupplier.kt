/*
 * createSettings returns Any?, so callers must cast and allow for null.
 */
package app.measurement

/**
 * Supplies the measurement settings object.
 */
interface ValueSupplier {
    fun createSettings(): Any?
}
