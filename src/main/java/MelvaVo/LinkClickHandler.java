/*
 * Handles clicks on links in the report editor panes. Frame links go to the pane's HTML document,
 * links without a URL scroll to an in-page anchor, and "file" URLs load into the same pane; any
 * other protocol is ignored.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class LinkClickHandler implements HyperlinkListener
{
    @Override
    public void hyperlinkUpdate(HyperlinkEvent hle)
    {
        // Hover enter and exit events are ignored; only a click acts.
        if (hle.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            return;
        }
        JEditorPane pane = (JEditorPane) hle.getSource();
        if (hle instanceof HTMLFrameHyperlinkEvent)
        {
            HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) hle;
            HTMLDocument doc = (HTMLDocument) pane.getDocument();
            doc.processHTMLFrameHyperlinkEvent(event);
        }
        else
        {
            try
            {
                URL url = hle.getURL();
                if (url == null)
                {
                    scrollToAnchor(pane, hle.getDescription());
                }
                else if (url.getProtocol().equals("file"))
                {
                    pane.setPage(hle.getURL());
                }
            }
            catch (Throwable ex)
            {
                DebugManager.getDefault().printException("Unable to handle event" + hle, ex);
            }
        }
    }

    private static void scrollToAnchor(JEditorPane pane, String description)
    {
        String prefix = "#";
        // Only "#name" descriptions name an anchor; a bare "#" gives an empty name and does
        // nothing.
        if (!description.startsWith(prefix))
        {
            return;
        }
        String anchor = description.substring(1);
        if (anchor.length() > 0)
        {
            pane.scrollToReference(anchor);
        }
    }
}
