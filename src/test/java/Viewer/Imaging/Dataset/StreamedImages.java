/*
 * A test helper that cannot be instantiated because its constructor is private. deliver builds a
 * fresh JpegStreamingImageListener on each call and returns its handleImage result unchanged.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.waveletclient.IncomingStreamingImage;

/**
 * Hands a completely streamed JPEG image to its series reader as the streaming reader does.
 */
public final class StreamedImages
{
    private StreamedImages()
    {
    }

    public static boolean deliver(AbstractSeriesDataset reader, IncomingStreamingImage image)
    {
        return new JpegStreamingImageListener(reader).handleImage(image);
    }
}
