/*
 * SessionListener whose opening and closing callbacks do nothing and never throw; it can be used
 * wherever a listener is required but no reaction is needed.
 */
package Viewer.Session;

import MelvaVo.ConnectionInfo;

import java.io.IOException;

public class NoOpSessionListener implements SessionListener {

  @Override
  public void onSessionOpening(ConnectionInfo aConnection) throws IOException {
    // nothing to do
  }

  @Override
  public void onSessionClosing(ConnectionInfo aConnection) throws IOException {
    // nothing to do
  }
}
