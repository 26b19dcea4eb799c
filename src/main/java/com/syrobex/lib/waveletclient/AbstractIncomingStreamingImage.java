/*
 * Base class for images received as a stream: it holds the image id, format, sample model and
 * compressed size, all fixed at construction, plus an owner thread guarded by its own lock.
 * setOwnerThread claims or releases ownership, and subclasses call checkThread to reject use from
 * any thread but the owner. A thread must therefore claim the image with setOwnerThread before any
 * guarded subclass method will run.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.util.ConcurrentModificationException;

public abstract class AbstractIncomingStreamingImage implements IncomingStreamingImage
{
    protected static final double DEFAULT_OFFSET = 0.0;
    protected static final double DEFAULT_SCALE = 1.0;

    private final ImageId mImageId;
    private final ImageFormat mImageFormat;
    private final ImageSampleModel mImageSampleModel;
    private final long mImageCompressedSize;

    /**
     * Dedicated monitor so ownership checks never contend with locks taken on the image itself.
     */
    private final Object mOwnerThreadLock = new Object();
    private Thread mOwnerThread = null;

    public AbstractIncomingStreamingImage(ImageId imageId, ImageFormat imageFormat,
            ImageSampleModel imageSampleModel, long imageCompressedSize)
    {
        // A compressed size of zero or less throws IllegalArgumentException, so every instance
        // reports a positive size.
        Preconditions.checkArgument(imageCompressedSize > 0);
        mImageId = imageId;
        mImageFormat = imageFormat;
        mImageSampleModel = imageSampleModel;
        mImageCompressedSize = imageCompressedSize;
    }

    @Override
    public ImageId getImageId()
    {
        return mImageId;
    }

    @Override
    public ImageFormat getImageFormat()
    {
        return mImageFormat;
    }

    @Override
    public ImageSampleModel getImageSampleModel()
    {
        return mImageSampleModel;
    }

    @Override
    public long getImageCompressedSize()
    {
        return mImageCompressedSize;
    }

    @Override
    public final boolean setOwnerThread(Thread thread)
    {
        synchronized (mOwnerThreadLock) {
            // Passing null always clears ownership and succeeds; a non-null thread succeeds only
            // when the image is unowned.
            if (mOwnerThread == null || thread == null) {
                mOwnerThread = thread;
                return true;
            } else {
                // Re-claiming by the current owner returns true, while a claim by a different
                // thread returns false and leaves the owner unchanged.
                return mOwnerThread == thread;
            }
        }
    }

    protected final void checkThread()
    {
        synchronized (mOwnerThreadLock) {
            // An unowned image counts as a violation, so guarded calls throw until some thread has
            // claimed it.
            if (mOwnerThread == null) {
                throw new ConcurrentModificationException("Attempted to use streaming image from outside of constructing "
                        + "thread: Owner thread " + System.identityHashCode(this) + " is null");
            }

            if (Thread.currentThread() != mOwnerThread) {
                throw new ConcurrentModificationException("Attempted to use streaming image from outside of constructing"
                        + " thread: current thread is not equal and owner is alive. ");
            }
        }
    }
}
