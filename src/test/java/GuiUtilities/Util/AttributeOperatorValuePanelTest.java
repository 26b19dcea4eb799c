/*
 * Puts a panel with one search row into a frame on screen. It records where the row's value
 * component sits, swaps in a new text field through replaceValueComponent, and compares the new
 * field's bounds with the old ones.
 */
package GuiUtilities.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A search row whose value field is swapped while the panel is on screen shows the new field in
 * the old one's place.
 */
class AttributeOperatorValuePanelTest
{
    @Test
    void aValueFieldSwappedOnScreenIsLaidOutInPlaceOfTheOldOne() throws Exception
    {
        AttributeOperatorValuePanel panel = new AttributeOperatorValuePanel();
        AttributeOperatorValueGui row = AttributeOperatorValueGui.createInstance("Case ID", new Object[] { "Contains" }, 15);
        JTextField keywords = new JTextField(15);
        JFrame frame = new JFrame();
        // A one-element array lets the lambda hand the old bounds out to the test thread.
        Rectangle[] before = new Rectangle[1];
        try
        {
            // Each Swing step runs on the event thread through invokeAndWait, so it finishes
            // before the next one starts.
            SwingUtilities.invokeAndWait(() -> {
                panel.addRow(row);
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> {
                before[0] = row.getValueComponent().getBounds();
                panel.replaceValueComponent(row.getValueComponent(), keywords);
            });
            // This empty task waits until layout events queued by the swap have run, so the new
            // field has its bounds before the comparison.
            SwingUtilities.invokeAndWait(() -> {});

            assertEquals(before[0], keywords.getBounds());
        }
        finally
        {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
