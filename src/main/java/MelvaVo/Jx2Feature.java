/*
 * Session state that, on Windows, connects the static Jx2Client and registers a Jx2OrderListener
 * for workflow item events. The listener is registered only when the connection succeeded. Closing
 * removes that listener and disconnects the client.
 */
package MelvaVo;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;

/**
 * The JX2 Integration session feature. This feature is used to create and manage the lifetime of the
 * JX2 DataOrderEvent (call it selectionEvent for this document) listener.
 */
public class Jx2Feature extends LaunchSessionState {
  private Jx2OrderListener orderListener;

  public Jx2Feature(final ViewerSession session, final String jx2ComServerPath) {
    super(session, jx2ComServerPath);
    if (!PlatformUtilities.isWindows()) {
      DebugManager.getDefault().printWarning("JX2 Integration is only supported under Windows");
      // Off Windows the constructor stops here, so no connection is attempted and orderListener
      // stays null.
      return;
    }

    connectJx2();

    orderListener = new Jx2OrderListener(this);
    if (Jx2Client.isConnected()) {
      session.addListener(WorkflowItemEvent.class, orderListener);
    } else {
      DebugManager.getDefault().printWarning(
          "JX2 Integration could not be loaded, DataOrderEvent listener will not " +
          "be registered for this integration.");
    }
  }

  @Override
  public void close() {
    getSession().removeListener(WorkflowItemEvent.class, orderListener);
    // Jx2Client keeps static state, so this disconnect resets the client that every Jx2Feature
    // instance shares.
    Jx2Client.disconnect();
  }

  private boolean connectJx2() {
    Jx2Client.connect();
    final boolean connected = Jx2Client.isConnected();
    if (!connected) {
      final String message = "Unable to connect to the JX2 context server: will disable the integration feature.";
      DebugManager.getDefault().printError(message);
      // Besides the log, a connection failure is also shown to the user through the session's
      // error reporter.
      ErrorReporter.getInstance().reportMessage(mSession, message);
    }
    return connected;
  }

}
