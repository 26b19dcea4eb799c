/*
 * Keeps a BrowserContainer's divider where the owner wants it after each resize, adjusting the
 * location its UI reports.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class SplitPaneResizeAdapter extends ComponentAdapter
{
    final BrowserContainer owner;

    SplitPaneResizeAdapter(BrowserContainer owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        int actualLocation = owner.getUI().getDividerLocation(owner);
        int adjustedLocation = owner.adjustDividerLocation(actualLocation);
        // The location is written back only when adjusting changed it.
        if (adjustedLocation != actualLocation)
        {
            owner.setDividerLocation(adjustedLocation);
        }
    }
}
