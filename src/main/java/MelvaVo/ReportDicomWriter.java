/*
 * Wraps a PDF file in a DICOM object and writes it to disk. The object gets patient and study
 * attributes copied from the referenced series, then the whole PDF as the encapsulated document
 * with fixed series values. Manufacturer and SOP identifiers are added next, and file meta
 * information comes last before the object is streamed out. A fresh random series UID is made on
 * each call, and the instance UID is derived from it, so repeated calls produce distinct series.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;

public class ReportDicomWriter {

	public static final String DOC_MODALITY = "DOC";
	public static final String PDF_MIME_TYPE = "application/pdf";

	private static final String YES_VALUE = "YES";
	private static final String CONVERSION_TYPE_WSD = "WSD";
	public static final String REPORT_PDF_SERIES_DESCRIPTION = "REPORT PDF";
	private static final String EXPLICIT_VR_LITTLE_ENDIAN_UID = "1.2.840.10008.1.2.1";

	public static void writeEncapsulatedPdf(SeriesHeader referencedSeries, File inputFile, File outputFile) throws IOException {

		DicomObject dicomObject = buildDicomObject(referencedSeries, inputFile);

		writeDicomFile(dicomObject, outputFile);
	}

	private static DicomObject buildDicomObject(SeriesHeader referencedSeries, File inputFile) throws IOException {

		DicomObject dicomObject = new BasicDicomObject();

		putPatientAttributes(referencedSeries, dicomObject);
		putStudyAttributes(referencedSeries, dicomObject);

		// The instance UID is this value plus ".1" (see putSopIdentifiers), matching SeriesNumber
		// and InstanceNumber both being 1.
		String seriesInstanceUid = Uid.getRandomUid();

		putEncapsulatedDocument(seriesInstanceUid, dicomObject, inputFile);
		putManufacturerAttributes(dicomObject);
		putSopIdentifiers(seriesInstanceUid, dicomObject);
		// Runs after putSopIdentifiers so that the meta header can take the SOP class and instance
		// UIDs already in the object; the transfer syntax is explicit VR little endian.
		dicomObject.initFileMetaInformation(EXPLICIT_VR_LITTLE_ENDIAN_UID);

		return dicomObject;
	}

	private static void putPatientAttributes(SeriesHeader referencedSeries, DicomObject dicomObject) {
		dicomObject.putString(Tag.PatientName, VR.PN, referencedSeries.getPatientName());
		dicomObject.putString(Tag.PatientID, VR.LO, referencedSeries.getPatientId());
		dicomObject.putString(Tag.PatientBirthDate, VR.DA, referencedSeries.getPatientBirthDate());
		dicomObject.putString(Tag.PatientSex, VR.CS, referencedSeries.getPatientSex());
	}

	private static void putStudyAttributes(SeriesHeader referencedSeries, DicomObject dicomObject) {
		dicomObject.putString(Tag.StudyInstanceUID, VR.UI, referencedSeries.getStudyInstanceUid());
		dicomObject.putString(Tag.StudyID, VR.SH, referencedSeries.getStudyId());
		dicomObject.putString(Tag.StudyDate, VR.DA, referencedSeries.getStudyDate());
		dicomObject.putString(Tag.StudyTime, VR.TM, referencedSeries.getStudyTime());
		dicomObject.putString(Tag.AccessionNumber, VR.SH, referencedSeries.getStudyAccessionNumber());
		// The referring physician is written as an empty element rather than left out; the empty
		// content and acquisition elements below follow the same pattern.
		dicomObject.putNull(Tag.ReferringPhysicianName, VR.PN);
	}

	private static void putEncapsulatedDocument(String seriesInstanceUid, DicomObject dicomObject, File inputFile) throws IOException {
		dicomObject.putString(Tag.Modality, VR.CS, DOC_MODALITY);
		dicomObject.putString(Tag.SeriesInstanceUID, VR.UI, seriesInstanceUid);
		// Modality DOC and this description are the pair that ReportFileUtilities.isReportSeries
		// matches on later.
		dicomObject.putString(Tag.SeriesDescription, VR.LO, REPORT_PDF_SERIES_DESCRIPTION);
		dicomObject.putInt(Tag.SeriesNumber, VR.IS, 1);
		dicomObject.putInt(Tag.InstanceNumber, VR.IS, 1);
		dicomObject.putString(Tag.BurnedInAnnotation, VR.CS, YES_VALUE);
		dicomObject.putString(Tag.MIMETypeOfEncapsulatedDocument, VR.LO, PDF_MIME_TYPE);

		// Reads the whole PDF into memory. A missing or unreadable input raises IOException before
		// outputFile is opened.
		byte[] pdf = Files.readAllBytes(inputFile.toPath());
		dicomObject.putBytes(Tag.EncapsulatedDocument, VR.OB, pdf);

		dicomObject.putNull(Tag.ContentDate, VR.DA);
		dicomObject.putNull(Tag.ContentTime, VR.TM);
		dicomObject.putNull(Tag.AcquisitionDateTime, VR.DT);
		dicomObject.putNull(Tag.DocumentTitle, VR.ST);
		dicomObject.putNull(Tag.ConceptNameCodeSequence, VR.SQ);
	}

	private static void putManufacturerAttributes(DicomObject dicomObject) {
		dicomObject.putString(Tag.Manufacturer, VR.LO, "EXAMPLE VENDOR INC");
		dicomObject.putString(Tag.ConversionType, VR.CS, CONVERSION_TYPE_WSD);
	}

	private static void putSopIdentifiers(String seriesInstanceUid, DicomObject dicomObject) {
		// This SOP class UID is the value ReportFileUtilities.isReportObject tests, so files
		// written here are the ones ReportPdfExtractor extracts.
		dicomObject.putString(Tag.SOPClassUID, VR.UI, "1.2.840.10008.5.1.4.1.1.104.1");
		dicomObject.putString(Tag.SOPInstanceUID, VR.UI, seriesInstanceUid + ".1");
	}

	private static void writeDicomFile(DicomObject dicomObject, File outputFile) throws IOException {
		// An existing outputFile is truncated and overwritten. Try-with-resources closes the
		// chained streams even when writing fails.
		try (DicomOutputStream out = new DicomOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)))) {
			out.writeDicomFile(dicomObject);
		}
	}
}
