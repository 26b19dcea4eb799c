/*
 * Chooses at most one note to show with the export options, based on report privilege, whether
 * report orders could be fetched and whether every study among the series has a report order. The
 * checks run in order: no privilege gives an info note, then a failed fetch gives a warning, then
 * any accession number without an order gives an info note worded by how many are missing.
 * Otherwise the result is empty. Each note is an anonymous ExportOptionLabel that wraps its text
 * in html and looks up its icon by name.
 */
package MelvaVo;

import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class WarningProviderFactory {

    private static final String WARNING_ICON = "warning.png";
    private static final String INFO_ICON = "info-icon-grey-16x16.png";

    private static final String HTML_OPEN = "<html>";
    private static final String HTML_CLOSE = "</html>";

    /**
     * The privilege note is built from two message parts joined together.
     */
    private static final String privilegeMessage = ExportMessages.getMessage("WarningProviderFactory.PrivilegeInformation1.Message") +
            ExportMessages.getMessage("WarningProviderFactory.PrivilegeInformation2.Message");
    private static final String retrieveErrorMessage = ExportMessages.getMessage("WarningProviderFactory.ErrorWhileRetrieving.Message");
    private static final String thisStudyNoReportMessage = ExportMessages.getMessage("WarningProviderFactory.ThisStudyWithoutReportInformation.Message");
    private static final String theStudyNoReportMessage = ExportMessages.getMessage("WarningProviderFactory.TheStudyWithoutReportInformation.Message");
    private static final String studiesNoReportMessage = ExportMessages.getMessage("WarningProviderFactory.StudiesWithoutReportInformation.Message");
    private static final String onDiscMessage = ExportMessages.getMessage("WarningProviderFactory.OnTheDisc.Message");
    private static final String inExportedFolderMessage = ExportMessages.getMessage("WarningProviderFactory.InTheExportedFolder.Message");

    // CHECKSTYLE:OFF
    public static Optional<ExportOptionLabel> warningFor(
            boolean hasPrivilege,
            boolean orderRetrievalSucceeded,
            List<SeriesHeader> seriesHeaders,
            List<ReportOrder> reportOrders,
            boolean isCdDvdExport) {
        // The order matters: without privilege no retrieval warning is shown, and without a
        // successful fetch no missing-report note is shown.
        if (!hasPrivilege) {
            return Optional.of(privilegeInfo());
        }
        if (!orderRetrievalSucceeded) {
            return Optional.of(retrieveErrorWarning());
        }
        // The set removes duplicates, so several series of one study count as one accession
        // number.
        Set<String> accessions = accessionNumbers(seriesHeaders);
        // Accession numbers of exported studies that no order matches; orders for studies outside
        // the export are ignored.
        Set<String> missingAccessions = missingAccessionNumbers(accessions, reportOrders);
        if (!missingAccessions.isEmpty()) {
            return Optional.of(buildMessage(accessions, missingAccessions, isCdDvdExport));
        }
        return Optional.empty();
    }

    private static ExportOptionLabel privilegeInfo() {
        return providerFor(INFO_ICON, privilegeMessage);
    }

    private static ExportOptionLabel retrieveErrorWarning() {
        return providerFor(WARNING_ICON, retrieveErrorMessage);
    }

    private static ExportOptionLabel buildMessage(
            Set<String> accessionNumbers,
            Set<String> missingAccessionNumbers,
            boolean isCdDvdExport) {
        String message = "";
        // Example: studies {A, B} with an order for A leaves {B}, so the note names B. Study {A}
        // alone with no order uses the single-study text. Studies {A, B, C} with an order for A
        // leaves two missing and uses the plural text.
        if (missingAccessionNumbers.size() == 1) {
            if (accessionNumbers.size() == 1) {
                message = noReportMessage(isCdDvdExport);
            } else {
                message = missingSeriesMessage(missingAccessionNumbers.iterator().next(), isCdDvdExport);
            }
        } else {
            message = studiesNoReportText(isCdDvdExport);
        }

        return providerFor(INFO_ICON, message);
    }

    private static String noReportMessage(boolean isCdDvdExport) {
        return wrapMessage(isCdDvdExport, thisStudyNoReportMessage);
    }

    private static String missingSeriesMessage(String accessionNumber, boolean isCdDvdExport) {
        return wrapMessage(isCdDvdExport, MessageFormat.format(theStudyNoReportMessage, accessionNumber));
    }

    private static String studiesNoReportText(boolean isCdDvdExport) {
        return wrapMessage(isCdDvdExport, studiesNoReportMessage);
    }

    /**
     * Each note ends with a suffix for the destination: the disc for CD/DVD exports, the exported
     * folder otherwise.
     */
    private static String wrapMessage(boolean isCdDvdExport, String message) {
        if (isCdDvdExport) {
            return message + onDiscMessage;
        }
        return message + inExportedFolderMessage;
    }

    private static Set<String> accessionNumbers(List<SeriesHeader> seriesHeaders) {
        return seriesHeaders.stream().map(seriesHeader -> {
            return seriesHeader.getStudyAccessionNumber();
        }).collect(Collectors.toSet());
    }

    /**
     * Guava's Sets.difference returns an unmodifiable view; its size and emptiness are computed
     * from the two sets when asked.
     */
    private static Set<String> missingAccessionNumbers(Set<String> accessionNumbers, List<ReportOrder> orders) {
        return Sets.difference(
                accessionNumbers,
                orders.stream().map(order -> order.getAccession()).collect(Collectors.toSet()));
    }

    private static ExportOptionLabel providerFor(String iconName, String labelText) {
        return new ExportOptionLabel() {

            @Override
            public String getText() {
                // The html tags are added each time the text is read, so the message strings do
                // not contain them.
                return HTML_OPEN + labelText + HTML_CLOSE;
            }

            @Override
            public Icon getIcon() {
                // The icon is looked up by name on every call rather than stored in the label.
                return Icons.getIcon(iconName);
            }
        };
    }
}
