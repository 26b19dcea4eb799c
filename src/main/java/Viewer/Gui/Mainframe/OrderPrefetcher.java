/*
 * Starts a background prefetch for one order once a viewer session is ready, using a patient id
 * and accession number fixed at construction. The session callback hops to the event queue, finds
 * the IntelePacs data source registered for that session, and starts the search prefetch with it.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.SearchPrefetchTask;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.List;

public class OrderPrefetcher implements SessionCallback{

	private final String patientId;
	private final String accessionNumber;
	

	/**
	 * The patient id comes from getTheme and the accession number from getServerName; if either is
	 * null, construction fails with IllegalArgumentException.
	 */
	public OrderPrefetcher(final InitialisationParameters params) {
		this.patientId = params.getTheme();
		this.accessionNumber = params.getServerName();
		if (patientId == null || accessionNumber == null) {
			throw new IllegalArgumentException("No patientId or accessionNumber");
		}
	}
	
	@Override
	public void onSession(final ViewerSession session) {
		// Runs immediately when already on the event queue, otherwise schedules the work there.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				prefetchNow(session);
			}
		});
	}
	
	final void prefetchNow(final ViewerSession session) {
		final List<DataSource> dataSources = ViewerServiceHub.getInstance().getDataSourceManager().getDataSources(IntelePacsFactory.dataSourceType);
		// Picks, from the globally registered IntelePacs sources, the one belonging to this
		// session; without it the request is logged and dropped.
		final DataSource ds = IntelePacsFactory.findDataSource(session, (List) dataSources);
		if(ds == null) {
			Log.error("There is not DataSource for this session in the default DataSourceManager! Ignoring prefetch request.");
			return;
		}
		// The null listener means nobody is told about prefetch progress.
		SearchPrefetchTask.startPrefetch(ds, session, patientId, accessionNumber, OrderPrefetchListener.NULL_LISTENER);
	}
}
