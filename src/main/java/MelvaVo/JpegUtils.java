/*
 * Encodes one image through the first JPEG writer that ImageIO offers, at an explicit compression
 * quality.
 */
package MelvaVo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as JPEG files.
 */
public class JpegUtils {

    /**
     * @param quality the compression quality, from 0 (smallest) to 1 (best)
     * @throws UncheckedIOException when the file cannot be written
     */
    public static void saveJpeg(BufferedImage image, float quality, File file) {
        // next() throws NoSuchElementException when no JPEG writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // The mode must be set first, because setCompressionQuality rejects any mode other than
        // explicit.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // Null metadata and thumbnails let the writer use its defaults.
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write the JPEG file " + file, e);
        } finally {
            // Runs on both success and failure, after try-with-resources has closed the stream.
            writer.dispose();
        }
    }
}
