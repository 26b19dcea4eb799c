/*
 * Cleanup request that reports itself as requested exactly when it is queried on the Swing event
 * dispatch thread.
 */
package Viewer.Gui.Mainframe;

import Viewer.Imaging.Dataset.CleanupRequest;

import javax.swing.SwingUtilities;

class EdtThreadCheck implements CleanupRequest
{
    @Override
    public boolean isRequested()
    {
        return SwingUtilities.isEventDispatchThread();
    }
}
