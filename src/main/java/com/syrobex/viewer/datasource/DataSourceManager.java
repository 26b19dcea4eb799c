/*
 * Registry of data sources keyed by type, guarded by this object's monitor. Additions, removals
 * and replacements attach or detach one shared property listener on each source and, after the
 * lock is released, fire a DataSourceAddedEvent through the dispatcher; property changes of a
 * registered source are forwarded as SourceChangeEvents. The listing methods return new lists in
 * DISPLAY_ORDER, with the IntelePacs type narrowed to one source per session.
 */
package com.syrobex.viewer.datasource;

import GuiUtilities.Event.EventDispatcher;

import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Maintains a set of data sources.
 */
public class DataSourceManager {
	public static final DataSourceType LOCAL_DATABASE_TYPE = new DataSourceType("Local Database");
	/**
	 * Order used by getAllDataSources and getDataSourcesForSession; sources of a type missing from
	 * this array are stored but never returned by them.
	 */
	public static final DataSourceType[] DISPLAY_ORDER = {IntelePacsFactory.dataSourceType,
			DicomSearches.dicomSourceType,
			DicomDirDataSources.DICOMDIR_SOURCE_TYPE,
			LOCAL_DATABASE_TYPE};

	/**
	 * One shared instance, so removePropertyChangeListener can detach exactly what was attached.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			onPropertyChanged(evt);
		}
	};

	private final Map<DataSourceType, List<DataSource>> sourcesByType = Maps.newHashMap();

	private final StudyRetrievalQueue retrievalQueue;
	private final SeriesSelector seriesSelector = new SeriesSelector();
	private final EventDispatcher eventDispatcher;

	private final List<DataSourceType> orderedTypes = Collections.unmodifiableList(Arrays.asList(DISPLAY_ORDER));

	/**
	 * Creates an empty data source set.
	 */
	public DataSourceManager(final StudyRetrievalQueue retrievalQueue, final EventDispatcher dispatcher) {
		this.retrievalQueue = retrievalQueue;
		eventDispatcher = dispatcher;
	}

	public void removeDataSource(DataSource source) {
		boolean changed = false;
		// Removal and listener detach happen under the lock; the event is fired after the lock is
		// released, and only if the source was actually present.
		synchronized (this) {
			List<DataSource> dataSources = sourcesByType.get(source.getType());
			if (dataSources == null) {
				return;
			}
			changed = dataSources.remove(source);
			source.removePropertyChangeListener(propertyChangeListener);
		}
		if (changed) {
			fireChange();
		}
	}

	/**
	 * Adds a datasource to the set.
	 * 
	 * @param source
	 *            the source to add.
	 */
	public void addDataSource(final DataSource source) {
		boolean changed = false;
		synchronized (this) {
			List<DataSource> dataSources = sourcesByType.get(source.getType());
			if (dataSources == null) {
				dataSources = new ArrayList<>();
				sourcesByType.put(source.getType(), dataSources);
			}

			// Duplicates, judged by the source's equals, are ignored: no second listener is
			// attached and no event fires.
			if (dataSources.contains(source)) {
				changed = false;
			}
			else {
				dataSources.add(source);
				source.addPropertyChangeListener(propertyChangeListener);
				changed = true;
			}

		}

		if (changed) {
			fireChange();
		}
	}

	/**
	 * Replaces the whole list for a type: listeners move from the old sources to the new ones, the
	 * given list object itself is stored and later modified by add and remove, and an event fires
	 * even if nothing differs.
	 */
	public void setDataSources(final DataSourceType type, final List<DataSource> dataSources) {
		synchronized (this) {
			for (final DataSource dataSource : getDataSources(type)) {
				dataSource.removePropertyChangeListener(propertyChangeListener);
			}

			for (final DataSource dataSource : dataSources) {
				dataSource.addPropertyChangeListener(propertyChangeListener);
			}

			sourcesByType.put(type, dataSources);
		}
		fireChange();
	}

	/**
	 * Get the active retrieval queue.
	 * 
	 * @return StudyRetrievalQueue.
	 */
	public StudyRetrievalQueue getRetrievalQueue() {
		return retrievalQueue;
	}

	/**
	 * Retrieves all data sources in the order they should be displayed in the GUI.
	 * 
	 * @return a list of data sources.
	 */
	public synchronized List<DataSource> getAllDataSources() {
		final List<DataSource> result = new ArrayList<>();
		for (final DataSourceType type : orderedTypes) {
			final List<DataSource> dataSourcesForType = sourcesByType.get(type);
			if (dataSourcesForType == null) {
				continue;
			}
			result.addAll(dataSourcesForType);
		}
		return result;
	}

	public synchronized List<DataSource> getDataSourcesForSession(ViewerSession session) {
		List<DataSource> sources = new ArrayList<>();
		for (DataSourceType type : orderedTypes) {
			List<DataSource> dataSourcesForType = sourcesByType.get(type);

			if (dataSourcesForType == null) {
				continue;
			} else if (type == IntelePacsFactory.dataSourceType) {
				// Every source of this type must be an IntelePacsDataSource or the cast fails; the
				// factory picks the one for this session, and nothing is added if it returns null.
				DataSource dataSource = IntelePacsFactory.findDataSource(session,
						dataSourcesForType.stream()
								.map(IntelePacsDataSource.class::cast)
								.collect(Collectors.toList()));
				if (dataSource == null) {
					continue;
				}
				sources.add(dataSource);
			} else {
				sources.addAll(dataSourcesForType);
			}
		}
		return sources;
	}

	/**
	 * Retrieve all data sources matching the given type.
	 * 
	 * @param type
	 *            The type of the data sources to retrieve.
	 * @return A list of all data sources matching the given type.
	 */
	public synchronized List<DataSource> getDataSources(final DataSourceType type) {
		final List<DataSource> result = sourcesByType.get(type);
		// Always a new list, so callers can change it freely; an unknown type gives an empty list.
		return (result == null) ? new ArrayList<DataSource>() : new ArrayList<DataSource>(result);
	}

	public synchronized DataSource getLocalDataSource() {
		final List<DataSource> matched = getDataSources(LOCAL_DATABASE_TYPE);
		// The first local database source registered, or null when there is none.
		return (matched.isEmpty()) ? null : matched.get(0);
	}

	/**
	 * The type of the active (local) data source, or null when there is none.
	 */
	public synchronized DataSourceType getType() {
		final DataSource active = getLocalDataSource();
		return (active == null) ? null : active.getType();
	}

	public SeriesSelector getSeriesSelector() {
		return seriesSelector;
	}

	/**
	 * Sends an event to listeners when the set of data sources changes.
	 */
	private void fireChange() {
		eventDispatcher.fireEvent(new DataSourceAddedEvent(this));
	}

	private void onPropertyChanged(final PropertyChangeEvent evt) {
		// Casts the event source to DataSource, so only DataSources should report to this
		// listener; the original event travels inside the new one.
		eventDispatcher.fireEvent(new SourceChangeEvent(this, (DataSource) evt.getSource(), evt));
	}

	@SuppressWarnings("unused")
	private void dumpDataSources() {
		System.out.println("DSM:");
		for (final DataSource s : getAllDataSources()) {
			System.out.println("  -" + s.getName());
		}
	}
}
