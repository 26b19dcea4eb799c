/*
 * Reads a type-safe enum from a property chosen at construction and returns the enum's name, so
 * items compare by that name string.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.tools.lib.TypeSafeEnum;

public class LockStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty mStateProperty;

	public LockStateExtractor(final TranscriptionistWorklistItemProperty aStateProperty) {
		mStateProperty = aStateProperty;
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		TypeSafeEnum lockState = anItem.getProperty(mStateProperty);
		// An unset state becomes the empty string and never null. For example, a missing state and
		// a state named "X" compare as "" against "X".
		if (lockState == null) {
			return "";
		}
		return lockState.getName();
	}
}
