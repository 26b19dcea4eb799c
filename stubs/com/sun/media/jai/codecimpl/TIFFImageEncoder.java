/*
 * Stand-in for the JAI image codecs (com.sun.media.jai.codecimpl): writes a TIFF with the JDK's ImageIO
 * TIFF writer, with the compression and the extra fields of the TIFFEncodeParam.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the image through the JDK's ImageIO TIFF writer, whereas the JAI encoder builds the TIFF
 * bytes itself, so the tags and layout that come out follow the ImageIO writer.
 */
public class TIFFImageEncoder {

    private final OutputStream mOut;
    private final TIFFEncodeParam mParam;

    public TIFFImageEncoder(OutputStream out, TIFFEncodeParam param) {
        mOut = out;
        mParam = param == null ? new TIFFEncodeParam() : param;
    }

    public void encode(RenderedImage image) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            throw new IOException("No TIFF writer available");
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(mOut)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            String compression = compressionType(mParam.getCompression());
            if (compression != null) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(compression);
            }
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
            TIFFField[] extra = mParam.getExtraFields();
            if (extra.length > 0) {
                TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
                for (TIFFField field : extra) {
                    directory.addTIFFField(toImageIO(field));
                }
                metadata = directory.getAsMetadata();
            }
            writer.write(null, new IIOImage(image, null, metadata), param);
            out.flush();
        } finally {
            writer.dispose();
        }
    }

    /**
     * Codes not listed here, such as the CCITT codes that JAI can write for bilevel images, give
     * null, and the image is then written uncompressed instead.
     */
    private static String compressionType(int code) {
        switch (code) {
            case 5:
                return "LZW";
            case 7:
                return "JPEG";
            case 8:
            case 32946:
                return "Deflate";
            case 32773:
                return "PackBits";
            default:
                return null; // 1: no compression
        }
    }

    private static javax.imageio.plugins.tiff.TIFFField toImageIO(TIFFField field) {
        BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
        TIFFTag tag = tags.getTag(field.getTag());
        if (tag == null) {
            tag = new TIFFTag("Tag" + field.getTag(), field.getTag(), 1 << field.getType());
        }
        Object data = field.getData();
        if (data instanceof char[] && field.getType() == TIFFField.TIFF_SHORT) {
            char[] shorts = (char[]) data;
            return new javax.imageio.plugins.tiff.TIFFField(tag, TIFFTag.TIFF_SHORT, shorts.length, shorts);
        }
        return new javax.imageio.plugins.tiff.TIFFField(tag, field.getType(), field.getCount(), data);
    }
}
