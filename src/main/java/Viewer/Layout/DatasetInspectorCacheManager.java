/*
 * Keeps one SeriesCollectionProvider, created as a DatasetInspectorCache over the frame's session,
 * and fills it with the viewable series of the layout's current study and its priors. Calling
 * refresh cancels the load in progress and starts a new one. When the current study's UID differs
 * from the one last loaded, reset first replaces the cache with an empty one. The series are
 * handed to the provider's updateSeries through CallableUtilities. The public methods are
 * synchronized on the manager, so reset, refresh and getInspector do not interleave.
 */
package Viewer.Layout;

import MelvaVo.SeriesCollectionProvider;
import MelvaVo.DatasetInspectorCache;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.google.common.base.Joiner;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Manages a SeriesCollectionProvider instance and loads the series headers of the current
 * study and its related studies into it.
 */
public class DatasetInspectorCacheManager  {

    private final ViewingFrame frame;
    
    /**
     * Handle of the last header load. It is NULL_INSTANCE when there is nothing to stop, so
     * cancel() can be called on it without a null check.
     */
    private Cancellable cancellable = Cancellable.NULL_INSTANCE;
    
    private SeriesCollectionProvider inspector;
    
    
    /**
     * UID of the study the cache was last loaded for. It is null after reset, so the first refresh
     * after a reset never triggers a second reset.
     */
    private String currentStudyUid;

    public DatasetInspectorCacheManager(ViewingFrame frame) {
    	
        this.frame = Objects.requireNonNull(frame);
        
        // Builds the first inspector, so getInspector returns a provider from construction on.
        reset();
    }

    public synchronized SeriesCollectionProvider getInspector() {
        return this.inspector;
    }

    public synchronized void reset() {
    	
        this.cancellable.cancel();
        this.cancellable = Cancellable.NULL_INSTANCE;
        this.inspector = new DatasetInspectorCache(frame.getSession());
        
        this.currentStudyUid = null;
    }
    
    public synchronized void refresh() {
    	
    	// Stops the previous load before the new one is started and stored in the same field.
    	this.cancellable.cancel();
        this.cancellable = startCacheLoad();
    }

    private Cancellable startCacheLoad() {
    	
    	Study currentStudy = frame.getLayoutManager().getCurrentStudy();
        // With no current study nothing is loaded, and currentStudyUid keeps its last value.
        if (currentStudy == null) {
        	
            return Cancellable.NULL_INSTANCE;
        }
        
        String studyUid = currentStudy.getStudyInstanceUid();
        /*
         * Reset the cache when the current study changes
         */
        if (currentStudyUid != null && !studyUid.equals(currentStudyUid)) {
        	
            Log.trace("CURRENT layout study change from [" + currentStudyUid + "]"
                 + " to [" + studyUid + "]"
                 + " -> reset dataset inspector cache");
            reset();
        }
        // Overwrites the null that reset just left, so the next refresh compares against this
        // study.
        this.currentStudyUid = studyUid;
        
        // The priors plus the current study, which collectRelatedStudies appends last.
        List<Study> related = collectRelatedStudies(frame, currentStudy);
        return loadSeriesHeaders(related);
    }
    
    private Cancellable loadSeriesHeaders(List<Study> relatedStudies) {

        // A Set, so a series reachable through more than one study is loaded once. Only series
        // accepted by the viewable-series predicate are kept.
        Set<Series> seriesSet = relatedStudies.stream()
                .map(Study::getSeriesList)
                .flatMap(Collection::stream) 
                .filter(ScreenGridUtilities.viewableSeriesPredicate(frame))
                .collect(Collectors.toSet());

        // No viewable series means no task is started.
        if (seriesSet.isEmpty()) { 
        	return Cancellable.NULL_INSTANCE;
        }
        
        // The UIDs are gathered only for the trace message below.
        Set<String> seriesUidSet = seriesSet.stream()
        		.map(Series::getSeriesInstanceUid)
        		.collect(Collectors.toSet());
        
        Log.trace("DatasetInspectorCacheManager: Retrieve series headers[" + seriesUidSet.size() + "]\n" + Joiner.on("\n").join(seriesUidSet));
        
        // The current inspector is passed as an argument when the task is built. A later reset
        // therefore does not change which provider this task updates.
        return CallableUtilities.execute(
                headerLoadTask(seriesSet, inspector), 
                CallAdapter.NULL_LISTENER, 
                Invoker.SYNCHRONOUS_INVOKER);
    }
    
    private static List<Study> collectRelatedStudies(ViewingFrame frame, Study current) {

        List<Study> relatedStudies 
                = StudyLayoutManager.getPriorsFor(new StudyOrderId(current), frame);

        // getPriorsFor must return a modifiable list, since the current study is added to it here.
        relatedStudies.add(current);

        return relatedStudies;
    }
    
    private static Callable<Object> headerLoadTask(
    		Collection<Series> seriesCollection, SeriesCollectionProvider provider) {
    	
        return () -> {
        	
            // The series are placed in a new ArrayList when the task runs, and that list is what
            // updateSeries receives.
            provider.updateSeries(new ArrayList<Series>(seriesCollection));
            
            return null;
        };
    }
}
