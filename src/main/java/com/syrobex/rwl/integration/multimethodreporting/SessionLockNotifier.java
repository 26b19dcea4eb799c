/*
 * Keeps listeners for workstation session lock changes and tells each of them, in the order they
 * were added, whether the session was locked or unlocked.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionLockNotifier {

  /**
   * Copy-on-write lets listeners be added while an event is firing; a running loop sees the list
   * as it was when it began.
   */
  private final List<SessionLockListener> mSessionLockListeners = new CopyOnWriteArrayList<SessionLockListener>();

  public void addSessionLockListener(SessionLockListener sessionLockListener) {
    mSessionLockListeners.add(sessionLockListener);
  }

  public void fireSessionLockEvent(boolean sessionLocked) {
    for (SessionLockListener sessionLockListener : mSessionLockListeners) {
      if (sessionLocked) {
        sessionLockListener.sessionLocked();
      } else {
        sessionLockListener.sessionUnlocked();
      }
    }
  }



}
