/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the server's index of its
 * images, built by reading every DICOM file under the stand-in's folder with the project's DICOM
 * toolkit. Studies hold their series, series their objects in instance number order: images and
 * the objects without pixel data (presentation states, key object selections, structured reports,
 * CAD reports), which are served as they are; objects received later are added. An image is
 * handed to the viewer as an 8-bit JPEG of its pixels through its window (the viewer's streaming
 * path takes 8-bit JPEG), so measured pixel values are those of the window, not the original ones;
 * like encapsulated DICOM pixel data, the JPEG is padded to an even length.
 */
package pacsstandin;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class DicomFolderIndex
{
    private final Map<String, Study> mStudies = new LinkedHashMap<>();
    private final Map<String, Series> mSeries = new LinkedHashMap<>();

    public static final class Study
    {
        public final String mUid;
        public final DicomObject mFirst;
        public final List<Series> mSeries = new ArrayList<>();

        Study(String uid, DicomObject first)
        {
            mUid = uid;
            mFirst = first;
        }

        public String get(int tag)
        {
            return text(mFirst, tag);
        }

        public Set<String> getModalities()
        {
            Set<String> modalities = new LinkedHashSet<>();
            for (Series series : mSeries)
            {
                modalities.add(series.get(MODALITY));
            }
            return modalities;
        }
    }

    public static final class Series
    {
        public final String mUid;
        public final Study mStudy;
        public final List<Image> mImages = new ArrayList<>();

        Series(String uid, Study study)
        {
            mUid = uid;
            mStudy = study;
        }

        public String get(int tag)
        {
            return text(mImages.get(0).mHeader, tag);
        }
    }

    public static final class Image
    {
        public final File mFile;
        public final DicomObject mHeader;
        /** Whether the object has pixel data (an image); other objects are not streamed. */
        public final boolean mPixels;

        Image(File file, DicomObject header, boolean pixels)
        {
            mFile = file;
            mHeader = header;
            mPixels = pixels;
        }

        public String get(int tag)
        {
            return text(mHeader, tag);
        }

        public DicomObject read() throws IOException
        {
            return DicomFolderIndex.read(mFile);
        }

        /**
         * The image as a baseline grayscale JPEG: stored values through the rescale and the first
         * window of the file (the full range of the stored bits without one).
         */
        public byte[] toJpeg() throws IOException
        {
            DicomObject dicom = read();
            int rows = number(dicom, ROWS, 0).intValue();
            int columns = number(dicom, COLUMNS, 0).intValue();
            BufferedImage image = new BufferedImage(columns, rows, BufferedImage.TYPE_BYTE_GRAY);
            image.getRaster().setDataElements(0, 0, columns, rows, gray(dicom));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", jpeg);
            if (jpeg.size() % 2 == 1)
            {
                jpeg.write(0); // encapsulated pixel data has an even length
            }
            return jpeg.toByteArray();
        }

        /**
         * The histogram percentiles of the values the JPEG carries, as the viewer's series header
         * names them (P01, P05, P10, P90, P95, P99): the value at that rank of the sorted pixels.
         */
        public Map<String, Integer> percentiles() throws IOException
        {
            byte[] gray = gray(read());
            int[] histogram = new int[256];
            for (byte value : gray)
            {
                histogram[value & 0xff]++;
            }
            Map<String, Integer> percentiles = new LinkedHashMap<>();
            for (int percentile : new int[] {1, 5, 10, 90, 95, 99})
            {
                long rank = Math.max(1, (long) Math.ceil(percentile / 100.0 * gray.length));
                int value = 0;
                for (long seen = histogram[0]; seen < rank && value < 255; )
                {
                    seen += histogram[++value];
                }
                percentiles.put(String.format("P%02d", percentile), value);
            }
            return percentiles;
        }

        private static byte[] gray(DicomObject dicom)
        {
            int rows = number(dicom, ROWS, 0).intValue();
            int columns = number(dicom, COLUMNS, 0).intValue();
            int bitsAllocated = number(dicom, BITS_ALLOCATED, 16).intValue();
            int bitsStored = number(dicom, BITS_STORED, bitsAllocated).intValue();
            boolean signed = number(dicom, PIXEL_REPRESENTATION, 0).intValue() == 1;
            double slope = number(dicom, RESCALE_SLOPE, 1).doubleValue();
            double intercept = number(dicom, RESCALE_INTERCEPT, 0).doubleValue();
            double low = intercept;
            double width = ((1 << bitsStored) - 1) * slope;
            if (text(dicom, WINDOW_CENTER) != null && text(dicom, WINDOW_WIDTH) != null)
            {
                width = number(dicom, WINDOW_WIDTH, 1).doubleValue();
                low = number(dicom, WINDOW_CENTER, 0).doubleValue() - width / 2;
            }
            byte[] pixels = (byte[]) dicom.get_ge(0x7fe0, 0x0010);
            boolean inverse = "MONOCHROME1".equals(text(dicom, PHOTOMETRIC_INTERPRETATION));
            byte[] gray = new byte[rows * columns];
            for (int i = 0; i < gray.length; i++)
            {
                int stored = bitsAllocated == 8 ? pixels[i] & 0xff : (pixels[2 * i] & 0xff) | (pixels[2 * i + 1] & 0xff) << 8;
                int shift = 32 - bitsStored;
                stored = signed ? (stored << shift) >> shift : stored & ((1 << bitsStored) - 1);
                int value = (int) Math.round(255 * ((stored * slope + intercept) - low) / width);
                value = Math.max(0, Math.min(255, value));
                gray[i] = (byte) (inverse ? 255 - value : value);
            }
            return gray;
        }
    }

    // Tags (group << 16 | element) of the attributes the stand-in reads.
    static final int PATIENT_NAME = 0x00100010, PATIENT_ID = 0x00100020, BIRTH_DATE = 0x00100030, SEX = 0x00100040,
            STUDY_UID = 0x0020000d, STUDY_DATE = 0x00080020, STUDY_TIME = 0x00080030, ACCESSION = 0x00080050,
            STUDY_DESCRIPTION = 0x00081030, STUDY_ID = 0x00200010, REFERRING_PHYSICIAN = 0x00080090,
            SERIES_UID = 0x0020000e, SERIES_NUMBER = 0x00200011, SERIES_DESCRIPTION = 0x0008103e,
            MODALITY = 0x00080060, SERIES_DATE = 0x00080021, SERIES_TIME = 0x00080031, SOP_CLASS = 0x00080016,
            SOP_INSTANCE = 0x00080018, INSTANCE_NUMBER = 0x00200013, ROWS = 0x00280010, COLUMNS = 0x00280011,
            BITS_ALLOCATED = 0x00280100, BITS_STORED = 0x00280101, PIXEL_REPRESENTATION = 0x00280103,
            PHOTOMETRIC_INTERPRETATION = 0x00280004, RESCALE_INTERCEPT = 0x00281052, RESCALE_SLOPE = 0x00281053,
            WINDOW_CENTER = 0x00281050, WINDOW_WIDTH = 0x00281051, POSITION = 0x00200032, ORIENTATION = 0x00200037,
            PIXEL_SPACING = 0x00280030, SLICE_THICKNESS = 0x00180050, FRAME_OF_REFERENCE = 0x00200052,
            PATIENT_ORIENTATION = 0x00200020, SOURCE_IMAGES = 0x00082112, REFERENCED_SOP_CLASS = 0x00081150,
            REFERENCED_SOP_INSTANCE = 0x00081155, IMAGE_LATERALITY = 0x00200062, VIEW_POSITION = 0x00185101;

    /**
     * Reads every DICOM file under the folder; files that are not DICOM images (DICOMDIR, settings)
     * are left out.
     */
    public DicomFolderIndex(File folder) throws IOException
    {
        List<Image> images = new ArrayList<>();
        collect(folder, images);
        images.sort(Comparator.comparing((Image image) -> number(image.mHeader, INSTANCE_NUMBER, 0).intValue()));
        for (Image image : images)
        {
            place(image);
        }
        for (Study study : mStudies.values())
        {
            sort(study);
        }
    }

    /**
     * Adds a DICOM object the stand-in received (an uploaded presentation state, for example), so
     * that searches list it and the image server serves it. One with the SOP instance UID of an
     * object already held replaces it.
     */
    public synchronized void add(File file) throws IOException
    {
        Image image = image(read(file), file);
        if (image == null)
        {
            throw new IOException(file + " has no series or SOP instance UID");
        }
        Series held = mSeries.get(image.get(SERIES_UID));
        if (held != null)
        {
            held.mImages.removeIf(old -> old.get(SOP_INSTANCE).equals(image.get(SOP_INSTANCE)));
        }
        Series series = place(image);
        series.mImages.sort(Comparator.comparing((Image i) -> number(i.mHeader, INSTANCE_NUMBER, 0).intValue()));
        sort(series.mStudy);
    }

    private Series place(Image image)
    {
        Study study = mStudies.computeIfAbsent(image.get(STUDY_UID), uid -> new Study(uid, image.mHeader));
        Series series = mSeries.computeIfAbsent(image.get(SERIES_UID), uid -> {
            Series created = new Series(uid, study);
            study.mSeries.add(created);
            return created;
        });
        series.mImages.add(image);
        return series;
    }

    private static void sort(Study study)
    {
        study.mSeries.sort(Comparator.comparing((Series series) -> number(series.mImages.get(0).mHeader, SERIES_NUMBER, 0).intValue()));
    }

    private static void collect(File folder, List<Image> images)
    {
        File[] files = folder.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                collect(file, images);
                continue;
            }
            try
            {
                Image image = image(read(file), file);
                if (image != null)
                {
                    images.add(image);
                }
            }
            catch (IOException | RuntimeException e)
            {
                System.out.println("Not indexed: " + file + " (" + e + ")");
            }
        }
    }

    /** The object of the file as the index keeps it (its header), or null for one that is no DICOM object of a series. */
    private static Image image(DicomObject header, File file)
    {
        if (text(header, SERIES_UID) == null || text(header, SOP_INSTANCE) == null || text(header, STUDY_UID) == null)
        {
            return null;
        }
        boolean pixels = header.get_ge(0x7fe0, 0x0010) != null;
        if (pixels)
        {
            header.deleteItem_ge(0x7fe0, 0x0010);
        }
        return new Image(file, header, pixels);
    }

    static DicomObject read(File file) throws IOException
    {
        DicomObject dicom = new DicomObject();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
        {
            dicom.read(in);
        }
        catch (DicomException e)
        {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        return dicom;
    }

    public synchronized Collection<Study> getStudies()
    {
        return new ArrayList<>(mStudies.values());
    }

    public synchronized Study getStudy(String uid)
    {
        return mStudies.get(uid);
    }

    public synchronized Series getSeries(String uid)
    {
        return mSeries.get(uid);
    }

    /** All values of an attribute, joined by backslashes as in DICOM, or null when it is absent or empty. */
    static String text(DicomObject dicom, int tag)
    {
        int dname = DDict.lookupDDict(tag >>> 16, tag & 0xffff);
        int size = dicom.getSize(dname);
        StringBuilder text = new StringBuilder();
        try
        {
            for (int i = 0; i < size; i++)
            {
                String value = dicom.getS(dname, i);
                text.append(i > 0 ? "\\" : "").append(value == null ? "" : value.trim());
            }
        }
        catch (DicomException e)
        {
            return null;
        }
        return text.toString().trim().isEmpty() ? null : text.toString();
    }

    /** The items of a sequence attribute (none when it is absent). */
    static List<DicomObject> items(DicomObject dicom, int tag)
    {
        int dname = DDict.lookupDDict(tag >>> 16, tag & 0xffff);
        List<DicomObject> items = new ArrayList<>();
        for (int i = 0; i < dicom.getSize(dname); i++)
        {
            items.add((DicomObject) dicom.get(dname, i));
        }
        return items;
    }

    static Number number(DicomObject dicom, int tag, Number absent)
    {
        String value = text(dicom, tag);
        try
        {
            return value == null ? absent : Double.valueOf(value.split("\\\\")[0].trim());
        }
        catch (NumberFormatException e)
        {
            return absent;
        }
    }
}
