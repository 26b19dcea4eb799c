/*
 * Stand-in for the old com.sun.image.codec.jpeg codec (gone from the JDK): writes a JPEG with the ImageIO
 * JPEG writer, with the quality and JFIF density of the JPEGEncodeParam.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.w3c.dom.Node;

public class JPEGImageEncoder {

    private static final String JPEG_METADATA = "javax_imageio_jpeg_image_1.0";

    private final OutputStream mOut;

    JPEGImageEncoder(OutputStream out) {
        mOut = out;
    }

    public void encode(BufferedImage image) throws IOException {
        encode(image, JPEGCodec.getDefaultJPEGEncodeParam(image));
    }

    public void encode(BufferedImage image, JPEGEncodeParam encodeParam) throws IOException {
        ImageWriter writer = writer();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(mOut)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(encodeParam.getQuality());
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
            setDensity(metadata, encodeParam);
            writer.write(null, new IIOImage(image, null, metadata), param);
            out.flush();
        } finally {
            writer.dispose();
        }
    }

    private static ImageWriter writer() throws IOException {
        ImageWriter any = null;
        for (Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg"); writers.hasNext();) {
            ImageWriter writer = writers.next();
            if (writer.getOriginatingProvider().isStandardImageMetadataFormatSupported()
                && JPEG_METADATA.equals(writer.getOriginatingProvider().getNativeImageMetadataFormatName())) {
                return writer;
            }
            any = any == null ? writer : any;
        }
        if (any == null) {
            throw new IOException("No JPEG writer available");
        }
        return any;
    }

    private static void setDensity(IIOMetadata metadata, JPEGEncodeParam param) throws IOException {
        // When the writer has no native JPEG metadata, or that metadata has no app0JFIF node, the
        // density is dropped without an error, whereas the old codec wrote the density of its
        // parameters into its JFIF marker.
        if (metadata == null || !JPEG_METADATA.equals(metadata.getNativeMetadataFormatName())) {
            return;
        }
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(JPEG_METADATA);
        Node jfif = find(root, "app0JFIF");
        if (jfif instanceof IIOMetadataNode) {
            IIOMetadataNode app0 = (IIOMetadataNode) jfif;
            app0.setAttribute("resUnits", Integer.toString(param.getDensityUnit()));
            app0.setAttribute("Xdensity", Integer.toString(param.getXDensity()));
            app0.setAttribute("Ydensity", Integer.toString(param.getYDensity()));
            metadata.setFromTree(JPEG_METADATA, root);
        }
    }

    private static Node find(Node node, String name) {
        if (name.equals(node.getNodeName())) {
            return node;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
