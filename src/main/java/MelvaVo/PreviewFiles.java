/*
 * File helpers for preview images. They read and write preview files through PreviewReader and
 * PreviewWriter, and get or set the preview id private element on a DICOM object. There is also a
 * size test and a range union. A write goes to a temporary file first and reaches the output only
 * through a rename.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

public class PreviewFiles
{
    private static final long SIZE_THRESHOLD = 5242880L;

    /**
     * 5242880 bytes is 5 * 1024 * 1024; sizes at or above it count as large.
     */
    public static boolean isLarge(long size)
    {
        return size >= 5242880L;
    }

    /**
     * Returns a when b is null, otherwise the smallest integer range covering both. [2,5] and
     * [4,9] give [2,9], and the disjoint [1,2] and [7,8] give [1,8], gap included.
     */
    public static Range unionRange(Range a, Range b)
    {
        Range r;
        if (b == null) {
            r = a;
        } else {
            int min = Math.min(a.getMinimumInteger(), b.getMinimumInteger());
            int max = Math.max(a.getMaximumInteger(), b.getMaximumInteger());
            r = new IntRange(min, max);
        }

        return r;
    }

    public static PreviewImage read(File file) throws ImsPreviewException, IOException
    {
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            // Closing the MemoryCacheImageInputStream inside PreviewReader leaves this source
            // stream open, so the file is closed here and close errors are ignored.
            return PreviewReader.read(stream);
        } finally {
            if (stream != null)
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                }
        }
    }

    public static void write(PreviewImage image, File output, File reference) throws IOException
    {
        File tmp = ImsPreviewFiles.createTempPreviewFile(reference);
        boolean succeeded = false;
        try {
            writeToFile(image, tmp);
            // The output is only touched after a full write. If writing throws or the rename
            // returns false, the temp file is deleted.
            succeeded = FileOperations.forceRename(tmp, output);
        } finally {
            if (!succeeded) {
                tmp.delete();
            }
        }
    }

    private static void writeToFile(PreviewImage previewImage, File file) throws IOException
    {
        OutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
            PreviewWriter.write(previewImage, stream);
            // Closed inside the try so that flush and close errors propagate, then nulled so the
            // finally block's quiet close is skipped.
            stream.close();
            stream = null;
        } finally {
            if (stream != null)
                try
                {
                    stream.close();
                }
                catch (IOException ioe)
                {
                }
        }
    }

    public static String getPreviewId(DicomObject dObj)
    {
        try
        {
            // Any DicomException is swallowed and the method returns null.
            return PrivateElement.getPrivateString(dObj, PrivateElement.IMS_PREVIEW_IMAGE_ID);
        }
        catch (DicomException e)
        {
        }
        return null;
    }

    public static void setPreviewId(DicomObject dObj, String previewId) throws DicomException
    {
        new PrivateElement(JdtUtil.getTransferSyntax(dObj), 1);
        PrivateElement.setPrivateString(dObj, PrivateElement.IMS_PREVIEW_IMAGE_ID, previewId, true);
    }
}
