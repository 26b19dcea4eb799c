/*
 * Supplies a grid view holder for each requested monitor index.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.ViewingArea.VirtualMonitor.GridViewHolder;

public interface VirtualMonitorProvider
{
    GridViewHolder getGridViewHolder(int index);
}
