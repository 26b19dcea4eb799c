/*
 * Copies selected element values from a SeriesHeader, as seen for one image, into a DicomObject.
 * update walks the tag list: a null value deletes the tag, an array of value accessors becomes a
 * sequence with one item per non-null accessor (recursing into each), and any other value is set
 * directly, arrays being spread over value positions or packed as 16-bit little-endian bytes for
 * three tags. Tag 0x76c on an XmlSeriesHeader is gathered frame by frame across all images sharing
 * the image's SOP instance UID. setImageId should come before update, since imageId starts null
 * and is passed straight to the header.
 */
package MelvaVo;

import DataTransformation.Transform;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class SeriesHeaderDicomUpdater implements DicomObjectUpdater
{

    /**
     * The header is read afresh on every update; tags lists the elements to copy, in the order
     * they are written.
     */
    private final SeriesHeader header;
    private final int[] tags;
    private ImageId imageId = null;

    public SeriesHeaderDicomUpdater(SeriesHeader header, int[] tags)
    {
        this.header = header;
        this.tags = tags;
    }


    public SeriesHeaderDicomUpdater(SeriesHeader header, Collection tags)
    {
        // The collection is converted to an int array by Transform, then handled exactly like the
        // array constructor.
        this(header, Transform.getArrayFromIntegerCollection(tags));
    }

    public void setImageId(ImageId imageId)
    {
        this.imageId = imageId;
    }

    public void update(DicomObject dicomObject)
        throws DicomException
    {
        for (int i = 0; i < tags.length; i++)
        {
            int tag = tags[i];
            // Negative entries are skipped and write nothing.
            if (tag < 0)
                continue;

            // For 0x76c on an XmlSeriesHeader nothing is deleted when the header has no value,
            // unlike the general path, where a null value removes the tag.
            if(tag == 0x76c && header instanceof XmlSeriesHeader) {
                // only write the overlay sequence if the header has a value for it
                if(header.getElementValue(this.imageId, tag) != null)
                    writeXmlSeriesValues(dicomObject, (XmlSeriesHeader) header, imageId);
            } else
                writeAccessorValue(dicomObject, header.getValueAccessor(imageId), tag);
        }
    }

    private static void writeXmlSeriesValues(DicomObject dicomObject, final XmlSeriesHeader header, ImageId imageId) throws DicomException
    {
        final int tag = 0x76c;

        // Existing items are removed first, so the tag ends up absent if a frame lacks a value and
        // nothing is written below.
        dicomObject.deleteItem(tag);

        // only use every image when retrieving overlay accessors
        Set allImages = header.findImageIds(header.getImageSopInstanceUid(imageId));

        // A single image needs no frame merging: its own accessor value is written through the
        // same null, sequence and set rules as other tags.
        if (allImages.size() == 1)
        {
            // grab the overlay from header for just this image
            writeAccessorValue(dicomObject, header.getValueAccessor(imageId), tag);
            return;
        }

        // One slot per image, each filled from that frame's own accessor array at its frame
        // number. Example: three images with frames 0, 1 and 2 fill slots 0, 1 and 2, slot 1 being
        // element 1 of the array returned for frame 1's id.
        DicomValueAccessor[] allAccessors = new DicomValueAccessor[allImages.size()];

        boolean hasOverlays = true;

        for (Iterator i = allImages.iterator(); i.hasNext();)
        {
            ImageId eachId = (ImageId) i.next();

            try
            {
                int frameNumber = header.getImageFrameNumber(eachId);

                DicomValueAccessor[] accessors = (DicomValueAccessor[]) header.getElementValue(eachId, tag);
                allAccessors[frameNumber] = accessors[frameNumber];
            }
            catch (SeriesHeaderMissingValueException e)
            {
                // One frame without a value cancels the whole write, leaving the tag deleted
                // rather than writing a partial sequence.
                hasOverlays = false;
                break;
            }
        }

        if (hasOverlays)
            writeAccessors(dicomObject, tag, allAccessors);
    }

    private static void writeAccessors(DicomObject dicomObject, int tag, DicomValueAccessor[] accessors) throws DicomException
    {
        // Deleting before appending keeps earlier items from mixing with the new ones; items
        // follow array order and null entries add none, so an array of 4 with one null yields 3
        // items.
        dicomObject.deleteItem(tag);

        for (int i = 0; i < accessors.length; i++)
        {
            DicomObject subObject = new DicomObject();
            DicomValueAccessor accessor = accessors[i];

            if (accessor != null)
            {
                int[] tags = accessor.getTags();

                for (int j = 0; j < tags.length; j++)
                {
                    int innerTag = tags[j];

                    // Overlay data contains binary data.
                    // DicomObject needs to be set with a byte array
                    // but overlay values are stored as an int array.
                    // As a workaround, the int array is converted to a byte array in writeValue.
                    if (innerTag == 0x1fd)
                    {
                        Object value = accessor.getElementValue(innerTag);
                        // writeValue may return a different object, so the reference is replaced
                        // and later inner tags and the append use the returned object.
                        subObject = writeValue(subObject, innerTag, value);
                    }
                    // otherwise write normally
                    else
                        writeAccessorValue(subObject, accessor, innerTag);
                }

                // The item is appended only after all of its inner tags are written.
                dicomObject.append(tag, subObject);
            }
        }
    }

    private static void writeAccessorValue(DicomObject dicomObject,
                                           DicomValueAccessor valueAccessor,
                                           int tag) throws DicomException
    {
        Object value = valueAccessor.getElementValue(tag);

        // The accessor-array test must precede the generic set, since an accessor array is also an
        // Object[] and would otherwise take setValue's array branch.
        if (value == null)
            deleteTag(dicomObject, tag);
        else if (value instanceof DicomValueAccessor[])
            writeAccessors(dicomObject, tag, (DicomValueAccessor[]) value);
        else
            setValue(dicomObject,tag, value);
    }

    private static DicomObject writeValue(DicomObject dicomObject, int tag, Object value)
        throws DicomException
    {
        // DicomObject needs to be set with a byte array
        // but overlay values are stored as an int array.
        // Arrays too long to set directly are converted to a byte array.
        if (value instanceof Object[])
        {
            // Arrays of up to Short.MAX_VALUE (32767) elements go through setValue; longer ones
            // are packed into bytes here. A value that is not an Object[] leaves the object
            // untouched.
            Object[] array = (Object[]) value;
            if (array.length <= Short.MAX_VALUE)
                setValue(dicomObject, tag, value);
            else
            {
                // Two bytes per element, each Integer cut to 16 bits and stored little-endian:
                // 40000 elements give 80000 bytes.
                byte[] bytes = new byte[array.length * 2];
                ShortBuffer buffer = ByteBuffer.wrap(bytes).order(
                    ByteOrder.LITTLE_ENDIAN).asShortBuffer();

                buffer.rewind();
                for (int i = 0; i < array.length; ++i)
                    buffer.put(((Integer) array[i]).shortValue());

                try
                {
                    // The object returned by DicomObjects.withPixelData replaces the caller's, and
                    // an IOException from it is rethrown as a DicomException with the same
                    // message.
                    return DicomObjects.withPixelData(dicomObject, bytes);
                }
                catch(IOException e)
                {
                    throw new DicomException(e.getMessage());
                }
            }
        }
        return dicomObject;
    }


    private static void deleteTag(DicomObject dicomObject,
                                  int tag)
        throws DicomException
    {
        dicomObject.deleteItem(tag);
    }

    private static void setValue(DicomObject dicomObject,
                                 int tag,
                                 Object value)
        throws DicomException
    {
        if (value instanceof Object[])
        {
            Object[] array = (Object[]) value;
            // For these three tags the whole array is stored as one packed byte value; for any
            // other tag element 0 goes to the first value position and each later element c to
            // position c.
            if (tag != 0x1f2 && tag != 0x1f3 && tag != 0x1f4)
            {
                dicomObject.set(tag, array[0]);
                for (int c = 1; c < array.length; c++)
                    dicomObject.set(tag, array[c], c);
            }
            else
            {
                dicomObject.set(tag, toShortBytes(array));

            }
        }
        else
            dicomObject.set(tag, value);
    }

    /**
     * Elements must be Integers; shortValue keeps only the low 16 bits, so 65537 is stored as 1.
     * Example: [1, 258] gives the bytes 01 00 02 01.
     */
    private static byte[] toShortBytes(Object[] array)
    {
        byte[] bytes = new byte[array.length * 2];
        ShortBuffer buffer = ByteBuffer.wrap(bytes).order(
            ByteOrder.LITTLE_ENDIAN).asShortBuffer();

        buffer.rewind();
        for (int i = 0; i < array.length; ++i)
            buffer.put(((Integer) array[i]).shortValue());
        return bytes;
    }
}
