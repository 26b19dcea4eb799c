/*
 * Checked exception that carries a failure reason together with display details.
 */
package MelvaVo;

/**
 * Checked authentication failure; the details carry the message that callers show to the user.
 */
public class AuthenticationException extends Exception {

  private final AuthenticationErrorDetails details;
  private final AuthenticationFailureReason reason;

  public AuthenticationException(AuthenticationFailureReason reason,
      AuthenticationErrorDetails details) {
    // No message is passed to Exception, so getMessage() returns null and the text lives only in
    // the details.
    this.details = details;
    this.reason = reason;
  }

  public AuthenticationFailureReason getReason() {
    return reason;
  }

  public AuthenticationErrorDetails getDetails() {
    return details;
  }
}
