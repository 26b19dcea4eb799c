/*
 * The session details and actions that the session locking code uses. They cover the server
 * connection and user, the timeout that drives the idle lock, and the calls that release or end
 * the session. SessionLockingManager reads the timeout once, in its constructor.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.net.URL;
import java.util.List;

/**
 * What the session lock needs to know of a session, and what it may do to it.
 */
public interface SessionConfig
{
    URL getServerUrl();

    String getSessionToken();

    String getUserName();

    void setSessionId(String sessionId);

    int getTimeoutSeconds();

    boolean isExternal();

    String getServerHost();

    String getServerPort();

    String getSessionPath();

    String getLocale();

    void releaseSession();

    void terminateSession();

    List<ClosingMetadata> getClosingMetadata();

    ViewerSession getSession();
}
