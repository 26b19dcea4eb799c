/*
 * Carries the closing metadata that WorkflowWorklistActor collected from confirmClosing back onto
 * the bus. The item id is not stored on its own but read from the metadata. As a result, the id
 * always matches the metadata it travels with. Both fields are required, and equality uses both.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class ClosingMetadataReadyEvent {

    private final ActorRef mSourceActor;
    private final CollectedClosingMetadata mMetadata;

    public ClosingMetadataReadyEvent(ActorRef sourceActor, CollectedClosingMetadata metadata) {
        mSourceActor = Objects.requireNonNull(sourceActor);
        // Null metadata fails here, which also keeps getItemId from failing later on a null.
        mMetadata = Objects.requireNonNull(metadata);
    }

    public ActorRef getSourceActor() {
        return mSourceActor;
    }

    public UniversalWorkflowItemId getItemId() {
        // Delegates to the metadata, which the actor builds from the id of the original gather
        // request.
        return mMetadata.getItemId();
    }

    public CollectedClosingMetadata getMetadata() {
        return mMetadata;
    }

    @Override
    public String toString() {
        return "ClosingMetadataReadyEvent [mSourceActor=" + mSourceActor + ", mMetadata=" + mMetadata + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClosingMetadataReadyEvent)) {
            return false;
        }
        ClosingMetadataReadyEvent other = (ClosingMetadataReadyEvent) obj;
        return Objects.equals(mSourceActor, other.mSourceActor) && Objects.equals(mMetadata, other.mMetadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSourceActor, mMetadata);
    }
}
