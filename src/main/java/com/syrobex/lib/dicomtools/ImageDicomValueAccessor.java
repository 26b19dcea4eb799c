package com.syrobex.lib.dicomtools;

/**
 * Narrows sequence lookups to image accessors and adds a frame number.
 */
public interface ImageDicomValueAccessor extends DicomValueAccessor {
	@Override
	ImageDicomValueAccessor[] getSequence(int tag);
	@Override
	ImageDicomValueAccessor getSequenceItem(int tag, int index);
	int getFrameNumber();
}
