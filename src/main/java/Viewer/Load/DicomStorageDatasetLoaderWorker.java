/*
 * Loads one stored series into a dataset on a worker thread. run hands the location to loadSeries,
 * which picks the series data model, builds the Series, renames its files and then fetches the
 * dataset. It reports success or failure to the owning LoadListener. loadDataset turns
 * storage-database instance records into DICOM objects using the model saved by loadSeries.
 */
package Viewer.Load;

import MelvaVo.DataModelSource;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.SeriesFileLister;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public class DicomStorageDatasetLoaderWorker extends LoadWorker {
	private LoadListener owner;
    /**
     * Must be non-null before loadDataset runs, since it is passed to buildDicomObjects as the
     * series model.
     */
    private DataModel dataModel;

	public DicomStorageDatasetLoaderWorker(LoadListener owner, SeriesSource source, SeriesSplittingPolicy splittingPolicy) {
		super(source, splittingPolicy);
		this.owner = owner;
	}

	@Override
	public void run() {
		// The location must be a DataModelSource; any other type fails with ClassCastException
		// here, outside loadSeries' error handling.
		loadSeries((DataModelSource) getLocation());
	}

	protected void loadSeries(DataModelSource seriesSource) {
		String seriesUid = seriesSource.getSeriesInstanceUid();
		AbstractSeriesDataset dataset;
		Series series = null;

		try {
			DataModel myDataModel = seriesSource.getDataModel();
			if (myDataModel != null) {
				dataModel = myDataModel;
			} else {
				// Without a model on the source, the series model comes from the first DICOM file
				// found on disk.
				dataModel = new DicomDataModel(loadStudyObject());
			}

			series = owner.getStudyInfo().makeSeries(new DataModelDicomSource(dataModel), seriesSource);

			// A failed lock is only logged; loading carries on and images may be missing.
			if (!series.tryAcquireDirectoryLock()) {
				DebugManager.getDefault().printWarning("Failed to acquire series directory lock -- images may be missing");
			}

			DicomStorageUtilities.renameSeriesFiles(series.getHeader().getStudyInstanceUid(), seriesSource.getSeriesInstanceUid());
			dataset = fetchDataset();
			owner.onLoadedWithRetry(1, dataset, seriesSource, this);
		} catch (final Throwable e) {
			String logMessage;
			String userMessage;
			
			if (e instanceof OutOfMemoryError) {
				logMessage = MessageFormat.format("Out of memory (RAM). Cannot load series {0}", seriesUid);
				userMessage = MessageFormat.format(Messages.getString("DicomStorageDatasetLoaderWorker.OutOfMemory.Error.Message"), seriesUid);
			} else {
				logMessage = MessageFormat.format("Cannot load series {0}", seriesUid);
				userMessage = MessageFormat.format(Messages.getString("DicomStorageDatasetLoaderWorker.CannotLoadSeries.Error.Message"), seriesUid);
			}
			DebugManager.getDefault().printException(logMessage, e);
			ErrorReporter.getInstance().reportMessage(owner.getSession(), userMessage);
			owner.onFailed(new LocalizedMessage(logMessage, userMessage), seriesSource, this);
		} finally {
			// series is still null if the failure came before makeSeries returned, so only a
			// created series has its view reference released, on success and failure alike.
			if (series != null) {
				series.releaseViewReference();
			}
		}
	}

	/**
	 * With no source model, the directory comes from the storage database by series UID; otherwise
	 * the source model's StudyInstanceUID and StoragePaths locate it. Either way the first DICOM
	 * file found is read, or null is returned.
	 */
	protected DicomObject loadStudyObject() throws DicomException, IOException {
		DataModel dataModel = ((DataModelSource) getLocation()).getDataModel();
		if (dataModel == null) {
			return DicomStorageDatasetLoaderUtilities.readFirstDicomObject(new StudyDatabase().getSeriesDirectory(getLocation().getSeriesInstanceUid()));
		}
		return DicomStorageDatasetLoaderUtilities.loadSeriesObject((String) dataModel.getProperty(DicomAttribute.StudyInstanceUID), getLocation().getSeriesInstanceUid());
	}

	@Override
	public AbstractSeriesDataset loadDataset() throws DicomException, DatabaseException, IOException, J2cProtocolException {

		String seriesUid = getLocation().getSeriesInstanceUid();
		StudyDatabase locator = new StudyDatabase();

		List dbmodels = locator.getInstanceModels(seriesUid);
		List<DicomObject> objects = DicomStorageDatasetLoaderUtilities.buildDicomObjects(dataModel, dbmodels);

		// No usable database records, so fall back to a single object read from disk.
		if (objects.isEmpty()) {
			objects = Collections.singletonList(loadStudyObject());
		} else {
			// Only this non-empty branch calls applyFileMetaInformation, which reads
			// objects.get(0) without a check.
			applyFileMetaInformation(objects);
		}

        DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(objects), true);
		DicomSeriesDataset result = createSeriesDataset(header);

		// A non-null incomplete message is shown to the user on the event thread, but the dataset
		// is still returned.
		String errorMessage = result.takeIncompleteMessage();
		if (errorMessage != null) {
			String partialMessage = MessageFormat.format(Messages.getString("DicomStorageDatasetLoaderWorker.Series.Partial.Error.Message"), seriesUid, errorMessage);
			DicomStorageDatasetLoaderUtilities.showPartialError(owner.getSession(), partialMessage);
		}
		return result;
	}

	/**
	 * Checks if image color space is YBR and if so reads the file meta information from the first series file and
	 * applies it to every object.
	 * @param objects
	 * @throws IOException
	 * @throws DicomException
	 */
	private void applyFileMetaInformation(List<DicomObject> objects) throws IOException, DicomException {
	    // 462: photometric interpretation
	    String photometric = objects.get(0).getS(462);
		// Only the first object is checked: a value such as YBR_FULL_422 matches the prefix, while
		// RGB or MONOCHROME2 leave all objects untouched.
		if (photometric != null && photometric.startsWith("YBR")) {
			List<File> files = SeriesFileLister.listSeriesFiles(getLocation().getSeriesInstanceUid());
			File file = files.get(0);
			DicomObject object = JdtUtil.readDicomObject(file, false);
			DicomObject metaInformation = object.getFileMetaInformation();
			for (DicomObject model : objects) {
				model.setFileMetaInformation(metaInformation);
			}
		}
	}

	/**
	 * Overridable factory hook; the default builds a plain DicomSeriesDataset with the worker's
	 * splitting policy.
	 */
	protected DicomSeriesDataset createSeriesDataset(DicomSeriesHeader header) throws IOException, DicomException, J2cProtocolException {
		DicomSeriesDataset result = new DicomSeriesDataset(header, getSplittingPolicy());
		return result;
	}
}
