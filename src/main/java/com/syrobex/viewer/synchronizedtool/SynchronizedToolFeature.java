/*
 * Gives each viewing frame a SynchronizedToolFrameExtender and provides static lookups for that
 * extender's synchronized-tool source and multiple-selection handler. When a frame has no such
 * extender, the lookups return null-object enums instead. These report no multiple selection and
 * no linked views, and ignore selection saves and restores. They still hand out the window-level,
 * pan and zoom cursors from the synchronization extender classes. Callers such as
 * SynchronizedToolExtender and SelectionEventListener can therefore use the returned objects
 * without checking for null.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

public class SynchronizedToolFeature extends Feature {

    private static final String FEATURE_NAME = "Synchronized Tool Feature";

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame abstractFrame) {
        FrameType frameType = abstractFrame.getFrameType();
        ViewingFrame viewerFrame;
        // Only frame types that report isViewingFrame get an extender; for any other type this
        // returns null.
        if (frameType.isViewingFrame()) {
            viewerFrame = (ViewingFrame)abstractFrame;
            return new SynchronizedToolFrameExtender(viewerFrame);
        }
        return null;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    public static SynchronizedToolSource getSynchronizedTool(AbstractMainFrame frame) {
        // Asks the frame for its extender on every call, with no caching.
        SynchronizedToolFrameExtender frameExtender = frame.getFrameExtender(SynchronizedToolFrameExtender.class);
        if (frameExtender == null) {
            return NullSynchronizedToolController.INSTANCE;
        }
        return frameExtender.getSynchronizedToolSource();
    }

    public static MultipleSelectionHandler getLinkedModeController(AbstractMainFrame frame) {
        SynchronizedToolFrameExtender frameExtender = frame.getFrameExtender(SynchronizedToolFrameExtender.class);
        if (frameExtender == null) {
            return NullLinkedModeController.INSTANCE;
        }
        return frameExtender.getSelectionManager();
    }

    /**
     * Returned when the frame has no SynchronizedToolFrameExtender: it reports no multiple
     * selection and an empty set of selected views, and its save and restore do nothing.
     */
    enum NullLinkedModeController implements MultipleSelectionHandler {
        INSTANCE;

        @Override
        public boolean toggleMultipleSelection(SeriesView view) {
            return false;
        }

        @Override
        public boolean isPartOfMultipleSelection(SeriesView view) {
            return false;
        }

        @Override
        public ImmutableSet<SeriesView> getSelectedSeriesViews() {
            return ImmutableSet.of();
        }

        @Override
        public boolean hasMultipleSelection() {
            return false;
        }

        @Override
        public void restoreMultipleSelection() {

        }

        @Override
        public void saveMultipleSelection() {

        }
    }

    /**
     * Returned by getSynchronizedTool when there is no extender: no extenders, no linked stacking
     * views and no override of the stacking buttons. It still returns the cursors held in static
     * fields of the three synchronization extenders.
     */
    public enum NullSynchronizedToolController implements SynchronizedToolSource {
        INSTANCE;

        @Override
        public boolean overrideLinkedStackingModeButtons() {
            return false;
        }

        @Override
        public List<SynchronizedToolExtender> getSynchronizedToolExtenders() {
            return Collections.emptyList();
        }

        @Override
        public boolean isLinkedStackingView(SeriesView source, SeriesView view) {
            return false;
        }

        @Override
        public Cursor getWindowLevelCursor() {
            return WindowLevelSynchronizationExtender.windowLevelCursor;
        }

        @Override
        public Cursor getPanCursor() {
            return PanSynchronizationExtender.panCursor;
        }

        @Override
        public Cursor getZoomCursor() {
            return ZoomSynchronizationExtender.zoomCursor;
        }
    }
}
