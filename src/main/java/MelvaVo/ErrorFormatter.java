/*
 * Walks the cause chain and overwrites the message at each non-blank one, so the deepest message
 * wins. Example: an outer exception with message a whose cause has message b returns b. If no
 * exception in the chain has a usable message, the outer exception's simple class name is
 * returned.
 */
package MelvaVo;

/**
 * Text for an error shown to the user: the message of the deepest cause that has one, else the
 * name of the exception.
 */
public class ErrorFormatter {

    public static String getErrorMessage(Throwable error) {
        String message = null;
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause.getMessage() != null && !cause.getMessage().trim().isEmpty()) {
                message = cause.getMessage();
            }
            // Stops the loop on an exception that names itself as its own cause.
            if (cause.getCause() == cause) {
                break;
            }
        }
        return message != null ? message : error.getClass().getSimpleName();
    }

    public static String format(Throwable error) {
        return getErrorMessage(error);
    }
}
