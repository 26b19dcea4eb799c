package com.syrobex.lib.desktoputilities.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An instance of {@link ClosingMetadataResult} that keeps a copy of the results. This object should
 * be returned when a system defines its metadata synchronously.
 */
public class SimpleClosingMetadataResult implements ClosingMetadataResult {
	public static final SimpleClosingMetadataResult EMPTY = new SimpleClosingMetadataResult(Collections.emptyList());
	private final List<ClosingMetadata> mMetadata;

	public SimpleClosingMetadataResult(List<ClosingMetadata> metadata) {
		// Copies the list so that later changes to the caller's list do not alter this result. A
		// null list throws NullPointerException.
		this.mMetadata = new ArrayList<>(metadata);
	}

	@Override
	public List<ClosingMetadata> get() {
		return this.mMetadata;
	}
}
