package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

/**
 * Interface for streaming series access.
 */
/* package */ interface StreamingSeries {

    /**
     * Get the image count for the series.
     * 
     * @return int The total count of images in the series.
     */
    int getSeriesTotalImageCount();

    /**
     * Create a streaming image.
     * 
     * @param format the format of the image
     * @param imageId The imageId.
     * @param sampleModel The sample model of the image.
     * @param imageSizeInBytes the image size in bytes.
     * @param waveletAttributesList The Attribute list.
     * @param isRealTimeImage true if this is for real time streaming images
     */
    void createImage(ImageFormat format, final ImageId imageId, final ImageSampleModel sampleModel, final long imageSizeInBytes,
            final ImmutableMap<String, String> waveletAttributesList,
            boolean isRealTimeImage) throws StreamingImageException;

    /**
     * Get an image by id. Returns null if no image corresponding to the
     * specified id is available in the series.
     * 
     * @param imageId the id of the image
     * @return IncomingStreamingImage
     */
    IncomingStreamingImage getImage(ImageId imageId);

    /**
     * Gets all the images managed by this series
     * 
     * @return the images of this series
     */
    ImmutableList<IncomingStreamingImage> getImages();

    /**
     * Close the image.
     * 
     * @param sop The Image to close.
     */
    void closeImage(IncomingStreamingImage sop);

    /**
     * Close all the open images in the series, typically as a result of the
     * wavelet connection closing.
     */
    void closeImages();

    /**
     * Closes the images held in this series and waits for them.
     */
    void closeImagesAndWait();    

    /**
     * When the series is invalidated, as a result the streaming series and all
     * of its images, are free to be recycled. This means that these objects
     * should be reset and ready for reuse.
     */
    void invalidate();

    /**
     * Returns true if the series is complete.
     * 
     * @return boolean true if the series is complete otherwise false.
     */
    boolean isStreamingComplete();

    /**
     * Adds any image ids from the given set of image ids that are not yet known
     * by the series.
     * 
     * @param getAllImageIds the image ids to add
     */
    void addNewImages(ImmutableSet<ImageId> getAllImageIds);

}
