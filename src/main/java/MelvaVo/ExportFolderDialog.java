/*
 * Modal dialog for exporting the selected series and reports to a folder. It shows the study
 * panel, the options panel, a location section with a DicomDirExportDirectoryPanel and
 * export/cancel buttons. The export action first checks the chosen folder through
 * confirmFolderUse. If the user declines, it returns and leaves the dialog open. Otherwise
 * applyExport copies the panel choices and the folder path into the shared options object, and the
 * dialog is disposed. A FileNotFoundException raised while preparing the folder is stored with
 * setException before the dialog closes.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabeledSeparator;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.export.dicomdir.DicomDirExportUtilities;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class ExportFolderDialog extends OperationDialog {

    private static final String exportTitle = ExportMessages.getMessage("DicomDirExportToFolderDialog.ExportDicomImages.Title");

    private static final String exportActionName = ExportMessages.getMessage("DicomDirExportToFolderDialog.Export.Action.Name");

    private static final String folderNotEmptyMessage = ExportMessages.getMessage("DicomDirExportToFolderDialog.ExportFolderNotEmptyContinueAnyway.Message");

    private static final String folderNotEmptyTitle = ExportMessages.getMessage("DicomDirExportToFolderDialog.ExportFolderNotEmpty.Title");

    private static final String continueLabel = ExportMessages.getMessage("DicomDirExportToFolderDialog.Continue.ConfirmationDialog.Label");

    /**
     * Settings object owned by the caller and filled in directly by applyExport.
     */
    private final DicomDirExportOptions options;

    private final DicomDirExportStudyInformationPanel seriesPanel;
    private final DicomDirExportOptionsPanel exportPanel;
    private final DicomDirExportDirectoryPanel folderPanel;
    private final ActionButtonPanel buttonPanel;

    public ExportFolderDialog(
            AbstractMainFrame mainFrame,
            List<SeriesHeader> seriesToBurn,
            List<ReportOrder> reportOrders,
            DicomDirExportOptions options,
            boolean reportExportSupported) {
        super(mainFrame, exportTitle, Dialog.ModalityType.APPLICATION_MODAL);
        this.options = options;
        seriesPanel = new DicomDirExportStudyInformationPanel(seriesToBurn);
        // The package's own DicomDirExportUtilities is fully qualified, because the import brings
        // in a different class with the same simple name; that imported class supplies
        // prepareExportDirectory and showRetryDialog. The final argument is false here and true in
        // the burn dialog.
        exportPanel = MelvaVo.DicomDirExportUtilities.createOptionsPanel(
                seriesToBurn,
                reportOrders,
                options,
                mainFrame.getSession().hasReportPrivilege(),
                reportExportSupported,
                false);
        // The directory panel gets this dialog and the options object; its path is read when
        // confirmFolderUse and applyExport run.
        folderPanel = new DicomDirExportDirectoryPanel(this, options);
        buttonPanel = createButtonPanel();
        layoutPanel(mainFrame);
    }

    private void layoutPanel(AbstractMainFrame mainFrame) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));

        // Row trace: series 0, options separator 1, options panel 2, location separator 3, folder
        // panel 4, buttons 6. The post-increments skip row 5, which stays empty, so GridBagLayout
        // gives it no height.
        int row = 0;
        panel.add(seriesPanel,
                MelvaVo.DicomDirExportUtilities.BOTH_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(createSeparator(),
                MelvaVo.DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(exportPanel,
                MelvaVo.DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        row++;
        panel.add(new LabeledSeparator(MelvaVo.DicomDirExportUtilities.LOCATION_SEPARATOR_LABEL),
                MelvaVo.DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row++).getConstraints());

        panel.add(folderPanel,
                MelvaVo.DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row++).getConstraints());

        row++;
        panel.add(buttonPanel,
                MelvaVo.DicomDirExportUtilities.HORIZONTAL_FILL_LAYOUT.setLocation(0, row).getConstraints());

        setContentPane(panel);
        sizeWindow();
        GuiUtilities.centerWindowOnParent(mainFrame, this);
    }

    private void sizeWindow() {
        // Minimum and initial size are both 650 by 430 pixels.
        setMinimumSize(new Dimension(650, 430));
        setSize(getMinimumSize());
    }

    private static LabeledSeparator createSeparator() {
        LabeledSeparator optionsSeparator = new LabeledSeparator(MelvaVo.DicomDirExportUtilities.OPTIONS_SEPARATOR_LABEL);
        optionsSeparator.setToolTipText(MelvaVo.DicomDirExportUtilities.OPTIONS_SEPARATOR_TOOLTIP);
        return optionsSeparator;
    }

    private ActionButtonPanel createButtonPanel() {
        AbstractAction exportAction = createExportAction();
        AbstractAction cancelAction = createCancelAction();
        return new ActionButtonPanel(exportAction, cancelAction);
    }

    private AbstractAction createExportAction() {
        return new AbstractAction(exportActionName) {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                try {
                    // If the user declines to use the folder, the method returns before dispose,
                    // so the dialog stays open for another choice.
                    if (!confirmFolderUse()) {
                        return;
                    }
                    setSuccessful(false);
                    applyExport();
                } catch (FileNotFoundException e) {
                    // Only confirmFolderUse can throw here, so the options are not written when
                    // the folder cannot be prepared; the stored exception is left for the code
                    // that opened the dialog.
                    setException(e);
                    setSuccessful(true);
                }
                dispose();
            }
        };
    }

    private AbstractAction createCancelAction() {
        return new AbstractAction(MelvaVo.DicomDirExportUtilities.CANCEL_ACTION_NAME) {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                setSuccessful(true);
                dispose();
            }
        };
    }

    /**
     * Report-related options are copied only when the report section is enabled. The report flag,
     * the image flag and the folder path are written in both cases.
     */
    final void applyExport() {
        if (exportPanel.isReportEnabled()) {
            applyOptions();
        }
        options.setIncludeReports(exportPanel.isMelvavoSelected());
        options.setIncludeImages(exportPanel.isAnonymizeSelected());
        options.setExportFolder(folderPanel.getPath());
    }

    private void applyOptions() {
        options.setAnonymized(exportPanel.isReportSelected());
        options.setIncludeIvInfo(exportPanel.isClinicalHistorySelected());
        options.setCompressed(exportPanel.isImpressionsSelected());
        options.setIncludeViewer(exportPanel.isKeyImagesSelected());
    }

    // Asks the user whether to go on when the chosen folder cannot be used as is.
    final boolean confirmFolderUse() throws FileNotFoundException {
        // A fresh File is built from the panel path each time. When preparing the directory fails,
        // the message names its absolute path and the answer to the retry dialog decides whether
        // to go on.
        File folder = new File(folderPanel.getPath());
        if (!DicomDirExportUtilities.prepareExportDirectory(folder)) {
            String message = MessageFormat.format(folderNotEmptyMessage,
                    folder.getAbsolutePath());
            return DicomDirExportUtilities.showRetryDialog(getParent(), folderNotEmptyTitle, message, continueLabel, false);

        }
        return true;
    }
}
