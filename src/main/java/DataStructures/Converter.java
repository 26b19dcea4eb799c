/*
 * Lets a converter serve as a Guava function: apply forwards to convert, whose result subtype the
 * caller chooses.
 */
package DataStructures;

/**
 * Converts an object of type F to one of type T; usable wherever a function from F to T is.
 */
public interface Converter<T, F> extends com.google.common.base.Function<F, T> {
    <N extends T> N convert(F object);

    @Override
    default T apply(F object) {
        return convert(object);
    }
}
