/*
 * Encodes a preview as a JPEG whose comment marker carries the preview fields as a Java properties
 * block, the layout PreviewReader expects. writeVersioned builds default metadata for the image
 * type and adds the comment node through writeMetadata. It then writes with explicit quality 0.85
 * through a memory-cached stream, which is flushed and closed while the caller's stream stays
 * open.
 */
package MelvaVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PreviewWriter
{
    /**
     * Major version 1 is the only one PreviewReader accepts.
     */
    private static final String VERSION = "1.0";

    private static final float COMPRESSION_QUALITY = 0.85F;

    public static void write(PreviewImage previewImage, OutputStream stream)
        throws IOException
    {
        writeVersioned(previewImage, VERSION, stream);
    }

    /**
     * Same as write but takes any version string, which PreviewReader checks on reading.
     */
    static void writeVersioned(PreviewImage previewImage, String version, OutputStream stream) throws IOException
    {
        ImageOutputStream memoryImageOutputStream = null;

        try {
            memoryImageOutputStream = new MemoryCacheImageOutputStream(stream);

            ImageWriter imageWriter = ImageIO.getImageWritersByFormatName("jpeg").next();

            if (imageWriter == null) {
                throw new IllegalStateException(String.format("Missing image writer for the %s format", new Object[] { "jpeg" }));
            }

            ImageWriteParam writeParam = createWriteParam(0.85F);

            ImageTypeSpecifier type = new ImageTypeSpecifier(previewImage.getImage());
            // Default metadata is built for this image's type and the same write param, giving the
            // marker sequence that writeMetadata extends.
            IIOMetadata metadata = imageWriter.getDefaultImageMetadata(type, writeParam);

            writeMetadata(previewImage, version, metadata);
            imageWriter.setOutput(memoryImageOutputStream);
            // The metadata travels with the image, so the comment marker is written into the file;
            // no thumbnails are included.
            imageWriter.write(null, new IIOImage(previewImage.getImage(), null, metadata), writeParam);

            // Pushes cached bytes into the caller's stream; closing the memory stream below does
            // not close that stream.
            memoryImageOutputStream.flush();
        } finally {
            if (memoryImageOutputStream != null) {
                memoryImageOutputStream.close();
            }
        }
    }

    private static void writeMetadata(PreviewImage previewImage, String version, IIOMetadata metadata) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");

        Properties props = buildProperties(previewImage, version);
        // store writes a header line with this text and a timestamp line, escapes keys and values,
        // and flushes the writer, so the byte array taken below is complete.
        props.store(writer, "IMS Preview Image");

        IIOMetadataNode root = (IIOMetadataNode)metadata.getAsTree(metadata.getNativeMetadataFormatName());
        // The comment node is appended to the first markerSequence, and the whole edited root is
        // then merged back into the metadata.
        IIOMetadataNode markerSequence = (IIOMetadataNode)root.getElementsByTagName("markerSequence").item(0);

        IIOMetadataNode commentNode = new IIOMetadataNode("com");
        markerSequence.appendChild(commentNode);
        // The marker's payload is carried as the node's user object, the same place PreviewReader
        // reads it from.
        commentNode.setUserObject(outputStream.toByteArray());

        metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
    }

    private static Properties buildProperties(PreviewImage previewImage, String version) {
        Properties props = new Properties();
        props.setProperty("previewVersion", version);
        props.setProperty("previewId", previewImage.getId());
        // Width and height are stored under the upsamplingFactor keys, and scaleX and scaleY under
        // intensityScale and intensityOffset, mirroring PreviewReader.
        setIntProperty("upsamplingFactorX", previewImage.getWidth(), props);
        setIntProperty("upsamplingFactorY", previewImage.getHeight(), props);
        setDoubleProperty("intensityScale", previewImage.getScaleX(), props);
        setDoubleProperty("intensityOffset", previewImage.getScaleY(), props);
        return props;
    }

    private static ImageWriteParam createWriteParam(float quality) {
        ImageWriteParam param = new JPEGImageWriteParam(null);

        // setCompressionQuality throws in any other mode.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        return param;
    }

    private static void setIntProperty(String name, int value, Properties props) {
        props.setProperty(name, Integer.toString(value));
    }

    private static void setDoubleProperty(String name, double value, Properties props) {
        // Double.toString gives text that Double.parseDouble in PreviewReader reads back to the
        // same value.
        props.setProperty(name, Double.toString(value));
    }
}
