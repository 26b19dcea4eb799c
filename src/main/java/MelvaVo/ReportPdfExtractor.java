/*
 * Pulls the embedded PDF out of a DICOM object and writes it to a new temporary file. When the
 * object's SOP class is not the report class, the result is an empty Optional and nothing is
 * written. The file overload reads a dcm4che2 object directly. The other-library overload converts
 * first. Both end in the dcm4che2 version.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

public class ReportPdfExtractor {

	public static Optional<File> extractPdfFromFile(File dicomFile) throws IOException {
		try (DicomInputStream dicomStream = new DicomInputStream(dicomFile)) {
			return extractPdf(dicomStream.readDicomObject());
		}
	}

	public static Optional<File> extractPdf(DicomObject dicomObject) throws IOException, DicomException {
		return extractPdf(DicomConverter.toDcm4che(dicomObject));
	}

	public static Optional<File> extractPdf(org.dcm4che2.data.DicomObject dicomObject) throws IOException {

		if (!ReportFileUtilities.isReportObject(dicomObject)) {
			return Optional.empty();
		}

		// The whole encapsulated document is held in memory and written out byte for byte.
		byte[] pdfBytes = dicomObject.getBytes(Tag.EncapsulatedDocument);
		File tempDir = ReportFileUtilities.createReportTempFile();
		// The PDF name uses the SOP instance UID, and each call requests its own temp subdirectory
		// for it.
		File outputFile = ReportFileUtilities.createReportPdfFile(dicomObject.getString(Tag.SOPInstanceUID), tempDir);

		try (FileOutputStream fos = new FileOutputStream(outputFile)) {
			fos.write(pdfBytes);
		}

		return Optional.of(outputFile);
	}
}
