/*
 * Implements WorkflowWorklistControl by turning each request into a Worklist event and publishing
 * it on the bus it was given. Each method builds one event from its arguments and passes it to
 * publishEvent, which logs a trace line and publishes. The class keeps no state apart from the bus
 * and the logger, so calls do not depend on each other and may come in any order. Nothing is done
 * here beyond publishing: any effect of a request comes from whatever subscribes to that event
 * type on the bus.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistLockAndDictateEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistOpenForReportReviewEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistOpenOrderInUnknownModeEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistPeerReviewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistViewOrderEvent;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorkflowWorklistLockProcessedNotifier;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Objects;

class WorkflowWorklistControlImpl implements WorkflowWorklistControl {

    /**
     * The only destination for every request; it is set once and cannot be null.
     */
    private final EventBus mEventBus;
    private final PrefixLogger mLogger;

    public WorkflowWorklistControlImpl(EventBus eventBus) {
        // A null bus fails at construction rather than on the first request.
        mEventBus = Objects.requireNonNull(eventBus);
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public void startViewRequest(UniversalWorkflowItemId itemId, String openingModule,
            OrderClosingTabListener closingTabListener) {
        // The item id, opening module and closing-tab listener are passed to the event unchanged.
        WorklistViewOrderEvent worklistViewOrderEvent = new WorklistViewOrderEvent(itemId, openingModule, closingTabListener);
        publishEvent(worklistViewOrderEvent);
    }

    @Override
    public void startPeerReview(UniversalWorkflowItemId itemId, String openingModule, OrderClosingTabListener closingTabListener) {
        // Same arguments as a view request, but published as a peer-review event so subscribers
        // can tell the two apart by type.
        WorklistPeerReviewOrderEvent peerReviewOrderEvent = new WorklistPeerReviewOrderEvent(itemId, openingModule, closingTabListener);
        publishEvent(peerReviewOrderEvent);
    }

    @Override
    public void startReportReviewRequest(UniversalWorkflowItemId universalWorkflowItemId, String openingModule,
            OrderClosingTabListener closingTabListener) {
        // Report review uses its own event type with the same three arguments.
        WorklistOpenForReportReviewEvent worklistOpenForReportReviewEvent =
                new WorklistOpenForReportReviewEvent(universalWorkflowItemId, openingModule, closingTabListener);
        publishEvent(worklistOpenForReportReviewEvent);
    }

    @Override
    public void closeOrderRequest(UniversalWorkflowItemId itemId) {
        // A close request carries only the item id.
        WorklistCloseOrderEvent worklistCloseOrderEvent = new WorklistCloseOrderEvent(itemId);
        publishEvent(worklistCloseOrderEvent);
    }

    @Override
    public void startUnknownModeRequest(UniversalWorkflowItemId universalWorkflowItemId, String openingModule,
            OrderClosingTabListener closingTabListener, boolean displayPendingDialogs) {
        // Unlike the other open requests, this one also carries the displayPendingDialogs flag.
        WorklistOpenOrderInUnknownModeEvent orderInUnknownModeEvent =
                new WorklistOpenOrderInUnknownModeEvent(universalWorkflowItemId, openingModule, closingTabListener, displayPendingDialogs);
        publishEvent(orderInUnknownModeEvent);
    }

    @Override
    public void lockAndDictate(UniversalWorkflowItemId itemId, String openingModule,
            WorklistLockingErrorHandler errorHandler, OrderClosingTabListener closingTabListener,
            WorkflowWorklistLockProcessedNotifier workflowWorklistLockProcessedNotifier) {
        // The error handler and lock-processed notifier travel inside the event, so a subscriber
        // can report lock results back to the caller who asked.
        WorklistLockAndDictateEvent lockAndDictateEvent = new WorklistLockAndDictateEvent(itemId, openingModule, errorHandler, closingTabListener,
                workflowWorklistLockProcessedNotifier);
        publishEvent(lockAndDictateEvent);
    }

    /**
     * Every request goes through here, so each one is traced before it is published.
     */
    private void publishEvent(Object worklistEvent) {
        mLogger.printTrace("Publishing " + worklistEvent);
        mEventBus.publish(worklistEvent);
    }
}
