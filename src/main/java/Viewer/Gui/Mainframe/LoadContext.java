/*
 * Carries the state of one load request: its request type, patient ids and name, worklist
 * intention, whether the latest presentation states apply, optional worklist listeners, an
 * optional load id and the creation time. Three public constructors fill in defaults and funnel
 * into one private constructor, which copies the id list and records the creation time.
 * Cancellables for work started on behalf of the load are gathered into one composite, so that
 * cancelLoad can stop them together from the event dispatch thread.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.List;
import java.util.Optional;

public class LoadContext {
    private final LoadRequestType requestType;
    /**
     * Gathers every Cancellable registered through addCancellable; cancelLoad cancels them all
     * through this one object.
     */
    private final CompositeCancellable cancellable = new CompositeCancellable();
    private final List<String> patientIds = Lists.newArrayList();
    private final WorklistLoadType intention;
    private final boolean applyPresentationStates;
    private String patientName = "";
    /**
     * Stays empty until setLoadId supplies a value; nothing else in this class assigns it.
     */
    private Optional<Long> loadId = Optional.empty();
    /**
     * Wall-clock milliseconds, taken once in the private constructor.
     */
    private long createdAt;
    private final Optional<OrderClosingTabListener> orderClosingListener;
    private final Optional<WorklistLockingErrorHandler> lockingErrorHandler;

    public static enum ApplyPresentationStates {APPLY_LATEST_PRESENTATION_STATES, DONT_APPLY_LATEST_PRESENTATION_STATES}

    public LoadContext(LoadRequestType requestType, String patientName) {
        // Defaults are no patient ids, UNKNOWN_INTENTION and no listener or handler; the
        // constructor called here then applies the latest presentation states.
        this(requestType, Lists.newArrayList(), patientName, WorklistLoadType.UNKNOWN_INTENTION, Optional.<OrderClosingTabListener>empty(), Optional.<WorklistLockingErrorHandler>empty());
    }

    public LoadContext(LoadRequestType requestType) {
        this(requestType, "");
    }

    public LoadContext(LoadRequestType requestType, List<String> patientIds, String patientName, WorklistLoadType intention, Optional<OrderClosingTabListener> orderClosingListener, Optional<WorklistLockingErrorHandler> lockingErrorHandler) {
        // Fixes the presentation-state choice to APPLY_LATEST_PRESENTATION_STATES; use the
        // constructor taking ApplyPresentationStates to turn it off.
        this(requestType, patientIds, patientName, intention, ApplyPresentationStates.APPLY_LATEST_PRESENTATION_STATES, orderClosingListener, lockingErrorHandler);
    }


    public LoadContext(LoadRequestType requestType, String patientName, WorklistLoadType intention, ApplyPresentationStates applyPresentationStates, Optional<OrderClosingTabListener> orderClosingListener, Optional<WorklistLockingErrorHandler> lockingErrorHandler) {
        this(requestType, Lists.<String>newArrayList(), patientName, intention, applyPresentationStates, orderClosingListener, lockingErrorHandler);
    }

    private LoadContext(LoadRequestType requestType, List<String> patientIds, String patientName, WorklistLoadType intention, ApplyPresentationStates applyPresentationStates, Optional<OrderClosingTabListener> orderClosingListener, Optional<WorklistLockingErrorHandler> lockingErrorHandler) {

        // Checked only when assertions are enabled; otherwise a null type fails with a
        // NullPointerException at requestType.name() in the trace call below.
        assert (requestType != null);
        this.requestType = requestType;
        // Copies the caller's ids into this context's own list, so later changes to the caller's
        // list do not reach it; a null list throws here.
        this.patientIds.addAll(patientIds);
        this.patientName = patientName;
        this.intention = intention;
        // Stored as a boolean: any value other than APPLY_LATEST_PRESENTATION_STATES, including
        // null, gives false.
        this.applyPresentationStates = applyPresentationStates == ApplyPresentationStates.APPLY_LATEST_PRESENTATION_STATES;
        createdAt = System.currentTimeMillis();
        this.orderClosingListener = orderClosingListener;
        this.lockingErrorHandler = lockingErrorHandler;

        Log.trace("New Load Context created for patient[" + patientName + "], type: " + requestType.name() + ", intention: " + intention);
    }

    public LoadRequestType getRequestType() {
        return requestType;
    }

    public Optional<OrderClosingTabListener> getOrderClosingListener() {
        return orderClosingListener;
    }

    public Optional<WorklistLockingErrorHandler> getLockingErrorHandler() {
        return lockingErrorHandler;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setLoadId(Optional<Long> loadId) {
        this.loadId = loadId;
    }

    public Optional<Long> getLoadId() {
        return loadId;
    }

    public List<String> getPatientIds() {
        return CollectionUtilities.finalList(patientIds);
    }

    public WorklistLoadType getIntention() {
        return intention;
    }

    public boolean isApplyPresentationStates() {
        return applyPresentationStates;
    }

    public void addCancellable(Cancellable cancellable) {
        this.cancellable.addCancellable(cancellable);
    }

    /**
     * Must pass the event dispatch thread check before every registered cancellable is cancelled
     * at once.
     */
    public void cancelLoad() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (cancellable == null) {
            throw new IllegalStateException("no cancellable was in this loadContext");
        }
        cancellable.cancel();
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
