package Viewer.Util;

/**
 * Supplies one value of type T that may not be available.
 */
public interface ValueSource<T>
{
    /**
     * Returns the value from this source.
     *
     * @return the value from this source
     */
    T getValue();

    /**
     * Returns true if a value is available from this value source; false if not.
     * @return true if a value is available; false if not
     */
    boolean isValueAvailable();
}
