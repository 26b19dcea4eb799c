/*
 * Checks computeMonitorViewMap on a 200 by 200 area split into 5 by 5 views over 2 by 2 monitors:
 * the map entry for monitor 0 must contain view 0.
 */
package Viewer.Gui.ViewingArea;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Layout.Grid;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class CellLayoutUtilsTest {

    @Test
    void cornerViewStaysOnItsMonitor() {
        // A 5x5 layout on a 2x2 monitor grid: the top left view lies wholly in monitor 0.
        assertTrue(CellLayoutUtils.computeMonitorViewMap(new Rectangle(0, 0, 200, 200), new Grid(5, 5), new Grid(2, 2))
                .get(0).contains(0));
    }
}
