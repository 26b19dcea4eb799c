/*
 * Reduces an item to its single highest-priority property key. The choice is delegated to this
 * package's worklist item utility, together with a String-keyed map given at construction.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.util.Map;

public class HighestPriorityExtractor implements TranscriptionistWorklistItemComparableExtractor {
	/**
	 * Stored as passed, without a copy, so later changes to the caller's map affect every
	 * extraction.
	 */
	private final Map<String, WorklistPropertyKey> mPriorityKeyMap;

	public HighestPriorityExtractor(final Map<String, WorklistPropertyKey> aPriorityKeyMap) {
		mPriorityKeyMap = aPriorityKeyMap;
	}

	@Override
	public WorklistPropertyKey extractValue(final TranscriptionistWorklistItem anItem) {
		return TranscriptionistWorklistItemUtils.getHighestPriorityKey(anItem, mPriorityKeyMap);
	}

}
