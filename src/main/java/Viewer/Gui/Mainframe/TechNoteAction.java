/*
 * Action behind the tech-note hyperlink. It opens its URL in the desktop web browser; if the
 * string is not a valid URL, it logs the failure and does nothing else.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

final class TechNoteAction extends AbstractAction {
    final String url;

    TechNoteAction(String label, String url) {
        super(label);
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The URL is parsed on each click, so a bad URL fails only when the link is used.
        try {
            final WebLauncherDesktop webLauncher = new WebLauncherDesktop();
            webLauncher.navigate(new URL(url));
        } catch (MalformedURLException e1) {
            final String exceptionMessage = "Error navigating to the Missing Images TechNote in a web browser.";

            DebugManager.getDefault().printException(exceptionMessage, e1);
        }
    }
}
