package com.syrobex.tools.lib.concurrent.rx;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collection;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Contains useful function for RxJava streams/observables.
 * 
 */
public class RxFunctions {

    private RxFunctions() {
        // A utility class
    }

    /** Function on boolean that returns first parameter */
    public static final Func1<? super Boolean, Boolean> IS_TRUE = parameter -> {
        return parameter;
    };

    /** Function on boolean that inverts the parameter */
    public static final Func1<? super Boolean, Boolean> IS_FALSE = parameter -> {
        // Unlike IS_TRUE, this unboxes the parameter.
        return !parameter;
    };

    /**
     * Returns a function that takes any collection and returns {@code true} when the supplied maximum size is greater
     * than or equal to the size of the collection
     */
    public static Func1<Collection<?>, Boolean> sizeDoesNotExceed(final int maximumSize) {
        // Example with maximumSize 3: sizes 0 to 3 give true and 4 gives false. A negative maximum
        // gives false for every collection.
        return new Func1<Collection<?>, Boolean>() {

            @Override
            public Boolean call(Collection<?> param) {
                // The comparison is inclusive, so a collection exactly at the maximum passes.
                return param.size() <= maximumSize;
            }
        };

    }

    /**
     * Func1 that takes {@link Optional} value and returns true if the value is present
     */
    public static Func1<Optional<?>, Boolean> isPresent() {
        return new Func1<Optional<?>, Boolean>() {
            @Override
            public Boolean call(Optional<?> param) {
                return param.isPresent();
            }
        };
    }

    /**
     * Returns a function that takes any collection and returns true when the supplied exact size is equal to the size
     * of the collection
     */
    public static Func1<Collection<?>, Boolean> sizeEquals(final int size) {
        return new Func1<Collection<?>, Boolean>() {

            @Override
            public Boolean call(Collection<?> param) {
                return param.size() == size;
            }
        };
    }

    /**
     * Boolean OR operator over the varargs
     */
    public static boolean or(Boolean... b) {
        // With no arguments the result is false.
        return Arrays.stream(b).reduce(Boolean::logicalOr).orElse(false);
    }

    /**
     * Boolean AND operator over the varargs
     */
    public static boolean and(Boolean... b) {
        return Arrays.stream(b).reduce(Boolean::logicalAnd).orElse(false);
    }

    /**
     * Adapts a function returning {@link Void} into an {@link Action1} that calls it and ignores the result.
     */
    public static <T> Action1<T> asAction(final Func1<T, Void> action) {
        // The Void result of the function is discarded.
        return param -> {
            action.call(param);
        };
    }

    /**
     * Flatmap needs two params but if one of them can be ignored then call this utility method
     * 
     */
    public static <M, I> I getSecond(M m, I i) {
        // Meant as a result selector, e.g. flatMap(f, RxFunctions::getSecond), so the flatMapped
        // value replaces the source value.
        return i;
    }
}
