/*
 * Immutable pair of a dictation outcome string and the workflow item it belongs to; the
 * constructor stores both as given, without checks.
 */
package com.syrobex.rwl.integration.fileBased;

import com.syrobex.datamodels.worklist.WorkflowItemId;

public class DictationSystemMessage {

	public static final String RESULT_DICTATED = "Dictated";
	public static final String RESULT_SUSPENDED = "Suspended";
	public static final String RESULT_DISCARDED = "Discarded";

	/**
	 * The XML spellings match the result constants except for discard, which is written as
	 * Canceled rather than Discarded.
	 */
	public static final String XML_RESULT_DISCARDED = "Canceled";
	public static final String XML_RESULT_SUSPENDED = "Suspended";
	public static final String XML_RESULT_DICTATED = "Dictated";

	private final WorkflowItemId mItemId;
	private final String mResult;

	public DictationSystemMessage(final String result, final WorkflowItemId itemId) {
		mResult = result;
		mItemId = itemId;
	}

	public WorkflowItemId getWorkflowItemId() {
		return mItemId;
	}

	public String getResult() {
		return mResult;
	}
}
