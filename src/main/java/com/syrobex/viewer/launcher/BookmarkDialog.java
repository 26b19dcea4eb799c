/*
 * Builds a two-row form for a bookmark's label and address, and shows it in a modal confirm dialog
 * until the user cancels or an address is accepted. createBookmark and editBookmark each make a
 * fresh dialog and call ask. On a non-null URL they either build a new ServerEntry or update the
 * given one. ask parses the text with ServerEntry.parseUrl and shows the form again after a parse
 * error. It then passes the parsed URL to the validator, and any result other than HTTP_OK needs a
 * yes from the user.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Util.Log;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the label and address of a server bookmark. The address is checked with the given
 * validator before the bookmark is accepted; an address that fails the check is kept only when the
 * user confirms it.
 */
public class BookmarkDialog
{
    /** Checks that a bookmark address answers as a server. */
    public interface BookmarkUrlValidator
    {
        /**
         * Only HTTP_OK lets ask return without asking the user; each other name selects its own
         * warning message key.
         */
        enum ValidationResult
        {
            HTTP_OK, HTTP_NOT_OK, NOT_HTTP, PERMISSION_DENIED, UNKNOWN_HOST
        }

        ValidationResult validate(URL path);
    }

    private final JTextField labelField = new JTextField(30);
    private final JTextField urlField = new JTextField(30);
    private final JPanel panel = new JPanel(new GridBagLayout());

    private BookmarkDialog(String label, String url)
    {
        labelField.setText(label);
        urlField.setText(url);
        // One builder is reused for all four cells, and each add sets location and fill again, so
        // the labels in column 0 keep their natural size and the text fields in column 1 take the
        // extra width.
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setInsets(2, 2, 2, 2);
        panel.add(new JLabel(LauncherMessages.getMessage("BookmarkDialog.Label.Text")),
                  builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        panel.add(labelField, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(new JLabel(LauncherMessages.getMessage("BookmarkDialog.Url.Text")),
                  builder.setLocation(0, 1).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        panel.add(urlField, builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    /** Returns the new bookmark, or null when the user cancels. */
    public static ServerEntry createBookmark(Component owner, BookmarkUrlValidator validator)
    {
        BookmarkDialog dialog = new BookmarkDialog("", "");
        URL url = dialog.ask(owner, LauncherMessages.getMessage("BookmarkDialog.Create.Title"), validator);
        if (url == null) {
            return null;
        }
        // The host comes from the parsed URL and the label text is trimmed before the entry is
        // built.
        return new ServerEntry(url.getHost(), dialog.labelField.getText().trim(), url, false);
    }

    /** Changes the given bookmark in place and returns it, or returns null when the user cancels. */
    public static ServerEntry editBookmark(Component owner, ServerEntry entry, BookmarkUrlValidator validator)
    {
        BookmarkDialog dialog = new BookmarkDialog(entry.getLabel(), entry.getUrl().toExternalForm());
        URL url = dialog.ask(owner, LauncherMessages.getMessage("BookmarkDialog.Edit.Title"), validator);
        if (url == null) {
            return null;
        }
        // The entry is changed only after the user accepts, so a cancelled edit leaves it as it
        // was. The host is set again from the new URL so that it keeps matching the address.
        entry.setLabel(dialog.labelField.getText().trim());
        entry.setUrl(url);
        entry.setHost(url.getHost());
        return entry;
    }

    /** Shows the form until it holds an accepted address; null when cancelled. */
    private URL ask(Component owner, String title, BookmarkUrlValidator validator)
    {
        // The loop repeats after a bad address or a declined warning, so the user can correct the
        // text without losing the form; it ends only through a return.
        while (true) {
            int option = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.PLAIN_MESSAGE);
            if (option != JOptionPane.OK_OPTION) {
                return null;
            }
            URL url;
            try {
                url = ServerEntry.parseUrl(urlField.getText());
            } catch (MalformedURLException e) {
                JOptionPane.showMessageDialog(owner, LauncherMessages.getMessage("BookmarkDialog.InvalidUrl.Message"),
                                              title, JOptionPane.ERROR_MESSAGE);
                continue;
            }
            BookmarkUrlValidator.ValidationResult result = validator.validate(url);
            if (result == BookmarkUrlValidator.ValidationResult.HTTP_OK) {
                return url;
            }
            Log.warning("Bookmark url " + url + " did not validate: " + result);
            // The message key is built from the result's name, for example
            // BookmarkDialog.Unreachable.Message.UNKNOWN_HOST; answering No shows the form again.
            int keep = JOptionPane.showConfirmDialog(owner,
                    LauncherMessages.getMessage("BookmarkDialog.Unreachable.Message." + result.name()),
                    title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (keep == JOptionPane.YES_OPTION) {
                return url;
            }
        }
    }
}
