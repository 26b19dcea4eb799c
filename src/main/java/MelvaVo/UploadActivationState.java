/*
 * Holds the shared upload-in-progress flag and notifies the registered listeners when it actually
 * changes.
 */
package MelvaVo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadActivationState
{
    private final AtomicBoolean active = new AtomicBoolean(false);
    private final Set<UploadLifecycleListener> listeners = new HashSet<UploadLifecycleListener>();

    public boolean isActive()
    {
        return active.get();
    }

    public void setActive(boolean value)
    {
        // Only a real transition notifies. Setting true when the flag is already true does
        // nothing, so onStart fires once per upload, while true then false fires onStop.
        if (active.compareAndSet(!value, value))
        {
            final boolean current = active.get();
            for (UploadLifecycleListener listener : listeners)
            {
                if (current)
                    listener.onStart();
                else
                    listener.onStop();
            }
        }
    }

    public void addListener(UploadLifecycleListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(UploadLifecycleListener listener)
    {
        listeners.remove(listener);
    }

    public void clearListeners()
    {
        listeners.clear();
    }
}
