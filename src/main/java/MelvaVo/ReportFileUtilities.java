/*
 * Shared helpers for report PDFs. They recognise report objects and report series, reserve file
 * names for PDFs and temp directories, and build the key-image provider for a report. The series
 * test relies on ReportDicomWriter's constants, so it matches what that writer produces.
 * ReportPdfExtractor uses the SOP class test to decide whether an object carries a PDF.
 */
package MelvaVo;

import DrariNix.Export.ReportImageProvider;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.export.dicomdir.ReportOrder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class ReportFileUtilities {

	private static final String PDF_FILE_PREFIX = "report_pdf_";
	private static final String TEMP_FILE_PREFIX = "report_pdf_temp";

	public static boolean isReportObject(DicomObject dicomObject) {
		// This is the same SOP class UID that ReportDicomWriter writes. A missing UID gives false,
		// because the constant is the receiver of equals.
		return "1.2.840.10008.5.1.4.1.1.104.1".equals(dicomObject.getString(Tag.SOPClassUID));
	}

	public static boolean isReportSeries(SeriesHeader seriesHeader) {
		// The description is compared case-insensitively but the modality exactly, and both must
		// match.
		boolean desciptionMatch = ReportDicomWriter.REPORT_PDF_SERIES_DESCRIPTION.equalsIgnoreCase(seriesHeader.getSeriesDescription());
		boolean modalityMatch = ReportDicomWriter.DOC_MODALITY.equals(seriesHeader.getSeriesModality());
		return desciptionMatch && modalityMatch;
	}

	public static File createReportPdfFile(String sourcePatientAccession, File directory) throws IOException {
		return createTempFile(PDF_FILE_PREFIX + sourcePatientAccession, ".pdf", directory);
	}

	private static File createTempFile(String prefix, String suffix, File directory) throws IOException {
		// nanoTime is appended to the prefix; File.createTempFile adds its own random part and
		// creates the empty file.
		File tempFile = File.createTempFile(prefix + Long.toString(System.nanoTime()), suffix, directory);
		tempFile.deleteOnExit();

		// The new file is deleted straight away, so callers receive a unique but nonexistent path
		// and create the file themselves. deleteOnExit stays registered for that path. Throws
		// IOException when the deletion fails.
		if (tempFile.delete() == false) {
			throw new IOException("Could not delete temp file: " + tempFile.getAbsolutePath());
		}

		return tempFile;
	}

	public static File createReportTempFile() throws IOException {
		// Returns whatever TempDirManager.createTempSubdir makes; ReportPdfExtractor passes it as
		// the directory for createReportPdfFile.
		return TempDirManager.getInstance().createTempSubdir(TEMP_FILE_PREFIX + System.nanoTime());
	}

	public static ReportImageProvider createReportImageProvider(ViewerSession session, ReportOrder reportOrder) {
		AbstractMainframe mainWindow = session.getMainWindow();
		ViewingAreaBase viewingAreaFactory = mainWindow.getViewingAreaFactory();
		List<Study> studies = findReportStudies(session, reportOrder);
		return new KeyImageProvider(session.getBaseUrl(), studies, viewingAreaFactory, mainWindow.getViewingArea());
	}

	private static List<Study> findReportStudies(ViewerSession session, ReportOrder reportOrder) {
		String accession = reportOrder.getAccession();
		// Keeps every session study whose accession equals the order's. The order's accession must
		// be non-null because it is the receiver of equals.
		return session.getSeriesSet().getStudies().stream().filter(study -> accession.equals(study.getAccessionNumber())).collect(Collectors.toList());
	}
}
