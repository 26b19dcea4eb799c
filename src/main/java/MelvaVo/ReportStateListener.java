/*
 * On each image view change event, enables the owner's report actions only when the selected
 * series view has a dataset that is both fully loaded and complete, and disables them otherwise.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

class ReportStateListener implements EventListener {
    private ViewingFrame mainframe;

    final ViewReportsFrameExtender owner;

    public ReportStateListener(ViewReportsFrameExtender queryFrameExtender, ViewingFrame mainframe) {
        owner = queryFrameExtender;
        this.mainframe = mainframe;
    }

    @Override
    public void eventReceived(EventObject event) {
        // With no viewing area the method returns without changing the current enabled state.
        if (mainframe.getViewingArea() == null) {
            return;
        }

        SeriesView sv = mainframe.getViewingArea().getSelectedSeriesView();
        if (sv == null) {
            owner.enableComponents(false);
            return;
        }
        ImageDataset set = sv.getDataset();
        if (set == null) {
            owner.enableComponents(false);
            return;
        }

        // Even when this is true, owner.enableComponents still disables while findings are hidden.
        if (set.isAllLoaded() && set.isComplete()) {
            owner.enableComponents(true);
            return;
        }
        owner.enableComponents(false);
    }
}
