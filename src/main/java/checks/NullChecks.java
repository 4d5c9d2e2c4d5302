package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * The checks Kotlin itself makes on non-null parameters and lateinit properties.
 */
public final class NullChecks {
    public static void checkParameter(final Object value, final String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitialized(final String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
