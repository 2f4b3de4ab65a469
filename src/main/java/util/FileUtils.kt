/*
 * A whole-stream copy helper, and a helper that returns a dispatcher as the context to launch in.
 */
package util

import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Stream copying and the coroutine context background tasks are launched in.
 */
object FileUtils {

    // Copies the whole input into the output; the caller closes both.
    @JvmStatic
    fun copy(input: InputStream, output: OutputStream) {
        input.copyTo(output)
        // Flushing pushes out anything the output buffered, since closing is left to the caller.
        output.flush()
    }

    // The context a task runs in: the given dispatcher (a scope made on it adds its own Job).
    @JvmStatic
    fun dispatcherContext(dispatcher: CoroutineDispatcher): CoroutineContext {
        return dispatcher
    }
}
