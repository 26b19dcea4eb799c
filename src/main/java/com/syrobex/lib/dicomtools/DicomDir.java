/*
 * Holds a DICOM directory as a tree of DirectoryRecord nodes under a root without attributes, next
 * to the DicomObject of its index file. Public add methods build a record's attributes from
 * arguments or from a source object. They then either attach a new child to the given parent or
 * replace the attributes of an existing record in place. Package-level add methods attach an
 * object that is already built, and DicomDirReader uses them while it rebuilds a tree. A record's
 * type in tag 48 picks its ID tag through RECORD_ID_TAG, and lookups by ID need that ID to be set.
 * Referenced file paths are stored as short upper-case components relative to the index file's
 * folder.
 */
package com.syrobex.lib.dicomtools;

import FileUtilities.FileNaming;

import StringUtilities.StringSplit;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicomDir {

    /**
     * Matches any string holding a character other than A-Z, 0-9, underscore or space; for example
     * "img01" matches and is rejected as a path component, while "IMG01" does not.
     */
    private static final String NON_CS_REGEXP = ".*[^A-Z0-9_ ].*";

    /**
     * Maps each record type, as stored in tag 48, to the tag DirectoryRecord.getRecordIdTag reads
     * as its ID; patient, study and series have their own tags, while all four leaf types share
     * tag 53, which the image, presentation and SR builders fill.
     */
    static final Map<String, Integer> RECORD_ID_TAG = new HashMap<String, Integer>();
    static {
        RECORD_ID_TAG.put("PATIENT", new Integer(148));
        RECORD_ID_TAG.put("STUDY", new Integer(425));
        RECORD_ID_TAG.put("SERIES", new Integer(426));
        RECORD_ID_TAG.put("IMAGE", new Integer(53));
        RECORD_ID_TAG.put("PRESENTATION", new Integer(53));
        RECORD_ID_TAG.put("SR DOCUMENT", new Integer(53));
        RECORD_ID_TAG.put("ENCAP DOC", new Integer(53));
    }

    public static final String RECORD_TYPE_PATIENT = "PATIENT";
    public static final String RECORD_TYPE_STUDY = "STUDY";
    public static final String RECORD_TYPE_SERIES = "SERIES";
    public static final String RECORD_TYPE_IMAGE = "IMAGE";
    public static final String RECORD_TYPE_PRESENTATION = "PRESENTATION";
    public static final String RECORD_TYPE_SR_DOCUMENT = "SR DOCUMENT";
    public static final String RECORD_TYPE_ENCAP_DOC = "ENCAP DOC";

    /**
     * Top of the tree with no attributes; patient records are its children.
     */
    private DirectoryRecord mRoot;
    /**
     * Attributes of the index file itself; the public constructor starts with an empty object, the
     * reader passes the one it parsed.
     */
    private DicomObject mDicomObject;
    /**
     * Location of the index file; its parent folder is the root that referenced file IDs are made
     * relative to.
     */
    private File mFilename;

    DicomDir(File fileName, DicomObject object) {
        mFilename = fileName;
        mDicomObject = object;
        // The root record has a null DicomObject, so it has no type or ID, and dump prints only
        // indentation for it.
        mRoot = new DirectoryRecord(this, null);
    }

    public DicomDir(File filename) {
        this(filename, new DicomObject());
    }

    public File getFilesetRoot() {
        // Null when the index file name has no parent part, in which case setReferencedFileId
        // keeps the written file's path as given.
        return mFilename.getParentFile();
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    DirectoryRecord getRoot() {
        return mRoot;
    }

    public DirectoryRecord getChild(String recordId) throws DicomException {
        return mRoot.getChild(recordId);
    }

    /**
     * Attaches child under parent only if it has a record ID, since lookups by ID compare against
     * it. A null ID escapes as NullPointerException. A DicomException while reading the ID becomes
     * an IllegalArgumentException naming the missing tag, or a generic message if even the tag
     * cannot be described. Returns child so callers can return it directly.
     */
    private DirectoryRecord addRecord(DirectoryRecord parent, DirectoryRecord child) {
        try {
            if (child.getRecordId() == null) {
                throw new NullPointerException();
            }
            parent.addChild(child);
        } catch (DicomException e) {
            try {
                throw new IllegalArgumentException("Child (" + child.getRecordType()
                        + ") record does not have a "
                        + DDict.getDescription(child.getRecordIdTag()));
            } catch (DicomException ex) {
                throw new IllegalArgumentException("Child record does not have a record ID tag.");
            }
        }
        return child;
    }

    /**
     * Only direct children of the root that are PatientRecord instances; the list is newly built,
     * so changing it leaves the tree untouched.
     */
    public List<DirectoryRecord> getPatientRecords() {
        List<DirectoryRecord> records = Lists.newArrayList();
        for (DirectoryRecord record : mRoot.getChildren()) {
            if (record instanceof PatientRecord) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Collects studies exactly two levels down, under every root child, in patient order and then
     * insertion order; deeper records and other record types are skipped.
     */
    @VisibleForTesting
    public List<StudyRecord> getStudyRecords() {
        List<StudyRecord> recordList = Lists.newArrayList();
        for (DirectoryRecord patientRecord : mRoot.getChildren()) {
            for (DirectoryRecord childRecord : patientRecord.getChildren()) {
                if (childRecord instanceof StudyRecord) {
                    recordList.add((StudyRecord)childRecord);
                }
            }
        }
        return recordList;
    }

    void dump() throws DicomException {
        mRoot.dump(System.out, 0);
    }

    /**
     * Common skeleton for a new record: tags 45 and 47 start at 0, which DicomDirReader treats as
     * no next record and no lower level, tag 46 is set to 0xffff, and tag 48 holds the record type
     * that decides the ID tag.
     */
    private DicomObject buildBasicDicomObject(String recordType) throws DicomException {
        DicomObject obj = new DicomObject();
        obj.set(45, new Long(0));
        obj.set(46, new Integer(0xffff));
        obj.set(47, new Long(0));
        obj.set(48, recordType);
        return obj;
    }

    /**
     * Builds patient attributes (name in 147, ID in 148). When patient is null it adds a new
     * patient under the root; otherwise it overwrites the given record's attributes, keeping its
     * place and children.
     */
    public PatientRecord addPatientRecord(PatientRecord patient, Person patientsName,
            String patientId) throws DicomException {
        DicomObject obj = buildBasicDicomObject(RECORD_TYPE_PATIENT);
        obj.set(147, patientsName);
        obj.set(148, patientId);
        if (patient == null) {
            return addPatientRecord(obj);
        } else {
            return (PatientRecord)swapDicomObject(patient, obj);
        }
    }

    PatientRecord addPatientRecord(DicomObject obj) throws DicomException {
        PatientRecord rv = new PatientRecord(this, obj);
        if (rv.getRecordId() == null) { // addRecord requires a non-null record ID
           // An empty ID also lets readImages find this patient again, since it looks patients up
           // by ID with null turned into empty.
           rv.getDicomObject().set(148, "");
        }
        addRecord(mRoot, rv);
        return rv;
    }

    /**
     * Same pattern as addPatientRecord; studyId goes to tag 425, the study ID tag, so it must be
     * non-null when a new study is added or addRecord throws. patientRecord is not used when an
     * existing study is passed.
     */
    public StudyRecord addStudyRecord(PatientRecord patientRecord, StudyRecord study,
            String studyId, DDate studyDate, String accessionNumber, String referringPhysician,
            String description, String comment) throws DicomException {
        DicomObject studyObj = buildBasicDicomObject(RECORD_TYPE_STUDY);
        studyObj.set(64, studyDate);
        studyObj.set(70, accessionNumber);
        studyObj.set(95, referringPhysician);
        studyObj.set(425, studyId);
        studyObj.set(427, description);
        studyObj.set(77, comment);
        if (study == null) {
            return addStudyRecord(patientRecord, studyObj);
        } else {
            return (StudyRecord)swapDicomObject(study, studyObj);
        }
    }

    StudyRecord addStudyRecord(PatientRecord patientRecord, DicomObject obj) {
        StudyRecord studyRecord = new StudyRecord(this, obj);
        addRecord(patientRecord, studyRecord);
        return studyRecord;
    }

    /**
     * seriesId goes to tag 426, the series ID tag, and seriesNumber is boxed into tag 428;
     * studyRecord is not used when an existing series is passed.
     */
    public SeriesRecord addSeriesRecord(StudyRecord studyRecord, SeriesRecord series,
            String modality, String seriesId, int seriesNumber) throws DicomException {
        DicomObject seriesObj = buildBasicDicomObject(RECORD_TYPE_SERIES);
        seriesObj.set(81, modality);
        seriesObj.set(426, seriesId);
        seriesObj.set(428, new Integer(seriesNumber));
        if (series == null) {
            return addSeriesRecord(studyRecord, seriesObj);
        } else {
            return (SeriesRecord)swapDicomObject(series, seriesObj);
        }
    }

    /**
     * Replaces attributes only; the record keeps its parent and children, so editing a record this
     * way never creates a second node for it.
     */
    private DirectoryRecord swapDicomObject(DirectoryRecord oldRecord, DicomObject newObject) {
        oldRecord.setDicomObject(newObject);
        return oldRecord;
    }

    SeriesRecord addSeriesRecord(StudyRecord studyRecord, DicomObject obj) {
        SeriesRecord seriesRecord = new SeriesRecord(this, obj);
        addRecord(studyRecord, seriesRecord);
        return seriesRecord;
    }

    /**
     * Tag 50 starts as an empty string and is then overwritten component by component by
     * setReferencedFileId. Tag 53 carries sopInstanceUid, the image's ID tag, and tag 54 carries a
     * UID that JdtUtil.getUid makes from instanceNumberSeed. A failing path check throws before
     * the tree is touched.
     */
    public ImageRecord addImageRecord(SeriesRecord seriesRecord, ImageRecord image, String sopClassUid,
            String sopInstanceUid, int instanceNumber, int instanceNumberSeed, File writtenDicomFile)
            throws DicomException {
        DicomObject imageObj = buildBasicDicomObject(RECORD_TYPE_IMAGE);
        imageObj.set(50, "");
        imageObj.set(52, sopClassUid);
        imageObj.set(53, sopInstanceUid);
        imageObj.set(54,
                JdtUtil.getUid(instanceNumberSeed));
        imageObj.set(430, new Integer(instanceNumber));
        setReferencedFileId(imageObj, writtenDicomFile);

        if (image == null) {
            return addImageRecord(seriesRecord, imageObj);
        } else {
            return (ImageRecord)swapDicomObject(image, imageObj);
        }

    }

    /**
     * Builds the record from the presentation object's own attributes: source tags 62 and 63 land
     * in 52 and 53, the other listed tags keep their numbers, and the nested series references
     * follow. The file path is checked last, so an IllegalArgumentException leaves the tree
     * unchanged.
     */
    public PresentationRecord addPresentationRecord(SeriesRecord seriesRecord,
            PresentationRecord presentationRecord, DicomObject dicomObject, int instanceNumberSeed,
            File writtenDicomFile) throws DicomException {
        DicomObject presentationObject = buildBasicDicomObject(RECORD_TYPE_PRESENTATION);
        DicomObjectCopier copier = new DicomObjectCopier(dicomObject, presentationObject);
        copier.copyElement(62, 52);
        copier.copyElement(63, 53);
        presentationObject.set(54,
                JdtUtil.getUid(instanceNumberSeed));
        copier.copyElement(430);
        copier.copyElement(1403);
        copier.copyElement(1404);
        copier.copyElement(1405);
        copier.copyElement(1406);
        copier.copyElement(1407);
        copyReferencedSeriesSequence(dicomObject, presentationObject);
        setReferencedFileId(presentationObject, writtenDicomFile);

        if (presentationRecord == null) {
            return addPresentationRecord(seriesRecord, presentationObject);
        } else {
            return (PresentationRecord)swapDicomObject(presentationRecord, presentationObject);
        }
    }

    /**
     * Same flow as addPresentationRecord, with the SR document's attributes copied; source tag 63
     * becomes record tag 53, the ID tag for SR DOCUMENT records.
     */
    public SrRecord addSrRecord(SeriesRecord seriesRecord, SrRecord srRecord, DicomObject srDocument,
            int instanceNumberSeed, File writtenDicomFile) throws DicomException {
        DicomObject srObject = buildBasicDicomObject(RECORD_TYPE_SR_DOCUMENT);
        DicomObjectCopier copier = new DicomObjectCopier(srDocument, srObject);
        copier.copyElement(62, 52);
        copier.copyElement(63, 53);
        srObject.set(54,
                JdtUtil.getUid(instanceNumberSeed));
        copier.copyElement(57);
        copier.copyElement(430);
        copier.copyElement(1446);
        copier.copyElement(1448);
        copier.copyElement(67);
        copier.copyElement(73);
        copier.copyElement(1427);
        copier.copyElement(1322);
        copier.copyElement(1451);
        setReferencedFileId(srObject, writtenDicomFile);

        if (srRecord == null) {
            return addSrRecord(seriesRecord, srObject);
        } else {
            return (SrRecord)swapDicomObject(srRecord, srObject);
        }
    }

    /**
     * Attaches an object that is already complete without filling anything in; DicomDirReader
     * passes records read from an index file.
     */
    PresentationRecord addPresentationRecord(SeriesRecord seriesRecord,
            DicomObject presentationObject) {
        PresentationRecord presentationRecord = new PresentationRecord(this, presentationObject);
        addRecord(seriesRecord, presentationRecord);
        return presentationRecord;
    }

    SrRecord addSrRecord(SeriesRecord seriesRecord, DicomObject document) {
        SrRecord srRecord = new SrRecord(this, document);
        addRecord(seriesRecord, srRecord);
        return srRecord;
    }

    EncapDocRecord addEncapRecord(SeriesRecord seriesRecord, DicomObject document) {
        EncapDocRecord encapDocRecord = new EncapDocRecord(this, document);
        addRecord(seriesRecord, encapDocRecord);
        return encapDocRecord;
    }

    ImageRecord addImageRecord(SeriesRecord seriesRecord, DicomObject image) {
        ImageRecord rv = new ImageRecord(this, image);
        addRecord(seriesRecord, rv);
        return rv;
    }

    /**
     * Writes the written file's path, relative to the fileset root, into tag 50 with one component
     * per index. For root /disc and file /disc/DICOM/IMG0001 the components are DICOM and IMG0001,
     * stored at indexes 0 and 1. A path must have 1 to 8 components, each 1 to 8 characters from
     * A-Z, 0-9, underscore and space.
     */
    private void setReferencedFileId(DicomObject obj, File writtenDicomFile) throws DicomException {
        File fileSetRoot = getFilesetRoot();
        File referencedFileName = writtenDicomFile;
        if (fileSetRoot != null) {
            referencedFileName = FileNaming.getRelativePath(fileSetRoot, writtenDicomFile);
            // A null relative path means the file lies outside the root, so no reference can be
            // stored for it.
            if (referencedFileName == null) {
                throw new IllegalArgumentException("File [" + writtenDicomFile
                        + "] is not inside file set root [" + fileSetRoot + "]");
            }
        }
        String[] filePathElements = StringSplit
                .split(referencedFileName.getPath(), File.separator, true, true)
                .toArray(new String[0]);
        if (filePathElements.length < 1 || filePathElements.length > 8) {
            throw new IllegalArgumentException("Expecting filePath with 1-8 components; has: "
                    + filePathElements.length);
        }
        for (int i = 0; i < filePathElements.length; ++i) {
            int len = filePathElements[i].length();
            if (len < 1 || len > 8) {
                throw new IllegalArgumentException("Expecting filePath components of length 1-8, "
                        + "but component " + i + " has length: " + len + ": "
                        + filePathElements[i]);
            }
            // Components are checked while they are written, so a bad later component leaves
            // earlier ones already set in obj; every caller runs this before obj is attached to
            // the tree.
            if (filePathElements[i].matches(NON_CS_REGEXP)) {
                throw new IllegalArgumentException("filePath component [" + filePathElements[i]
                        + "] uses illegal character.");
            }
            obj.set(50, filePathElements[i], i);
        }
    }

    /**
     * Delegates to DicomDirReader, which accepts a DICOMDIR file, a folder, or a single DICOM
     * image.
     */
    public static DicomDir readDicomDir(File filename) throws DicomException, IOException {
        DicomDirReader reader = new DicomDirReader(filename);
        return reader.read();
    }

    /**
     * For every item of sequence 109, copies only its tag 426 and, for each item of its nested
     * sequence 113, tags 115 and 116; other content of these items is not carried over. Indexes
     * are kept, so source item i becomes target item i.
     */
    private static void copyReferencedSeriesSequence(DicomObject sourceObject,
            DicomObject targetObject) throws DicomException {
        Sequences sourceSequences = new Sequences(sourceObject);
        Sequences targetSequences = new Sequences(targetObject);
        for (int i = 0; i < sourceObject.getSize(109); i++) {
            targetSequences.set(109, i, 426,
                    sourceSequences.get(109, i,
                            426));
            for (int j = 0; j < sourceSequences.getSize(109, i,
                    113); j++) {
                targetSequences.set(109, i,
                        113, j, 115,
                        sourceSequences.get(109, i,
                                113, j, 115));
                targetSequences.set(109, i,
                        113, j, 116,
                        sourceSequences.get(109, i,
                                113, j, 116));
            }
        }
    }
}
