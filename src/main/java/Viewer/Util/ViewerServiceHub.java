/*
 * Holds process-wide viewer services behind one eagerly built singleton: login branding, the data
 * source manager with its retrieval queue, the realtime request manager with its listeners, and a
 * shared delayed-task scheduler. Building the instance at class load wires them in order: the
 * branding field initializer runs first, then the data source, the realtime listeners and the
 * streaming thread count. Received image events feed the retrieval queue, and realtime changes
 * reach background streaming and the dataset cache updater.
 */
package Viewer.Util;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.StudyRetrievalQueue;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import Viewer.Load.DatasetCacheAndDatabaseUpdater;

import java.util.EventObject;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ViewerServiceHub
{

    private static ViewerServiceHub instance = new ViewerServiceHub();

    private final LoginBranding branding = LoginBranding.createForCurrentBranding();

    private final RealtimeRequestManager realtimeState;

    private EventListener dicomStorageListener;

    private DataSourceManager dataSourceManager;

    /**
     * Volatile so a flag set on one thread is seen by readers on others without locking.
     */
    private volatile boolean realtimeActive;

    /**
     * Static but created lazily under the instance lock; its single thread runs every task passed
     * to schedule, so they execute one at a time.
     */
    private static ScheduledExecutorService scheduler;

    private final BackgroundStreamingController backgroundStreaming;

    private ViewerServiceHub()
    {
        realtimeState = new RealtimeRequestManager();
        backgroundStreaming = new BackgroundStreamingController();

        initDataSource();
        initRealtimeState();
        configureStreamingThreads();
    }

    public static ViewerServiceHub getInstance()
    {
        return instance;
    }

    public void setRealtimeActive(final boolean realtime)
    {
        this.realtimeActive = realtime;
    }

    public boolean isRealtimeActive()
    {
        return realtimeActive;
    }

    private ScheduledExecutorService getScheduler()
    {
        synchronized (this)
        {
            if (scheduler == null)
            {
                scheduler = Executors.newScheduledThreadPool(1);
            }
        }
        return scheduler;
    }

    public static ScheduledFuture<?> schedule(final Runnable command, final long delay, final TimeUnit unit)
    {
        final ViewerServiceHub schedulerHub = getInstance();
        final ScheduledExecutorService executor = schedulerHub.getScheduler();
        return executor.schedule(command, delay, unit);
    }

    private void initDataSource()
    {
        // The constructor is the only caller, so this guard stops a repeat call from registering a
        // second listener.
        if (dataSourceManager != null)
        {
            return;
        }

        final StudyRetrievalQueue retrievalQueue = new StudyRetrievalQueue();

        dicomStorageListener = new EventListener()
        {
            public void eventReceived(final EventObject event)
            {
                // Other storage events are ignored; each received image calls enqueue with its
                // study and series, so a study arriving as many images is enqueued once per image.
                if (!(event instanceof ImageReceivedEvent))
                {
                    return;
                }

                final ImageReceivedEvent imageEvent = (ImageReceivedEvent) event;
                final String studyUid = imageEvent.getStudyUid();
                retrievalQueue.enqueue(studyUid, imageEvent.getSeriesUid());
            }
        };

        final ExceptionDispatcher dispatcher = ExceptionDispatcher.getInstance();
        // Registered under DicomStorageEvent as a whole, which is why the listener filters for
        // received images itself.
        dispatcher.addListener(DicomStorageEvent.class, dicomStorageListener);

        dataSourceManager = new DataSourceManager(retrievalQueue, ExceptionDispatcher.getInstance());
    }

    private void initRealtimeState()
    {
        // The same controller returned by getBackgroundStreaming is registered, so it both hears
        // mode changes and holds the user count that callers adjust through the getter.
        realtimeState.addListener(getBackgroundStreaming());
        realtimeState.addListener(new RealtimeModeListener()
        {
            public void onRealtimeModeChanged(final boolean realtimeState)
            {
                // The cache and database updater stays off for as long as realtime mode is on.
                DatasetCacheAndDatabaseUpdater.setUpdaterEnabled(!realtimeState);
            }
        });

    }

    private static void configureStreamingThreads()
    {
        final StreamingImageTaskExecutor executor = StreamingImageTaskExecutor.getInstance();
        // The executor's current realtime thread count is passed as the default, and
        // DebugConfiguration's result replaces it.
        final int realtimeThreads = executor.getNumberOfTheadsInRealtimeMode();
        executor.setNumberOfTheadsInRealtimeMode(DebugConfiguration.getInstance().getStreamingThreads(realtimeThreads));
    }

    public RealtimeRequestManager getRealtimeState()
    {
        return realtimeState;
    }

    public BackgroundStreamingController getBackgroundStreaming()
    {
        return backgroundStreaming;
    }

    public DataSourceManager getDataSourceManager()
    {
        if (dataSourceManager == null)
        {
            throw new IllegalStateException("DSM has not been init yet."); //$NON-NLS-1$
        }

        return dataSourceManager;
    }

    public LoginBranding getBranding()
    {
        return branding;
    }
}
