/*
 * Wraps another session id tracker. getSessionId reads from the wrapped tracker, while its events
 * reach this relay's own listener list through one forwarder registered at construction. dispose
 * unregisters that forwarder and drops all listeners.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper around a SessionIdTracker, which relays the session id events of the wrapped tracker to its own listeners.
 */
class SessionIdRelay implements SessionIdTracker
{
    private final SessionIdListener forwarder; // listener registered on the delegate
    private final SessionIdTracker delegate; // wrapped tracker whose session id is relayed
    private final List<SessionIdListener> listeners = new ArrayList<SessionIdListener>();

    /**
     * Registers a forwarding listener on the given tracker.
     * @param delegate the wrapped tracker
     */
    public SessionIdRelay(SessionIdTracker delegate)
    {
        this.delegate = delegate;
        this.forwarder = createForwarder();
        // Registered last, after the delegate and forwarder are set and the listener list exists,
        // so an event arriving at once finds everything in place.
        this.delegate.addWeakSessionIdListener(forwarder);
    }

    /**
     * Creates the listener that forwards the events of the delegate to this relay.
     */
    private SessionIdListener createForwarder()
    {
        return new SessionIdForwarder(this);
    }

    /**
     * Forwards an event about the Session ID being renewed, to all the entities that are waiting for it
     */
    final void notifySessionRenewed()
    {
        // Iterates a copy, so a listener that adds or removes listeners during its callback does
        // not disturb this loop.
        for (SessionIdListener listener : new ArrayList<SessionIdListener>(listeners))
        {
            listener.sessionIdRenewed();
        }
    }

    /**
     * Dispatches the Session will invalidate event to all the interested listeners
     */
    final void notifySessionWillInvalidate()
    {
        for (SessionIdListener listener : new ArrayList<SessionIdListener>(listeners))
        {
            listener.sessionIdWillInvalidate();
        }
    }

    @Override
    public void addWeakSessionIdListener(SessionIdListener sessionIdListener)
    {
        // Duplicates are allowed, and a listener added twice is called twice per event.
        listeners.add(sessionIdListener);
    }

    @Override
    public String getSessionId()
    {
        return delegate.getSessionId();
    }

    public void dispose()
    {
        // Removes the same forwarder instance registered in the constructor; getSessionId still
        // reads from the delegate afterwards.
        delegate.removeSessionIdListener(forwarder);
        listeners.clear();
    }

    @Override
    public void removeSessionIdListener(SessionIdListener sessionIdListener)
    {
        listeners.remove(sessionIdListener);
    }
}
