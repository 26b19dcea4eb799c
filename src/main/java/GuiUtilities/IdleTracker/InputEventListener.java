/*
 * A callback that learns only that some input happened, not which input.
 */
package GuiUtilities.IdleTracker;

/**
 * Told of each input event of the user.
 */
interface InputEventListener
{
    void inputEventReceived();
}
