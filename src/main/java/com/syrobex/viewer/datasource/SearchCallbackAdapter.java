/*
 * Bridges untyped partial-result callbacks from the composite call machinery to the search
 * coordinator's result controller, casting each result to SeriesSource and each key to SeriesKey.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

class SearchCallbackAdapter extends CompositeCallAdapter 
{
		final SearchCoordinator coordinator;

		SearchCallbackAdapter(SearchCoordinator coordinator)
		{
			this.coordinator = coordinator;
		}
		
		public void reportPartialSuccess(SeriesSource result, SeriesKey seriesKey) 
		{
			// Results land in the shared controller, which the coordinator hands out as its result
			// stream.
			coordinator.resultController.addPartialSuccess(result, seriesKey);
		}
		
		public void reportPartialException(Exception e, SeriesKey seriesKey)
		{
			coordinator.resultController.addPartialException(e, seriesKey);
		}
		
		/**
		 * Unchecked casts. Anything other than SeriesSource and SeriesKey here throws
		 * ClassCastException.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handlePartialSuccess(Object result, Object seriesKey)
		{
			reportPartialSuccess((SeriesSource)result, (SeriesKey)seriesKey);
		}
		
		@Override
		public void handlePartialException(Exception e, Object seriesKey)
		{
			reportPartialException(e, (SeriesKey)seriesKey);
		}	
	}
