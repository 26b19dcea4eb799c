package Viewer.Gui.Mainframe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The {@code EnabledChangeListener} is a {@link PropertyChangeListener}
 * that notifies its owner of property changes only while enabled.
 *
 */
class EnabledChangeListener implements PropertyChangeListener
{
    private boolean enabled;

    final BrowserContainer owner;

    EnabledChangeListener(BrowserContainer owner)
    {
        this.owner = owner;
        // Starts disabled, so events are ignored until setEnabled(true).
        this.enabled = false;
    }

    /**
     * Enables or disables this listener depending on the given {@code enabled}
     *
     * @param enabled
     *            if {@code true} this listener will be enabled
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    protected boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events that arrive while disabled are dropped, not queued for later.
        if (!isEnabled())
        {
            return;
        }
        owner.handlePropertyChange();
    }
}
