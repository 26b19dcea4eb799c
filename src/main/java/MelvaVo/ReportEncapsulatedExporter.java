/*
 * Turns the report for one accession into a DICOM series that can join an export. The order's
 * accession must match the referenced series. An exporter is then chosen from the session's export
 * configuration: remote by id, otherwise local, built from the order. It is configured from the
 * export options and run through the event-queue utility to write a PDF into the temp directory.
 * ReportDicomWriter then wraps that PDF in a .dcm file, and the result is a DicomSeriesHeader
 * backed by that single file.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.LocalReportExporter;
import DrariNix.Export.RemoteReportExporter;
import DrariNix.Export.ReportExporter;
import DrariNix.Export.ReportImageProvider;
import DrariNix.Gui.OrderStatusProvider;
import DrariNix.Gui.ReportViewer.OrderStatusProviderImpl;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;

import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ReportEncapsulatedExporter {

	private static final String FILE_NAME_PREFIX = "report_encapsulated_dcm_prefix_";

	public static DicomSeriesHeader exportEncapsulatedReport(File tempDir, ViewerSession session, SeriesHeader referencedSeries,
			ReportOrder reportOrder, DicomDirExportOptions exportOptions) throws Exception {

		// Throws IllegalArgumentException when the accessions differ. This keeps the PDF, its file
		// names and the copied patient and study attributes on one accession.
		Preconditions.checkArgument(reportOrder.getAccession().equals(referencedSeries.getStudyAccessionNumber()));

		ReportExporter reportExporter = selectExporter(session, reportOrder);
		configureExporter(reportExporter, exportOptions);

		// The PDF is named from the series' accession and the .dcm from the order's; the check
		// above makes these two equal.
		File pdf = exportReportPdf(referencedSeries.getStudyAccessionNumber(), tempDir, reportExporter);
		return createSeriesHeader(encapsulateReport(referencedSeries, reportOrder, tempDir, pdf));
	}

	private static ReportExporter selectExporter(ViewerSession session, ReportOrder reportOrder) {
		if (isRemoteExporter(session.getReportDialogManager().getExportConfiguration())) {
			return createRemoteExporter(session, reportOrder);
		} else {
			return createLocalExporter(session, reportOrder);
		}
	}

	private static void configureExporter(ReportExporter exporter, DicomDirExportOptions exportOptions) {
		// The mapping goes by position. The study-date flag drives history, the series-date flag
		// drives impressions, and the IV-info flag drives key images. In AbstractExportOptions
		// these read the clinical-history, impressions and key-images preference keys.
		exporter.setIncludeHistory(exportOptions.isIncludeStudyDate());
		exporter.setIncludeImpressions(exportOptions.isIncludeSeriesDate());
		exporter.setIncludeKeyImages(exportOptions.isIncludeIvInfo());
		// Print-all is turned off here whatever the image flag in the options says.
		exporter.setPrintAll(false);
	}

	private static File exportReportPdf(String accessionNumber, File tempDir, ReportExporter reportExporter) throws Exception {
		// createReportPdfFile deletes the file it reserves, so only the path exists until the
		// exporter writes to it.
		File pdf = ReportFileUtilities.createReportPdfFile(accessionNumber, tempDir);
		// The export is passed to EventQueueUtilities.invokeAndWait as a callable that returns
		// null, and the file is returned only after that call returns.
		EventQueueUtilities.invokeAndWait(() -> {
			reportExporter.export(pdf);
			return null;
		});
		return pdf;
	}

	private static File encapsulateReport(SeriesHeader referencedSeries, ReportOrder reportOrder, File directory, File inputFile)
			throws IOException {
		// The name is fixed per accession, so exporting the same accession twice into one
		// directory overwrites the earlier .dcm.
		File encapsulatedFile = new File(directory.getAbsolutePath(), FILE_NAME_PREFIX + reportOrder.getAccession() + ".dcm");
		ReportDicomWriter.writeEncapsulatedPdf(referencedSeries, inputFile, encapsulatedFile);
		return encapsulatedFile;
	}

	private static boolean isRemoteExporter(ExportConfiguration exportConfiguration) {
		// Only the exact id "RemoteExporter" selects the remote path; any other id, including
		// null, falls through to the local exporter.
		return "RemoteExporter".equals(exportConfiguration.getExporterId());
	}

	private static ReportExporter createRemoteExporter(ViewerSession session, ReportOrder reportOrder) {
		return new RemoteReportExporter(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider(),
				reportOrder.getAccession());
	}

	private static ReportExporter createLocalExporter(ViewerSession session, ReportOrder reportOrder) {

		// Both maps hold a single entry, keyed by the order's study key, which is the same key
		// passed to LocalReportExporter below.
		Map<String, Order> orders = buildOrderMap(reportOrder);
		Map<String, OrderHeader> orderHeaders = buildOrderHeaderMap(reportOrder);
		ReportImageProvider reportImageProvider = ReportFileUtilities.createReportImageProvider(session, reportOrder);

		OrderStatusProvider orderStatusProvider = createOrderStatusProvider(session);
		ExportConfiguration exportConfiguration = session.getReportDialogManager().getExportConfiguration();

		return new LocalReportExporter(reportOrder.getPatient(), orders, orderHeaders, reportImageProvider, orderStatusProvider,
				reportOrder.getStudyKey(), reportOrder.isIheMode(), exportConfiguration);
	}

	private static Map<String, Order> buildOrderMap(ReportOrder reportOrder) {
		Map<String, Order> studyKeyToOrder = Maps.newHashMap();
		studyKeyToOrder.put(reportOrder.getStudyKey(), reportOrder.getOrder());
		return studyKeyToOrder;
	}

	private static Map<String, OrderHeader> buildOrderHeaderMap(ReportOrder orderHeader) {
		Map<String, OrderHeader> studyKeyToOrderHeader = Maps.newHashMap();
		studyKeyToOrderHeader.put(orderHeader.getStudyKey(), orderHeader.getOrderHeader());
		return studyKeyToOrderHeader;
	}

	private static OrderStatusProvider createOrderStatusProvider(ViewerSession session) {
		Map<String, String> orderStatusCodes = ReportUtilities.getOrderStatusCodes(session);
		return new OrderStatusProviderImpl(orderStatusCodes);
	}

	private static DicomSeriesHeader createSeriesHeader(File encapsulatedFile) {
		// The listener only forwards to DebugUtilities, and corruption notices are logged the same
		// way as other errors.
		DicomObjectSupplier supplier = new FileDicomObjectSupplier(new FileDicomObjectSupplier.Listener() {

			@Override
			public void debug(String s) {
				DebugUtilities.printTrace(s);
			}

			@Override
			public void error(String s, Throwable throwable) {
				DebugUtilities.printException(s, throwable);
			}

			@Override
			public void logAndNotifyDicomCorruption(String s, Throwable throwable) {
				DebugUtilities.printException(s, throwable);
			}
		}, encapsulatedFile);

		// The header wraps a one-element list holding the supplier for the written .dcm file.
		return new DicomSeriesHeader(Lists.newArrayList(supplier));
	}
}
