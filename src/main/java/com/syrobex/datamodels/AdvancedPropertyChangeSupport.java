/*
 * Adds weak registration on top of PropertyChangeSupport: the caller's listener is wrapped in a
 * WeakListener, which the support holds strongly and which forwards events while its referent is
 * alive. Both remove methods are overridden so that passing the original listener also finds and
 * drops its wrapper. A wrapper whose referent has been collected unregisters itself the next time
 * an event reaches it, so it stays registered until then.
 */
package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeSupport that can also hold listeners weakly. A weak listener is dropped once it has
 * been collected, and the plain remove methods remove it too.
 */
public class AdvancedPropertyChangeSupport extends PropertyChangeSupport {

    public AdvancedPropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    /**
     * The caller must keep a strong reference of its own: a listener held only here, such as a
     * lambda created in the call, may be collected and silently stop receiving events.
     */
    public void addWeakPropertyChangeListener(PropertyChangeListener listener) {
        // Null is ignored, matching the strong add methods.
        if (listener != null) {
            addPropertyChangeListener(new WeakListener(this, null, listener));
        }
    }

    public void addWeakPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            addPropertyChangeListener(propertyName, new WeakListener(this, propertyName, listener));
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Drops any strong registration first; the loop then looks for weak wrappers of the same
        // listener.
        super.removePropertyChangeListener(listener);
        for (PropertyChangeListener registered : getPropertyChangeListeners()) {
            // Global registrations come back bare and per-property ones come back wrapped in
            // PropertyChangeListenerProxy, hence the two branches. This one-argument remove
            // therefore also clears weak per-property registrations, though a strong per-property
            // one still needs the two-argument form.
            if (registered instanceof WeakListener && ((WeakListener) registered).wraps(listener)) {
                super.removePropertyChangeListener(registered);
            }
            else if (registered instanceof PropertyChangeListenerProxy) {
                PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) registered;
                PropertyChangeListener inner = proxy.getListener();
                if (inner instanceof WeakListener && ((WeakListener) inner).wraps(listener)) {
                    super.removePropertyChangeListener(proxy.getPropertyName(), inner);
                }
            }
        }
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        super.removePropertyChangeListener(propertyName, listener);
        for (PropertyChangeListener registered : getPropertyChangeListeners(propertyName)) {
            if (registered instanceof WeakListener && ((WeakListener) registered).wraps(listener)) {
                super.removePropertyChangeListener(propertyName, registered);
            }
        }
    }

    /**
     * Forwards events while its listener is still reachable, and unregisters itself after that.
     */
    private static class WeakListener implements PropertyChangeListener {
        private final WeakReference<PropertyChangeListener> mListener;
        private final AdvancedPropertyChangeSupport mSupport;
        /**
         * Null for a global registration; it decides which remove overload the wrapper calls on
         * itself.
         */
        private final String mPropertyName;

        WeakListener(AdvancedPropertyChangeSupport support, String propertyName, PropertyChangeListener listener) {
            mSupport = support;
            mPropertyName = propertyName;
            mListener = new WeakReference<PropertyChangeListener>(listener);
        }

        boolean wraps(PropertyChangeListener listener) {
            // Compares by identity with the live referent; after collection nothing matches, and
            // null never matches.
            return listener != null && mListener.get() == listener;
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent event) {
            // Read once into a local, which keeps the listener reachable between the null check
            // and the call.
            PropertyChangeListener listener = mListener.get();
            if (listener != null) {
                listener.propertyChange(event);
            }
            else if (mPropertyName == null) {
                mSupport.removePropertyChangeListener(this);
            }
            else {
                mSupport.removePropertyChangeListener(mPropertyName, this);
            }
        }
    }
}
