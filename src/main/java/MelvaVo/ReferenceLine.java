/*
 * Adds a frame lifecycle to OverlayBounds, so an overlay can hook into the frame's events while
 * shown; ScrollerControl, for one, ignores attach and uses detach to drop its preview renderer.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Imaging.SliceDisplay.OverlayBounds;

/**
 * An overlay drawn over an image view, such as a reference line or a slice cursor. It is attached
 * to the frame while it is shown, so that it can listen to its events, and detached when it is
 * replaced.
 */
public interface ReferenceLine extends OverlayBounds
{
    void attach(AbstractMainFrame mainFrame);

    void detach(AbstractMainFrame mainFrame);
}
