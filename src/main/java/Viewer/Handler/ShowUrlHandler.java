/*
 * Opens the URL of a UrlEntry in an external browser when an action carrying the entry's command
 * arrives. An IOException from the launcher is logged and also shown in an error dialog titled
 * with the URL. A MalformedURLException is only logged, in executeAction.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Handles an Action event by displaying a URL in a web browser window.
 */
public class ShowUrlHandler extends BaseActionHandler {
    private AbstractMainframe mainFrame;
    private UrlEntry urlEntry;

    public ShowUrlHandler(AbstractMainframe mainFrame, UrlEntry urlEntry) {
        this.mainFrame = mainFrame;
        this.urlEntry = urlEntry;
    }

    public void executeAction(ActionEvent e) {
        // Events whose command differs from the entry's command are ignored.
        if (e.getActionCommand().equals(urlEntry.getCommand())) {
            try {
                launchUrl();
            } catch (MalformedURLException e2) {
                Log.logException("cannot show url: " + urlEntry.getUrl(), e2);
            }
        }
    }

    private void launchUrl() throws MalformedURLException {
        // An entry without a URL makes the action a no-op, with no log entry and no dialog.
        if (urlEntry.getUrl() == null) {
            return;
        }

        UrlLauncher urlLauncher = new UrlLauncher(urlEntry.getUrl(), "MelvaVoHelp", true);

        try {
            urlLauncher.launch();
        } catch (IOException ex) {
            Log.logException("Error launching explorer.", ex);
            String message = MessageFormat.format(Messages.getString("ShowUrlHandler.CannotDisplayDocument.Dialog.Message"),
                    urlEntry.getUrl());
            MultiMonitorOptionDialog.showConfirmDialog(mainFrame, message,
                    urlEntry.getUrl().toExternalForm(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }
}
