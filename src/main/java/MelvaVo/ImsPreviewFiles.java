/*
 * Builds the file names for IMS preview images inside a SOP instance directory and moves finished
 * previews to their final names. A pending preview has a temporary name made from a series id and
 * a preview id, and previewFileFor recovers that name from the preview id stored in a DICOM
 * object. renameAll later renames each NamedFile to "<name>.preview". Both paths pass a
 * canonical-path check, so only files directly inside the given directory are returned or renamed.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Id and filename information for IMS Preview images
 */
public class ImsPreviewFiles
{
    public static final String PREFIX = "ImsPreview";
    public static final String TEMP_SUFFIX = ".new";
    private static final String PREVIEW_SUFFIX = ".preview";
    public static final String PREVIEW_TEMP_SUFFIX = PREVIEW_SUFFIX + TEMP_SUFFIX;

    static final String JPEG_FORMAT = "jpeg";
    static final String MARKER_SEQUENCE_KEY = "markerSequence";
    static final String COM_KEY = "com";
    static final String ENCODING = "UTF-8";

    static final String IMAGE_DESCRIPTION = "IMS Preview Image";
    static final String PREVIEW_VERSION_KEY = "previewVersion";
    static final String PREVIEW_ID_KEY = "previewId";
    static final String UPSAMPLING_X_KEY = "upsamplingFactorX";
    static final String UPSAMPLING_Y_KEY = "upsamplingFactorY";
    static final String INTENSITY_SCALE_KEY = "intensityScale";
    static final String INTENSITY_OFFSET_KEY = "intensityOffset";
    static final int PREVIEW_VERSION = 1;
    static final int BASE_VERSION = 0;

    public static File previewFile(File sopInstanceDir, String seriesId)
    {
        // Final name is the series id plus ".preview", e.g. "1.2.3" gives "1.2.3.preview" in the
        // directory.
        return new File(sopInstanceDir, seriesId + PREVIEW_SUFFIX);
    }

    public static File previewTempFile(File sopInstanceDir, String seriesId, String previewId)
    {
        // Joins both ids, e.g. series "S" and preview "P" give "S_P.preview.new", so pending
        // previews of one series get distinct names.
        return new File(sopInstanceDir, seriesId + "_" + previewId + PREVIEW_TEMP_SUFFIX);
    }

    public static File createTempPreviewFile(File sopInstanceDir) throws IOException
    {
        return File.createTempFile(PREFIX, TEMP_SUFFIX, sopInstanceDir);
    }

    public static File previewFileFor(DicomObject obj, File sopInstanceDir) throws DicomException
    {
        String previewId = PrivateElement.getPrivateString(obj, PrivateElement.IMS_PREVIEW_IMAGE_ID);
        // No stored preview id means there is no preview, and null is returned.
        if (previewId == null)
        {
            return null;
        }
        String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(obj);
        File tempFile = previewTempFile(sopInstanceDir, sopInstanceUid, previewId);
        // The ids come from DICOM data, so separators or ".." in them could resolve outside the
        // directory; such paths are logged and treated as absent.
        if (!isDirectChildOf(sopInstanceDir, tempFile))
        {
            DebugManager.getDefault().printError("Preview file " + tempFile + " is not inside " + sopInstanceDir);
            return null;
        }
        return tempFile;
    }

    private static boolean isDirectChildOf(File dir, File file)
    {
        try
        {
            // Both sides are canonicalised before comparing, so only the immediate parent matches
            // and nested subdirectories fail; an IOException counts as not a child.
            File base = new File(dir, "").getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base.equals(parent);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static void renameAll(File sopInstanceDir, List <NamedFile> namedFiles)
    {
        for (NamedFile namedFile : namedFiles)
        {
            File previewFile = namedFile.getFile();
            File newPreviewFile = previewFile(sopInstanceDir, namedFile.getName());
            // A file that fails the check is skipped and a failed rename is only logged; the loop
            // goes on, and the caller gets no result.
            if (!isDirectChildOf(sopInstanceDir, newPreviewFile))
            {
                DebugManager.getDefault().printError("Cannot rename " + previewFile + " to " + newPreviewFile);
                continue;
            }
            if (!FileOperations.forceRename(previewFile, newPreviewFile))
            {
                DebugManager.getDefault().printError("Cannot rename " + previewFile + " to " + newPreviewFile);
            }
        }
    }
}
