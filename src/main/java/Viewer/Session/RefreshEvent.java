package Viewer.Session;

/**
 * Makes the mouse binding controller re-enter its current mode, so a changed stickiness setting
 * chooses the new sub-state.
 */
public class RefreshEvent {
}
