/*
 * Pairs an actor's closing-metadata request with the metadata collected for it. The getters for
 * source actor, enclosed request and item id all read through the stored request, and only the
 * metadata is held beside it.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.rwl.workflow.mediator.statemachine.ActorClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class MediatorClosingMetadataReadyForOther {
	private final ActorClosingMetadataRequest mRequest;
	private final CollectedClosingMetadata mMetadata;

	public MediatorClosingMetadataReadyForOther(ActorClosingMetadataRequest request, CollectedClosingMetadata metadata) {
		mRequest = Objects.requireNonNull(request);
		mMetadata = Objects.requireNonNull(metadata);
	}

	/**
	 * Delegates to the wrapped request, so the source actor is whatever that request recorded.
	 */
	public ActorRef getSourceActor() {
		return mRequest.getSourceActor();
	}

	public ClosingMetadataRequest getEnclosedMetadataRequest() {
		return mRequest.getRequest();
	}

	/**
	 * Reads two levels down: first the enclosed ClosingMetadataRequest from the actor request,
	 * then its item id.
	 */
	public UniversalWorkflowItemId getItemId() {
		return mRequest.getRequest().getUniversalItemId();
	}

	public ActorClosingMetadataRequest getRequest() {
		return mRequest;
	}

	public CollectedClosingMetadata getMetadata() {
		return mMetadata;
	}

	@Override
	public String toString() {
		return "MediatorClosingMetadataReadyForOther [mRequest=" + mRequest + ", mMetadata=" + mMetadata + "]";
	}

	/**
	 * Identity is the request alone; two results for the same request with different metadata
	 * compare equal and hash the same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorClosingMetadataReadyForOther)) {
			return false;
		}
		MediatorClosingMetadataReadyForOther rhs = (MediatorClosingMetadataReadyForOther) obj;
		return Objects.equals(mRequest, rhs.mRequest);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mRequest);
	}
}
