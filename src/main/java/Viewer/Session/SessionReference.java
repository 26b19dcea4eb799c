/*
 * Wraps one ViewerSession in a final public field set at construction.
 */
package Viewer.Session;

public class SessionReference {
  public final ViewerSession session;

  public SessionReference(ViewerSession aSession) {
    session = aSession;
  }
}
