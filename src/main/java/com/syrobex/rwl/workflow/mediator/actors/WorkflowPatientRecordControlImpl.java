/*
 * Turns calls from the patient record system into incoming events on the workflow actor's event
 * bus. Each interface method wraps its arguments in an event and hands it to publishEvent, which
 * traces it and publishes it. The bus is read from the actor once, during construction, so the
 * actor's bus must already exist at that point. triggerClosing also tags the request with the
 * owning actor, so that actor can later recognise the matching
 * MediatorClosingMetadataReadyForOther as its own.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.OtherGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordMakeCurrentEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordPutAsideEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.PatientRecordRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.statemachine.ActorClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Objects;

@VisibleForTesting
class WorkflowPatientRecordControlImpl implements WorkflowPatientRecordControl {
    /**
     * Stamped onto closing requests as their source, and used to reach the bus.
     */
    private final WorkflowPatientRecordActor mPatientRecordActor;
    private final EventBus mEventBus;
    private final PrefixLogger mLogger;

    public WorkflowPatientRecordControlImpl(WorkflowPatientRecordActor patientRecordActor) {
        mPatientRecordActor = Objects.requireNonNull(patientRecordActor);
        // Read once here, so a bus the actor returns later would not be seen by this control.
        mEventBus = mPatientRecordActor.getEventBus().get();
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public void putAside(UniversalWorkflowItemId itemId, boolean isAside) {
        publishEvent(new PatientRecordPutAsideEvent(itemId, isAside));
    }

    @Override
    public void closeOrder(UniversalWorkflowItemId itemId) {
        publishEvent(new PatientRecordCloseOrderEvent(itemId));
    }

    @Override
    public void makeCurrent(UniversalWorkflowItemId itemId) {
        publishEvent(new PatientRecordMakeCurrentEvent(itemId));
    }

    @Override
    public void refreshOrder(UniversalWorkflowItemId itemId) {
        publishEvent(new PatientRecordRefreshOrderEvent(itemId));
    }

    @Override
    public void triggerClosing(ClosingMetadataRequest request) {
        // The wrapper carries the actor so the actor's closingMetadataReady handler can filter
        // replies by source.
        ActorClosingMetadataRequest orderMetadataRequest =
            new ActorClosingMetadataRequest(mPatientRecordActor, request);
        publishEvent(new OtherGatherClosingMetadata(orderMetadataRequest));
    }

    /**
     * Every event from this class goes through this single point, so each one is traced before it
     * reaches the bus.
     */
    private void publishEvent(Object event) {
        mLogger.printTrace("Publishing " + event);
        mEventBus.publish(event);
    }
}
