// Stand-in for the decompiled Kotlin null-check helper: it hands each call on to kotlin.jvm.internal.Intrinsics.
package m2;

import kotlin.jvm.internal.Intrinsics;

public final class f_2 {
    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void n(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
