/*
 * Subscribes in its constructor to the repository's event stream and drops error events,
 * scratchpad jobs and events launched from the API. Each remaining event is dispatched by its name
 * to the listener. Report events are converted with FluencyDictation.fromFluencyEvent, and
 * accession events are rebuilt from the medical record number and the accession list. Events keep
 * flowing from construction until close() unsubscribes.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.integration.fluencyforimaging.models.EventName;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.models.JobType;
import com.syrobex.rwl.integration.fluencyforimaging.models.LaunchedFrom;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

import rx.Subscription;

public class FluencyEventProcessor {

    private final FluencyEventRepository mRepository;
    private final FluencyForImagingListener mListener;
    /**
     * Kept only so close() can stop the stream.
     */
    private final Subscription mSubscription;
    
    private final PrefixLogger mLogger;

    public FluencyEventProcessor(
    		final FluencyEventRepository fluencyEventRepository,
            final FluencyForImagingListener fluencyListener) {
        mRepository = Preconditions.checkNotNull(fluencyEventRepository);
        mListener = Preconditions.checkNotNull(fluencyListener);
        
        // Created before subscribing, because handleEvent logs through it and a stream may deliver
        // events during subscribe.
        mLogger = PrefixLogger.createWithSimpleName(this);

        // Start listening to events
        mSubscription = mRepository.getEventStream()
            .filter(event -> filter(event))
            .subscribe(event -> handleEvent(event));
    }

    /**
     * Process log events from dictation system.
     *
     * @param fluencyEvent  the {@link FluencyEvent} received from fluency
     */
    private void handleEvent(final FluencyEvent fluencyEvent) {
        // Runs on whatever thread the repository's stream emits on, since the subscription names
        // no scheduler.
        mLogger.printTrace("Trying to handle " + fluencyEvent.toString());
    	// The switch is on an enum, so an event with a null event name is skipped before it.
    	if (fluencyEvent.getName() == null) {
    		mLogger.printTrace("No handler for the received event");
    		return;
    	}
    	switch (fluencyEvent.getName()) {
        case ReportOpened:
        	handleReportOpened(fluencyEvent);
            break;
        case ReportClosed:
        	handleReportClosed(fluencyEvent);
        	break;
        case AccessionAdded:
        	handleAccessionAdded(fluencyEvent);
        	break;
        case AccessionRemoved:
        	handleAccessionRemoved(fluencyEvent);
        	break;
        // Other event names that pass the filter reach here and are only traced.
        default:
            mLogger.printTrace("No handler for the received event");
            break;
        }
    }

    private void handleReportClosed(final FluencyEvent fluencyEvent) {
    	// An unrecognised job state yields UNKNOWN; it is still forwarded to the listener after a
    	// warning rather than dropped.
    	FluencyReportStatus status = FluencyReportStatus.extractReportStatus(fluencyEvent.getJobState());
    	if (FluencyReportStatus.UNKNOWN == status) {
    		mLogger.printWarning("Attempting to handle ReportClosed with unrecognized JobState " + fluencyEvent.getJobState());
    	}
    	mListener.reportClosed(FluencyDictation.fromFluencyEvent(fluencyEvent),status);
    }
    
    private void handleReportOpened(final FluencyEvent fluencyEvent) {
    	mListener.reportOpened(FluencyDictation.fromFluencyEvent(fluencyEvent));
    }
    
    private void handleAccessionAdded(final FluencyEvent fluencyEvent) {
    	// The first argument is the single accession that changed, and the dictation holds the
    	// full accession list from the event. ImmutableList.copyOf throws on a null list or null
    	// element, so such an event fails here.
    	mListener.accessionNumberAdded(fluencyEvent.getAccessionNumber(), 
    			new FluencyDictation(fluencyEvent.getMedicalRecordNumber(), ImmutableList.copyOf(fluencyEvent.getAccessionNumbers())));
    }
    
    private void handleAccessionRemoved(final FluencyEvent fluencyEvent) {
    	// Mirrors handleAccessionAdded, with the same arguments, for a removal.
    	mListener.accessionNumberRemoved(fluencyEvent.getAccessionNumber(), 
    			new FluencyDictation(fluencyEvent.getMedicalRecordNumber(), ImmutableList.copyOf(fluencyEvent.getAccessionNumbers())));
    }

    /**
     * Closing the event processor stops observing the event repository.
     */
    public void close() {
        // After this, no further events reach handleEvent from this processor.
        mSubscription.unsubscribe();
    }

    private boolean filter(FluencyEvent event) {
    	 // Each test compares from the constant side, so a null name, job type or origin fails
    	 // that test without throwing and the event passes; handleEvent then skips a null name.
    	 if (EventName.OnError.equals(event.getName())){
    		 return false;
    	 }
    	 if (JobType.Scratchpad.equals(event.getJobType())){
    		 return false;
    	 }
    	 if (LaunchedFrom.API.equals(event.getLaunchedFrom())) {
    		 return false;
    	 }
    	 return true;
    }
}
