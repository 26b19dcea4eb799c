/*
 * Rebuilds a DicomDir from disk, either by walking the record offsets of a DICOMDIR index file or
 * by grouping loose DICOM images into patient, study and series records. read picks the path from
 * what the file name points to and caches the result, so later calls return the same tree. While
 * an index is walked, the current patient, study and series fields hold the latest parent at each
 * level. Records must therefore arrive depth-first, or a child lands under the wrong parent.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Strings;

import java.io.EOFException;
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
    /**
     * Set once a tree is built; read then returns mDicomDir without touching the disk again.
     */
    private boolean mReadDone = false;
    /**
     * Latest parent at each level while readNodes walks the index; a child record is attached to
     * whatever these hold when it is read.
     */
    private PatientRecord mCurrentPatient = null;
    private StudyRecord mCurrentStudy = null;
    private SeriesRecord mCurrentSeries = null;

    DicomDirReader(File file) {
        mCounter = 0;
        mFilename = file;
        // mDicomObject is still null here; readIndexFile fills it, and read then builds a new
        // DicomDir with it.
        mDicomDir = new DicomDir(mFilename, mDicomObject);
    }

    DicomDir read() throws DicomException, IOException {
        if (mReadDone == false) {
            // A folder of DICOM files, or a single DICOM file, is read as a directory of its images;
            // a folder that holds a DICOMDIR (a disc's own folder) is read through it.
            if (mFilename.isDirectory()) {
                File dicomdir = new File(mFilename, "DICOMDIR");
                if (!dicomdir.isFile()) {
                    if (readImages(dicomdir, mFilename.listFiles()).getPatientRecords().isEmpty()) {
                        throw new DicomException(mFilename + " holds no DICOM files");
                    }
                    return mDicomDir;
                }
                mFilename = dicomdir;
            }
            // A file that parses as an image with tag 63 becomes a one-image directory whose
            // fileset root is the image's folder.
            if (readImage(mFilename) != null) {
                return readImages(mFilename, mFilename);
            }
            // A truncated or non-DICOM file ends with EOFException, reported as not a DICOM file.
            try {
                readIndexFile();
            } catch (EOFException e) {
                throw new DicomException(mFilename + " is not a DICOM file", e);
            }
            // Tag 41 holds the offset of the first top-level record, where the walk starts.
            Long rootOffset = (Long) mDicomObject.get(41);
            mDicomDir = new DicomDir(mFilename, mDicomObject);
            ArrayDeque<Long> offsetStack = new ArrayDeque<Long>();
            offsetStack.push(rootOffset);
            Map offsetMap = buildOffsetMap();

            // Each pass handles one record and pushes the offsets still to visit, so the loop ends
            // once every sibling chain and lower level has been read.
            do {
                readNodes(offsetStack.pop(), offsetMap, offsetStack);
            } while (!offsetStack.isEmpty());
            mReadDone = true;
        }
        return mDicomDir;
    }

    private void readIndexFile() throws IOException, DicomException {
        // Skips reading when the object is already set, so a reader parses the file at most once.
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

    /**
     * One patient, study and series record per patient ID, study and series UID of the images,
     * each image record referencing its file by name; files that are no DICOM image are left out.
     */
    private DicomDir readImages(File indexFile, File... files) throws DicomException {
        mDicomDir = new DicomDir(indexFile);
        for (File file : files) {
            DicomObject image = readImage(file);
            if (image == null) {
                continue;
            }
            // Patients are matched by tag 148 with null taken as empty, which matches the empty ID
            // addPatientRecord stores when an image has none.
            PatientRecord patient = (PatientRecord) mDicomDir.getChild(Strings.nullToEmpty(image.getS(148)));
            if (patient == null) {
                patient = mDicomDir.addPatientRecord(record(image, DicomDir.RECORD_TYPE_PATIENT));
            }
            // Studies are matched under this patient only, so the same study UID under two patient
            // IDs gives two study records.
            StudyRecord study = (StudyRecord) patient.getChild(image.getS(425));
            if (study == null) {
                study = mDicomDir.addStudyRecord(patient, record(image, DicomDir.RECORD_TYPE_STUDY));
            }
            SeriesRecord series = (SeriesRecord) study.getChild(image.getS(426));
            if (series == null) {
                series = mDicomDir.addSeriesRecord(study, record(image, DicomDir.RECORD_TYPE_SERIES));
            }
            DicomObject imageRecord = record(image, DicomDir.RECORD_TYPE_IMAGE);
            // Only the bare file name is stored, as a single path component, because the files lie
            // directly in the fileset root folder.
            imageRecord.set(50, file.getName());
            // Tag 63 of the image becomes tag 53, the ID tag for IMAGE records.
            imageRecord.set(53, image.getS(63));
            mDicomDir.addImageRecord(series, imageRecord);
        }
        mReadDone = true;
        return mDicomDir;
    }

    /**
     * The record's attributes come from DicomObjectCopier.copy of the image, with tag 48
     * overwritten so that getRecordIdTag picks the ID tag for that level.
     */
    private static DicomObject record(DicomObject image, String recordType) throws DicomException {
        DicomObject record = DicomObjectCopier.copy(image);
        record.set(48, recordType);
        return record;
    }

    /**
     * The file's attributes without its pixel data, or null when it is no DICOM image.
     */
    private static DicomObject readImage(File file) {
        try {
            DicomObject image = JdtUtil.readDicomObject(file, false);
            return image.getS(63) == null ? null : image;
        } catch (IOException | DicomException e) {
            return null;
        }
    }

    /**
     * Maps the byte offset of each item in sequence 44 to its item index, because the links inside
     * records are byte offsets, not indexes; for example items at offsets 400 and 612 map to 0 and
     * 1.
     */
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
        // Records of an unknown type are not added, but their next and lower links are still
        // followed.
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
        // 0 marks the end of a sibling chain.
        if (nextOffset.longValue() != 0) {
            offsetStack.push(nextOffset);
        }
        Long lowerOffset = (Long) obj.get(47);
        // Example: a patient with a study below it and another patient after it pushes next and
        // then lower. The study is popped first and attached to this patient before the next
        // patient replaces mCurrentPatient.
        if (lowerOffset.longValue() != 0) {
            offsetStack.push(lowerOffset);
        }
    }

}
