/*
 * Checks that Suppressor and ThrowableSuppressionStrategy each attach the second exception to the
 * first as its only suppressed entry.
 */
package suppression

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import suppress.Suppressor

/** Robolectric: the strategy looks up android.os.Build, which a plain JVM cannot initialise. */
@RunWith(RobolectricTestRunner::class)
class ThrowableSuppressionStrategyTest {
    @Test
    fun bothStrategiesAttachTheSuppressedException() {
        // New exceptions are made for each strategy, so one strategy's attachment cannot pass the
        // other's check.
        for (suppressor in listOf(Suppressor(), ThrowableSuppressionStrategy())) {
            val cause = IllegalStateException("cause")
            val suppressed = RuntimeException("suppressed")
            suppressor.addSuppressed(cause, suppressed)
            assertArrayEquals(arrayOf<Throwable>(suppressed), cause.suppressed)
        }
    }
}
