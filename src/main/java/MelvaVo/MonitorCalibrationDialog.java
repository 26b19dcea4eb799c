/*
 * Shows a dialog for editing monitor calibrations in a MonitorTable. OK copies the table rows into
 * the workstation configuration and saves it. It then resets ScreenCalibration so the new values
 * take effect, and closes the dialog. If saving fails, the dialog stays open and a message is
 * reported for the session. Cancel closes the dialog without writing anything.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.ScreenCalibration;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class MonitorCalibrationDialog extends EnhancedDialog {

    private final AbstractAction okAction = new AbstractAction(MonitorCalibrationMessages.getString("MonitorCalibrationDialog.Ok.Button.Text")) {
        public void actionPerformed(ActionEvent ae) {
            ok();
        }
    };

    private final AbstractAction cancelAction = new AbstractAction(MonitorCalibrationMessages.getString("MonitorCalibrationDialog.Cancel.Button.Text")) {
        public void actionPerformed(ActionEvent ae) {
            cancel();
        }
    };

    private final MonitorTable calibrationList;

    /**
     * The session stays null when the dialog has no parent frame, as when launched from main, and
     * is passed to the error reporter as is.
     */
    private ViewerSession session;

    public MonitorCalibrationDialog( AbstractMainFrame parent ) {
        super( parent, MonitorCalibrationMessages.getString("MonitorCalibrationDialog.MonitorCalibration.EnhancedDialog.Title"), true );
        if (parent != null) {
            this.session = parent.getSession();
        }
        this.calibrationList = MonitorTable.create();
        layoutComponents();
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        WorkstationConfig config = WorkstationConfig.getInstance();
        // The rows are written into the shared configuration before saving, so they stay in memory
        // even when saveConfig throws.
        config.setMonitorCalibrations( calibrationList.getRows() );
        try {
            config.saveConfig();
            // The calibration cache is reset only after a successful save.
            ScreenCalibration.reset();
            dispose();
        }
        catch( Exception exception ) {
            ErrorReporter.getInstance().reportMessage( session,
                    MonitorCalibrationMessages.getString("MonitorCalibrationDialog.ErrorWhileSavingCalibrationInfo.Message") );
            DebugManager.getDefault().printException( "Cannot save monitor calibration", exception );
        }
    }

    public static void showDialog( AbstractMainFrame parent ) {
        MonitorCalibrationDialog dialog = new MonitorCalibrationDialog( parent );
        if (parent != null) {
            // Centering needs a parent window; without one, the default placement is kept.
            GuiUtilities.centerWindowOnParent( parent, dialog );
        }
        dialog.setVisible( true );
    }

    private void layoutComponents() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        ((JPanel) contentPane).setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));

        JPanel mainPanel = new JPanel( new BorderLayout() );
        contentPane.add(mainPanel);
        // The preferred size of 400 by 200 pixels sets the size that pack() later uses for the
        // dialog.
        mainPanel.setPreferredSize( new Dimension( 400, 200 ) );

        JPanel topPanel = new JPanel( new BorderLayout() );
        topPanel.add( new JLabel( MonitorCalibrationMessages.getString("MonitorCalibrationDialog.CalibrateMonitorsInstructions.Label") ) );
        topPanel.setBorder( new EmptyBorder(0, 0, 5, 0 ) );
        mainPanel.add( topPanel, BorderLayout.NORTH );

        JPanel centerPanel = new JPanel( new BorderLayout() );
        mainPanel.add( centerPanel, BorderLayout.CENTER );

        centerPanel.add( new JScrollPane( calibrationList ) );

        // The buttons are right-aligned with no horizontal gap and 5 pixels of vertical padding.
        JPanel bottomSubPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT, 0, 5 ) );
        mainPanel.add( bottomSubPanel, BorderLayout.SOUTH );

        // One row with any number of columns gives both buttons equal width and 5 pixels between
        // them.
        JPanel okCancelButtonPanel = new JPanel( new GridLayout(1, 0, 5, 0 ) );
        bottomSubPanel.add( okCancelButtonPanel );

        okCancelButtonPanel.add( new JButton( okAction ) );
        okCancelButtonPanel.add( new JButton( cancelAction ) );

        pack();
    }

    public static void main( String[] args ) {
        showDialog( null );
    }
}
