package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This is an instance of {@link ClosingMetadataResult} which is used to represent an asynchronous result. Retrieval
 * waits up to two minutes for the metadata to be set.
 */
public class FutureClosingMetadataResult implements ClosingMetadataResult {
	private final CompletableFuture<List<ClosingMetadata>> mFutureMetadata = new CompletableFuture<>();

	public void setMetadata(List<ClosingMetadata> closingMetadata) {
		// Only the first call has any effect. CompletableFuture.complete does nothing once the
		// future is already complete.
		this.mFutureMetadata.complete(closingMetadata);
	}

	@Override
	public List<ClosingMetadata> get() throws ClosingMetadataResultException {
		try {
			// Blocks the calling thread for up to two minutes. Interruption, failure and timeout
			// are all turned into ClosingMetadataResultException.
			return this.mFutureMetadata.get(2, TimeUnit.MINUTES);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new ClosingMetadataResultException("Failed to retrieve closing metadata.", e);
		}
	}
}
