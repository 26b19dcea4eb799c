/*
 * Converts Guava and JDK Function and Optional in both directions: functions are wrapped in
 * lambdas that forward each call, and optionals are rebuilt through a nullable value, so absent
 * maps to empty and back.
 */
package DataStructures;

import java.util.Optional;
import java.util.function.Function;

public class GuavaToJavaUtils {

    public static <X, Y> Function<X, Y> guavaToJavaFunction(final com.google.common.base.Function<X, Y> guavaFunc) {
        return elem -> guavaFunc.apply(elem);
    }

    public static <X, Y> com.google.common.base.Function<X, Y> javaToGuavaFunction(final Function<X, Y> jdkFunc) {
        return elem -> jdkFunc.apply(elem);
    }

    public static <T> Optional<T> guavaToJavaOptional(final com.google.common.base.Optional<T> guavaOp) {
        return Optional.ofNullable(guavaOp.orNull());
    }

    public static <T> com.google.common.base.Optional<T> javaToGuavaOptional(final Optional<T> jdkOp) {
        return com.google.common.base.Optional.fromNullable(jdkOp.orElse(null));
    }
}
