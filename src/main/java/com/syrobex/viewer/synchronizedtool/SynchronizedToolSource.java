/*
 * Lists what a frame needs from its synchronized tools: the extenders, linked-stacking answers for
 * a view pair, and the window-level, pan and zoom cursors.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.Cursor;
import java.util.List;

public interface SynchronizedToolSource {
    boolean overrideLinkedStackingModeButtons();
    List<SynchronizedToolExtender> getSynchronizedToolExtenders();
    boolean isLinkedStackingView(SeriesView view1, SeriesView view2);
    Cursor getWindowLevelCursor();
    Cursor getPanCursor();
    Cursor getZoomCursor();
}
