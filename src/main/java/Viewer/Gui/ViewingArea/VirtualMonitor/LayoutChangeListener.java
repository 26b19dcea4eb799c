/*
 * Callback that receives an operation's change type together with the layout before and after it.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType;

public interface LayoutChangeListener {
    void layoutChanged(LayoutOperationChangeType changeType, MonitorGridLayout oldLayout,
            MonitorGridLayout newLayout);
}
