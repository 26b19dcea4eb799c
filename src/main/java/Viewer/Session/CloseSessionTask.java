package Viewer.Session;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Task to cleanup {@link ViewerSession}.
 */
class CloseSessionTask implements Runnable {
    final ViewerSession session;
    final SessionManager manager;
    /**
     * Constructs task.
     * @param manager  the owning session manager.
     * @param session  session to cleanup.
     */
    CloseSessionTask(SessionManager manager, ViewerSession session) {
        super();
        this.manager = manager;
        this.session = session;
    }

    /**
     * Executes task.
     */
    @Override
    public void run() {
        // Run on the event thread by SessionManager.closeSession, which removes the session from
        // its list afterwards even if this throws.
        DebugUtilities.printTrace("Closing session for " + session.getBaseUrl());
        session.close();
    }
}
