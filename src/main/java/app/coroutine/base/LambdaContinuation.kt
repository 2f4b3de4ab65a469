/*
 * Base for continuations that double as lambdas, with a fixed arity of 2. When it has no
 * completion, it prints like a plain lambda instead of a continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.base

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaContinuation(completion: Continuation<Any?>?) :
    ContextualContinuation(completion),
    FunctionBase<Any?> {
    override val arity: Int
        get() = 2

    override fun toString(): String {
        return if (completion != null) super.toString()
        else Reflection.renderLambdaToString(this) // this is lambda
    }
}
