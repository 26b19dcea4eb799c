/*
 * Session id tracker that stores nothing: the id is always null, setting it has no effect, and
 * listeners are neither kept nor notified.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

public class NoOpSessionIdTracker implements SessionIdAware {

  @Override
  public String getSessionId() {
    return null;
  }

  @Override
  public void setSessionId(String aSessionId) {}

  @Override
  public void addWeakSessionIdListener(SessionIdListener aListener) {}

  @Override
  public void removeSessionIdListener(SessionIdListener aListener) {}
}
