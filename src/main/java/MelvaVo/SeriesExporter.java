/*
 * Base class for exporting one image dataset to its own directory. setFile builds the export path
 * from a base folder, the series instance UID and the dataset index. It also makes a filename
 * provider that numbers images in slice-display order. export creates the directory, lets the
 * subclass write images, then stores a properties file recording the directory, with timing logged
 * around the steps. setFile must run before export or getFileName. Equality and hashing depend
 * only on the dataset.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.imaging.ImageId;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class SeriesExporter implements ExportableSeries {
    protected final ImageDataset series;
    /**
     * Stays null until setFile; export and getFileName reject null through checkNotNull.
     */
    protected String exportDirectory = null;
    protected FilenameProvider filenameProvider;
    protected final DicomObjectCache dicomReader;

    SeriesExporter(ImageDataset series, DicomObjectCache source) {
        this.series = series;
        dicomReader = source;
    }

    DicomObject loadDicomObject(ImageDataset series, String sopInstanceUid) throws DicomException, IOException {
        return dicomReader.loadObject(series, sopInstanceUid);
    }

    DicomObject loadDicomObject(ImageDataset series) throws DicomException, IOException {
        return dicomReader.loadObjectForImage(series);
    }

    /**
     * Uses only series, like equals, so exporters of equal datasets hash alike.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((series == null) ? 0 : series.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Needs the exact same class, so exporters of different subclasses are never equal, even
        // for the same dataset.
        if (getClass() != obj.getClass())
            return false;
        final SeriesExporter other = (SeriesExporter) obj;
        if (series == null) {
            if (other.series != null)
                return false;
        } else if (!series.equals(other.series))
            return false;
        return true;
    }

    public Date getDate() {
        return DateUtilities.getDate(series.getSeriesHeader().getSeriesDate(), series.getSeriesHeader().getSeriesTime());
    }

    public abstract void writeImages() throws DicomException, IOException;

    /**
     * Order matters: the directory must exist before writeImages, and the properties file is
     * stored only after every image is written. Any exception stops the sequence and skips the
     * finishing log entry.
     */
    public void export(String timerName, ViewerSession session) throws DicomException, IOException {
        Preconditions.checkNotNull(exportDirectory);
        ExportLog.startTimer(timerName, "About to export data to " + exportDirectory);
        onExportStart(session);
        new File(exportDirectory).mkdirs();
        writeImages();
        DicomDirProperties dicomDirProps = new DicomDirProperties(exportDirectory, series.getSeriesHeader().getSeriesInstanceUid());
        dicomDirProps.setDicomDir(exportDirectory);
        dicomDirProps.storeNewFile();
        ExportLog.logElapsedTime(timerName, "Finished exported data to " + exportDirectory);
    }

    /**
     * Hook run after the start timer and before the directory is created; the default does
     * nothing.
     */
    protected void onExportStart(ViewerSession session) throws DicomException, IOException {
    }

    public void setFile(File file) {
        Preconditions.checkNotNull(file);
        exportDirectory = buildExportPath(file, series);
        filenameProvider = createFilenameProvider();
    }

    static String buildExportPath(File file, ImageDataset series) {
        // Base /tmp/out, UID 1.2.3 and index 0 give /tmp/out/1.2.3-0 on a system whose separator
        // is '/'.
        return file + File.separator + series.getSeriesHeader().getSeriesInstanceUid() + "-" + series.getIndex();
    }

    public String getFileName() {
        Preconditions.checkNotNull(exportDirectory);
        return exportDirectory;
    }

    public boolean isExportable() {
        return series.isAllLoaded();
    }

    /**
     * Compares frames of reference by identity (==), not by equals.
     */
    public boolean isSameSeries(ImageDataset dataset) {
        return series.getFrameOfReference() == dataset.getFrameOfReference();
    }

    ImageDataset getSeries() {
        return series;
    }

    /**
     * Numbers each image's SOP instance UID by its position in the slice display, starting at 0; a
     * UID seen twice keeps the later number.
     */
    private FilenameProvider createFilenameProvider() {
        Map<String, Integer> filenameMap = new HashMap<String, Integer>();
        int fileCount = 0;
        for (ImageId id : series.getSliceDisplay().getImages()) {
            filenameMap.put(series.getSeriesHeader().getImageSopInstanceUid(id), new Integer(fileCount++));
        }

        return new FilenameProvider() {
                @Override
            public File getFilename(String sopInstanceUid) throws IOException {
                // A UID missing from the map yields null, and unboxing it throws
                // NullPointerException.
                final int fileNumber = filenameMap.get(sopInstanceUid);
                // Zero-padded to eight digits, so number 7 becomes 00000007.dcm; exportDirectory
                // is read at call time.
                final String filename = String.format("%08d", fileNumber) + ".dcm";
                return new File(exportDirectory, filename);
            }
        };
    }
}
