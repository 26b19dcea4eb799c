/*
 * Decodes a preview file: a JPEG image whose first comment marker holds a Java properties block
 * with the preview fields. read decodes image 0, pulls the properties out of the native JPEG
 * metadata tree and checks the version. It then copies the id and four numeric fields into a
 * PreviewImageFieldsBuilder. A missing or malformed version, id or integer field fails with
 * ImsPreviewException, while a missing marker or an empty comment fails with IOException.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class PreviewReader
{
    public static PreviewImage read(InputStream stream) throws ImsPreviewException, IOException
    {
        ImageInputStream imageStream = null;

        try {
            // Closing a MemoryCacheImageInputStream does not close its source, so the caller keeps
            // ownership of the stream passed in.
            imageStream = new MemoryCacheImageInputStream(stream);
            PreviewImageFieldsBuilder builder = new PreviewImageFieldsBuilder();

            Iterator<ImageReader> imageReaders = ImageIO.getImageReadersByFormatName("jpeg");

            // Takes the first registered JPEG reader, which supplies both the pixels and the
            // metadata of image 0.
            ImageReader reader = imageReaders.next();
            if (reader == null) {
                throw new IllegalStateException(String.format("Missing image reader for the %s format", "jpeg"));
            }
            reader.setInput(imageStream);
            builder.setImage(reader.readAsRenderedImage(0, null));
            IIOMetadata metadata = reader.getImageMetadata(0);

            // The version is checked before any field is read, so an unsupported file fails with
            // the version error rather than a field error.
            Properties props = readCommentProperties(metadata);
            validateVersion(props);
            builder.setId(getRequiredProperty("previewId", props, "Missing mandatory preview identifier."));
            // The property keys pair with PreviewWriter's: upsamplingFactorX and upsamplingFactorY
            // fill width and height, and intensityScale and intensityOffset fill scaleX and
            // scaleY.
            builder.setWidth(getIntProperty("upsamplingFactorX", props));
            builder.setHeight(getIntProperty("upsamplingFactorY", props));
            builder.setScaleX(getDoubleProperty("intensityScale", props));
            builder.setScaleY(getDoubleProperty("intensityOffset", props));

            return builder.build();
        } finally {
            if (imageStream != null)
            {
                imageStream.close();
            }
        }
    }

    /**
     * Accepts only digits, a dot and digits, with major version 1. "1.0" and "1.12" pass, "2.0" is
     * unsupported, "1" and "1.0.1" fail the format check, and a major part too large for int fails
     * in parseInteger.
     */
    private static void validateVersion(Properties props) throws ImsPreviewException
    {
        String version = getRequiredProperty("previewVersion", props, "Missing mandatory preview version.");

        if (version.matches("^\\d+\\.\\d+$")==false)
        {
            throw new ImsPreviewException("Invalid preview version format");
        }
        else
        {
            String[] parts = version.split("\\.");
            if (parts.length != 2)
            {
                throw new ImsPreviewException("Invalid preview version value format: " + version);
            }
            int majorVersion = parseInteger(parts[0]);

            if (majorVersion != 1)
            {
                throw new ImsPreviewException(String.format("Unsupported preview image major version: %d.", new Object[] {Integer.valueOf(majorVersion)}));
            }
        }
    }

    /**
     * Missing and blank values are treated alike and reported with the caller's message.
     */
    private static String getRequiredProperty(String name, Properties props, String errorMessage) throws ImsPreviewException {
        String value = props.getProperty(name);
        if (StringCheck.isStringBlank(value)) {
            throw new ImsPreviewException(errorMessage);
        }
        else
            return value;
    }

    /**
     * Finds the first markerSequence in the native metadata tree and its first com child. That
     * marker's user object holds the raw comment bytes, which are decoded as UTF-8 and loaded as
     * properties, so only the first comment marker is read.
     */
    private static Properties readCommentProperties(IIOMetadata metadata) throws IOException {
        IIOMetadataNode rootNode =
            (IIOMetadataNode)((IIOMetadataNode)metadata.getAsTree(metadata
            .getNativeMetadataFormatName())).getElementsByTagName(
            "markerSequence").item(0);

        if (rootNode == null) {
            throw new IOException("Missing marker sequence node");
        }
        IIOMetadataNode commentNode =
            (IIOMetadataNode)rootNode.getElementsByTagName("com").item(0);

        if (commentNode == null) {
            throw new IOException("Missing comment marker");
        }
        byte[] data = (byte[])commentNode.getUserObject();

        if ((data == null) || (data.length == 0)) {
            throw new IOException("Empty COM node");
        }
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);

        InputStreamReader reader =
            new InputStreamReader(byteStream, "UTF-8");

        Properties props = new Properties();
        // load reverses the escaping that Properties.store applied on writing and skips the header
        // comment lines.
        props.load(reader);
        return props;
    }

    private static int parseInteger(String value) throws ImsPreviewException {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
            throw new ImsPreviewException("Error parsing integer value.", ex);
        }
    }

    private static double parseDouble(String value) throws ImsPreviewException
    {
        try
        {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException ex)
        {
            throw new ImsPreviewException("Error parsing double value.", ex);
        }
    }

    private static int getIntProperty(String name, Properties props) throws ImsPreviewException
    {
        // A missing property reaches Integer.parseInt as null, which throws NumberFormatException
        // and is reported as a parse error.
        return parseInteger(props.getProperty(name));
    }

    private static double getDoubleProperty(String name, Properties props) throws ImsPreviewException
    {
        return parseDouble(props.getProperty(name));
    }
}
