/*
 * Listener placed on the parent session tracker that relays both session-id events back to the
 * owning SessionIdTrackerAdapter, which passes them on to its own listeners.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

class SessionIdListenerAdapter implements SessionIdListener {

    final SessionIdTrackerAdapter adapter;

    SessionIdListenerAdapter(SessionIdTrackerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void sessionIdWillInvalidate() {
        adapter.notifySessionWillInvalidate();
    }

    @Override
    public void sessionIdRenewed() {
        adapter.notifySessionRenewed();
    }

}
