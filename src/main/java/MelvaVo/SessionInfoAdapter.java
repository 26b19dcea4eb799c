/*
 * Adapts a ViewerSession to SessionConfig by forwarding each call to the wrapped session. Some
 * mappings cross names: getSessionToken returns the session's getUsername value, isExternal
 * reports shouldSkipServerSession, and getLocale returns the static ViewerSession.clientId.
 * releaseSession asks each main-frame window to shut down its data filter supplier, while
 * terminateSession closes the whole session through the SessionManager singleton.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.net.URL;
import java.util.List;

public class SessionInfoAdapter implements SessionConfig
{
    private final ViewerSession session;

    public SessionInfoAdapter(ViewerSession session)
    {
        this.session = session;
    }

    @Override
    public URL getServerUrl()
    {
        return session.getBaseUrl();
    }

    @Override
    public String getSessionToken()
    {
        // This value is what LockedSessionWindow compares with a login request's username. It is
        // separate from getUserName below.
        return session.getUsername();
    }

    @Override
    public String getUserName() {
    	return session.getUserName();
    }
    
    @Override
    public void setSessionId(String sessionId) {
    	session.setSessionId(sessionId);
    }
    
    @Override
    public int getTimeoutSeconds()
    {
        return session.getSessionTimeout();
    }

    @Override
    public boolean isExternal() {
        return session.shouldSkipServerSession();
    }

    @Override
    public String getServerHost()
    {
        return session.getServerHost();
    }

    @Override
    public String getServerPort()
    {
        return session.getServerPort();
    }

    @Override
    public String getSessionPath()
    {
        return session.getSessionPath();
    }

    @Override
    public String getLocale() {
        return ViewerSession.clientId;
    }

    @Override
    public void releaseSession()
    {
    	// Requests shutdown on a newly created data filter supplier of each main-frame window, so
    	// it does nothing when the session has no windows.
    	for (ViewingFrame frame : session.getMainframeWindows()) {
    		frame.createDataFilterSupplier().requestShutdown();
    	}
    }

    @Override
    public void terminateSession()
    {
        SessionManager.getInstance().closeSession(session);
    }

    @Override
    public List<ClosingMetadata> getClosingMetadata()
    {
        // Closing metadata is always requested with the standard closing intention.
        return session.getClosingMetadata(ClosingIntention.STANDARD_CLOSING_INTENTION);
    }

    @Override
    public String toString()
    {
        // Produces text such as BaseUrl=[url] Username=[token] Timeout=[300] External=[false].
        return String.format("BaseUrl=[%s] Username=[%s] Timeout=[%d] External=[%s]", this.getServerUrl(), this.getSessionToken(), this.getTimeoutSeconds(), Boolean.toString(this.isExternal()));
    }

	@Override
	public ViewerSession getSession() {
		return session;
	}

}
