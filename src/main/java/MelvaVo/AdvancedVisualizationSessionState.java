/*
 * Keeps the advanced-visualization state of one viewer session: a lazily built VolumeLoaderManager
 * and the MPR layout preference. getVolumeLoaderManager wires a single provider into both a
 * ServiceChooser, which weighs the session's rendering limits and workstation overrides, and the
 * manager. The provider then turns each chosen connection into a local or remote volume source and
 * rendering service. Remote services get proxy parameters from WaveletProxyManager and a listener
 * that writes back any proxy type that differs from the one chosen. Any manager that gets created
 * must later be released by close(), which also removes its LocalVrsAppLauncher registration.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperationManager;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.VrsListFinder;
import com.syrobex.volumerendering.lib.client.VrsListFinder.VrsListParams;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;
import com.syrobex.volumerendering.lib.logging.Logger;
import GuiUtilities.Event.EventQueueUtilities;
import Viewer.Feature.FeatureSessionState;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaProxyConnection;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.LocalVolumeRenderingService;
import Viewer.View3D.Fovia.LocalVolumeSource;
import Viewer.View3D.Fovia.LocalVrsAppLauncher;
import Viewer.View3D.Fovia.RemoteVolumeSource;

/**
 * Per-session feature state for advanced visualization. It owns a VolumeLoaderManager that is
 * created on first use and released by close().
 */
public class AdvancedVisualizationSessionState extends FeatureSessionState
		{
	/**
	 * Runs once when the class loads, before any instance exists. It installs the global
	 * volume-rendering logger and the memory figure that ServiceChooser is given.
	 */
	static
	{
		// This sets the logger for the whole volume-rendering library. It is routed through a
		// debug event recorder built on the viewer's debug log.
		Logger.setGlobalLogger(new Logger(DebugEventRecorder.create(Log.getDebug())));
		if (PlatformUtilities.isLinux())
		{
			// On Linux this is a fixed 2048 MiB, which is 2,147,483,648 bytes. The L suffix makes
			// the product a long; in int arithmetic it would overflow to -2,147,483,648.
			ServiceChooser.setPhysicalMemoryInBytes(2048L * 1024 * 1024);
		}
		else
		{
			// Elsewhere the figure is the image memory manager's capacity.
			ServiceChooser.setPhysicalMemoryInBytes(ImageMemoryManager.getInstance().getCapacity());
		}
	}
	
	/**
	 * Field initializers run after super(session), so getSession() already returns the session
	 * here.
	 */
	private final PreferenceNodeInterface preferences = getAdvancedVisualizationPreferences(getSession()
	        .getViewerPreferences());	
	
	/**
	 * Null until the first getVolumeLoaderManager call, and null again after close().
	 */
	private VolumeLoaderManager loaderManager;
	
	public AdvancedVisualizationSessionState(ViewerSession session)
	{
		super(session);
		// Each construction registers a new VolumeOverlayProvider for FoviaVolumeDataset with
		// SeriesPriorityManager through a static call.
		registerOverlayProvider();
	}	
	
	/**
	 * Built on the first call and reused until close() sets the field back to null. A later call
	 * then builds a new manager.
	 */
	public VolumeLoaderManager getVolumeLoaderManager()
	{
		if (loaderManager == null)
		{
			ViewerSession session = getSession();
			// Remote rendering needs both the enabling setting and the service lookup.
			boolean gpuAvailable = session.isRemoteVolumeRenderingEnabled() && session.isVolumeRenderingServiceLookup();
			boolean alwaysUseLocalVrs = WorkstationConfig.getInstance().isAlwaysUseLocalVrs();
			boolean alwaysUseRemoteVrs = WorkstationConfig.getInstance().isAlwaysUseRemoteVrs();
			
			int cpuCount = session.getMinimumCpusForLocalVolumeRendering();
			long memory = session.getMinimumPhysicalMemoryMb();
			long diskSize = session.getMaximumVolumeSizeMb();
			
			// One provider instance serves both the chooser and the manager, so both go through
			// the same session and proxy handling.
			VolumeLoaderManager.Provider loaderProvider = createVolumeLoaderProvider(session);
			
			// The chooser gets the session's limits for local rendering (minimum processors, minimum
			// physical memory in MB, maximum volume size in MB) plus the two storage settings that
			// force local or remote rendering.
			ServiceChooser serviceChooser = new ServiceChooser(loaderProvider, gpuAvailable, cpuCount,
			        memory, diskSize, alwaysUseLocalVrs, alwaysUseRemoteVrs);
			
			// The username and base URL come from the session, and findVrsList later reads them
			// back from this manager for each VRS list request.
			loaderManager = new VolumeLoaderManager(session.getUsername(), session.getBaseUrl(),
			        serviceChooser, loaderProvider, threadContext);
			                        
			// This registration is undone in close(). Keep the two calls paired.
			LocalVrsAppLauncher
			        .registerListener(loaderManager, serviceChooser);
		}
		return loaderManager;
	}
	
	
	@Override
	public void close()
	{
		// Does nothing if no manager was ever created. The manager is closed, then unregistered,
		// then cleared.
		if (loaderManager != null)
		{
			loaderManager.close();
			LocalVrsAppLauncher.unregisterListener(loaderManager);
			// Because the field is cleared here, a repeated close() does not close or unregister
			// the same manager a second time.
			loaderManager = null;
		}
	}
	
	public boolean hasBasic3DPrivilege()
	{
		return getSession().hasPrivilege(PrivilegeSet.BASIC_3D);
	}
	
	public void setMprModeLayout(MprModeLayoutType mprModeLayout)
	{
		// getMprModeLayout() is evaluated before put runs, so an invalid stored name throws
		// IllegalArgumentException and nothing is written.
		preferences.put("Mpr Mode Layout", mprModeLayout.name(), getMprModeLayout().name());
	}

	public MprModeLayoutType getMprModeLayout()
	{
		// A stored value must be the exact name of a MprModeLayoutType constant, or valueOf throws
		// IllegalArgumentException. When nothing is stored the default is TWO_BY_TWO.
		return MprModeLayoutType.valueOf(preferences.get("Mpr Mode Layout", MprModeLayoutType.TWO_BY_TWO.name()));
	}

	public static PreferenceNodeInterface getAdvancedVisualizationPreferences(SessionPreferences viewerPreferences)
	{
		// It is static so the same node can be reached from viewer preferences without a session
		// state, and the preferences field uses it.
		return viewerPreferences.getNode("/AdvancedVisualization");
	}
	
	
	/**
	 * Shared by every manager. It binds the manager's thread checks and callbacks to the AWT event
	 * dispatch thread.
	 */
	private static VolumeLoaderManager.ThreadContext threadContext = new VolumeLoaderManager.ThreadContext()
	{
		@Override
		public void ensureThreadContext()
		{
			EventQueueUtilities.ensureEventDispatcherThread();
		}
		
		@Override
		public void invokeNowOrLater(Runnable runnable)
		{
			EventQueueUtilities.invokeNowOrLater(runnable);
		}
		
		@Override
		public Invoker getInvoker()
		{
			return Invoker.EVENT_THREAD_INVOKER;
		}
	};
		
	private VolumeLoaderManager.Provider createVolumeLoaderProvider(final ViewerSession session)
	{
		return new VolumeLoaderManager.Provider()
		{
			// Every call builds a new VrsListFinder, and createVrsListFinder delegates here.
			public VrsListFinder findVrsList(VolumeLoaderManager manager, VolumeSourceDataset dataset)
			{
				// The dataset must be a FoviaSourceDataset; any other type throws
				// ClassCastException.
				FoviaSourceDataset sourceDataset = (FoviaSourceDataset) dataset;
				// The series is reached through the dataset's wrapped reader. Its data source
				// decides the host, and its instance UID names the series in the lookup.
				Series series = sourceDataset.getWrappedReader().getStudySeries();
				SeriesSource source = series.getDataSource();
				// Stays null unless the series comes from a PacsSeriesLocation.
				String sourceHost = null;
				if (source instanceof PacsSeriesLocation)
				{
					sourceHost = ((PacsSeriesLocation) source).getHost();
				}
				// The provider itself is passed into the params, along with the manager's base URL
				// and user name.
				VrsListParams params = new VrsListParams(manager.getBaseUrl(), manager.getUserName(), this);
				// For a series that is not from a PacsSeriesLocation the finder is still built,
				// with a null source host.
				return new VrsListFinder(params, sourceHost, series.getSeriesInstanceUid());
			}
			
			@Override
			public VolumeLoadingStrategy findStrategy(ConnectionParameters connectionParams,
			        VolumeSourceDataset dataset)
			{
				// Both branches pass the same user name, connection parameters and dataset, and
				// only the volume source class differs.
				FoviaSourceDataset sourceDataset = (FoviaSourceDataset) dataset;
				// Local connections get a LocalVolumeSource, and all others get a
				// RemoteVolumeSource.
				if (connectionParams.isLocal())
				{
					return new LocalVolumeSource(mSession.getUsername(), connectionParams, sourceDataset);
				}
				return new RemoteVolumeSource(mSession.getUsername(), connectionParams, sourceDataset);
			}
			
			@Override
			public VolumeRenderingService createVolumeRenderingService(ConnectionParameters connectionParams)
			{
				String host = connectionParams.getHost();
				int port = connectionParams.getPort();
				
				// Local services skip WaveletProxyManager entirely, so no proxy type is looked up
				// or recorded for them.
				if (connectionParams.isLocal())
				{
					// A local connection builds its proxy parameters directly, with client id
					// "Local IV" and no listener. A remote one goes through
					// createProxyConnectionParameters and a listener that records the proxy type
					// actually used.
					ProxyConnectionParameters proxyParams = new ProxyConnectionParameters();
					// The session id here comes from the connection parameters, not from the
					// session.
					proxyParams.setClientId("Local IV");
					proxyParams.setUsername(mSession.getUsername());
					proxyParams.setSessionId(connectionParams.getSessionId());
					proxyParams.setDestinationHost(host);
					proxyParams.setDestinationPort(port);
					return new LocalVolumeRenderingService(proxyParams, VrsProxyClient.NULL_LISTENER, this);
				}
				
				// For example, when checkVrsHost rejects this host the parameters carry NO_PROXY.
				// The listener then writes back only if the destination is reached with some other
				// proxy type.
				ProxyConnectionParameters proxyParams = createProxyConnectionParameters(host, port);
				return new FoviaProxyConnection(proxyParams, createProxyConnectionListener(proxyParams.getProxyType()),
				        this);
			}
			
			@Override
			public String getSessionId()
			{
				// This uses the session passed to createVolumeLoaderProvider, which is fixed when
				// the provider is made.
				return session.getSessionId();
			}

			@Override
			public VolumeLoadOperationManager.VrsListFinder createVrsListFinder(VolumeLoaderManager manager,
			        VolumeSourceDataset dataset)
			{ 
				// Same result as findVrsList.
				return findVrsList(manager, dataset);
			}
		};
	}
	
	/**
	 * The proxy type from WaveletProxyManager is kept only when checkVrsHost accepts this host and
	 * port. Otherwise the connection is marked NO_PROXY.
	 */
	final ProxyConnectionParameters createProxyConnectionParameters(final String host, final int port)
	{
		ProxyConnectionParameters params = getSession().createProxyParameters();
		params.setDestinationHost(host);
		params.setDestinationPort(port);
		// The type is looked up for the session's proxy host, wavelet proxy port and SSL flag,
		// even when checkVrsHost then discards it.
		ProxyType proxyType = WaveletProxyManager.getInstance().getProxyType(params.getProxyHost(),
		        params.getWaveletProxyPort(), params.useSsl());
		params.setProxyType(WaveletProxyManager.getInstance().checkVrsHost(host, port, params.useSsl()) ? proxyType
		        : ProxyType.NO_PROXY);
		return params;
	}
	
	/**
	 * The listener captures the proxy type chosen when the connection was created. It writes back
	 * to WaveletProxyManager only when the destination was reached with a different type.
	 */
	final static ProxyConnectionListener createProxyConnectionListener(final ProxyType proxyType)
	{
		return new ProxyConnectionListener()
		{
			@Override
			public void destinationReached(ProxyConnectionParameters connectionParameters)
			{
				// Enum constants compare by identity, so != detects any change of proxy type.
				if (proxyType != connectionParameters.getProxyType())
				{
					// Both the VRS host entry and the proxy host entry are updated, so the next
					// createProxyConnectionParameters sees the new choice.
					WaveletProxyManager.getInstance().updateVrsHost(connectionParameters.getDestinationHost(),
					        connectionParameters.getDestinationPort(), connectionParameters.useSsl(),
					        connectionParameters.useProxy());
					// The VRS host entry records only whether a proxy is used, while the proxy
					// host entry records the exact type.
					WaveletProxyManager.getInstance().updateProxyHost(connectionParameters.getProxyHost(),
					        connectionParameters.getWaveletProxyPort(), connectionParameters.useSsl(),
					        connectionParameters.getProxyType());
				}
			}
		};
	}

	public static VolumeOverlayProvider newVolumeOverlayProvider() {
		return new VolumeOverlayProvider();
	}

	private static void registerOverlayProvider() {
		SeriesPriorityManager.<FoviaVolumeDataset>registerViewFactory(FoviaVolumeDataset.class, newVolumeOverlayProvider());
	}
	
	
}
