/*
 * Writes one series into the output folder using the exporter's object provider for that series.
 * It returns null, so callers only learn that it completed or what exception it threw.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import java.io.File;
import java.util.concurrent.Callable;

class DicomExporterSeriesTask implements Callable<Object> {
	final Series study;
	final File outputFile;
	final DicomExporter exporter;

	DicomExporterSeriesTask(DicomExporter exporter, Series series, File outputFile) {
		this.exporter = exporter;
		this.study = series;
		this.outputFile = outputFile;
	}

	@Override
	public Object call() throws Exception {
		Corridor4DmLauncher.logger.printTrace("Saving dicom files for series " + study.getSeriesInstanceUid());
		DicomSeriesWriter.writeStudyToFolderWithProvider(study, exporter.createObjectProvider(study), outputFile);

		return null;
	}
}
