/*
 * Writes a small RGB image as JPEG and as TIFF with ImageExporter and reads both back with
 * ImageIO. The checks cover the image size, one pixel colour and the pixel size in the files'
 * standard metadata, which follows from the print resolution given.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.imageexport.ImagePrintSize;
import com.syrobex.viewer.imageexport.ImagePrintSize.ResolutionUnit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image export writes each rendered view as a JPEG or TIFF file; print output carries its print
 * resolution in the file.
 */
class ImageExporterTest {

    @TempDir
    Path folder;

    /** Millimetres per pixel as the standard metadata of the written file gives them. */
    private static float pixelSize(File file, String axis) throws Exception {
        // Uses the first reader found for the stream and takes image 0's metadata as a
        // standard-format tree. The first HorizontalPixelSize or VerticalPixelSize node holds the
        // size in its value attribute.
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0)
                    .getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
            IIOMetadataNode node = (IIOMetadataNode) root.getElementsByTagName(axis + "PixelSize").item(0);
            return Float.parseFloat(node.getAttribute("value"));
        }
    }

    @Test
    void exportedJpegAndTiffReadBackWithTheirPrintResolution() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // A single red pixel at (5, 5) on an otherwise black image, checked after export.
        image.setRGB(5, 5, 0xff0000);
        File jpeg = folder.resolve("image 0001.jpg").toFile();
        File tiff = folder.resolve("image 0001.tif").toFile();

        // 300 pixels per inch gives 25.4 / 300, about 0.0847 mm per pixel.
        ImageExporter.saveJpegWithPrintSize(image, 1.0F, jpeg, new ImagePrintSize(ResolutionUnit.INCH, 300, 300));
        // Per centimetre, 100 horizontally gives 10 / 100 = 0.1 mm and 50 vertically gives 0.2 mm,
        // so each axis is checked on its own.
        ImageExporter.saveTiff(image, tiff, 1, new ImagePrintSize(ResolutionUnit.CENTIMETER, 100, 50));

        BufferedImage jpegRead = ImageIO.read(jpeg);
        assertEquals(40, jpegRead.getWidth());
        assertEquals(30, jpegRead.getHeight());
        assertEquals(25.4f / 300, pixelSize(jpeg, "Horizontal"), 1e-4);
        // Alpha bits are masked off before the RGB value is compared; the exact colour is checked
        // on the TIFF only.
        assertEquals(0xff0000, ImageIO.read(tiff).getRGB(5, 5) & 0xffffff);
        assertEquals(0.1f, pixelSize(tiff, "Horizontal"), 1e-4);
        assertEquals(0.2f, pixelSize(tiff, "Vertical"), 1e-4);
    }
}
