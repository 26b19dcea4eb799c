/*
 * Pairs a ClosingMetadataRequest with the ActorRef of the actor that sent it, as an immutable
 * value. The item id is read from the wrapped request. Equality and hashing use both the sender
 * and the request, so two instances match only when both parts match.
 */
package com.syrobex.rwl.workflow.mediator.statemachine;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class ActorClosingMetadataRequest {
	
	private final ActorRef mSourceActor;
	private final ClosingMetadataRequest mRequest;
	
	public ActorClosingMetadataRequest(ActorRef sourceActor, ClosingMetadataRequest request) {
		// Both arguments are null-checked here, so the getters never return null and equals never
		// compares a null field.
		mSourceActor = Objects.requireNonNull(sourceActor);
		mRequest = Objects.requireNonNull(request);
	}

	public ActorRef getSourceActor() {
		return mSourceActor;
	}

	/**
	 * Delegates to the wrapped request on each call instead of storing its own copy of the id.
	 */
	public UniversalWorkflowItemId getItemId() {
		return mRequest.getUniversalItemId();
	}

	public ClosingMetadataRequest getRequest() {
		return mRequest;
	}

	@Override
	public String toString() {
		return "ActorClosingMetadataRequest [mSourceActor=" + mSourceActor + ", mRequest=" + mRequest + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActorClosingMetadataRequest))
			return false;
		
		ActorClosingMetadataRequest other = (ActorClosingMetadataRequest) obj;
		return Objects.equals(mSourceActor, other.mSourceActor) &&
				Objects.equals(mRequest, other.mRequest);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mSourceActor, mRequest);
	}

}
