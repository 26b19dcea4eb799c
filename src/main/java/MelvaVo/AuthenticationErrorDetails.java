/*
 * Immutable pair of user-facing strings, set once in the constructor and read through two getters.
 */
package MelvaVo;

/**
 * The title and message shown to the user when authentication fails.
 */
public class AuthenticationErrorDetails {

  private final String title;
  private final String message;

  public AuthenticationErrorDetails(String title, String message) {
    this.title = title;
    this.message = message;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }
}
