/*
 * updateThreadContext installs each ThreadContextElement's value and returns the elements paired
 * with the thread's previous values. restoreThreadContext walks that list backwards. NO_ELEMENTS
 * marks the case where there is nothing to undo.
 */
package app.coroutine.internal

import app.support.Marker
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installs and restores the thread-local values a context's ThreadContextElements carry around a
 * resume.
 */
object ThreadContexts {
    @JvmField val NO_ELEMENTS = Marker("NO_THREAD_ELEMENTS", 0)

    /** 0 when the context has no thread elements, the element when it has one, else their number. */
    @JvmStatic
    fun countOrElement(context: CoroutineContext): Any {
        val elements = elements(context)
        // Example: no elements gives 0, one element gives that element, and three give 3, after
        // which updateThreadContext searches the context again.
        return if (elements.size == 1) elements[0] else elements.size
    }

    /** Installs the elements' values; returns what [restoreThreadContext] needs, or NO_ELEMENTS. */
    @JvmStatic
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        // 0 means countOrElement found no elements, so no search is made.
        if (countOrElement == 0) return NO_ELEMENTS
        @Suppress("UNCHECKED_CAST")
        val elements = if (countOrElement is ThreadContextElement<*>) listOf(countOrElement as ThreadContextElement<Any?>)
        else elements(context)
        if (elements.isEmpty()) return NO_ELEMENTS
        return elements.map { it to it.updateThreadContext(context) }
    }

    /** Puts back the thread's values in reverse order of installing. */
    @JvmStatic
    fun restoreThreadContext(context: CoroutineContext, oldValue: Any?) {
        if (oldValue === NO_ELEMENTS) return
        @Suppress("UNCHECKED_CAST")
        for ((element, old) in (oldValue as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()) {
            element.restoreThreadContext(context, old)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun elements(context: CoroutineContext): List<ThreadContextElement<Any?>> =
        context.fold(emptyList()) { list, element ->
            if (element is ThreadContextElement<*>) list + (element as ThreadContextElement<Any?>) else list
        }
}
