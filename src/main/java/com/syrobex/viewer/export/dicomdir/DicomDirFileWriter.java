package com.syrobex.viewer.export.dicomdir;

import FileUtilities.FileOperations;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.media.ApplicationProfile;
import org.dcm4che2.media.DicomDirWriter;
import org.dcm4che2.media.FileSetInformation;
import org.dcm4che2.media.StdGenJPEGApplicationProfile;

/**
 * Incrementally updates a DICOMDIR file for a list of DICOM files. Will create the DICOMDIR file if it doesn't already exist.
 */
public class DicomDirFileWriter {
    /**
     * Matches any component that holds a character other than A-Z, 0-9, underscore or space. For
     * example, "IMG_01" passes and "img01" fails.
     */
    private static final String ILLEGAL_CHARACTER_PATTERN = ".*[^A-Z0-9_ ].*";

    private final File dicomDirFile;
    private final DicomDirWriter writer;
    private final boolean fileExisted;
    private final ApplicationProfile profile = new StdGenJPEGApplicationProfile();
    private final FileSetInformation fileSetInformation;

    /**
     * 
     * Opens the DICOMDIR file, creating it if it doesn't exist.
     * 
     * @param dcmFile the target DICOMDIR file
     * @param fileSetId the file set ID
     * @throws IOException
     */
    public DicomDirFileWriter(File dcmFile, String fileSetId) throws IOException {
        dicomDirFile = dcmFile.getCanonicalFile();
        // Recorded once here. addObject uses it to decide whether a duplicate lookup is needed,
        // since a newly created DICOMDIR cannot already list the instance.
        fileExisted = dicomDirFile.exists();
        if (dicomDirFile.exists()) {
            writer = new DicomDirWriter(dicomDirFile);
        } else {
            writer = createDicomDir(dicomDirFile);
        }

        fileSetInformation = writer.getFileSetInformation();
        // The file set ID is overwritten even when an existing DICOMDIR is opened.
        fileSetInformation.setFileSetID(fileSetId);
    }

    /**
     * Reads a DICOM file in order to create its corresponding directory records and adds those to this objects internal DICOMDIR.
     * 
     * @param file a DICOM fle
     * @throws IOException
     */
    public void addFile(File file) throws IOException {
        DicomInputStream dStream = null;
        // The canonical path is used so toFileID can relate it to the DICOMDIR's canonical
        // location.
        File canonicalFile = file.getCanonicalFile();
        try {
            dStream = new DicomInputStream(canonicalFile);
            // Parsing stops at PixelData. Directory records need only the attributes before it, so
            // pixel data is never read.
            dStream.setHandler(new StopTagInputHandler(Tag.PixelData));
            this.addObject(dStream.readDicomObject(), canonicalFile);
        } finally {
            Closeables.closeQuietly(dStream);
        }
    }

    /**
     * This is used to add the DICOM directory records into the actual DICOMDIR file. The caller must ensure that the contents of the object directly corresponds to the
     * DICOM file given by <code>file</code>
     * 
     * @param dicomObject a DICOM object representing the same DICOM file as <code>file</code>
     * @param file
     * @throws IOException
     */
    public void addObject(DicomObject dicomObject, File file) throws IOException {
        // Create the directory record objects using application profile's templates
        DicomObject patientRecord = profile.makePatientDirectoryRecord(dicomObject);
        DicomObject studyRecord = profile.makeStudyDirectoryRecord(dicomObject);
        DicomObject seriesRecord = profile.makeSeriesDirectoryRecord(dicomObject);
        DicomObject instanceRecord = profile.makeInstanceDirectoryRecord(dicomObject, getFileIdComponents(file));

        // Counts newly created patient, study and series records. A parent that is identical to
        // the record passed in was newly added; otherwise an existing record was returned.
        int newParents = 0;
        // attach the new file to DICOMDIR
        DicomObject patientParent = writer.addPatientRecord(patientRecord);
        if (patientParent == patientRecord) {
            newParents++;
        }
        DicomObject studyParent = writer.addStudyRecord(patientParent, studyRecord);
        if (studyParent == studyRecord) {
            newParents++;
        }
        DicomObject seriesParent = writer.addSeriesRecord(studyParent, seriesRecord);
        if (seriesParent == seriesRecord) {
            newParents++;
        }
        // No new parent records were added, and an existing DICOMDIR file has been opened:
        // check to see if it is already in the DICOMDIR
        if (newParents == 0 && fileExisted) {
            String instanceUid = dicomObject.getString(Tag.MediaStorageSOPInstanceUID);
            if (writer.findInstanceRecord(seriesParent, instanceUid) != null) {
                return;
            }
        }
        // either new parent records were added or the instance is not yet recorded
        writer.addChildRecord(seriesParent, instanceRecord);
    }

    /**
     * Finalizes and closes the DICOMDIR file.
     * 
     * @throws IOException
     */
    public void close() throws IOException {
        writer.close();
    }

    /**
     * 
     * Returns array of fileID components (aka filepath components) for a given source filepath.
     * 
     * @param file
     * @return the FileID components
     */
    @VisibleForTesting
    String[] getFileIdComponents(File file) {
        String[] fileIdComponents = writer.toFileID(file);

        // A DICOM File ID has 1-8 components of 1-8 characters each. For example, DICOM/S1/IMG0001
        // has 3 components.
        if (fileIdComponents.length < 1 || fileIdComponents.length > 8) {
            throw new IllegalArgumentException("Expecting filePath with 1-8 components; has: " + fileIdComponents.length);
        }
        for (int i = 0; i < fileIdComponents.length; i++) {
            int len = fileIdComponents[i].length();
            if (len < 1 || len > 8) {
                throw new IllegalArgumentException("Expecting filePath components of length 1-8, but component " + i + " has length: " + len + ": " + fileIdComponents[i]);
            }
            if (fileIdComponents[i].matches(ILLEGAL_CHARACTER_PATTERN)) {
                throw new IllegalArgumentException("filePath component [" + fileIdComponents[i] + "] uses illegal character.");
            }
        }
        return fileIdComponents;
    }

    private static DicomDirWriter createDicomDir(File file) throws IOException {
        FileSetInformation fileSetInformation = new FileSetInformation();
        fileSetInformation.init();
        // The parent directory must exist before the writer creates the file.
        FileOperations.createDirectory(file.getParentFile());
        return new DicomDirWriter(file, fileSetInformation);
    }
}
