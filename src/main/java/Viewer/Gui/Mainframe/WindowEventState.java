/*
 * Exposes a flag for ignoring window events, and a focus time.
 */
package Viewer.Gui.Mainframe;

public interface WindowEventState {
    public boolean isIgnoringWindowEvents();

    public void setIgnoringWindowEvents(boolean ignoring);

    public long getFocusTime();
}
