/*
 * Wraps an actor-level closing-metadata request in a message and exposes its parts: the source
 * actor, the enclosed request and that request's item id. Each getter reads through the wrapped
 * object on every call.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.rwl.workflow.mediator.statemachine.ActorClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.util.Objects;

public class OtherGatherClosingMetadata {

	private ActorClosingMetadataRequest mRequest;

	/**
	 * The wrapped request must be non-null, and the field is only assigned here, so every getter
	 * can dereference it.
	 */
	public OtherGatherClosingMetadata(ActorClosingMetadataRequest closingMetadataRequest) {
		mRequest = Objects.requireNonNull(closingMetadataRequest);
	}

	public ActorClosingMetadataRequest getRequest() {
		return mRequest;
	}

	public ActorRef getSourceActor() {
		return mRequest.getSourceActor();
	}

	public ClosingMetadataRequest getEnclosedMetadataRequest() {
		return mRequest.getRequest();
	}

	/**
	 * Reads the id two levels deep, from the enclosed request, so it reflects whatever that
	 * request returns at call time.
	 */
	public UniversalWorkflowItemId getItemId() {
		return mRequest.getRequest().getUniversalItemId();
	}

	@Override
	public String toString() {
		return "OtherGatherClosingMetadata [mRequest=" + mRequest + "]";
	}

	/**
	 * Equality and hash delegate wholly to the wrapped request.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OtherGatherClosingMetadata)) {
			return false;
		}		
		OtherGatherClosingMetadata other = (OtherGatherClosingMetadata) obj;
		return Objects.equals(mRequest, other.mRequest);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mRequest);
	}
}
