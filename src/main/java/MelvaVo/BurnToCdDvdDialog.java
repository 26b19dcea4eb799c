/*
 * Modal dialog that shows the series chosen for a CD/DVD burn, an options panel and a burn/cancel
 * button row, and writes the user's option choices into the DicomDirExportOptions object it is
 * given. The constructor builds the study panel, the options panel and the buttons, then lays them
 * out in one GridBag column and sizes and centers the window. The burn action runs applyBurn and
 * then disposes the dialog. The cancel action just disposes. Each action first sets the success
 * flag inherited from OperationDialog.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabeledSeparator;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class BurnToCdDvdDialog extends OperationDialog {

    /**
     * Both strings are looked up once, when the class is initialized, and every instance shares
     * them.
     */
    private static final String burnTitle = ExportMessages.getMessage("DicomDirExportToCdDialog.BurnToCdDvd.Title");
    private static final String burnActionName = ExportMessages.getMessage("DicomDirExportToCdDialog.Burn.Action.Name");

    /**
     * Settings object owned by the caller; applyBurn writes into it directly, so the caller sees
     * the choices through its own reference.
     */
    private final DicomDirExportOptions options;

    private final DicomDirExportStudyInformationPanel seriesPanel;
    private final DicomDirExportOptionsPanel exportPanel;
    private final ActionButtonPanel buttonPanel;

    public BurnToCdDvdDialog(
            AbstractMainFrame mainFrame,
            List<SeriesHeader> seriesToBurn,
            List<ReportOrder> reportOrders,
            DicomDirExportOptions options,
            boolean reportExportSupported) {
        super(mainFrame, burnTitle, Dialog.ModalityType.APPLICATION_MODAL);
        this.options = options;
        seriesPanel = new DicomDirExportStudyInformationPanel(seriesToBurn);
        // The final argument is true here and false in ExportFolderDialog, which is the one
        // difference in how the two dialogs build their options panel; whether the user may handle
        // reports comes from the main frame's session.
        exportPanel = DicomDirExportUtilities.createOptionsPanel(
                seriesToBurn,
                reportOrders,
                options,
                mainFrame.getSession().hasReportPrivilege(),
                reportExportSupported,
                true);
        // The button panel must exist before layoutPanel runs, because layout adds it as the last
        // row.
        buttonPanel = createButtonPanel();
        layoutPanel(mainFrame);
    }

    private void layoutPanel(AbstractMainFrame mainFrame) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));

        // One column of four rows: study information at row 0, which fills both ways, then the
        // options separator, the options panel and the buttons at rows 1 to 3, each filling
        // horizontally.
        int row = 0;
        panel.add(seriesPanel,
                DicomDirExportUtilities.BOTH_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(createSeparator(),
                DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(exportPanel,
                DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(buttonPanel,
                DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        setContentPane(panel);
        // Sizing happens before centering, so the centering uses the final window size.
        sizeWindow();
        GuiUtilities.centerWindowOnParent(mainFrame, this);
    }

    private void sizeWindow() {
        // Minimum and initial size are both 650 by 430 pixels, so the window opens at its smallest
        // allowed size.
        setMinimumSize(new Dimension(650, 430));
        setSize(getMinimumSize());
    }

    private static LabeledSeparator createSeparator() {
        LabeledSeparator optionsSeparator = new LabeledSeparator(DicomDirExportUtilities.OPTIONS_SEPARATOR_LABEL);
        optionsSeparator.setToolTipText(DicomDirExportUtilities.OPTIONS_SEPARATOR_TOOLTIP);
        return optionsSeparator;
    }

    private ActionButtonPanel createButtonPanel() {
        AbstractAction burnAction = createBurnAction();
        AbstractAction cancelAction = createCancelAction();
        return new ActionButtonPanel(burnAction, cancelAction);
    }

    private AbstractAction createBurnAction() {
        return new AbstractAction(burnActionName) {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                setSuccessful(false);
                applyBurn();
                dispose();
            }
        };
    }

    private AbstractAction createCancelAction() {
        return new AbstractAction(DicomDirExportUtilities.CANCEL_ACTION_NAME) {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                setSuccessful(true);
                dispose();
            }
        };
    }

    /**
     * The four report-related options are copied from the panel only when its report section is
     * enabled; otherwise they keep whatever values they had before. The image flag is written in
     * both cases.
     */
    final void applyBurn() {
        if (exportPanel.isReportEnabled()) {
            applyOptions();
        }
        options.setIncludeImages(exportPanel.isAnonymizeSelected());
    }

    private void applyOptions() {
        options.setAnonymized(exportPanel.isReportSelected());
        options.setIncludeIvInfo(exportPanel.isClinicalHistorySelected());
        options.setCompressed(exportPanel.isImpressionsSelected());
        options.setIncludeViewer(exportPanel.isKeyImagesSelected());
    }
}
