/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (io): stops reading a data set at a tag.
 */
package org.dcm4che2.io;

public class StopTagInputHandler implements DicomInputHandler {

    private final int mStopTag;

    public StopTagInputHandler(int stopTag) {
        mStopTag = stopTag;
    }

    @Override
    public int stopTag() {
        return mStopTag;
    }
}
