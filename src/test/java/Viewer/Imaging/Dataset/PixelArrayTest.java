/*
 * Exercises PixelArray, a block of short samples, through allocation and release with their global
 * counters, bounded single and bulk access, replication of grey samples into three-sample pixels,
 * strided copies between interleaved buffers, and in-place row and column reversal. Each test
 * releases what it allocates. The counter test measures only the change from the totals it reads
 * first, since other arrays may already be allocated.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Runs against the native library MelvaVoJNI (java.library.path must point at it).
 */
class PixelArrayTest
{
    private static PixelArray arrayOf(short... samples)
    {
        return new PixelArray(samples);
    }

    /**
     * Reads every sample into a fresh array of size(), starting at sample 0 and at offset 0 of the
     * target.
     */
    private static short[] samplesOf(PixelArray array)
    {
        return array.getPixelValues(0, new short[array.size()], 0, array.size());
    }

    @Test
    void writesAndReadsPixelsAndCountsNativeMemory()
    {
        int buffers = PixelArray.getTotalAllocatedBuffers();
        long bytes = PixelArray.getTotalAllocatedBytes();
        PixelArray array = new PixelArray(6);
        array.allocate();
        assertEquals(buffers + 1, PixelArray.getTotalAllocatedBuffers());
        assertEquals(bytes + 12, PixelArray.getTotalAllocatedBytes());

        array.fill((short) 7);
        array.setPixelValues(new short[] { 1, 2, -3, 4 }, 1, 2, 3);
        array.setPixel(5, (short) -40);
        // fill sets all six samples to 7. The bulk write copies 3 values from offset 1 of the
        // source (2, -3, 4) into samples 2 to 4, and setPixel then writes -40 into sample 5.
        assertArrayEquals(new short[] { 7, 7, 2, -3, 4, -40 }, samplesOf(array));
        assertEquals(-3, array.getPixel(3));
        // Reads 2 samples starting at sample 2 into offset 1 of the target, leaving its slot 0 at
        // 0.
        assertArrayEquals(new short[] { 0, 2, -3 }, array.getPixelValues(2, new short[3], 1, 2));

        array.release();
        assertFalse(array.isAllocated());
        assertEquals(buffers, PixelArray.getTotalAllocatedBuffers());
        assertEquals(bytes, PixelArray.getTotalAllocatedBytes());
        assertThrows(IllegalStateException.class, () -> array.getPixel(0));
        array.release();
    }

    @Test
    void rejectsPixelsOutsideTheBlock()
    {
        PixelArray array = arrayOf((short) 1, (short) 2);
        assertThrows(IndexOutOfBoundsException.class, () -> array.getPixel(2));
        assertThrows(IndexOutOfBoundsException.class, () -> array.setPixelValues(new short[3], 0, 0, 3));
        array.release();
    }

    @Test
    void replicatesGreySamplesIntoColourPixels()
    {
        PixelArray array = new PixelArray(7);
        array.allocate();
        array.setReplicatedPixelValues(new short[] { 5, -6 }, 0, 1, 2, 3);
        // From source offset 0, the two values are written starting at sample 1, each repeated
        // three times; sample 0 keeps the 0 of the fresh allocation.
        assertArrayEquals(new short[] { 0, 5, 5, 5, -6, -6, -6 }, samplesOf(array));
        array.release();
    }

    @Test
    void copiesStridedRowsBetweenInterleavedBuffers()
    {
        // A 3x2 image of two-sample pixels; column 1 is pixels 1, 4 (stride 3 pixels).
        PixelArray source = arrayOf((short) 0, (short) 1, (short) 10, (short) 11, (short) 20, (short) 21,
            (short) 30, (short) 31, (short) 40, (short) -41, (short) 50, (short) 51);
        PixelArray target = new PixelArray(8);
        target.allocate();
        source.copyPixels(1, 3, target, 1, 2, 2, 2);
        // Source pixels 1 (10, 11) and 4 (40, -41) land at target pixels 1 and 3, that is samples
        // 2-3 and 6-7; the rest stays 0.
        assertArrayEquals(new short[] { 0, 0, 10, 11, 0, 0, 40, -41 }, samplesOf(target));

        int[] ints = new int[4];
        source.copyPixelsToInt(4, 1, ints, 0, 1, 2, 2);
        // Widening treats samples as unsigned 16-bit, so -41 becomes 65536 - 41 = 65495.
        assertArrayEquals(new int[] { 40, 65495, 50, 51 }, ints);

        assertArrayEquals(samplesOf(source), samplesOf(new PixelArray(source)));
        source.release();
        target.release();
    }

    @Test
    void reversesRowsAndColumnsKeepingPixelSamplesTogether()
    {
        // Two rows of three two-sample pixels.
        PixelArray array = arrayOf((short) 1, (short) 2, (short) 3, (short) 4, (short) 5, (short) 6,
            (short) 7, (short) 8, (short) 9, (short) 10, (short) 11, (short) 12);
        array.reverseColumns(3, 2, 2);
        // The three pixels of each row swap end for end, while the two samples of a pixel keep
        // their order.
        assertArrayEquals(new short[] { 5, 6, 3, 4, 1, 2, 11, 12, 9, 10, 7, 8 }, samplesOf(array));
        array.reverseRows(3, 2, 2);
        assertArrayEquals(new short[] { 11, 12, 9, 10, 7, 8, 5, 6, 3, 4, 1, 2 }, samplesOf(array));
        array.release();
    }
}
