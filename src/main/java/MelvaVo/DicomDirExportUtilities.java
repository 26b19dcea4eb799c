/*
 * Holds shared dialog sizes, message strings and GridBag templates for export dialogs, plus a
 * factory that decides what the options panel shows. createOptionsPanel derives its flags from the
 * options, the platform and the caller's hide switches. It then asks WarningProviderFactory for an
 * optional info label and passes everything to the panel constructor.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Optional;

/**
 * General purpose utilities for building export dialogs
 */
public class DicomDirExportUtilities {

    public static final int DIALOG_WIDTH = 650;
    public static final int DIALOG_HEIGHT = 430;

    public static final String OPTIONS_SEPARATOR_TOOLTIP = ExportMessages.getMessage("DicomDirExportDialogUtilities.OptionsSeparator.Tooltip");
    public static final String CANCEL_ACTION_NAME = ExportMessages.getMessage("DicomDirExportDialogUtilities.Cancel.Action.Name");

    public static final String LOCATION_SEPARATOR_LABEL = ExportMessages.getMessage("DicomDirExportDialogUtilities.Location.Separator.Label");
    public static final String OPTIONS_SEPARATOR_LABEL = ExportMessages.getMessage("DicomDirExportDialogUtilities.Options.Separator.Label");

    /**
     * Both templates use a first and third inset of 5. This one fills both ways with full weight;
     * the next stretches only horizontally.
     */
    public static final GridBagBuilder BOTH_FILL_LAYOUT = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0);
    public static final GridBagBuilder HORIZONTAL_FILL_LAYOUT = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

    public static DicomDirExportOptionsPanel createOptionsPanel(
        List<SeriesHeader> headers, List<ReportOrder> orders, DicomDirExportOptions options, boolean hideExportLabels, boolean hideReportDialog, boolean hideMelvaVoOptions) {

        boolean enableAnonymization = options.isAnonymized();
        Optional<ExportOptionLabel> infoLabel = WarningProviderFactory.warningFor(enableAnonymization, hideReportDialog,
            headers, orders, hideMelvaVoOptions);
        // The MelvaVo option is never offered on macOS, whatever the caller passes.
        boolean showMelvavoOptions =  !hideMelvaVoOptions && !PlatformUtilities.isMacOSX();
        // True only when the options are anonymized, the report dialog is hidden and at least one
        // report order exists. For example, an anonymized export with no orders gives false.
        boolean showAnonimyzationOptions = enableAnonymization && hideReportDialog && !orders.isEmpty();
        // The arguments are positional: this flag reaches the panel's includeCustomReport, and
        // hideExportLabels reaches its includeAnonymization.
        return new DicomDirExportOptionsPanel(options, infoLabel, showMelvavoOptions, hideExportLabels, showAnonimyzationOptions);
    }

}
