/*
 * Stand-in for the com.archimed.codec.jpeg lossless JPEG decoder: decodes lossless JPEG (process 14,
 * DICOM transfer syntaxes 1.2.840.10008.1.2.4.57 and .70) by handing on to the ImageIO JPEG reader of
 * TwelveMonkeys (served, imageio-jpeg), which reads lossless JPEG. Samples come out interleaved; more
 * than 8 bits a sample as 16-bit little endian words.
 */
package com.archimed.codec.jpeg;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Jpeg14Decoder {

    public Jpeg14Decoder() {
    }

    public byte[] decode(byte[] jpeg) throws IOException {
        IOException failure = null;
        for (Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg"); readers.hasNext();) {
            ImageReader reader = readers.next();
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(jpeg))) {
                reader.setInput(in);
                return samples(reader.readRaster(0, null));
            } catch (IOException | RuntimeException e) {
                failure = new IOException("Cannot decode lossless JPEG with " + reader.getClass().getName(), e);
            } finally {
                reader.dispose();
            }
        }
        throw failure != null ? failure : new IOException("No JPEG reader available");
    }

    private static byte[] samples(Raster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int bands = raster.getNumBands();
        boolean words = raster.getSampleModel().getSampleSize(0) > 8;
        int[] pixels = raster.getPixels(raster.getMinX(), raster.getMinY(), width, height, (int[]) null);
        byte[] out = new byte[pixels.length * (words ? 2 : 1)];
        for (int i = 0; i < pixels.length; i++) {
            if (words) {
                out[2 * i] = (byte) pixels[i];
                out[2 * i + 1] = (byte) (pixels[i] >> 8);
            } else {
                out[i] = (byte) pixels[i];
            }
        }
        return out;
    }
}
