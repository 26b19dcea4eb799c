/*
 * Turns a LookupTable into a DicomObject. The entry count is checked to lie between 1 and 65536,
 * the entries are stored as 16-bit values, and the three descriptor values are then set on the
 * same object.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Encapsulates the logic to create a DICOM object from a lookup table.
 */
public class DicomLutBuilder {

    private static final int MAX_LUT_ENTRIES = 65536;

    public static DicomObject buildDicomLut(LookupTable lut) throws DicomException {
        int entries = validateEntryCount(lut);

        // Entry data is written first, into the object that is returned.
        DicomObject lookup = buildLutData(lut.getEntries());
        // Descriptor values: entry count (0 stands for 65536), first mapped value, bits per entry
        lookup.set(506, Integer.valueOf(toDicomEntryCount(entries)), 0);
        lookup.set(506, Integer.valueOf(lut.getOffset()), 1);
        lookup.set(506, Integer.valueOf(lut.getBitDepth()), 2);
        return lookup;
    }

    private static int validateEntryCount(LookupTable lut) {
        int entries = lut.getEntries().length;
        if (entries > MAX_LUT_ENTRIES) {
            throw new IllegalArgumentException(String.format(
                "The number of entries in the lookup table exceeds DICOM's limit of %d: %d",
                MAX_LUT_ENTRIES, entries));
        }
        if (entries == 0) {
            throw new IllegalArgumentException(
                String.format("No data entries in the lookup table."));
        }
        return entries;
    }

    private static DicomObject buildLutData(int[] entries) throws DicomException {

        // Up to 32767 entries are stored one value per index. Each int is cast to short, which
        // keeps its low 16 bits, so 40000 is stored as -25536.
        if (entries.length <= Short.MAX_VALUE) {
            DicomObject lookup = new DicomObject();
            for (int i = 0; i < entries.length; ++i) {
                lookup.set(509, new Short((short)entries[i]), i);
            }
            return lookup;
        }

        try {
            // Longer tables go in as one byte array through DicomConverter.withPixelData; an
            // IOException there is rethrown as a DicomException carrying only its message.
            return DicomConverter.withPixelData(new DicomObject(), toLittleEndianBytes(entries));
        }
        catch (IOException e) {
            throw new DicomException(e.getMessage());
        }
    }

    private static int toDicomEntryCount(int count) {
        // Example: 65536 entries give 0, and 4096 entries give 4096.
        return count == MAX_LUT_ENTRIES ? 0 : count;
    }

    private static byte[] toLittleEndianBytes(int[] ints) {
        byte[] pixels = new byte[ints.length * 2];
        // Each value takes two bytes, low byte first, so 0x1234 becomes 0x34 then 0x12; bits above
        // the low 16 are dropped.
        ShortBuffer sb = ByteBuffer.wrap(pixels).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        sb.rewind();
        for (int i = 0; i < ints.length; i++) {
            sb.put((short)ints[i]);
        }
        return pixels;
    }

}
