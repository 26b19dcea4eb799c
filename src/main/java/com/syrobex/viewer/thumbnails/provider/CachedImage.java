/*
 * Holds one cached thumbnail with its pixels copied into a direct, off-heap byte buffer and its
 * metadata kept in a Thumbnail whose image is replaced by a shared 1x1 placeholder. toThumbnail
 * rebuilds a new BufferedImage from the saved width, height, type and bytes on every call. release
 * frees the native memory at once through Unsafe.invokeCleaner, and only byte-backed rasters are
 * accepted.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

class CachedImage
{
    private static final RenderedImage EMPTY_IMAGE =
            new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);

    /**
     * The direct buffer's own cleaner is in jdk.internal.ref, which is not exported;
     * Unsafe.invokeCleaner runs that same cleaner.
     */
    private static final Unsafe UNSAFE = loadUnsafe();

    private final int width;
    private final int height;
    private final int type;

    private Thumbnail thumbnail;
    private ByteBuffer pixels;

    CachedImage(final Thumbnail thumbnail)
    {
        // The cast throws ClassCastException for any other image kind; ThumbnailCache.put checks
        // for BufferedImage before it constructs this.
        final BufferedImage image = (BufferedImage) thumbnail.getImage();
        type = image.getType();
        width = image.getWidth();
        height = image.getHeight();

        // After this swap the entry holds no reference to the original image, only the byte copy.
        this.thumbnail = thumbnail.withImage(EMPTY_IMAGE);
        pixels = copyPixels(image.getData());
    }

    void applyOperation(final PagingSettings rotation)
    {
        thumbnail = thumbnail.withBitmapInfo(rotation);
    }

    final Thumbnail toThumbnail()
    {
        final RenderedImage image = toRenderedImage();
        return thumbnail.withImage(image);
    }

    private static ByteBuffer copyPixels(final Raster raster)
    {
        final int dataType = raster.getDataBuffer().getDataType();
        // Throws IllegalArgumentException for non-byte data buffers, such as the int buffer of a
        // TYPE_INT_RGB image.
        Preconditions.checkArgument(dataType == DataBuffer.TYPE_BYTE);

        final byte[] data = (byte[]) raster.getDataElements(0, 0, raster.getWidth(), raster.getHeight(), null);
        final ByteBuffer pixels = ByteBuffer.allocateDirect(data.length);
        pixels.put(data);

        return pixels;
    }

    private RenderedImage toRenderedImage()
    {
        final byte[] pixelData = new byte[pixels.capacity()];
        // After copyPixels the position sits at the end. clear resets it to 0 without erasing
        // bytes, so get reads the whole buffer instead of throwing BufferUnderflowException.
        pixels.clear();
        pixels.get(pixelData);

        final BufferedImage image = new BufferedImage(width, height, type);
        assert image.getData().getTransferType() == DataBuffer.TYPE_BYTE : "The buffered image type must be for a BYTE image";
        image.getRaster().setDataElements(0, 0, width, height, pixelData);
        return image;
    }

    final int sizeBytes()
    {
        // Equals the copied byte count; for example, a 256x256 TYPE_BYTE_GRAY image gives 65536.
        // ThumbnailCache reads it before release, because release nulls the buffer.
        return pixels.capacity();
    }

    final void release()
    {
        UNSAFE.invokeCleaner(pixels);
        pixels = null;
    }

    private static Unsafe loadUnsafe()
    {
        try
        {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        }
        catch (ReflectiveOperationException e)
        {
            // This runs during class initialization, so a failure makes CachedImage unusable.
            throw new ExceptionInInitializerError(e);
        }
    }
}
