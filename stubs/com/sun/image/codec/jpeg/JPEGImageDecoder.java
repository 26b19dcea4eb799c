/*
 * Stand-in for the old com.sun.image.codec.jpeg codec (gone from the JDK): reads a JPEG with ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class JPEGImageDecoder {

    private final InputStream mIn;

    JPEGImageDecoder(InputStream in) {
        mIn = in;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException {
        try (InputStream in = mIn) {
            // Reads any ImageIO format, where the old decoder accepted only JPEG.
            BufferedImage image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("Not a JPEG image");
            }
            return image;
        }
    }
}
