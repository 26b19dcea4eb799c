package Viewer.Load;

import ZentaLia.Client.DicomClientException;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.Messages;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomscp.DicomScpClient;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * This class imports a series (as files on the disk) to the local database.
 *
 * @see DicomDatasetLoaderWorker to move a series to the local node using a PACS connection.
 * @see DicomFileDatasetLoaderWorker to load a series directly into memory from the disk
 *
 */
public class DicomImportLoaderWorker extends AbstractDicomLoaderWorker {

	/**
	 * 70 * 1000 = 70000, the timeout handed to SeriesArrivalWaiter. This is far shorter than
	 * MOVE_TIMEOUT for network moves.
	 */
	private static final int IMPORT_TIMEOUT = 70 * 1000;

	private final List files;
	private DataSource dataSource;

	public DicomImportLoaderWorker(LoadListener owner, DicomDirSeriesLocation location, SeriesSplittingPolicy splittingPolicy) {
		super(owner, location, splittingPolicy);
		this.files = location.getFiles();
		dataSource = location.getDataSource();

		// A missing data source fails at construction, before any import is queued.
		if (dataSource == null) {
			throw new NullPointerException();
		}
	}

	@Override
	public void run() {
		try {
			importFiles(readSeriesInfo(), dataSource, files, createListener());
		} catch (Exception e) {
			reportError(e);
		}
	}

	@Override
	void start() {
		// Pool size 1 here, against POOL_SIZE 4 for network moves.
		getExecutor(1, "DicomDirImport").execute(this);
	}

	/**
	 * Returns a representative DicomObject for the series study, or null when there are no files.
	 */
	@Override
	protected DicomObject loadStudyObject() throws DicomException, IOException {
		final List files = ((DicomDirSeriesLocation) getLocation()).getFiles();
		DicomObject object = null;
		// An empty file list gives null rather than an exception.
		if (!files.isEmpty()) {
			object = JdtUtil.readDicomObject((File) files.get(0), false);
		}
		return object;
	}

	/**
	 * Requires at least one file; an empty list throws IndexOutOfBoundsException, which run
	 * reports. The key takes both UIDs from the first file and the file count as its size, e.g.
	 * 120 files give 120.
	 */
	private SeriesLoadKey readSeriesInfo() throws IOException, DicomException {
		final DicomObject object = JdtUtil.readDicomObject((File) files.get(0), false);
		// Study and series instance UIDs
		final String studyUid = object.getS(425);
		final String seriesUid = object.getS(426);
		final Integer size = files.size();
		return new SeriesLoadKey(studyUid, seriesUid, size);
	}

	private static TaskController importFiles(SeriesLoadKey series, DataSource dataSource, List files, CallListener listener) throws DicomClientException {
		
		CallListenerWrapper wrappedListener = wrapListener(listener, dataSource, series.getSeriesUid());

		BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, wrappedListener, defaultInvoker());

		// Wait for the imported series to arrive and report back to the controller accordingly.
		SeriesArrivalWaiter task = new SeriesArrivalWaiter(series, controller, dataSource, "DicomDir", Cancellable.NULL_INSTANCE, IMPORT_TIMEOUT);
		task.start();
		try {
			DicomScpClient.importDicomdir(files, Collections.EMPTY_LIST);
		} catch (Exception e) {
			task.release();
			// The controller already holds an outcome, so the failure is thrown to the caller
			// instead of being set on it.
			if (controller.isDone()) {
				String debugMessage = MessageFormat.format("Unable to complete the Dicom file import request. It is possible that the series {0} is incomplete.", series.getSeriesUid());
				String userMessage = MessageFormat.format(Messages.getString("DicomImportLoaderWorker.UnableToCompleteDicomFileIImport.Error.Message"), series.getSeriesUid());
				throw new LocalizedDicomClientException(new LocalizedMessage(debugMessage, userMessage), e);
			} else {
				controller.setException(e);
			}
		}

		return controller;
	}
}
