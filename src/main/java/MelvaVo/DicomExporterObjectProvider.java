/*
 * Supplies DICOM objects by SOP instance UID for one series, loading them through the exporter's
 * DicomObjectCache. A DicomException or IOException is logged with the UID and gives a null
 * result.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.IOException;

class DicomExporterObjectProvider implements DicomObjectProvider {
	final Series study;
	final DicomExporter exporter;

	DicomExporterObjectProvider(DicomExporter exporter, Series study) {
		this.exporter = exporter;
		this.study = study;
	}

	@Override
	public DicomObject getDicomObjectByUid(String sopInstanceUid) {
		try {
			return exporter.tracker.loadObjectForStudy(study, sopInstanceUid);
		} catch (DicomException | IOException exception) {
			Corridor4DmLauncher.logger.printException(
				"Error getting DicomObject for export with SOP UID=" + sopInstanceUid, exception);
			return null;
		}
	}
}
