/*
 * Holds one ViewerSession reference, fixed at construction and possibly null.
 */
package Viewer.Session;

public class SessionContext {
  public final ViewerSession session;

  public SessionContext(ViewerSession aSession) {
    session = aSession;
  }

}
