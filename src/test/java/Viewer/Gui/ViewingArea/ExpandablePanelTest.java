/*
 * Expands and then collapses an ExpandablePanel in code, passing false as the second argument both
 * times, and expects a preferred width of 150 pixels afterwards.
 */
package Viewer.Gui.ViewingArea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ExpandablePanelTest {

    @Test
    void collapsingProgrammaticallyGivesTheCollapsedWidth() {
        ExpandablePanel panel = new ExpandablePanel(
            new ImageViewComponentManager(new JPanel(new BorderLayout()), BorderLayout.SOUTH));
        panel.setExpanded(true, false);
        panel.setExpanded(false, false);
        assertEquals(150, panel.getPreferredSize().width);
    }
}
