/*
 * Authentication failure specific to sessions; it passes its reason and details unchanged to
 * AuthenticationException.
 */
package MelvaVo;

public class InvalidSessionException extends AuthenticationException {

  public InvalidSessionException(AuthenticationFailureReason reason,
      AuthenticationErrorDetails details) {
    super(reason, details);
  }
}
