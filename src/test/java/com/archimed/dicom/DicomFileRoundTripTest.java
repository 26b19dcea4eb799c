/*
 * Writes one sample object as a Part 10 stream in three transfer syntaxes and reads each back with
 * the toolkit's reader. The first test checks the file meta transfer syntax and values of several
 * types, including a value nested two sequence levels deep. The second test registers a tag
 * listener that skips one element's value and records where that element's header starts in the
 * stream.
 */
package com.archimed.dicom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.tools.Sequences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * The DICOM files the program writes (key images, presentation states, exports) are read back by the
 * same toolkit, so a Part 10 file must survive the round trip in each transfer syntax it writes.
 */
class DicomFileRoundTripTest {

    private static DicomObject sample() throws DicomException {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.7");
        object.set(63, "1.2.3.4.5");
        object.set(147, "Doe^John");
        // The date goes in as a DDate and is compared later through its DICOM string.
        object.set(64, new DDate("20240131"));
        object.set(466, Integer.valueOf(2));
        object.set(487, Double.valueOf(40.5));
        Sequences sequences = new Sequences(object);
        // The first path sets a value in item 0 of one sequence. The second reaches item 0 of a
        // nested sequence inside that same item.
        sequences.set(109, 0, 426, "1.2.3.9");
        sequences.set(109, 0, 113, 0, 116, "1.2.3.10");
        object.set(1184, new byte[] {1, 2, 3, 4});
        return object;
    }

    @Test
    void partTenFileReadsBackInEachTransferSyntax() throws Exception {
        for (int transferSyntax : new int[] {8193, 8194, 8195}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            sample().write(out, true, transferSyntax, true, false);
            DicomObject read = new DicomReader().read(new ByteArrayInputStream(out.toByteArray()));

            // The file meta information must name the same transfer syntax UID that the object was
            // written with.
            assertEquals(UID.getUIDEntry(transferSyntax).getValue(), read.getFileMetaInformation().getS(31));
            assertEquals("Doe^John", ((Person) read.get(147)).toDICOMString());
            assertEquals("20240131", ((DDate) read.get(64)).toDICOMString());
            assertEquals(2, read.getI(466));
            // The value was written as a Double but comes back as a Float, so it is compared with
            // 40.5f, which float holds exactly.
            assertEquals(40.5f, (Float) read.get(487));
            assertEquals("1.2.3.10", new Sequences(read).getS(109, 0, 113, 0, 116));
            assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) read.get(1184));
        }
    }

    @Test
    void listenerSkipsPixelDataAndKnowsWhereItStarts() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sample().write(out, true, 8194, true, false);
        long[] headerOffset = new long[1];
        DicomReader reader = new DicomReader();
        // The stream is already past the element's header when the listener is called, so
        // subtracting the header length gives the header's start. Every value byte is skipped, and
        // the listener returns true only if the skip covered the whole length.
        reader.addTagReadListener((dname, headerLength, length, in) -> {
            headerOffset[0] = ((OffsetInputStream) in).getOffset() - headerLength;
            return in.skip(length) == length;
        }, 1184);

        DicomObject read = reader.read(new ByteArrayInputStream(out.toByteArray()));

        // The skipped value never reaches the object, while elements after it are still read.
        assertNull(read.get(1184));
        assertEquals("1.2.3.4.5", read.getS(63));
        byte[] file = out.toByteArray();
        // The header lies beyond the 128-byte preamble and the 4-byte prefix that begin a Part 10
        // file.
        assertTrue(headerOffset[0] > 132);
        InputStream element = new ByteArrayInputStream(file, (int) headerOffset[0], 4);
        // The four bytes at the recorded offset must be the skipped element's tag, which shows
        // that the offset points at its header.
        assertArrayEquals(new byte[] {(byte) 0xe0, 0x7f, 0x10, 0x00}, element.readNBytes(4));
    }
}
