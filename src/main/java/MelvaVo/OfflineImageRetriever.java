package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class coordinates the automatic retrieval of series from offline storage. 
 * It keeps a list of studies/series that have been flagged for auto-retrieve.
 * Upon request, it tells for each series individually whether it is offline or not.
 */
public class OfflineImageRetriever {

    /**
     * Delays between retrieve cycles, in units of retryDelayUnit, handed to BackoffPeriodicTask
     * together with maxRetries.
     */
    private static final ImmutableList<Long> retryDelaysSeconds = ImmutableList.of(1L, 2L, 4L, 6L, 8L, 10L); //NOPMD
    private static final TimeUnit retryDelayUnit = TimeUnit.SECONDS; 
    private static final int maxRetries = 10;
    /**
     * Gives each retriever's thread its own name suffix, for example PatientSearch-Retriever-0 and
     * then -1.
     */
    private static int threadCounter = 0;
    
    /**
     * The search field configuration. This is to provide a way to create new
     * search results (which knows how to make a search location connection).
     */
    private final SearchFieldConfig retrieverContext;

    /**
     * Tells whether retrieval is available.
     */
    private final Availability retrieverSettings;

    /**
     * The executor in which the retriever task will be run.
     */
    private final ScheduledExecutorService retrieverExecutor;
    
    /**
     * This periodic task will start and stop the periodic retrieval of offline series.
     */
    private final PeriodicTask retrieverSchedule;
    
    /**
     * The list of studies that are under observation.
     */
    private final Map<String, StudyToRetrieve> pendingStudies;
    
    /**
     * The listeners that want to know when studies are done.
     */
    private final Set<Refreshable> retrieverListeners;

    /**
     * The listeners that want to know when series are done. This is a subset of
     * the general listeners.
     */
    private final Set<Dismissable> seriesListeners;

    /**
     * This is for reporting errors to the user.
     */
    private final StatusMessageListener errorReporter;
    
    /**
     * Constructor. The retrieverContext and settings are assumed to remain constant during the lifetime
     * of the object so we don't need to recreate and reset them for each retrieve cycle. It's up
     * to the consumers to discard this object and create a new one if they need to switch those parameters.
     * @param retrieverContext the search field config. 
     * @param errorReporter the status listener to inform if an error occurs.
     * @param retrieverSettings the settings for this retriever.
     */
    public OfflineImageRetriever(SearchFieldConfig retrieverContext, Availability retrieverSettings, StatusMessageListener errorReporter) {
        this.retrieverContext = retrieverContext;
        this.retrieverSettings = retrieverSettings;
        // The executor is created first because the schedule runs its task on it.
        this.retrieverExecutor = createExecutor();
        this.retrieverSchedule = createSchedule(retrieverExecutor, createRetrieveTask());
        // Insertion-ordered, so each cycle visits studies in the order they were added. The
        // listener sets also keep registration order and reject duplicates.
        this.pendingStudies = new LinkedHashMap<String, StudyToRetrieve>();
        this.retrieverListeners = new LinkedHashSet<Refreshable>();
        this.seriesListeners = new LinkedHashSet<Dismissable>();
        this.errorReporter = errorReporter;
    }

    /**
     * A single thread, so two scheduled cycles never run at the same time.
     */
    private static ScheduledExecutorService createExecutor() {
        return Executors.newScheduledThreadPool(1, 
                        new ThreadFactoryBuilder().setNameFormat("PatientSearch-Retriever-" + threadCounter++).build());
    }

    private static PeriodicTask createSchedule(ScheduledExecutorService executor, Runnable retrieveTask) {
        return new BackoffPeriodicTask(retrieveTask, retryDelaysSeconds, retryDelayUnit, maxRetries, executor);
    }

    private Runnable createRetrieveTask() {
        return new Runnable() {
            public void run() {
                retrieveCycle();
            }
        };
    }

    /**
     * Stops scheduling first, then interrupts any cycle that is still running.
     */
    public void shutdown() {
        retrieverSchedule.stop();
        retrieverExecutor.shutdownNow();
    }

    /**
     * Listeners are refreshed before found studies are removed, so isPending still reports those
     * studies while listeners refresh.
     */
    final void retrieveCycle() {
        List<String> foundList = new ArrayList<String>();
        List<String> lostList = new ArrayList<String>();
        
        checkPendingStudies(foundList, lostList);

        notifyListeners();

        removeStudies(foundList); // stop watching the series that just became available

        stopIfIdle();

    	// If retrieve is available then retrieve offline series asynchronously, otherwise on this thread
    	if (retrieverSettings.isAvailable()) {
    		retrieveOfflineImagesAsync(lostList);
    	} else {
    		retrieveOfflineImages(lostList);
    	}
    }
    
    /**
     * Only the first StudyRecord of each lost study is sent. A status of 1 is reported to the
     * user and logged as an error.
     */
    private void retrieveOfflineImages(List<String> studiesLost) {
        com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader results = retrieverContext.createSearchResults();
        results.applyLocations(collectRetrievedSeries(studiesLost));
        
        if( results.getStatus() == 1)
        {
            errorReporter.onStatus( PatientSearchMessages.localize("Retriever.ErrorRetrievingOfflineImages.Message"));
            DebugUtilities.printError("Error getting offline studies: " + results.getErrorMessage()); 
        }
    }
    
    /**
     * lostList is local to retrieveCycle and not touched after this call, so the other thread can
     * own it without a copy.
     */
    private void retrieveOfflineImagesAsync(final List<String> studiesLost) {
    	Runnable retrieveTask = new Runnable() {
    		public void run() {
    			retrieveOfflineImages(studiesLost);
    		}
    	};
    	
    	ThreadCache.getUnderlyingThreadCache().execute(retrieveTask);
    }

    /**
     * Runs under the lock because it may run on a ThreadCache thread. Studies removed since the
     * cycle began are skipped.
     */
    private synchronized List<StudyRecord> collectRetrievedSeries(List<String> studiesLost) {
        
        ArrayList<StudyRecord> returnList = new ArrayList<StudyRecord>();
        for( String key : studiesLost)
        {
            StudyToRetrieve study = pendingStudies.get( key);
            if (study == null) 
            	continue;
            
            List<StudyRecord> seriesList = study.getStudies();
            if( seriesList != null && seriesList.size() > 0)
            {
                StudyRecord series = seriesList.get(0);
                returnList.add( series);
            }
        }

        return returnList;
    }

    /**
     * Listeners are copied under the lock and called outside it, so a refresh can add or remove
     * listeners without a concurrent modification. A HashSet copy does not keep registration
     * order.
     */
    private void notifyListeners() {
        Set<Refreshable> clonedSet;
        synchronized (this) {
            clonedSet = new HashSet<Refreshable>(retrieverListeners);
        }

        for (Refreshable next : clonedSet) {
            next.refresh();
        }
    }

    private synchronized void removeStudies(List<String> studyKeys) {
        // stop watching the series that just became available
        for( String key : studyKeys)
            pendingStudies.remove(key);
    }

    /**
     * On its first visit a study is only flagged and listed as lost. From the next cycle on, its
     * series locations are reloaded, and it is listed as found once isLocalOnly holds. After a
     * lookup error it stays pending and is checked again next cycle.
     */
    private synchronized void checkPendingStudies(List<String> studiesFound, List<String> studiesLost) {
        for (StudyToRetrieve study : pendingStudies.values()) {
            if( !study.isRetrieving())
            {
                // first time: add to the lost list
                study.setRetrieving( true);
                studiesLost.add( study.getDescription());
            }
            else
            {
                // subsequent times: check the status
                SeriesLocationLoader results = retrieverContext.createSearchResults();
                results.loadLocations(study.getSeriesByUid());
                
                if(results.getStatus() == 1)
                {
                    errorReporter.onStatus( PatientSearchMessages.localize("Retriever.ErrorGettingSeriesLocation.Message"));
                    DebugUtilities.printError("Error getting series location: " + results.getErrorMessage()); 
                }
                else
                {
                    study.refreshAll();
                    if (study.isLocalOnly()) {
                        studiesFound.add(study.getDescription());
                    }
                }
                           
            }
        }
    }

    /**
     * Forgets every pending study and stops the schedule; listeners stay registered and the
     * retriever can be used again.
     */
    public synchronized void reset() {
        pendingStudies.clear();
        retrieverSchedule.stop();
    }

    /**
     * Keyed by study instance UID. Another series of a study already pending joins that entry, and
     * only a new study starts the schedule.
     */
    public synchronized void addStudy(StudyRecord study) {
        String key = study.getStudyInstanceUid();
        if (pendingStudies.containsKey(key)) {
            // add the study
            StudyToRetrieve studyList = pendingStudies.get(key);
            studyList.addStudy(study);
        } else {
            // new study: put it in the list
            StudyToRetrieve studyList = new StudyToRetrieve(study);
            pendingStudies.put(key, studyList);

            // activate the scheduler if needed
            retrieverSchedule.start();
        }
    }

    /**
     * An unknown UID changes nothing, but the idle check still runs, so the schedule stops
     * whenever nothing is pending.
     */
    public synchronized void removeSeries(StudyRecord study) {
        String studyKey = study.getStudyInstanceUid();
        if (pendingStudies.containsKey(studyKey)) {
            // remove the series
            StudyToRetrieve studyList = pendingStudies.get(studyKey);
            studyList.removeStudy(study);
            
            // remove the study if no longer watching any series for it
            if (studyList.getStudyCount() <= 0) {
                pendingStudies.remove(studyKey);
            }
        }
        stopIfIdle();
    }

    private synchronized void stopIfIdle() {
        // stop the scheduler if not needed
        if (pendingStudies.isEmpty()) {
            retrieverSchedule.stop();
        }
    }
    
    public synchronized void addListener(Refreshable refreshable) {
        retrieverListeners.add(refreshable);
    }

    public synchronized void removeListener(Refreshable refreshable) {
        retrieverListeners.remove(refreshable);
    }

    /**
     * Also registered as a general listener so it receives refresh(). The cast requires every
     * Dismissable here to implement Refreshable, or it throws ClassCastException.
     */
    public synchronized void addSeriesListener(Dismissable listener) {
        seriesListeners.add(listener);
        addListener((Refreshable) listener);
    }

    public synchronized void removeSeriesListener(Dismissable listener) {
        seriesListeners.remove(listener);
        removeListener((Refreshable) listener);
    }

    public synchronized boolean isPending(String key) {
        return pendingStudies.containsKey(key);
    }

    /**
     * Drops listeners that are no longer dismissable from the series set only. They stay
     * registered as general listeners. Iterator.remove avoids a concurrent modification while
     * looping.
     */
    public synchronized void pruneSeriesListeners() {
        for (Iterator<Dismissable> it = seriesListeners.iterator(); it.hasNext(); ) {
            Dismissable dismissable = it.next();
            if (!dismissable.isDismissable()) {
                it.remove();
            }
        }
    }
}
