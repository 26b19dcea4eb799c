package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;

/** 
 * Performs a series search and a study search for a series key and combines the first
 * result of each into one data model; fails with a detailed message if either is missing.
 */
	class CompositeSeriesCallable implements CancellableCallable
	{
		private CancellableCallable<List<DataModel>> studyCallable;
		private CancellableCallable<List<DataModel>> seriesCallable;
		private SeriesKey key;
		final SearchCoordinator coordinator;

		public CompositeSeriesCallable(SearchCoordinator coordinator, SeriesKey key)
		{
			this.coordinator = coordinator;
			// studyCallable runs the series query for the key, and seriesCallable runs the study
			// query on the key's study UID.
			studyCallable = coordinator.owner.studyFactory.create(GenericSeriesSearcher.seriesMatch(key), -1);
			seriesCallable = coordinator.owner.seriesFactory.create(GenericSeriesSearcher.studyMatch(key.getStudyInstanceUid()), -1);
			this.key = key;
		}
		
		/** 
		 * Provides the fetched dataModel for a given search key, or throws an exception to signify that the
		 * study or the series could not be located.
		 */
		public DataModel fetchDataModel() throws Exception
		{
			// Both searches run one after the other on the calling thread. An exception from
			// either propagates.
			List<DataModel> models = studyCallable.call();
			List<DataModel> seriesModels = seriesCallable.call();
			Exception finalException;
			
			// An empty study-query result is reported before an empty series-query result.
			if (seriesModels.size() == 0)
			{
				finalException = new IllegalStateException("Study " + key.getStudyInstanceUid()
						+ " could not be found with series search " + coordinator.owner.getSourceName());
			}
			else if (models.size() == 0)
			{
				finalException = new IllegalStateException("Series " + key
						+ " could not be found with series search " + coordinator.owner.getSourceName());
			}
			else 
			{
				// Extra matches only log a warning. The first result of each search is used.
				if (seriesModels.size() > 1)
				{
					DebugManager.getDefault().printWarning("More than 1 study match for study instance uid " + key.getStudyInstanceUid()
							+ " on series searcher " + coordinator.owner.getSourceName());
				}
				if (models.size() > 1)
				{
					DebugManager.getDefault().printWarning("More than 1 series match for series " +
							key + " on series searcher " + coordinator.owner.getSourceName());
				}
				// The series-query result is passed first and the study-query result second.
				return new CompositeDataModel(models.get(0), seriesModels.get(0));
			}
			throw finalException;
		}

		@Override
		public void cancel()
		{
			// Cancels both searches whether or not they have started.
			studyCallable.cancel();
			seriesCallable.cancel();
		}

		@Override
		public Object call() throws Exception
		{
			return fetchDataModel();
		}
	}
