/*
 * A resizable window that shows one order's impressions as read-only HTML and is reused for each
 * order.
 */
package DrariNix.Gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A small window beside the report viewer that shows the impressions of the selected order.
 */
public class ImpressionsTool extends JFrame
{
    private final JEditorPane mText = new JEditorPane("text/html", "");

    public ImpressionsTool(String title)
    {
        super(title);
        // Closing only hides the window, so the same instance can be shown again with new text.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        mText.setEditable(false);
        getContentPane().add(new JScrollPane(mText), BorderLayout.CENTER);
        setSize(new Dimension(400, 300));
    }

    /** Shows the impressions (HTML) of the order. */
    public void setImpressions(String orderName, String impressions)
    {
        setTitle("Impressions: " + orderName);
        mText.setText((impressions == null) ? "" : impressions);
        // Moves the caret to the start so the view scrolls to the top of the new text.
        mText.setCaretPosition(0);
    }
}
