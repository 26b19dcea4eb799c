/*
 * Stores a frame number and overrides the sequence accessors so every item they return carries
 * that same frame. Subclasses supply only getElementValue, plus getTags if they list their tags.
 */
package com.syrobex.lib.dicomtools;

/**
 * An image accessor for one frame: the items of its sequences are image accessors for the same
 * frame.
 */
public abstract class AbstractImageDicomValueAccessor implements ImageDicomValueAccessor {

	private final int mFrameNumber;

	protected AbstractImageDicomValueAccessor(int frameNumber) {
		mFrameNumber = frameNumber;
	}

	@Override
	public int getFrameNumber() {
		return mFrameNumber;
	}

	@Override
	public ImageDicomValueAccessor[] getSequence(int tag) {
		Object value = getElementValue(tag);
		// Anything other than an accessor array, including null for an absent element, means there
		// is no sequence.
		if (!(value instanceof DicomValueAccessor[])) {
			return null;
		}
		DicomValueAccessor[] items = (DicomValueAccessor[]) value;
		ImageDicomValueAccessor[] result = new ImageDicomValueAccessor[items.length];
		for (int i = 0; i < items.length; i++) {
			// Each item is wrapped with this accessor's frame, and null items stay null so indexes
			// still line up with the source array.
			result[i] = items[i] == null ? null : ImageDicomValueAccessorWrapper.of(items[i], mFrameNumber);
		}
		return result;
	}

	@Override
	public ImageDicomValueAccessor getSequenceItem(int tag, int index) {
		ImageDicomValueAccessor[] items = getSequence(tag);
		// Overridden to narrow the return type; the bounds checks are the same as the interface
		// default's.
		return items == null || index < 0 || index >= items.length ? null : items[index];
	}
}
