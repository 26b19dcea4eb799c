/*
 * Constructs a monitor layout controller for a one-by-one layout that holds only the empty view
 * description. It drops a view at a point above and to the left of every viewport, and the test
 * passes when no exception escapes.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import DataStructures.CollectionUtilities;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MonitorLayoutControllerTest {

    /** A view dropped outside every viewport (over the button row) is ignored, not an exception. */
    @Test
    void aDropOutsideTheViewportsIsIgnored() throws Exception {
        // invokeAndWait runs the drop on the Swing event thread and rethrows anything it throws as
        // an InvocationTargetException, which would fail the test.
        SwingUtilities.invokeAndWait(() -> new MonitorLayoutController(
                new DefaultMonitorLayout(new GridSize(1, 1),
                        CollectionUtilities.finalList(ViewDescription.EMPTY_VIEW_DESCRIPTION)),
                new LibraryItemSelectionManager<>(), 0).dropView(null, new Point(-10, -10), null));
    }
}
