/*
 * Builds a BrowserContainer with only a thumbnail panel at 1600 by 900 and checks that it splits
 * vertically with the thumbnails on top. It then checks how adjustDividerLocation treats requested
 * positions while the thumbnails are shown or hidden.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

/**
 * The thumbnail strip lays its series out in a row, so it sits above the viewing area and the
 * divider sets its height.
 */
class BrowserContainerTest {

    @Test
    void thumbnailStripSitsOnTopAndKeepsItsHeight() {
        JPanel thumbnails = new JPanel();
        BrowserContainer pane = new BrowserContainer(null, thumbnails, null, Optional.empty());
        pane.setSize(1600, 900);

        assertEquals(JSplitPane.VERTICAL_SPLIT, pane.getOrientation());
        assertSame(thumbnails, pane.getTopComponent());
        // A request of 800 comes back as 450, half of the 900 height, while 200 is kept.
        assertEquals(450, pane.adjustDividerLocation(800));
        assertEquals(200, pane.adjustDividerLocation(200));

        pane.setDividerLocation(200);
        // With the thumbnails hidden, any request gives 0. Showing them again restores the divider
        // to the 200 it had before.
        pane.setThumbnailsVisible(false);
        assertEquals(0, pane.adjustDividerLocation(200));
        pane.setThumbnailsVisible(true);
        assertEquals(200, pane.getDividerLocation());
    }
}
