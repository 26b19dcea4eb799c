package Viewer.KeyImage;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.StringListEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.LoadEventListener;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for constructing {@link KeyImageSeries} from a given DICOM PR
 * file. Using a reference to the session, this class takes care of retrieving
 * the referenced series from the session when required.
 */
class KeyImageSeriesBuilder implements EventListener, LoadEventListener {

	final ViewerSession session;
	private final DatasetLoaderManager loader;
	private final KeyImageSeriesReader dicomSource;
	private final DataSource dataSource;

	/**
	 * Built on the first getKeyImageSeries call and returned on later calls; it is null again
	 * after a failed build, so the next call retries.
	 */
	private KeyImageSeries keyImageSeries = null;

	/**
	 * Construct a KeyImageSeriesBuilder which uses the given {@link ViewerSession}
	 * via the given {@link DatasetLoaderManager} and {@link KeyImageSeriesReader}
	 * 
	 * @param dicomSource the {@link KeyImageSeriesReader} which provides access to
	 *                    the DICOM objects inside the PR file.
	 * @param session     the {@link ViewerSession} where the PR file is loaded
	 * @param loader      the {@link DatasetLoaderManager} which is used to access
	 *                    the referenced series
	 */
	KeyImageSeriesBuilder(KeyImageSeriesReader dicomSource, DataSource dataSource,
			ViewerSession session, DatasetLoaderManager loader) {

		this.dataSource = Preconditions.checkNotNull(dataSource);
		this.dicomSource = dicomSource;
		this.session = session;
		this.loader = loader;

		// Subscribed from construction on, so series that finish loading while the key image
		// series is being built still reach onSeriesLoaded; stopListening removes it.
		session.subscribe(StringListEvent.class, this);
	}

	/**
	 * Retrieve the {@link KeyImageSeries}. The first time it is called it will
	 * create the series and load all referenced series not already loaded in the
	 * session. Later calls will simply return the same instance.
	 * 
	 * @return the {@link KeyImageSeries} for the PR file specified in the
	 *         constructor
	 * @throws DicomException if a DICOM exception occurs
	 */
	public synchronized KeyImageSeries getKeyImageSeries(KeyImageCondition condition) throws DicomException {
		if (keyImageSeries != null) {
			return keyImageSeries;
		}
		// Dataset 0's count drives this loop and must equal the key image total that
		// onSeriesLoaded checks before it matches indices.
		final int datasetSize = dicomSource.getNumberOfDatasetImages(0);

		// Throws DicomException before any image is added if object 0 is not a PR object.
		keyImageSeries = newPrSeries(dicomSource.getDicomObject(0), condition);

		// Here, we create image snapshots which reference the loaded referenced series
		// when available, and collect the UIDs of the referenced series that are not

		Set<String> referencedUids = new HashSet<String>();
		// Any exception below leaves success false, so the finally block closes the partial series
		// and clears the field for a retry.
		boolean success = false;
		try {
			for (int i = 0; i < datasetSize; ++i) {
				final DicomObject dcmObj = dicomSource.getDicomObject(i);
				final ImageSnapshot image = new ImageSnapshot(session.getSeriesStore(), dcmObj);
				keyImageSeries.addImage(image);

				// A snapshot without series info means its referenced series is not in the session
				// store yet; the set keeps each UID once, however many images point at it.
				if (image.getSeriesInfo() == null) {
					referencedUids.add(getReferencedSeriesUid(dcmObj));
				}
			}
			keyImageSeries.refreshGrid();
			// Only starts the loads; results arrive later through the listener callbacks.
			loadReferencedSeries(referencedUids);
			success = true;
			return keyImageSeries;
		} finally {
			if (!success) {
				keyImageSeries.activate();
				keyImageSeries = null;
			}
		}
	}

	/**
	 * Checks the modality of the given object only; the returned series has no images yet.
	 */
	private KeyImageSeries newPrSeries(DicomObject dcmObj, KeyImageCondition condition)
			throws DicomException {
		final String modality = dcmObj.getS(81);
		if (!Modality.PR.getModalityString().equals(modality)) {
			throw new DicomException("DICOM object is not a Presentation State (PR) object");
		}
		return new KeyImageSeries(dicomSource, condition);
	}

	/**
	 * For each referenced image UID, load the corresponding referenced series.
	 */
	private void loadReferencedSeries(Collection<String> referencedUids) {
		final int size = referencedUids.size();
		dicomSource.logTrace("PR Series needs to load " + size + " series: " + referencedUids);
		if (size == 0) {
			// No references series to load.
			return;
		}

		// Every referenced series is searched for under the PR's own study UID.
		final String studyUid = dicomSource.getSeriesHeader().getStudyInstanceUid();
		Collections.nCopies(referencedUids.size(), studyUid);

		// Search for the series
		List<SeriesKey> seriesKeys = Lists.newArrayList();
		for (String seriesUid : referencedUids) {
			seriesKeys.add(new SeriesKey(studyUid, seriesUid));
		}

		// The search is started on the EDT; the result handler runs checkLoadedSeries, and
		// exceptions are only logged.
		EventQueueUtilities.invokeNowOrLater(() -> {
			dataSource.getSearchView().locateSeries(seriesKeys).onSuccess(results -> {
				checkLoadedSeries(referencedUids, FunctionResultBundle.extractResultsOnlyAsList(results));
			}).logException();
		});
	}

	/**
	 * A count mismatch between results and requested UIDs reports the UIDs without a result;
	 * whatever was found is still requested from the loader, with this builder as listener.
	 */
	private void checkLoadedSeries(Collection<String> referencedUids, List<SeriesSource> seriesSources) {
		final boolean requestedSeries = seriesSources.size() != referencedUids.size();
		if (requestedSeries) {
			reportMissingSeries(findMissingSeriesUids(referencedUids, seriesSources));
		}
		if (!seriesSources.isEmpty()) {
			loader.addListener(this);
			loader.requestSeriesList(seriesSources);
		}
	}

	private void reportMissingSeries(Collection referencedUids) {
		final String errorMsg = "Could not find locations for referenced series UIDs: " + referencedUids;
		Log.error(errorMsg);
		ErrorReporter.getInstance().reportFlagged(session, errorMsg, errorMsg, NotificationSeverity.MAJOR,
				NotificationType.DATA_ERROR, "IV_11");
	}

	/**
	 * Removes one occurrence per found series; e.g. requested {A, B, C} with A and C found gives
	 * [B].
	 */
	private static List<String> findMissingSeriesUids(Collection<String> referencedUids, List<SeriesSource> seriesList) {
		List<String> takeFrom = new ArrayList<>(referencedUids);
		for (SeriesSource series : seriesList) {
			String seriesUid = series.getSeriesInstanceUid();
			if (takeFrom.contains(seriesUid)) {
				takeFrom.remove(seriesUid);
			}
		}
		return takeFrom;
	}

	/**
	 * Get the referenced series instance UID for a PR dicom object.
	 */
	private String getReferencedSeriesUid(DicomObject dcmObj) throws DicomException {
		String prSopUid = dcmObj.getS(63);
		if (prSopUid == null) {
			throw new DicomException("Dicom object is missing a SOP instance UID");
		} else if (dcmObj.getSize(109) != 1) {
			throw new DicomException("Expected a PR dicom object with a single series for instance " + prSopUid);
		}

		final Sequences dcmObjectSequences = new Sequences(dcmObj);
		if (dcmObjectSequences.getSize(109, 0, 113) != 1)
			throw new DicomException(
					"Expected a PR dicom object with a single referenced image for instance " + prSopUid);
		final String seriesInstanceUid = dcmObjectSequences.getS(109, 0, 426);
		if (seriesInstanceUid == null) {
			throw new DicomException("Could not determine series UID for instance " + prSopUid);
		}
		return seriesInstanceUid;
	}

	/**
	 * Get the referenced sop instance UID for a PR dicom object.
	 */
	private String getReferencedSopInstanceUid(DicomObject dcmObj) throws DicomException {

		final String prSopUid = dcmObj.getS(63);
		if (prSopUid == null) {
			throw new DicomException("Dicom object is missing a SOP instance UID");
		} else if (dcmObj.getSize(109) != 1) {
			throw new DicomException("Expected a PR dicom object with a single series for instance " + prSopUid);
		}

		final Sequences dcmObjectSequences = new Sequences(dcmObj);
		if (dcmObjectSequences.getSize(109, 0, 113) != 1)
			throw new DicomException(
					"Expected a PR dicom object with a single referenced image for instance " + prSopUid);
		final String referencedSopInstanceUID = dcmObjectSequences.getS(109, 0, 113, 0, 116);

		if (referencedSopInstanceUID == null) {
			throw new DicomException(
					"Could not determine referenced sop instance UID for instance " + prSopUid);
		}
		return referencedSopInstanceUID;
	}

	/**
	 * Respond to {@link StringListEvent}s in case a series is loaded and
	 * finishes within the process of constructing the {@link KeyImageSeries}.
	 */
	@Override
	public void eventReceived(EventObject eventObject) {
		if (eventObject instanceof StringListEvent) {
			onSeriesLoaded(((StringListEvent) eventObject).getSeriesInstanceUid());
		}
	}

	@Override
	public void seriesOpen(final Series series) {
		final String seriesUid = series.getSeriesInstanceUid();
		dicomSource.logDebug("KeyImageSeriesBuilder.seriesOpen: got seriesOpen event for UID = " + seriesUid);
		// Held so the series is not released before the queued onSeriesLoaded runs; the finally
		// block releases it even if processing throws.
		series.addViewReference();

		// The loaded series is processed on the EDT; the view reference on the
		// series is held until that processing is done.

		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				try {
					onSeriesLoaded(seriesUid);
				} finally {
					series.releaseViewReference();
				}
			}
		});
	}

	/**
	 * Replaces key images referencing seriesUid with snapshots of the loaded images; stops
	 * listening once every image has data or the series is closed. A count mismatch stops
	 * listening at once, because indices would no longer line up.
	 */
	private void onSeriesLoaded(final String seriesUid) {
		final int datasetSize = dicomSource.getNumberOfDatasetImages(0);
		if (datasetSize != keyImageSeries.getImageCount()) {
			dicomSource.logError("got seriesLoaded event for UID = " + seriesUid + ".  Have " + datasetSize
					+ " DICOM objects, but " + keyImageSeries.getImageCount() + " key images.  Removing listener.");
			stopListening();
			return;
		}
		boolean removeListener = true;
		boolean doRefresh = false;
		for (int i = 0; i < datasetSize; ++i) {
			final DicomObject dcmObj = dicomSource.getDicomObject(i);
			// Image i of the source series corresponds to DICOM object i, which relies on the
			// count check above.
			final ImageId imageId = keyImageSeries.getSeriesHeader().getImageId(i);
			try {
				final String referencedSeriesUid = getReferencedSeriesUid(dcmObj);
				if (referencedSeriesUid.equals(seriesUid)) {
					boolean imageAvailable = isReferencedImageAvailable(referencedSeriesUid,
							getReferencedSopInstanceUid(dcmObj));

					dicomSource.logDebug("Key image #" + i + " references series " + referencedSeriesUid);
					dicomSource.logDebug("    referenced SOP instance available: " + imageAvailable);

					if (imageAvailable) {
						final ImageSnapshot image = new ImageSnapshot(session.getSeriesStore(), dcmObj);

						// The series can close between the availability check and snapshot
						// creation; an empty dataset is logged and the existing image kept.
						if (image.getDataset().isEmpty()) {
							dicomSource.logError("Referenced series [" + referencedSeriesUid
									+ "] was closed before " + "creating ImageSnapshot in KeyImageSeriesBuilder");
						} else {
							keyImageSeries.replaceImage(imageId, image);
							doRefresh = true;
						}
					}
				}
			} catch (DicomException ex) {
				dicomSource.logErrorWithCause("Error loading referenced series", ex);
			}
			if (keyImageSeries.isActive()) {
				dicomSource.logDebug("Key image series is closed.");
				removeListener = true;
				break;
			} else {
				final ImageDataset dataset = keyImageSeries.getImage(imageId).getDataset();
				// Any image still without data keeps the listener, so a later load event can fill
				// it.
				if (dataset == null || dataset.isEmpty()) {
					// The image hasn't finished loading yet.
					removeListener = false;
				}
			}
		}
		// The grid is refreshed once after the loop, not per replaced image.
		if (doRefresh) {
			keyImageSeries.refreshGrid();
		}
		if (removeListener) {
			stopListening();

			dicomSource.logDebug(dicomSource.getSeriesUid() + ": KeyImageSeriesBuilder done listening "
					+ "for seriesLoaded events.");
		}
	}

	/**
	 * False when the series header is not in the session store or has no image with this SOP
	 * instance UID.
	 */
	private boolean isReferencedImageAvailable(String seriesUid, String sopInstanceUid) throws DicomException {
		final SeriesHeader header = session.getSeriesStore().getSeriesHeader(seriesUid);
		if (header == null) {
			return false;
		}
		return header.findImageId(sopInstanceUid, -1) != null;
	}

	@Override
	public void seriesOpenFailure(final LocalizedMessage message, final SeriesSource source) {
		// Requires keyImageSeries to be built; a null source is reported with a localized
		// placeholder instead of a UID.
		final String prSeriesUid = keyImageSeries.getSeriesHeader().getSeriesInstanceUid();
		final String referencedUid;
		if (source == null) {
			referencedUid = KeyImageMessages.getString("KeyImageSeriesBuilder.UnknownSeries.Message");
		} else {
			referencedUid = source.getSeriesInstanceUid();
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ErrorReporter.getInstance().reportMessage(session,
						MessageFormat.format(
								KeyImageMessages.getString("KeyImageSeriesBuilder.ErrorLoadingKeyImageSeries.Message"),
								prSeriesUid, referencedUid, message.getLocalizedMessage()));
			}
		});
	}

	@Override
	public void seriesReloadFailure(LocalizedMessage message, Series series) {
		// A failed reload is handled like an open of the existing series.
		seriesOpen(series);
	}

	@Override
	public void loaderHasShutdown() {
		// We don't care about this.
	}

	/**
	 * Also clears the reader of dicomSource when there is one.
	 */
	void stopListening() {
		loader.removeListener(this);
		if (dicomSource != null) {
			dicomSource.clearSeriesReader();
		}
		session.unsubscribe(StringListEvent.class, this);
	}
}
