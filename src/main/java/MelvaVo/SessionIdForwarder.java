/*
 * Listener registered on a wrapped tracker. It passes each will-invalidate and renewed event to
 * the relay given at construction, which then notifies that relay's own listeners.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

/**
 * A forwarder, which simply dispatches the sessionIdRenewed and sessionIdWillInvalidate to its enclosing instance 
 */
class SessionIdForwarder implements SessionIdListener
{
    final SessionIdRelay outer;

    SessionIdForwarder(SessionIdRelay relay)
    {
        outer = relay;
    }

    @Override
    public void sessionIdWillInvalidate()
    {
        outer.notifySessionWillInvalidate();
    }

    @Override
    public void sessionIdRenewed()
    {
        outer.notifySessionRenewed();
    }
}
