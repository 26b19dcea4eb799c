package MelvaVo;

/**
 * Base exception for all the jx2 features.
 */
public class Jx2Exception extends Exception {
  /**
   * Keeps the cause so the underlying COM or executor failure can be logged.
   */
  public Jx2Exception(final String message, final Throwable t) {
    super(message, t);
  }

  public Jx2Exception(final String message) {
    super(message);
  }
}
