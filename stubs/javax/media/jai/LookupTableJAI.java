/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): a byte lookup table, one array a band (or
 * one for all bands), applied to rasters.
 */
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class LookupTableJAI {

    private final byte[][] mData;

    public LookupTableJAI(byte[] data) {
        mData = new byte[][] {data};
    }

    public LookupTableJAI(byte[][] data) {
        mData = data;
    }

    public int getNumBands() {
        return mData.length;
    }

    public byte[][] getByteData() {
        return mData;
    }

    /** Looks the source samples up; a single table serves every band. Indices are clamped to the table. */
    public WritableRaster lookup(Raster source, WritableRaster destination) {
        WritableRaster dest = destination != null ? destination : source.createCompatibleWritableRaster();
        int bands = dest.getNumBands();
        int[] samples = new int[source.getWidth()];
        for (int b = 0; b < bands; b++) {
            byte[] table = mData[Math.min(b, mData.length - 1)];
            int srcBand = Math.min(b, source.getNumBands() - 1);
            for (int y = 0; y < source.getHeight(); y++) {
                source.getSamples(source.getMinX(), source.getMinY() + y, source.getWidth(), 1, srcBand, samples);
                for (int x = 0; x < samples.length; x++) {
                    samples[x] = table[Math.max(0, Math.min(table.length - 1, samples[x]))] & 0xff;
                }
                dest.setSamples(dest.getMinX(), dest.getMinY() + y, samples.length, 1, b, samples);
            }
        }
        return dest;
    }
}
