/*
 * Builds one extender per synchronized tool for a viewing frame and answers the
 * SynchronizedToolSource queries by handing each one to the matching extender. The constructor
 * creates pan, zoom, invert, window-level and linked-stacking extenders on the same frame and
 * keeps them in a fixed list. Cursor queries read from the pan, zoom or window-level extender, and
 * both linked-stacking queries go to the linked-stacking extender.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableList;

import java.awt.Cursor;
import java.util.List;

public class DefaultSynchronizedToolSource implements SynchronizedToolSource {
    private final SynchronizedToolExtender panExtender;
    private final SynchronizedToolExtender zoomExtender;
    private final SynchronizedToolExtender invertExtender;
    private final SynchronizedToolExtender windowLevelExtender;
    private final LinkedStackingExtender linkedStackingExtender;
    private final ImmutableList<SynchronizedToolExtender> extenders;

    DefaultSynchronizedToolSource(ViewingFrame frame) {
        panExtender = new PanSynchronizationExtender(frame);
        zoomExtender = new ZoomSynchronizationExtender(frame);
        invertExtender = new InvertSynchronizationExtender(frame);
        windowLevelExtender = new WindowLevelSynchronizationExtender(frame);
        linkedStackingExtender = new LinkedStackingExtender(frame);

        // The order here sets which extender is asked first when the frame extender walks the list
        // for menus and tool bars, because it stops calling extenders after the first one reports
        // the request handled.
        extenders = ImmutableList.<SynchronizedToolExtender> of(panExtender, zoomExtender, invertExtender, windowLevelExtender, linkedStackingExtender);
    }

    @Override
    public List<SynchronizedToolExtender> getSynchronizedToolExtenders() {
        return extenders;
    }

    @Override
    public boolean isLinkedStackingView(SeriesView view1, SeriesView view2) {
        // True when linked stacking is off for view1's store or when no multiple selection exists;
        // otherwise both views must be in the selection.
        return linkedStackingExtender.canLink(view1, view2);
    }

    @Override
    public boolean overrideLinkedStackingModeButtons() {
        return linkedStackingExtender.isActive();
    }

    @Override
    public Cursor getWindowLevelCursor() {
        return windowLevelExtender.getCursor();
    }

    @Override
    public Cursor getPanCursor() {
        return panExtender.getCursor();
    }

    @Override
    public Cursor getZoomCursor() {
        return zoomExtender.getCursor();
    }
}
