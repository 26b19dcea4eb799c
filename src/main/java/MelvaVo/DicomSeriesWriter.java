/*
 * Writes DICOM objects to Part 10 files, one file per SOP instance UID. Each public entry point
 * gathers a collection of UIDs and a DicomObjectProvider, then writeInstances walks the UIDs in
 * order. For each UID it asks a FilenameProvider for the file, fetches the object, copies it, lets
 * an optional DicomObjectUpdater change the copy, writes it with JdtUtil and advances an optional
 * progress meter. The first missing object or failed write ends the run with an exception, and
 * files written before it stay on disk.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes the DICOM instances of a series to files, one Part 10 file per instance.
 */
public class DicomSeriesWriter {
    /**
     * Passed to JdtUtil with every object written, alongside DicomFile.OUTPUT_TRANSFER_SYNTAX.
     */
    static final String IMPLEMENTATION_CLASS_UID = "1.2.840.114202.5.2";
    static final String FILE_EXTENSION = ".dcm";

    /**
     * Writes every image of the series into the directory, named by SOP instance UID, with the
     * objects the provider gives.
     */
    public static List<File> writeStudyToFolderWithProvider(Series series, DicomObjectProvider provider, File directory)
            throws IOException, DicomException {
        // Files are named by folderNames, and no updater or progress meter is passed, so each
        // object is written as a plain copy of what the provider returns.
        return writeInstances(series.getHeader().getImageSopInstances(), provider, folderNames(directory), null, null);
    }

    /**
     * Writes the series with the DICOM objects its own header holds.
     */
    public static List<File> writeStudyToFolder(Series series, File directory) throws IOException, DicomException {
        // headerObjects throws unless the series header itself is a DicomObjectProvider.
        return writeStudyToFolderWithProvider(series, headerObjects(series.getHeader()), directory);
    }

    /**
     * Writes the images of the series, and with presentationStates also the other objects its
     * header holds, after the updater has changed each copy.
     */
    public static List<File> writeStudyWithProgress(Series series, DicomSeriesHeader header, FilenameProvider names,
            ProgressMeter progressMeter, DicomObjectUpdater updater, boolean presentationStates)
            throws IOException, DicomException {
        // A LinkedHashSet keeps the header's order and drops repeats, so a UID listed twice is
        // written only once.
        Set<String> sopInstanceUids = new LinkedHashSet<String>(header.getImageSopInstances());
        if (presentationStates) {
            for (DicomObject object : header.getDicomObjects()) {
                // The value read under key 63 from each object the header holds joins the same set
                // and is later looked up through the header as a UID. A value that equals an image
                // UID adds no second file.
                sopInstanceUids.add(object.getS(63));
            }
        }
        return writeInstances(sopInstanceUids, header, names, updater, progressMeter);
    }

    /**
     * Writes the images of the dataset at this index of the series.
     */
    public static List<File> writeSeriesStep(Series series, DicomObjectProvider provider, int datasetIndex,
            FilenameProvider names, ProgressMeter progressMeter) throws IOException, DicomException {
        ImageDataset dataset = series.getDataset(datasetIndex);
        SeriesHeader header = dataset.getSeriesHeader();
        // Two images of the dataset that map to the same UID yield a single file.
        Set<String> sopInstanceUids = new LinkedHashSet<String>();
        for (ImageId id : dataset.getImages()) {
            sopInstanceUids.add(header.getImageSopInstanceUid(id));
        }
        return writeInstances(sopInstanceUids, provider, names, null, progressMeter);
    }

    /**
     * Writes a copy of the object to the file, so the updater never changes the given object.
     */
    public static void writeInstance(DicomObject object, String sopInstanceUid, SeriesHeader header, File file,
            DicomObjectUpdater updater) throws IOException, DicomException {
        // The header is used only to name the series in this message.
        if (object == null) {
            throw new DicomException("No DICOM object for SOP instance " + sopInstanceUid + " of series "
                    + header.getSeriesInstanceUid());
        }
        writeFile(updatedCopy(object, updater), file);
    }

    private static List<File> writeInstances(Collection<String> sopInstanceUids, DicomObjectProvider provider,
            FilenameProvider names, DicomObjectUpdater updater, ProgressMeter progressMeter)
            throws IOException, DicomException {
        List<File> files = new ArrayList<File>();
        int written = 0;
        // The iteration order of the collection sets both the order of the returned files and the
        // order of progress updates.
        for (String sopInstanceUid : sopInstanceUids) {
            File file = names.getFilename(sopInstanceUid);
            DicomObject object = provider.getDicomObjectByUid(sopInstanceUid);
            // A missing object aborts the whole run; files already written stay on disk and are in
            // no returned list.
            if (object == null) {
                throw new DicomException("No DICOM object for SOP instance " + sopInstanceUid);
            }
            writeFile(updatedCopy(object, updater), file);
            files.add(file);
            written++;
            if (progressMeter != null) {
                // The meter receives the fraction done, not a count: with 4 UIDs it gets 0.25,
                // 0.5, 0.75 and 1.0. An empty collection never reaches this line, so the division
                // never sees zero.
                progressMeter.advanceMeter(written / (double) sopInstanceUids.size());
            }
        }
        return files;
    }

    private static DicomObject updatedCopy(DicomObject object, DicomObjectUpdater updater) throws DicomException {
        // Writing always goes through a copy, so neither the updater nor the writer changes the
        // provider's object.
        DicomObject copy = DicomObjectCopier.copy(object);
        if (updater != null) {
            updater.update(copy);
        }
        return copy;
    }

    private static void writeFile(DicomObject object, File file) throws IOException, DicomException {
        File directory = file.getAbsoluteFile().getParentFile();
        // The parent is taken from the absolute path, so a bare file name still resolves to a
        // directory. If the directory is still missing after mkdirs, the write ends before any
        // file is opened.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create the directory " + directory);
        }
        // try-with-resources flushes and closes the stream even when JdtUtil throws; a partly
        // written file is then left in place.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            JdtUtil.writeDicomObject(out, object, DicomFile.OUTPUT_TRANSFER_SYNTAX,
                    IMPLEMENTATION_CLASS_UID);
        }
    }

    private static FilenameProvider folderNames(final File directory) {
        return new FilenameProvider() {
            @Override
            public File getFilename(String sopInstanceUid) {
                // UIDs become file names unchanged: UID 1.2.3 gives 1.2.3.dcm inside the
                // directory.
                return new File(directory, sopInstanceUid + FILE_EXTENSION);
            }
        };
    }

    private static DicomObjectProvider headerObjects(SeriesHeader header) throws DicomException {
        if (!(header instanceof DicomObjectProvider)) {
            throw new DicomException("The series " + header.getSeriesInstanceUid() + " holds no DICOM objects to write");
        }
        return (DicomObjectProvider) header;
    }
}
