/*
 * Extends the library's session id tracker with a setter for the id.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

public interface SessionIdAware extends SessionIdTracker {
  void setSessionId(String aSessionId);
}
