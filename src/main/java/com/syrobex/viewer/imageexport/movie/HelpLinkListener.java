/*
 * Only activated links that carry a URL are opened; hover events and links without a URL are
 * ignored.
 */
package com.syrobex.viewer.imageexport.movie;

import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a clicked link of the encoder help text in the browser.
 */
class HelpLinkListener implements HyperlinkListener {

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED || event.getURL() == null) {
            return;
        }
        try {
            // Launched under the fixed name movie-encoder-help with true; a failed launch is
            // logged rather than shown, and the click is otherwise dropped.
            new UrlLauncher(event.getURL(), "movie-encoder-help", true).launch();
        } catch (IOException e) {
            Log.logException("Unable to open " + event.getURL(), e);
        }
    }
}
