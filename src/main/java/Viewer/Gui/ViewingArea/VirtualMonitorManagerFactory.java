/*
 * Builds a virtual monitor layout manager for a given viewing area.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;

public interface VirtualMonitorManagerFactory
{
    VirtualMonitorLayoutApi createManager(ViewingArea viewingArea);
}
