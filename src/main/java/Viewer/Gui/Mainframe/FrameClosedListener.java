/*
 * Callback that closeFrame invokes once per registration while a viewing frame closes.
 */
package Viewer.Gui.Mainframe;

@FunctionalInterface
public interface FrameClosedListener {
    public void frameClosed(ViewingFrame frame);
}
