package Viewer.Load;

import MelvaVo.DataModelSource;
import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.PacsSeriesLocation;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesSearchTarget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.UnexpectedException;
import java.util.Collections;
import java.util.List;

public class DicomObjectSupplierLoader {

	/**
	 * Returns {@link DicomObject}s as specified by the provided parameter.
	 *
	 * @param session the {@link ViewerSession}
	 * @param series the {@link Series}
	 * @param sopInstanceUid The SOP Instance UID of the object to return or null to return all objects.
	 * @param dicomObjectListProducer A list producer for the {@link DicomObject}s
	 * @return A {@link List} of {@link DicomObjectSupplier}. This list may be empty if no object with the provided
	 * 		   <b>sopInstanceUid</b> can be found.
	 * @throws IOException
	 * @throws DicomException
	 *
	 * @see WaveletSeriesHeaderLoader
	 */
	public static List<DicomObjectSupplier> getSuppliers(final ViewerSession session, final Series series, String sopInstanceUid, DicomObjectSupplierListProducer dicomObjectListProducer)
		throws IOException, DicomException {

		// A header that is already built is used as is, without the producer's transformer and
		// without header-only storing.
		if (series.getHeader() instanceof DicomSeriesHeader) {
			DicomSeriesHeader dicomHeader = (DicomSeriesHeader) series.getHeader();

			if (sopInstanceUid == null) {
				// Copied into a new list so callers can change it without changing the header.
				return Lists.newArrayList(dicomHeader.getDicomObjectSuppliers());
			} else {
				DicomObject dicomObject = dicomHeader.getDicomObjectByUid(sopInstanceUid);
				// An unknown UID gives an empty list, not an error.
				if (dicomObject == null) {
					return Collections.emptyList();
				} else {
					return DefaultDicomObjectSupplier.singletonList(dicomObject);
				}
			}
		} else {
			return getSuppliersForLocation(session, series.getDataSource(), sopInstanceUid, dicomObjectListProducer);
		}
	}

	/**
	 * Returns {@link DicomObject}s as specified by the provided parameter.
	 *
	 * @param session the {@link ViewerSession}
	 * @param location the {@link SeriesSource} where the {@link DicomObject}s come from
	 * @param sopInstanceUid The SOP Instance UID of the object to return or null to return all objects.
	 * @param dicomObjectListProducer A list producer for the {@link DicomObject}s
	 * @return A {@link List} of {@link DicomObjectSupplier}. This list may be empty if no object with the provided
	 * 		   <b>sopInstanceUid</b> can be found.
	 * @throws IOException
	 * @throws DicomException
	 *
	 * @see WaveletSeriesHeaderLoader
	 */
	public static List<DicomObjectSupplier> getSuppliersForLocation(final ViewerSession session, SeriesSource location, String sopInstanceUid, DicomObjectSupplierListProducer dicomObjectListProducer) throws IOException, DicomException {
		// Each branch picks how objects are obtained. Only the directory and PACS branches store
		// header-only objects when the session asks for it.
		if (location instanceof DicomDirSeriesLocation) {
			List<DicomObjectSupplier> suppliers = readDicomFiles((DicomDirSeriesLocation) location, sopInstanceUid, dicomObjectListProducer.getDicomObjectTransformer());
			postProcessSuppliers(session, suppliers);
			return suppliers;
		} else if (location instanceof DataModelSource) {
			// Stored objects are read back from their files through a directory location.
			final DicomDirSeriesLocation directoryLocation = new DicomDirSeriesLocation(location.getSeriesInstanceUid(), DataModelSource.listStoredObjects((DataModelSource) location));
			return readDicomFiles(directoryLocation, sopInstanceUid, dicomObjectListProducer.getDicomObjectTransformer());
		} else if (location instanceof SeriesSearchTarget) {
			// Moves the series and waits for every object, unless a single UID is requested.
			return waitForSuppliers(session, location, sopInstanceUid, dicomObjectListProducer, true);
		} else if (location instanceof PacsSeriesLocation) {
			try {
				List<DicomObjectSupplier> suppliers = WaveletSeriesHeaderLoader.loadSeriesHeaders(session, (PacsSeriesLocation) location, sopInstanceUid, dicomObjectListProducer);
				postProcessSuppliers(session, suppliers);
				return suppliers;
			} catch (J2cProtocolException e) {
				// Rewrapped so callers only handle IOException; the original stays as the cause.
				final IOException ioException = new IOException(e.getMessage());
				ioException.initCause(e);
				throw ioException;
			}
		} else if (location instanceof InternalStudySource) {
			// Internal study sources yield no DICOM objects.
			return Collections.emptyList();
		} else {
			// A null location ends up here because instanceof is false for null.
			throw new IllegalArgumentException("Unknown location type: " + (location == null ? "null location!" : location.getClass().getName()));
		}
	}

	private static void postProcessSuppliers(final ViewerSession session, List<DicomObjectSupplier> suppliers) {
		if (session.isDiskCachingEnabled()) {
			DatasetCacheAndDatabaseUpdater.storeHeaderOnlyObjects(suppliers);
		}
	}

	/**
	 * Returns {@link DicomObject}s as specified by the provided parameter. For a {@link SeriesSearchTarget}
	 * the series is moved and the objects are returned as soon as any of them have arrived.
	 *
	 * @param session the {@link ViewerSession}
	 * @param location the {@link SeriesSource} where the {@link DicomObject}s come from
	 * @param sopInstanceUid The SOP Instance UID of the object to return or null to return all objects.
	 * @return A {@link List} of {@link DicomObjectSupplier}. This list may be empty if no object with the provided
	 * 		   <b>sopInstanceUid</b> can be found.
	 * @throws IOException
	 * @throws DicomException
	 *
	 * @see WaveletSeriesHeaderLoader
	 */
	public static List<DicomObjectSupplier> getSuppliersDefault(final ViewerSession session,
																SeriesSource location, String sopInstanceUid) throws IOException, DicomException {

		// Unlike getSuppliersForLocation, this returns as soon as any object of the moved series
		// has arrived.
		if (location instanceof SeriesSearchTarget) {
			return waitForSuppliers(session, location, sopInstanceUid, DicomObjectSupplierListProducerFactory.create(), false);
		} else {
			return getSuppliersForLocation(session, location, sopInstanceUid, DicomObjectSupplierListProducerFactory.create());
		}
	}

	/**
	 * Moves the series to the local database and polls until the requested objects have arrived.
	 */
	private static List<DicomObjectSupplier> waitForSuppliers(ViewerSession session, SeriesSource location, String sopInstanceUid, DicomObjectSupplierListProducer dicomObjectListProducer, boolean waitForAll) throws IOException, DicomException {

		// Both callers reach here only with a SeriesSearchTarget, so the cast holds.
		final SeriesSearchTarget target = (SeriesSearchTarget) location;
		// Load the series over the network
		DicomLoadTracker result = null;
		final boolean waitForOne;

		try {
			// Any failure from loadSeries, cancellation included, becomes an IOException with the
			// cause kept.
			result = DicomDatasetLoaderWorker.loadSeries(target.getConnectionParameters(), target.getDataSource(), target.getModel());
			waitForOne = (sopInstanceUid == null) ? false : true;
		} catch (Exception e) {
			IOException toThrow = new IOException("Unexpected error trying to start the transfer process.");
			toThrow.initCause(e);
			throw toThrow;
		}

		// Instead of just calling result.getSeriesLocation, wait for the
		// DicomLoadTracker to update to the DataModelSource with a valid store.
		final long startTime = System.currentTimeMillis();
		// No timeout of its own: the loop ends only by returning, by an exception or by
		// interruption. When complete, whatever is present is returned. With a null UID and
		// waitForAll, the series is checked only once complete. With a UID, or when waitForAll is
		// false, the loop returns once the list is non-empty.
		while (true) {
			final boolean complete = result.isComplete();
			if (waitForOne || complete || !waitForAll) {
				List<DicomObjectSupplier> suppliers = getSuppliersForLocation(session, result.getSeriesLocation(), sopInstanceUid, dicomObjectListProducer);
				if (complete) {
					return suppliers;
				}
				// once we have at least one object we want to return
				if (!suppliers.isEmpty() && (waitForOne || !waitForAll)) {
					return suppliers;
				}
			}

			final String waitingFor;
			try {
				// Polls once a second and logs the elapsed whole seconds each round.
				Thread.sleep(1000);
				waitingFor = (sopInstanceUid == null) ? "all images" : sopInstanceUid;
			} catch (InterruptedException e) {
				// The interrupt flag is restored before converting to an IOException subtype.
				Thread.currentThread().interrupt();
				final IOException ioException = new UnexpectedException("Unexpected InterruptedException while getting DicomHeaders.");
				throw ioException;
			}
			final long seconds = (System.currentTimeMillis() - startTime) / 1000;
			DebugManager.getDefault().printDebug("Waiting for " + waitingFor + " to arrive... Have waited for " + seconds + " seconds..");
		}
	}

	/**
	 * Every file is read in full even when one UID is requested. A null UID keeps every object.
	 */
	private static List<DicomObjectSupplier> readDicomFiles(DicomDirSeriesLocation locationWithFilesList, String sopInstanceUid, Function<DicomObject, DicomObject> dicomObjectTransformer)
		throws IOException, DicomException {

		List<DicomObjectSupplier> suppliers = Lists.newArrayList();

		for (File file : locationWithFilesList.getFiles()) {
			InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
			DicomObject dicomObject;
			final DicomObject originalObject = new DicomObject();
			try {
				originalObject.read(inputStream, false);
				dicomObject = dicomObjectTransformer.apply(originalObject);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					// A close failure is only logged, so an object already read is still kept.
					DebugManager.getDefault().printException("Error closing file [" + file +"]" , e);
				}
			}

			// SOP Instance UID of the object read
			String objectUid = dicomObject.getS(63);
			// The UID compared is that of the transformed object.
			if (sopInstanceUid == null || sopInstanceUid.equals(objectUid)) {
				suppliers.add(new DefaultDicomObjectSupplier(dicomObject));
			}
		}

		return suppliers;
	}

	/**
	 * Returns the series header using
	 * {@link #getSuppliers(ViewerSession, Series, String, DicomObjectSupplierListProducer)}.
	 * It first checks if the series header is already available before proceeding to retrieve it.
	 *
	 * @param session the {@link ViewerSession}
	 * @param series the {@link Series}
	 * @return the new Series header
	 * @throws DicomException
	 * @throws IOException if an exception occurs
	 */
	public static DicomSeriesHeader getSeriesHeader(ViewerSession session, Series series) throws DicomException, IOException {
		if (series.getHeader() instanceof DicomSeriesHeader) {
			return (DicomSeriesHeader) series.getHeader();
		} else {
			// The new header is not stored on the series, so each call loads the objects again.
			return new DicomSeriesHeader(getSuppliers(session, series, null, DicomObjectSupplierListProducerFactory.create()));
		}
	}

	public static DicomSeriesHeader createSeriesHeader(ViewerSession session, SeriesSource location, DicomObjectSupplierListProducer dicomObjectListProducer) throws DicomException, IOException {
		return new DicomSeriesHeader(getSuppliersForLocation(session, location, null, dicomObjectListProducer));
	}

	/**
	 * Asynchronously collects the {@link DicomObject}s of each {@link SeriesSource} in the given list and
	 * reports them to the listener on the event thread.
	 *
	 * @param session The viewer session.
	 * @param sources A {@link List} of {@link SeriesSource}s.
	 * @param listener A {@link CallListener} to report back the {@link DicomObject}s in the same order as the input series sources.
	 * @param producer The DICOM Object List Producer for transforming the {@link DicomObject}s coming in from the {@link SeriesSource}s
	 * @return A {@link TaskController} with the same order of results as the input series sources.
	 */
	public static TaskController<List<DicomObject>> loadObjectsAsync(ViewerSession session, List<SeriesSource> sources, CallListener<List<DicomObject>> listener, DicomObjectSupplierListProducer producer) {
		// Results are delivered to the listener on the event thread.
		return CallableUtilities.execute(new DicomObjectListCallable(session, sources, producer), listener, Invoker.EVENT_THREAD_INVOKER);
	}
}
