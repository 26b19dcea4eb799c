package Viewer.Session;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Preferences.DicomPreferencePane;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Runnable to configure dicom settings.
 */
final class ConfigureDicomRunnable implements Runnable {
    final ViewerSession session;

    /**
     * Constructs the instance of Runnable using supplied session.
     * @param session  the session in which settings are to be accessed.
     */
    ConfigureDicomRunnable(ViewerSession session) {
        this.session = session;
    }

    /**{@inheritDoc} */
    @Override
    public void run() {
        // Runs on the event dispatch thread through invokeAndWait, so the caller waits until the
        // dialog is closed.
        JPanel mainPanel  = new JPanel(new BorderLayout(5, 5));
        DicomPreferencePane pane = new DicomPreferencePane(session,
                session.getWindowManager().getPreferences());
        pane.init();
        //Description shown above the preference edit pane.
        JPanel descPanel = new JPanel(new BorderLayout(5, 5));
        JLabel desc = new JLabel(
            "Enter required information to search a remote Dicom Server:");
        descPanel.add(desc, BorderLayout.SOUTH);
        mainPanel.add(descPanel, BorderLayout.NORTH);
        mainPanel.add(pane, BorderLayout.CENTER);
        MultiMonitorOptionDialog.showMessageDialog(session.getMainWindow(),
                mainPanel,
                "Configure DICOM Entities",
                JOptionPane.WARNING_MESSAGE);

        // Saved after the dialog returns, however it was dismissed. The search frame is
        // then hidden, shown and raised to bring it back to the front.
        pane.save();
        session.getSearchFrame().setVisible(false);
        session.getSearchFrame().setVisible(true);
        session.getSearchFrame().toFront();
    }
}
