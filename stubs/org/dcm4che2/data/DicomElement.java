/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (data): one data element of a DicomObject, read through the
 * com.archimed.dicom stand-in that holds it.
 */
package org.dcm4che2.data;

import java.nio.charset.Charset;

public class DicomElement {

    private final BasicDicomObject mOwner;
    private final int mTag;

    DicomElement(BasicDicomObject owner, int tag) {
        mOwner = owner;
        mTag = tag;
    }

    public int tag() {
        return mTag;
    }

    /** The number of items of a sequence (values of any other element). */
    public int countItems() {
        return Math.max(mOwner.holder(mTag).getSize_ge(mTag >>> 16, mTag & 0xffff), 0);
    }

    public DicomObject getDicomObject() {
        return getDicomObject(0);
    }

    /** Item index of a sequence; null when there is none. */
    public DicomObject getDicomObject(int index) {
        Object item = mOwner.holder(mTag).get_ge(mTag >>> 16, mTag & 0xffff, index);
        return item instanceof com.archimed.dicom.DicomObject ? new BasicDicomObject((com.archimed.dicom.DicomObject) item) : null;
    }

    /** The values as text, joined by '\'; the character set is the data set's own. */
    public String getString(Charset charset, boolean cache) {
        // Charset and cache are ignored here, while dcm4che2 decodes the value with the charset
        // given.
        return mOwner.getString(mTag);
    }

    public double[] getDoubles(boolean cache) {
        return mOwner.getDoubles(mTag);
    }
}
