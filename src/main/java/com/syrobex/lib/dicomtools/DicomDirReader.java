package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DicomDirReader {

    private DicomDir mDicomDir;
    private DicomObject mDicomObject;
    private File mFilename;
    private int mCounter;
    private boolean mReadDone = false;
    private PatientRecord mCurrentPatient = null;
    private StudyRecord mCurrentStudy = null;
    private SeriesRecord mCurrentSeries = null;

    DicomDirReader(File file) {
        mCounter = 0;
        mFilename = file;
        mDicomDir = new DicomDir(mFilename, mDicomObject);
    }

    DicomDir read() throws DicomException, IOException {
        if (mReadDone == false) {
            readIndexFile();
            Long rootOffset = (Long) mDicomObject.get(41);
            mDicomDir = new DicomDir(mFilename, mDicomObject);
            ArrayDeque<Long> offsetStack = new ArrayDeque<Long>();
            offsetStack.push(rootOffset);
            Map offsetMap = buildOffsetMap();

            do {
                readNodes(offsetStack.pop(), offsetMap, offsetStack);
            } while (!offsetStack.isEmpty());
            mReadDone = true;
        }
        return mDicomDir;
    }

    private void readIndexFile() throws IOException, DicomException {
        if (mDicomObject != null) {
            return;
        }
        FileInputStream in = new FileInputStream(mFilename);
        try {
            mDicomObject = new DicomObject();
            mDicomObject.read(in);
        } finally {
            in.close();
        }
    }

    private Map buildOffsetMap() {
        Map offsetMap = new HashMap();
        int size = mDicomObject.getSize(44);
        for (int i = 0; i < size; ++i) {
            long offset = mDicomObject.getOffset(44, i);
            offsetMap.put(new Long(offset), new Integer(i));
        }
        return offsetMap;
    }

    public List getPatientRecords() {
        throw new UnsupportedOperationException("not implemented!");
    }

    @SuppressWarnings("unchecked")
    private void readNodes(long offset, Map offsetMap, ArrayDeque<Long> offsetStack)
            throws DicomException, IOException {
        int childIndex = ((Integer) offsetMap.get(new Long(offset))).intValue();
        DicomObject obj = (DicomObject) mDicomObject.get(44,
                childIndex);
        String recordType = obj.getS(48);
        if (recordType.equals(DicomDir.RECORD_TYPE_PATIENT)) {
            mCurrentPatient = mDicomDir.addPatientRecord(obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_STUDY)) {
            mCurrentStudy = mDicomDir.addStudyRecord(mCurrentPatient, obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_SERIES)) {
            mCurrentSeries = mDicomDir.addSeriesRecord(mCurrentStudy, obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_IMAGE)) {
            mDicomDir.addImageRecord(mCurrentSeries, obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_PRESENTATION)) {
            mDicomDir.addPresentationRecord(mCurrentSeries, obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_SR_DOCUMENT)) {
            mDicomDir.addSrRecord(mCurrentSeries, obj);
        } else if (recordType.equals(DicomDir.RECORD_TYPE_ENCAP_DOC)) {
            mDicomDir.addEncapRecord(mCurrentSeries, obj);
        }

        // The lower-level offset is pushed last so that children are read before siblings.
        Long nextOffset = (Long) obj.get(45);
        if (nextOffset.longValue() != 0) {
            offsetStack.push(nextOffset);
        }
        Long lowerOffset = (Long) obj.get(47);
        if (lowerOffset.longValue() != 0) {
            offsetStack.push(lowerOffset);
        }
    }

}
