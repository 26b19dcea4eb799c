/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (data): the DicomObject the callers create. It keeps its
 * data elements in a com.archimed.dicom.DicomObject (the stand-in DICOM toolkit of this folder), which
 * also reads and writes them.
 */
package org.dcm4che2.data;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDateRange;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.Person;

import java.nio.charset.StandardCharsets;

public class BasicDicomObject implements DicomObject {

    private final com.archimed.dicom.DicomObject mObject;

    public BasicDicomObject() {
        this(new com.archimed.dicom.DicomObject());
    }

    /** A view of a data set held by the com.archimed.dicom stand-in. */
    public BasicDicomObject(com.archimed.dicom.DicomObject object) {
        mObject = object;
    }

    /** The com.archimed.dicom data set holding the elements. */
    public com.archimed.dicom.DicomObject archimed() {
        return mObject;
    }

    /** Where the element of a tag is held: group 2 in the file meta information once there is one. */
    com.archimed.dicom.DicomObject holder(int tag) {
        com.archimed.dicom.DicomObject meta = mObject.getFileMetaInformation();
        return (tag >>> 16) == 2 && meta != null ? meta : mObject;
    }

    @Override
    public DicomElement get(int tag) {
        return contains(tag) ? new DicomElement(this, tag) : null;
    }

    @Override
    public boolean contains(int tag) {
        return holder(tag).getSize_ge(tag >>> 16, tag & 0xffff) >= 0;
    }

    @Override
    public String getString(int tag) {
        com.archimed.dicom.DicomObject holder = holder(tag);
        int size = holder.getSize_ge(tag >>> 16, tag & 0xffff);
        if (size <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append('\\');
            }
            Object value = holder.get_ge(tag >>> 16, tag & 0xffff, i);
            if (value != null) {
                sb.append(text(value));
            }
        }
        return sb.toString();
    }

    @Override
    public byte[] getBytes(int tag) {
        Object value = holder(tag).get_ge(tag >>> 16, tag & 0xffff);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        String text = getString(tag);
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public int[] getInts(int tag) {
        double[] values = getDoubles(tag);
        if (values == null) {
            return null;
        }
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ints[i] = (int) values[i];
        }
        return ints;
    }

    @Override
    public double[] getDoubles(int tag) {
        int group = tag >>> 16;
        int element = tag & 0xffff;
        com.archimed.dicom.DicomObject holder = holder(tag);
        int size = holder.getSize_ge(group, element);
        if (size < 0) {
            return null;
        }
        Object first = holder.get_ge(group, element);
        if (first instanceof byte[]) {
            // binary floating point data (OF, OD), little endian
            byte[] b = (byte[]) first;
            boolean doubles = "OD".equals(DDict.typeName(holder.getType_ge(group, element)));
            int width = doubles ? 8 : 4;
            double[] values = new double[b.length / width];
            for (int i = 0; i < values.length; i++) {
                long bits = 0;
                for (int k = 0; k < width; k++) {
                    bits |= (b[i * width + k] & 0xffL) << (8 * k);
                }
                values[i] = doubles ? Double.longBitsToDouble(bits) : Float.intBitsToFloat((int) bits);
            }
            return values;
        }
        double[] values = new double[size];
        for (int i = 0; i < size; i++) {
            Object value = holder.get_ge(group, element, i);
            values[i] = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text(value).trim());
        }
        return values;
    }

    @Override
    public void putString(int tag, VR vr, String value) {
        // The VR argument is ignored here, and in putInt, putBytes and putNull too, because the
        // com.archimed.dicom data dictionary types the value, while dcm4che2 stores the element
        // with the VR given.
        put(tag, value);
    }

    @Override
    public void putInt(int tag, VR vr, int value) {
        put(tag, Integer.valueOf(value));
    }

    @Override
    public void putBytes(int tag, VR vr, byte[] value) {
        put(tag, value);
    }

    @Override
    public void putNull(int tag, VR vr) {
        put(tag, null);
    }

    @Override
    public void initFileMetaInformation(String transferSyntaxUid) {
        // Only the version, the SOP class and instance UIDs and the transfer syntax are set here,
        // while dcm4che2 also puts the implementation class UID and version name.
        com.archimed.dicom.DicomObject meta = new com.archimed.dicom.DicomObject();
        try {
            meta.set_ge(0x0002, 0x0001, new byte[] {0, 1});
            meta.set_ge(0x0002, 0x0002, getString(Tag.SOPClassUID));
            meta.set_ge(0x0002, 0x0003, getString(Tag.SOPInstanceUID));
            meta.set_ge(0x0002, 0x0010, transferSyntaxUid);
        } catch (DicomException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        mObject.setFileMetaInformation(meta);
    }

    @Override
    public String toString() {
        return mObject.toString();
    }

    private void put(int tag, Object value) {
        try {
            mObject.set_ge(tag >>> 16, tag & 0xffff, value);
        } catch (DicomException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static String text(Object value) {
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        if (value instanceof DDate) {
            return ((DDate) value).toDICOMString();
        }
        if (value instanceof DDateRange) {
            return ((DDateRange) value).toDICOMString();
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.ISO_8859_1).trim();
        }
        return String.valueOf(value);
    }
}
