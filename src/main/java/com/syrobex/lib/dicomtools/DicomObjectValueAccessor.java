/*
 * Adapts a toolkit DicomObject to the accessor interface for frame 0. The shape of each value
 * comes from the tag's dictionary entry: sequences become nested accessors, multi-valued tags an
 * Object[], and all other tags a single value. getTags turns each stored element back into a
 * dictionary tag, and a static helper reads one private element.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Image access to the elements of a DicomObject: several values come as an Object[], and the items
 * of a sequence as accessors of their own.
 */
public class DicomObjectValueAccessor extends AbstractImageDicomValueAccessor {

	private final DicomObject mDicomObject;

	public DicomObjectValueAccessor(DicomObject dicomObject) {
		// The frame is always 0.
		super(0);
		mDicomObject = dicomObject;
	}

	public DicomObject getDicomObject() {
		return mDicomObject;
	}

	@Override
	public Object getElementValue(int tag) {
		int size = mDicomObject.getSize(tag);
		// A size of 0 or less is treated as absent, so an element that is present but has no
		// values also gives null.
		if (size <= 0) {
			return null;
		}
		// The sequence test comes first because isArray is also true for sequences.
		if (DicomTagMultiplicity.isSequence(tag)) {
			DicomValueAccessor[] items = new DicomValueAccessor[size];
			for (int i = 0; i < size; i++) {
				Object item = mDicomObject.get(tag, i);
				// An item that is not a DicomObject becomes a null entry, so positions still match
				// the source.
				items[i] = item instanceof DicomObject ? new DicomObjectValueAccessor((DicomObject) item) : null;
			}
			return items;
		}
		if (DicomTagMultiplicity.isArray(tag)) {
			Object[] values = new Object[size];
			for (int i = 0; i < size; i++) {
				values[i] = mDicomObject.get(tag, i);
			}
			return values;
		}
		return mDicomObject.get(tag);
	}

	/**
	 * The dictionary tags of the elements the object holds.
	 */
	@Override
	public int[] getTags() {
		List<Integer> tags = new ArrayList<Integer>();
		for (Enumeration<TagValue> values = mDicomObject.enumerateVRs(false); values.hasMoreElements();) {
			TagValue value = values.nextElement();
			// Elements with no dictionary entry have no tag to report, so they are left out.
			int tag = DDict.lookupDDict(value.getGroup(), value.getElement());
			if (tag != DDict.UNKNOWN) {
				tags.add(tag);
			}
		}
		int[] result = new int[tags.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tags.get(i);
		}
		return result;
	}

	/**
	 * The shift the wavelet server applied to the stored pixel values (its private J2C pixel shift
	 * element); 0 for an object without one.
	 */
	public static int getPixelValueShift(DicomObjectValueAccessor accessor) {
		if (accessor == null) {
			return 0;
		}
		DicomObject dicomObject = accessor.getDicomObject();
		try {
			int shift = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 1).getPrivateUnsignedShort(
					dicomObject, PrivateElement.IMS_J2C_PIXEL_SHIFT_VALUE, 0);
			// A result of Integer.MAX_VALUE is reported as 0, as is any DicomException.
			return shift == Integer.MAX_VALUE ? 0 : shift;
		} catch (DicomException e) {
			return 0;
		}
	}
}
