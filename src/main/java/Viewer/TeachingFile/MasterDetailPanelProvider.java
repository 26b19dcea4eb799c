/*
 * Lets a caller get a MasterDetailPanel from any class that implements this single method.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MasterDetailPanel;

interface MasterDetailPanelProvider {
    MasterDetailPanel getPanel();
}
