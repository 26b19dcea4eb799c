/*
 * Signals a path that SearchSpec cannot turn into a directory or expression.
 */
package Viewer.Util;

class SearchSpecException extends Exception {
    public SearchSpecException(final String message) {
        super(message);
    }
}
