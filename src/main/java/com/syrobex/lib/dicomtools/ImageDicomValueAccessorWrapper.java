/*
 * Adapts any DicomValueAccessor to the image accessor type by passing every tag query through to
 * the wrapped accessor and handing the frame number to the base class.
 */
package com.syrobex.lib.dicomtools;

/**
 * Gives a plain accessor image-level access for one frame.
 */
public class ImageDicomValueAccessorWrapper extends AbstractImageDicomValueAccessor {

	private final DicomValueAccessor mAccessor;

	private ImageDicomValueAccessorWrapper(DicomValueAccessor accessor, int frameNumber) {
		super(frameNumber);
		mAccessor = accessor;
	}

	/**
	 * An image accessor is returned as it is.
	 */
	public static ImageDicomValueAccessor of(DicomValueAccessor accessor, int frameNumber) {
		// An existing image accessor is returned without wrapping, so the frameNumber given here
		// is ignored and the accessor's own frame applies.
		if (accessor instanceof ImageDicomValueAccessor) {
			return (ImageDicomValueAccessor) accessor;
		}
		return new ImageDicomValueAccessorWrapper(accessor, frameNumber);
	}

	@Override
	public Object getElementValue(int tag) {
		return mAccessor.getElementValue(tag);
	}

	@Override
	public int[] getTags() {
		return mAccessor.getTags();
	}
}
