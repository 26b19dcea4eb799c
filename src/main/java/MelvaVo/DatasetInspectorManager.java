/*
 * Gathers inspector lists for a set of series in two phases. First, one of the two retrieve
 * methods checks it is on the event dispatch thread and starts a SeriesLocationTask. That task's
 * callback, or its cancellation, publishes an immutable series-UID-to-SeriesSource map under lock
 * and wakes any waiters. Then updateSeries blocks until that map exists, spreads the loads over
 * executors keyed by source, and waits up to TIMEOUT_SECONDS for them. Each load prefers local
 * DICOM files and stores its result in a synchronized map keyed by series UID, which the two
 * getters only read.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletSeriesHeaderClient;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatasetInspectorManager implements SeriesCollectionProvider {

	/**
	 * The maximum number of concurrent DatasetInspector loads.
	 */
	private static final int MAX_CONCURRENT_LOADS = 8;

	/**
	 * The number of seconds to wait to load all the DatasetInspectors. If this
	 * timeout passes, then protocol matching will proceed with what it was able
	 * to load hopefully.
	 */
	private static final long TIMEOUT_SECONDS = 10;

	/**
	 * Supplies Wavelet connection parameters and is handed to the DICOM supplier loader.
	 */
	private final ViewerSession session;

	/**
	 * The object used to synchronize access to series locations.
	 */
	final Object lock = new Object();

	/**
	 * Keyed by series instance UID and written by executor threads; Collections.synchronizedMap
	 * requires callers to hold the map's monitor while copying or iterating, which the methods
	 * below do.
	 */
	private final Map<String, Collection<SeriesImageList>> inspectorsBySeries =
		Collections.synchronizedMap(new HashMap<>());

	/**
	 * Map of {@link SeriesSource}s by series instance UID. This stays null
	 * until the series locations have been retrieved.
	 */
	ImmutableMap<String, SeriesSource> seriesLocations = null;

	public DatasetInspectorManager(ViewerSession session) {
		this.session = session;
	}

	public Map<String, Collection<SeriesImageList>> copyInspectorsBySeries() {
		synchronized (inspectorsBySeries) {
			// Shallow copy: the returned map shares the same inspector collections.
			return new HashMap<>(inspectorsBySeries);
		}
	}

	@Override
	public Collection<SeriesImageList>
		getSeriesSetsFor(Series series) {
		// Null only until locations are published; after a cancel it is an empty map, so every
		// series then takes the no-location branch below.
		if (seriesLocations == null) {
			throw new IllegalStateException("retrieveSeriesLocations() and "
				+ "prefetch() must be called before getInspectors()");
		}
		if (getSeriesLocation(series) == null) {
			DebugManager.getDefault().printWarning(
				"DatasetInspectorManager has no series locations for "
				+ describeSeries(series) + ".  Cannot return any "
				+ "inspectors for it");
			return Collections.emptyList();
		}
		// A load that is still running, timed out or was skipped leaves no entry, giving an empty
		// list instead of blocking.
		if (inspectorsBySeries.containsKey(series.getSeriesInstanceUid())) {
			return inspectorsBySeries.get(series.getSeriesInstanceUid());
		}
		return Collections.emptyList();
	}

	@Override
		public void removeSeries(Series series) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<SeriesImageList>
		getSeriesSetsForStudy(Study study) {
		if (seriesLocations == null) {
			throw new IllegalStateException("retrieveSeriesLocations() and "
				+ "prefetch() must be called before getInspectorContext()");
		}
		if (study == null) {
			return Collections.emptyList();
		}
		final List<SeriesImageList> inspectorsForStudy = Lists.newArrayList();
		// Iterating the values view of a synchronizedMap needs its monitor, otherwise a concurrent
		// put from a loader thread could throw ConcurrentModificationException.
		synchronized (inspectorsBySeries) {
			for (Collection<SeriesImageList> inspectors : inspectorsBySeries.values()) {
				for (SeriesImageList inspector : inspectors) {
					// Matching uses each inspector's own header study UID, so the result follows
					// map iteration order, not viewer order.
					if (study.getStudyInstanceUid().equals(
						inspector.getSeriesHeader().getStudyInstanceUid())) {
						inspectorsForStudy.add(inspector);
					}
				}
			}
		}
		return inspectorsForStudy;
	}

	private void loadInspectors(Series series, SeriesSource source) {
		Collection<SeriesImageList> inspectors;
		// A series counts as local when storage holds at least as many files as it has images.
		if (DatasetInspectors.isLocalSeries(series)) {
			try {
				// Read failures inside local loading are already turned into an empty list, so the
				// remote fallback below only runs for other exceptions.
				inspectors = loadLocalInspectors(series);
			} catch (final Exception e) {
				final String s = "There was an expection: " + e.toString() + " while retrieving Dataset Inspectors using the local source for series: "
					+ series.getSeriesInstanceUid() + ", remote source will be used instead.";
				DebugManager.getDefault().printTrace(s);

				// Fall back to loading from the remote source.
				inspectors = retrieveInspectors(series, source);
			}
		} else {
			inspectors = retrieveInspectors(series, source);
		}
		// Runs on an executor thread; an empty result is stored too, marking the series as
		// finished.
		inspectorsBySeries.put(series.getSeriesInstanceUid(), inspectors);
	}

	@Override
	public void updateSeries(List<Series> seriesList) {

		// Filtering and executor choice both look up each series' source, so this blocks until
		// setSeriesLocations has published the map.
		awaitSeriesLocations();

		final long startTimeMillis = System.currentTimeMillis();
		// Only image-modality series with a known source get a task, so the latch count equals the
		// number of submitted runnables.
		final List<Series> inspectableSeries = filterInspectableSeries(seriesList);
		final int totalSeriesCount = inspectableSeries.size();

		if (totalSeriesCount == 0) {
			return;
		}

		// Each runnable counts down in finally, so failed or skipped loads still release the wait.
		final CountDownLatch latch = new CountDownLatch(totalSeriesCount);
		// Set when the waiting thread is interrupted; tasks that have not started yet check it and
		// return without loading.
		final AtomicBoolean ab = new AtomicBoolean(false);

		// A fresh pool per call gives local series, each PACS host and each other source class its
		// own BoundedExecutor.
		final InspectorExecutorPool executors = new InspectorExecutorPool();

		for (final Series series : inspectableSeries) {
			final SeriesSource source = getSeriesLocation(series);
			executors.getExecutor(series, source).execute(new Runnable() {
				@Override
				public void run() {
					try {

						// Skip the remaining loads once waiting was interrupted.
						if (ab.get()) {
							return;
						}

						loadInspectors(series, source);

					} finally {
						latch.countDown();
					}
				}
			});
		}

		try {
			// On timeout nothing is cancelled, so unfinished loads keep running and may add
			// entries to inspectorsBySeries later.
			final boolean success = latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			// Example: 12 series with 3 counts left at timeout gives totalLoaded 9; loads that
			// found nothing still count as loaded.
			final long totalLoaded = totalSeriesCount - latch.getCount();
			final long elapsed = System.currentTimeMillis() - startTimeMillis;
			if (success) {
				final String s = ">> Successfully prepared dataset inspectors for " + totalSeriesCount + " series in " + elapsed + " ms";
				DebugManager.getDefault().printTrace(s);
			} else {
				final String s = "Timed out preparing dataset inspectors.  "
					+ "Retrieved " + totalLoaded + " out of " + totalSeriesCount
					+ " series after " + elapsed + " ms.  Sequence protocol "
					+ "matching will proceed with this information only.";
				DebugManager.getDefault().printWarning(s);
			}
		} catch (InterruptedException e) {
			// Only tasks not yet started are skipped; loads already running finish and still store
			// their results.
			ab.set(true);
		}
	}

	private List<Series> filterInspectableSeries(List<Series> series) {
		List<Series> filteredSeries = new ArrayList<>();
		for (final Series s : series) {
			// Series without a location would only produce warnings in getSeriesSetsFor, so they
			// are dropped before any task is created.
			if (DatasetInspectors.isImageModality(s.getModality()) && 
			// Skip if no series locations were found
				(getSeriesLocation(s) != null)) {
				filteredSeries.add(s);
			}
		}
		return filteredSeries;
	}

	/**
	 * Load inspectors from local DICOM objects in the series.
	 */
	private static Collection<SeriesImageList> loadLocalInspectors(final Series series) {
		List<SeriesImageList> inspectors =
			DatasetInspectors.inspectorsForSeries(series);
		DebugManager.getDefault().printTrace("Retrieved " + inspectors.size()
			+ " dataset inspectors from local DICOM objects for series "
			+ describeSeriesWithUid(series, true));
		return inspectors;
	}

	/**
	 * @param series
	 *            Must be an image modality
	 */
	private Collection<SeriesImageList> retrieveInspectors(Series series,
		SeriesSource source) {
		// updateSeries already filters out non-image series, so this check only matters for other
		// callers.
		if (!DatasetInspectors.isImageModality(series.getModality())) {
			throw new IllegalArgumentException(
				"Series is not dataset inspector compatible");
		}
		DebugManager.getDefault().printDebug("DatasetInspectorManager retrieving "
			+ "inspectors " + source + " for series " + describeSeries(series));
		// PACS locations are fetched over Wavelet from their host; any other source type goes
		// through the generic DICOM supplier loader.
		if (source instanceof PacsSeriesLocation) {
			return loadFromWavelet(series, (PacsSeriesLocation) source);
		} else {
			return loadFromDicomHeaderLoader(series, source);
		}
	}

	private Collection<SeriesImageList>
		loadFromDicomHeaderLoader(Series series, SeriesSource source) {
		try {
			// Any exception from loading suppliers or building inspectors is caught below, logged
			// and turned into an empty list, so one bad source does not fail the batch.
			List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliersForLocation(session, source, null,
				DicomObjectSupplierListProducerFactory.create());
			List<SeriesImageList> headerInspectors = DatasetInspectors
				.createInspectors(suppliers);
			DebugManager.getDefault().printTrace("Retrieved "
				+ headerInspectors.size() + " dataset inspectors through "
				+ "DicomHeaderLoader " + source + " for series "
				+ describeSeries(series));
			return headerInspectors;
		} catch (Exception e) {
			DebugManager.getDefault().printWarning("Could not read dataset "
				+ "inspectors " + source + " for series "
				+ describeSeries(series) + ": " + e.getMessage());
			return Collections.emptyList();
		}
	}

	/**
	 * @param series Used for debugging
	 * @param location PacsSeriesLocation
	 * @return a non-null list, possibly empty
	 */
	private Collection<SeriesImageList> loadFromWavelet(Series series,
		PacsSeriesLocation location) {
		final WaveletConnectionParameters parameters =
			session.createWaveletParameters(location.getHost());
		try {
			// Only J2cProtocolException is caught here; any other exception escapes to the
			// runnable, whose finally block still counts the latch down.
			SeriesHeader seriesHeader = WaveletSeriesHeaderClient
				.getSeriesHeader(parameters, location.getSeriesInstanceUid(),
					10000);
			// A missing header is handled like a failure: logged and mapped to an empty list.
			if (seriesHeader == null) {
				String s = "Proceeding without a DatasetInspector as no series "
					+ "header was returned from server. " + location + " from "
					+ parameters + " for series " + describeSeries(series);
				DebugManager.getDefault().printWarning(s);
				return Collections.emptyList();
			}
			List<SeriesImageList> inspectorList = DatasetInspectors
				.createInspectors(seriesHeader);
			DebugManager.getDefault()
				.printTrace(
					"Retrieved " + inspectorList.size()
						+ " dataset inspectors through "
						+ "WaveletSeriesHeaderClient " + location + " for series "
						+ describeSeries(series));
			return inspectorList;
		} catch (J2cProtocolException e) {
			String s =
				"Proceeding without a DatasetInspector[location: " + location
					+ "] from [" + parameters + "] for series "
					+ describeSeries(series) + ". Cause[" + e.getMessage() + "]";
			DebugManager.getDefault().printWarning(s);
			return Collections.emptyList();
		}
	}

	/**
	 * Retrieves the {@link SeriesSource} locations of the series represented in
	 * the {@link DataModel}s.
	 */
	public Cancellable retrieveSeriesLocations(List<DataModel> models) {

		EventQueueUtilities.ensureEventDispatcherThread();

		synchronized (lock) {
			// Locations may be published only once per manager; a second call after the map exists
			// is rejected.
			if (this.seriesLocations != null) {
				throw new IllegalStateException("DatasetInspectorManager "
					+ "can only retrieve series locations once");
			}
		}

		// Filter models for DICOM source type.
		final List<String> dicomSeries = Lists.newArrayList();
		final List<DataModel> nonDicomModels = Lists.newArrayList();

		for (DataModel model : models) {
			DataSource dataSource = (DataSource)
				model.getProperty(DataSource.DATA_SOURCE_PROPERTY);

			// DICOM-source models are only logged; the location task receives only the remaining
			// models, so DICOM series get no location and therefore no inspectors.
			if (dataSource.getType() == DicomSearches.dicomSourceType) {
				dicomSeries.add((String)
					model.getProperty(DicomAttribute.SeriesInstanceUID));
			} else {
				nonDicomModels.add(model);
			}
		}
		if (!dicomSeries.isEmpty()) {
			DebugManager.getDefault().printDebug("DatasetInspectorManager will "
				+ "not retrieve inspectors from DICOM sources for the "
				+ "following series: " + dicomSeries);
		}

		// The task reports back through createSearchCallback, which publishes the map and wakes
		// any waiting updateSeries.
		final SeriesLocationTask task =
			new SeriesLocationTask(nonDicomModels, createSearchCallback());
		task.start();
		return createCancellable(task);
	}

	/**
	 * Retrieves the {@link SeriesSource} locations of the provided {@link Series}.
	 */
	public Cancellable 
		retrieveLocationsForStudies(Collection<Series> series) {

		EventQueueUtilities.ensureEventDispatcherThread();

		synchronized (lock) {
			if (this.seriesLocations != null) {
				throw new IllegalStateException("DatasetInspectorManager "
					+ "can only retrieve series locations once");
			}
		}

		// Filter series for DICOM source type.
		final Map<DataSource, List<SeriesKey>> groupedSeries =
			SeriesLoader.groupSeriesByDataSource(series);

		// Same split as retrieveSeriesLocations, but whole groups of non-DICOM sources are passed
		// to the task with their keys.
		final Map<DataSource, List<SeriesKey>> filtered = Maps.newHashMap();
		final List<SeriesKey> dicomSeries = Lists.newArrayList();

		for (DataSource dataSource : groupedSeries.keySet()) {
			List<SeriesKey> ss = groupedSeries.get(dataSource);
			if (dataSource.getType() == DicomSearches.dicomSourceType) {
				dicomSeries.addAll(ss);
			} else {
				filtered.put(dataSource, ss);
			}
		}

		if (!dicomSeries.isEmpty()) {
			DebugManager.getDefault().printDebug("DatasetInspectorManager will "
				+ "not retrieve inspectors from DICOM sources for the "
				+ "following series: " + dicomSeries);
		}

		final SeriesLocationTask task =
			new SeriesLocationTask(filtered, createSearchCallback());
		task.start();
		return createCancellable(task);
	}

	private Cancellable createCancellable(final SeriesLocationTask task) {
		return new Cancellable() {
			@Override
			public void cancel() {
				// Cancelling also publishes an empty map if none arrived, so a blocked
				// updateSeries wakes up and later lookups find no location.
				task.cancel();

				// Ensure seriesLocations is set, even if just empty.
				synchronized (lock) {
					if (seriesLocations == null) {
						setSeriesLocations(Collections.EMPTY_MAP);
					}
				}
			}

		};
	}

	private SeriesLocator createSearchCallback() {
		return new SeriesLocator() {

			@Override
			public Cancellable locate(Map<SeriesKey, SeriesSource> locations) {
				// Receives whatever locations the task found and publishes them immediately.
				setSeriesLocations(locations);
				return Cancellable.NULL_INSTANCE;
			}

		};
	}

	private void awaitSeriesLocations() {
		synchronized (lock) {
			// The loop guards against spurious wakeups and ends once any map, including the empty
			// one from cancel, has been assigned.
			while (seriesLocations == null) {
				try {
					lock.wait();
				} catch (final InterruptedException e) {
					// Restores the interrupt flag and returns, so seriesLocations may still be
					// null when control goes back to the caller.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private void setSeriesLocations(
		Map<SeriesKey, SeriesSource> locations) {
		synchronized (lock) {
			// Keyed by series instance UID so lookups need only a Series. notifyAll wakes every
			// waiting updateSeries.
			seriesLocations = CollectionUtilities.createImmutableMap(locations.entrySet(), entry -> entry.getKey().getSeriesInstanceUid(), entry -> entry.getValue());
			lock.notifyAll();
		}
	}

	private SeriesSource getSeriesLocation(Series series) {
		// Reads without the lock; callers reach it only after awaitSeriesLocations or a null check
		// on the field, and a UID absent from the map gives null.
		return seriesLocations.get(series.getSeriesInstanceUid());
	}

	/**
	 * {@link #describeSeriesWithUid(Viewer.StudyInfo.Series, boolean)}
	 */
	private static String describeSeries(Series series) {
		return describeSeriesWithUid(series, false);
	}

	private static String describeSeriesWithUid(Series series,
		boolean includeUid) {
		// Builds the log label as modality, bracketed description, optional UID, then accession
		// number; for description Brain and accession 123 it ends "[Brain] (Acc. 123)".
		return series.getModality() + " [" + series.getSeriesDescription() + "]"
			+ (includeUid ? " " + series.getSeriesInstanceUid() : "")
			+ " (Acc. " + series.getStudy().getAccessionNumber() + ")";
	}

}
