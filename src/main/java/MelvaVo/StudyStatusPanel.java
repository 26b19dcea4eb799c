/*
 * Shows a study's image availability in a panel that updates itself. It rebuilds its content from
 * the retrieval manager's current status each time a NamedStringEvent carries its study UID.
 * RETRIEVING shows text and an indeterminate progress bar. OFFLINE shows text and a retry button.
 * ERROR_RETRIEVING adds a warning icon, a retry button and a red strip. Any other status leaves
 * only an empty label. Retry buttons call the retrieval manager through RetryAction.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.NamedStringEvent;
import Viewer.StudyInfo.ImageAvailabilityStatus;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Provides a constant secondary view on a study.
 */
class StudyStatusPanel implements EventListener {

    private static final String retrievingText = MinimalOfflineStudyMessages
            .localize("MinimalOfflineStudyFrameExtender.StatusLabel.Retrieving"); //$NON-NLS-1$
    private static final String errorText = MinimalOfflineStudyMessages
            .localize("MinimalOfflineStudyFrameExtender.StatusLabel.ErrorRetrieving"); //$NON-NLS-1$
    private static final String retryText = MinimalOfflineStudyMessages
            .localize("MinimalOfflineStudyFrameExtender.RetryButton.Text"); //$NON-NLS-1$
    private static final String offlineText = MinimalOfflineStudyMessages
            .localize("MinimalOfflineStudyFrameExtender.StatusLabel.Offline"); //$NON-NLS-1$
    /**
     * Package-visible so RetryAction can pass this study to the manager.
     */
    final String studyUid;
    final ArchiveStudyRetrievalManager statusSource;
    private final ScaleFactor scaleFactor;
    private final Color textColor;
    /**
     * One panel per instance; its children are replaced on every rebuild, but the panel itself
     * stays the same.
     */
    private JComponent panel;

    StudyStatusPanel(String studyUid, ArchiveStudyRetrievalManager statusSource, ScaleFactor scaleFactor, Color textColor) {
        this.studyUid = studyUid;
        this.statusSource = statusSource;
        this.scaleFactor = scaleFactor;
        this.textColor = textColor;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        // Filled from the current status at construction, so it is correct before the first event
        // arrives.
        rebuildPanel(statusSource.getImageAvailability(studyUid));
    }

    private void refreshStatus(ImageAvailabilityStatus status) {
        rebuildPanel(status);
    }

    private void rebuildPanel(ImageAvailabilityStatus status) {
        // Old label, buttons and strips are cleared so repeated rebuilds do not pile up
        // components.
        panel.removeAll();

        JLabel statusLabel = new JLabel();
        statusLabel.setForeground(textColor);
        panel.add(statusLabel, BorderLayout.CENTER);

        if (status == ImageAvailabilityStatus.RETRIEVING) {
            setHtmlText(statusLabel, retrievingText);
            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);
            // A width of 0 is fine: BorderLayout stretches the SOUTH child to the panel width,
            // keeping only the 8-pixel height.
            progressBar.setPreferredSize(new Dimension(0, 8));
            panel.add(progressBar, BorderLayout.SOUTH);
        } else if (status == ImageAvailabilityStatus.OFFLINE) {
            setHtmlText(statusLabel, offlineText);
            JButton retryButton = createRetryButton(retryText);
            panel.add(retryButton, BorderLayout.EAST);
        } else if (status == ImageAvailabilityStatus.ERROR_RETRIEVING) {
            setHtmlText(statusLabel, errorText);
            statusLabel.setIcon(Icons.getIcon("warning.png"));
            JButton retryButton = createRetryButton(retryText);
            panel.add(retryButton, BorderLayout.EAST);
            JPanel errorPanel = new JPanel(new BorderLayout());
            // A background color only shows if the panel is opaque.
            errorPanel.setBackground(Color.RED);
            errorPanel.setPreferredSize(new Dimension(0, 8));
            panel.add(errorPanel, BorderLayout.SOUTH);
        }
        // Font scaling is applied to the status label only, after its text is set.
        applyFontSize(statusLabel);
        // revalidate makes the new children lay out after removeAll and the adds.
        panel.revalidate();
    }

    private JButton createRetryButton(String text) {
        return new JButton(new RetryAction(this, text));
    }

    private void applyFontSize(JComponent component) {
        ResolutionManager.setFontSize(component, scaleFactor);
    }

    private static void setHtmlText(JLabel label, String text) {
        // Wrapping in html lets the JLabel render the text as HTML, which allows it to wrap.
        label.setText("<html>" + text + "</html>");
    }

    final JComponent getPanel() {
        return panel;
    }

    @Override
    public void eventReceived(EventObject eventobject) {
        // The event value is compared with this panel's study UID; other studies' events do
        // nothing.
        if (!((NamedStringEvent) eventobject).getValue().equals(studyUid)) {
            return;
        }
        refreshStatus(statusSource.getImageAvailability(studyUid));
    }
}
