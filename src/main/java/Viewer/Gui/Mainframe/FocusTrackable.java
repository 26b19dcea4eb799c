/*
 * Declares a focus-time accessor and a switch that tells a tracked window to ignore window events.
 */
package Viewer.Gui.Mainframe;

/**
 * A window that remembers when it last gained the focus, so windows can be raised in focus order.
 * While it ignores window events, raising it does not count as a focus gain.
 */
public interface FocusTrackable {

    long getFocusTime();

    void setIgnoringWindowEvents(boolean ignore);

    boolean isIgnoringWindowEvents();
}
