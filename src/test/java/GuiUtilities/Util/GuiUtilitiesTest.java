/*
 * Tests getAncestorOfClass on a panel inside another panel that holds a label.
 */
package GuiUtilities.Util;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/**
 * Finding the frame or view an event came from: the source itself counts when it is of the class,
 * as a frame that fires an event about itself is.
 */
class GuiUtilitiesTest {

    @Test
    void ancestorOfClassIncludesTheComponentItself() {
        JPanel outer = new JPanel();
        JPanel inner = new JPanel();
        JLabel label = new JLabel();
        outer.add(inner);
        inner.add(label);
        // The search stops at the nearest JPanel above the label, which is inner, and never
        // reaches outer.
        assertSame(inner, GuiUtilities.getAncestorOfClass(label, JPanel.class));
        assertSame(inner, GuiUtilities.getAncestorOfClass(inner, JPanel.class));
        // With no JScrollPane on the way up, the result is null.
        assertNull(GuiUtilities.getAncestorOfClass(label, JScrollPane.class));
    }
}
