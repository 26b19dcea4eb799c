/*
 * Moves one DICOM series from a remote node into the local database, or completes at once when the
 * local copy already matches. start() submits the worker to an executor chosen by pool size and
 * connection parameters. run() passes the listener from createListener to startMove and reports
 * any DicomClientException through reportError. The static loadSeries runs the same startMove but
 * blocks until the listener's handleFinally releases a latch, then throws the captured error or
 * returns the tracker. startMove checks the local database, deletes a stale copy, then starts a
 * SeriesArrivalWaiter before sending the move request.
 */
package Viewer.Load;

import ZentaLia.Client.DicomClientException;
import ZentaLia.Client.MoveClient;

import MelvaVo.DataModelSource;
import MelvaVo.Messages;

import StringUtilities.StringCheck;

import Viewer.Util.OneShotLatch;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.FileRequirementChecker;
import com.syrobex.viewer.dicomsearch.SeriesSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesSearchTarget;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.CancellationException;

/**
 * This class moves a series from a DICOM source to the local database.
 *
 * @see DicomImportLoaderWorker to load a series from the disk
 * @see DicomFileDatasetLoaderWorker to load a series directly into memory from the disk
 */
public class DicomDatasetLoaderWorker extends AbstractDicomLoaderWorker {

	/**
	 * Evaluates to 600,000; passed to SeriesArrivalWaiter as the move timeout.
	 */
	private static final int MOVE_TIMEOUT = 10 * 60 * 1000;
	/**
	 * Pool size handed to getExecutor together with the connection parameters of the target.
	 */
	private static final int POOL_SIZE = 4;

	private final SeriesSearchTarget target;
	private final DataSource dataSource;

	public DicomDatasetLoaderWorker(LoadListener owner, SeriesSearchTarget target, SeriesSplittingPolicy splittingPolicy) {
		super(owner, target, splittingPolicy);
		this.target = target;
		this.dataSource = this.target.getDataSource();
	}

	@Override
	public void run() {
		try {
			startMove(target.getConnectionParameters(), dataSource, target.getModel(), createListener());
		} catch (DicomClientException e) {
			reportError(e);
		}
	}

	@Override
	void start() {
		getExecutor(POOL_SIZE, target.getConnectionParameters()).execute(this);
	}

	/**
	 * Returns a representative {@code DicomObject} for the series study.
	 * @return a representative {@code DicomObject} for the series study.
	 */
	@Override
	protected DicomObject loadStudyObject() throws DicomException, IOException {
		// Takes the study UID from the search target's model and the series UID from the location,
		// so getLocation() must be a SeriesSearchTarget.
		return DicomStorageDatasetLoaderUtilities.loadSeriesObject(
				(String) ((SeriesSearchTarget) getLocation()).getModel().getProperty(DicomAttribute.StudyInstanceUID), getLocation().getSeriesInstanceUid());
	}

	/**
	 * Loads a series using <code>MoveClient</code>.
	 * @return a {@code DicomLoadTracker} of loading progress and result.
	 * @throws Exception when there is an error.
	 */
	public static DicomLoadTracker loadSeries(DicomConnectionParameters parameters, DataSource dataSource, DataModel model) throws Exception {
		if (dataSource == null) {
			throw new NullPointerException("DataSource cannot be null.");
		}

		// Synchronize result fetching
		final OneShotLatch latch = new OneShotLatch();

		// Single-element arrays let the anonymous listener write results back into this method's
		// final locals.
		final Exception[] errors = new Exception[1];
		final DicomLoadTracker[] results = new DicomLoadTracker[1];

		startMove(parameters, dataSource, model, new CallListener<DicomLoadTracker>() {
			public void storeResult(DicomLoadTracker result) {
				results[0] = result;
			}

			@Override
			public void handleCancel() {
				errors[0] = new CancellationException();
			}

			@Override
			public void handleException(Exception exception) {
				errors[0] = exception;
			}

			@Override
			public void handleSuccess(DicomLoadTracker result) {
				storeResult(result);
			}

			@Override
			public void handleFinally() {
				latch.signal();
			}
		});

		try {
			// Returns only after handleFinally signals the latch; an interrupt is rethrown
			// unchanged.
			latch.await();
		} catch (InterruptedException e) {
			throw e;
		}

		// An error takes precedence over any stored result; a cancellation surfaces here as a
		// CancellationException.
		if (errors[0] != null) {
			throw errors[0];
		}

		return results[0];
	}

	private static TaskController<DicomLoadTracker> startMove(DicomConnectionParameters parameters, DataSource dataSource, DataModel model, CallListener<DicomLoadTracker> listener) throws DicomClientException {
		final String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
		final String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);

		CallListenerWrapper<DicomLoadTracker, DicomLoadTracker> wrappedListener = wrapListener(listener, dataSource, seriesUid);

		BasicTaskController<DicomLoadTracker> controller = new BasicTaskController<DicomLoadTracker>(Cancellable.NULL_INSTANCE, wrappedListener, defaultInvoker());

		DataModel localModel = null;

		// If the series is already stored locally without differences, complete immediately
		try {
			// A failed query sets a localized exception on the controller, and the controller is
			// returned without deleting or moving anything.
			localModel = StudyDatabase.findSeriesModel(seriesUid);
		} catch (Exception e) {
			String debugMessage = "Unable to query the local database. Is DicomScp running?";
			String userMessage = Messages.getString("DicomDatasetLoaderWorker.UnableToQueryDatabase.Error.Message");
			controller.setException(new LocalizedLoadException(new LocalizedMessage(debugMessage, userMessage), e));
			return controller;
		}

		// With no local model both flags are true, so a missing series is deleted (a no-op target)
		// and then moved.
		boolean hasDifferentImageCounts = localModel == null ? true : FileRequirementChecker.hasDifferentImageCount(model, localModel);
		boolean hasDifferentValues = localModel == null || FileRequirementChecker.hasDifferentValues(model, localModel);

		boolean needToDeleteLocal = hasDifferentValues;
		// needToMove only feeds the shortcut test below; in the else branch the move is always
		// issued, so a local copy with different values is deleted and then moved again even when
		// its image count matches.
		boolean needToMove = hasDifferentImageCounts;

		if (!needToDeleteLocal && !needToMove) {
			// Shortcut case: the tracker points at a DataModelSource built over the local model
			// and is marked complete immediately.
			DicomLoadTracker seriesResult = new DicomLoadTracker(new SeriesLoadKey(model));
			DataModelSource source = new DataModelSource(seriesUid, localModel);
			source.setDataSource(dataSource);
			seriesResult.setSeriesLocation(source);
			controller.setResult(seriesResult);
			seriesResult.setComplete(true);
		} else {

			// Delete the series locally
			if (needToDeleteLocal) {
				try {
					DicomStorageUtilities.deleteSeries(studyUid, seriesUid);
				} catch (IOException e) {
					String debugMessage = MessageFormat.format("Cannot remove local series: {0} from the local database.", seriesUid);
					String userMessage = MessageFormat.format(Messages.getString("DicomDatasetLoaderWorker.CannotRemoveLocalSeries.Error.Message"), seriesUid);
					controller.setException(new LocalizedLoadException(new LocalizedMessage(debugMessage, userMessage), e));
					return controller;
				}
			}

			// Create the move client
			MoveClient moveClient = SeriesSearchFactory.createMoveClient(parameters, studyUid, seriesUid);

			// Start listening for the results
			SeriesArrivalWaiter task = new SeriesArrivalWaiter(new SeriesLoadKey(model), controller, dataSource, parameters.getCalledAe(), moveClient, MOVE_TIMEOUT);
			// The waiter is started before move() so it is already watching for the series when
			// objects begin to arrive.
			task.start();
			try {
				moveClient.move();
			} catch (DicomClientException e) {
				// On a failed move the waiter is released first. If the controller is already
				// done, the failure is thrown to the caller as a localized exception naming the
				// series. Otherwise it becomes the controller's exception.
				task.release();

				if (controller.isDone()) {
					String debugMessage = MessageFormat.format("Unable to complete the move request. It is possible that the series {0} is incomplete.", describeSeries(model));
					String userMessage = MessageFormat.format(Messages.getString("DicomDatasetLoaderWorker.UnableToCompleteMoveRequest.ErrorMessage"), describeSeries(model));
					throw new LocalizedDicomClientException(new LocalizedMessage(debugMessage, userMessage), e);
				} else {
					controller.setException(e);
				}
			}
		}
		return controller;
	}

	/**
	 * Picks a readable label: the series description if not blank, else "#" plus the series number
	 * (for example "#3"), else the series instance UID.
	 */
	private static String describeSeries(DataModel model) {
		String description = (String) model.getProperty(DicomAttribute.SeriesDescription);
		if (StringCheck.isStringBlank(description)) {
			Integer seriesNumber = (Integer) model.getProperty(DicomAttribute.SeriesNumber);
			if (seriesNumber != null) {
				return "#" + seriesNumber;
			} else {
				return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
			}
		} else {
			return description;
		}
	}
}
