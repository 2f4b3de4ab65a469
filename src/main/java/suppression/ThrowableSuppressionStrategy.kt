/*
 * Marks one exception as suppressed by another with the platform method, unless the Android API
 * level read by reflection is 1 to 18; in that case the base Suppressor handles it.
 */
package suppression

import suppress.Suppressor

/**
 * Suppressor that uses [Throwable.addSuppressed] when the SDK level is unknown or at least 19.
 */
open class ThrowableSuppressionStrategy : Suppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersionHolder.sdkInt
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersionHolder {
        val sdkInt: Int? = getApiLevel()

        private fun getApiLevel(): Int? {
            return try {
                // Any reflection failure, or a value of 0 or less, leaves sdkInt null.
                val buildClass = Class.forName("android.os.Build\$VERSION")

                (buildClass.getField("SDK_INT").get(null) as? Int)
            } catch (e: Throwable) {
                null
            }?.takeIf { it > 0 }
        }
    }
}
