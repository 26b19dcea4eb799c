/*
 * Immutable value that identifies one frame of one image by series UID, SOP instance UID and frame
 * number. All three fields take part in equals and hashCode, so keys built separately from the
 * same PersistentImageId work as the same map key, as in ThumbnailCache. toPersistentImageId
 * converts back.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Identifies an image rendered in the thumbnail panel.
 */
public class ImageKey
{
    private final String seriesUid;
    private final String sopUid;
    private final int frameNumber;

    /**
     * Creates a new instance based on the identifying information in {@code imageId}. The frame number must not be
     * negative.
     *
     * @param imageId must not be null
     * @return non-null key
     */
    public static ImageKey of(final PersistentImageId imageId)
    {
        // A null imageId throws NullPointerException on the first getter call.
        return new ImageKey(imageId.getSeriesInstanceUid(), imageId.getSopInstanceUid(), imageId.getFrameNumber());
    }

    private ImageKey(final String seriesUid, final String sopUid, final int frameNumber)
    {
        // The frame check runs first, so a negative frame number is reported as
        // IllegalArgumentException even when a UID is also null.
        Preconditions.checkArgument(frameNumber >= 0);
        this.seriesUid = Preconditions.checkNotNull(seriesUid);
        this.sopUid = Preconditions.checkNotNull(sopUid);
        this.frameNumber = frameNumber;
    }

    public String getSeriesUid()
    {
        return seriesUid;
    }

    public String getSopUid()
    {
        return sopUid;
    }

    public int getFrameNumber()
    {
        return frameNumber;
    }

    public PersistentImageId toPersistentImageId()
    {
        return new PersistentImageId(seriesUid, sopUid, frameNumber);
    }

    @Override
    public String toString()
    {
        // Joins the fields with colons; for example, series "1.2", SOP "3.4" and frame 0 give
        // "1.2:3.4:0".
        return seriesUid + ":" + sopUid + ":" + frameNumber;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + frameNumber;
        result = prime * result + seriesUid.hashCode();
        result = prime * result + sopUid.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // Compares exact classes, so an instance of a subclass never equals an ImageKey.
        if(getClass() != obj.getClass())
            return false;
        final ImageKey other = (ImageKey) obj;
        if(frameNumber != other.frameNumber)
            return false;
        if(!seriesUid.equals(other.seriesUid))
            return false;
        if(!sopUid.equals(other.sopUid))
            return false;
        return true;
    }
}
