package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

/**
 * Contains the result of a {@link ClosingMetadataRequest}. This wrapper provides some abstraction to leave room to
 * support asynchronous results.
 */
public interface ClosingMetadataResult {
	/**
	 * May block until results arrive, and reports any failure to obtain them as
	 * ClosingMetadataResultException.
	 */
	List<ClosingMetadata> get() throws ClosingMetadataResultException;
}
