/*
 * A callback pair for the user's changes between idle and active.
 */
package GuiUtilities.IdleTracker;

/**
 * Told when the user becomes idle, and when the user is active again.
 */
public interface UserIdleListener
{
    void userIdle();

    void userActive();
}
