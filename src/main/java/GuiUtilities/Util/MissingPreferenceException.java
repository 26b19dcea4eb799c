/*
 * Checked exception that carries only a message, so callers must handle a required preference that
 * is absent.
 */
package GuiUtilities.Util;

/**
 * Thrown when a preference that must be set is not.
 */
public class MissingPreferenceException extends Exception {

  public MissingPreferenceException(String message) {
    super(message);
  }
}
