/*
 * Writes the launcher's series as DICOM files into a temporary subdirectory named by
 * getExportName. exportDicomFiles calls exportSeries, which calls exportSeriesTo once per non-null
 * series. The resulting files collect in exportedFiles, which is cleared at the start of each
 * export. The launcher shows only when the application path is valid, and is available only when
 * there are datasets as well.
 */
package Viewer.Launch3rdParty;

import MelvaVo.DicomSeriesWriter;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class DicomExportLauncher extends SessionLauncher 
{
	
	/**
	 * Created lazily on the first call to getExportDirectory and reused by every later export from
	 * this instance.
	 */
	private File exportDirectory = null;
	private final List<File> exportedFiles = new ArrayList<File>();
	
	public DicomExportLauncher(ApplicationPathPreference launchSession, ViewingFrame mainFrame) 
	{
		super(mainFrame, launchSession);
	}

	protected abstract boolean requiresHeader(Series viewSeries);
	protected abstract String getExportName();

	@Override
	protected boolean isAvailableFor(SeriesView curView) 
	{
		return shouldBeVisible() && !getDatasets().isEmpty();
	}
	
	@Override
	protected boolean shouldBeVisible() 
	{
		return getLaunchSession().hasValidApplicationPath();
	}
	
	public List<File> exportDicomFiles() throws IOException 
	{
		try {
			showStatus("Exporting DICOM");
			List<File> exportFiles = exportSeries();

			if (exportFiles.isEmpty()) 
			{
				// An export that produces no files is reported as a failure, even when no write
				// error occurred.
				throw new IOException("No images to view");
			}
			
			return exportFiles;
		} catch (DicomException e) {
			// The DicomException is turned into an IOException that carries the original
			// exception's stack trace.
			IOException ioExceptionParent = new IOException("Failed to write DICOM files");
			ioExceptionParent.setStackTrace(e.getStackTrace());
			throw ioExceptionParent;
		}
	}
	
	public File getExportDirectory() throws IOException {
		if (exportDirectory == null) {
			exportDirectory = TempDirManager.getInstance().createTempSubdir(getExportName());
		}
		return exportDirectory;
	}
	
	protected List<File> getExportedFiles()
	{
		// Returns a read-only view, so the next export's clear() and addAll() show through it.
		return Collections.unmodifiableList(exportedFiles);
	}

	private List<File> exportSeries() throws IOException, DicomException 
	{
		String timerName = getDisplayName() + "Export";
		String timerMessage = " export of DICOM files for " + getDisplayName();
		Log.getDebug().startTimer(timerName, "Starting" + timerMessage);
		File exportDirectory = getExportDirectory();
		// Cleared so that the list holds only the files from this run.
		exportedFiles.clear();
		
		for (Series viewSeries : getSeries()) {
			if (viewSeries != null) {
				List<File> exportedSingleSeriesFiles = exportSeriesTo(exportDirectory, viewSeries);
				exportedFiles.addAll(exportedSingleSeriesFiles);
			}
		}
		
		Log.getDebug().printElapsedTime(timerName, "Finished" + timerMessage);
		// Returns a copy, so later exports do not change a list the caller already holds.
		return new ArrayList<File>(exportedFiles);
	}

	private List<File> exportSeriesTo(File exportDirectory, Series series) throws IOException, DicomException 
	{
		// For series the subclass marks as needing a header, the DICOM series header is fetched
		// from the session and passed to the writer; other series are written from the Series
		// alone.
		if (requiresHeader(series)) {
			Log.getDebug().startTimer("LoadDicomHeader", "Fetching DICOM header for " + series.getSeriesInstanceUid());
			DicomSeriesHeader dicomHeader = DicomObjectSupplierLoader.getSeriesHeader(getMainFrame().getSession(),series);
			Log.getDebug().printElapsedTime("LoadDicomHeader", "Finished");
	
			return DicomSeriesWriter.writeStudyToFolderWithProvider(series, dicomHeader, exportDirectory);
		} else 
		{
			return DicomSeriesWriter.writeStudyToFolder(series, exportDirectory);
		}
	}
	
	public Set<Series> getSeries() {
		return getStudyInfos();
	}
}
