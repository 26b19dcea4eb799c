/*
 * Swing action that puts a plain-text copy of a missing-images report on the system clipboard. The
 * text is four newline-separated lines: a timestamp, the report text, the contact-admin title and
 * the tech-note URL.
 */
package Viewer.Gui.Mainframe;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;

final class CopyToClipboardAction extends AbstractAction {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The time is taken once, when the action is built. Every copy made from the same dialog
     * therefore carries the creation time, not the time of the click.
     */
    private final Date currentTime = new Date(System.currentTimeMillis());
    final MissingImagesReport report;
    final String url;

    CopyToClipboardAction(String label, MissingImagesReport report, String url) {
        super(label);
        this.report = report;
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final StringSelection stringSelection = new StringSelection(
                MessageFormat.format("{0}\n{1}\n{2}\n{3}", dateFormat.format(currentTime),
                        report.toString(), MissingImagesWarningDialog.getContactAdminTitle(), url));

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }
}
