/*
 * Callbacks for a connection's session opening and closing; each is given the ConnectionInfo and
 * may throw IOException.
 */
package Viewer.Session;

import MelvaVo.ConnectionInfo;

import java.io.IOException;

public interface SessionListener {
  public void onSessionOpening(ConnectionInfo aConnection) throws IOException;

  public void onSessionClosing(ConnectionInfo aConnection) throws IOException;
}
