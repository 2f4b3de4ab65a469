/*
 * supplier is fixed at class load to CoroutineUtils.PRIMARY and cannot be reassigned.
 */
package app.measurement

import app.util.CoroutineUtils

/**
 * Where the measurement settings come from: the shared supplier.
 */
object MeasurementFlags {
    @JvmField val supplier: ValueSupplier = CoroutineUtils.PRIMARY
}
