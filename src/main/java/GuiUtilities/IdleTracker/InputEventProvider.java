/*
 * Abstracts where user input comes from; each source reports to the one listener set on it.
 */
package GuiUtilities.IdleTracker;

/**
 * A source of the user's input events.
 */
interface InputEventProvider
{
    void setEventListener(InputEventListener in_listener);
}
