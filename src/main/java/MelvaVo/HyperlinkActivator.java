/*
 * Recolors an HTML link in a Swing text component as the pointer moves over it and off it, and
 * opens the link's URL when the link is activated. Both colors are fixed at construction and
 * shared by every link the listener serves.
 */
package MelvaVo;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.Color;
import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

/**
 * A basic hyperlink activator that handles mouse overs and clicks of a
 * JEditor's hyperlinks.
 */
public final class HyperlinkActivator implements HyperlinkListener {
    private final Color normalColor;
    private final Color hoverColor;

    public HyperlinkActivator(final Color normalColor, final Color hoverColor) {
        this.normalColor = normalColor;
        this.hoverColor = hoverColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        // Only ENTERED, EXITED and ACTIVATED are handled; any other event type is ignored.
        final HyperlinkEvent.EventType eventType = event.getEventType();
        if (HyperlinkEvent.EventType.ENTERED.equals(eventType)) {
            applyTextColor(event, hoverColor);
        } else if (HyperlinkEvent.EventType.EXITED.equals(eventType)) {
            applyTextColor(event, normalColor);
        } else if (HyperlinkEvent.EventType.ACTIVATED.equals(eventType)) {
            // Activated links are opened with the external URL launcher.
            System.out.println("HyperlinkActivator: activated; launching " + event.getURL());
            try {
                // A launch failure is rethrown unchecked, so it reaches whoever dispatched the
                // event instead of being swallowed.
                new UrlLauncher(event.getURL(), "hyperlink-label", true).launch();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
    }

    private void applyTextColor(final HyperlinkEvent event, final Color color) {
        // Apply the new text colour to the whole link.
        final Element sourceElement = event.getSourceElement();
        // The element's current attributes are copied, so edits to the new set leave the originals
        // untouched.
        MutableAttributeSet newStyle = new SimpleAttributeSet(sourceElement.getAttributes());
        StyleConstants.setForeground(newStyle, color);
        // remove the CSS "color" attribute so that the new foreground
        // takes precedence
        newStyle.removeAttribute(CSS.Attribute.COLOR);
        final HTMLDocument doc = (HTMLDocument)sourceElement.getDocument();
        final int elementOffset = sourceElement.getStartOffset();
        final int elementLength = sourceElement.getEndOffset() - elementOffset;
        // Passing true replaces the range's attributes with the new set instead of merging them,
        // which is what makes removing the CSS color take effect.
        doc.setCharacterAttributes(elementOffset, elementLength, newStyle, true);
    }
}
