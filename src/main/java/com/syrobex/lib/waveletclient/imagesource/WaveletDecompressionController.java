/*
 * Makes sure each image id gets only one ForceUpdateTask until it is marked decompressed. Under
 * the lock, requestDecompressImages records just the ids not already pending. It then schedules a
 * task for each new id, using that id's streaming image from the manager. markImageDecompressed
 * removes an id, so a later request for it schedules again.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientManager;

import java.util.Set;

public class WaveletDecompressionController {

    private final WaveletClientManager mWaveletClientManager;
    private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;
    /**
     * Every read and write of this set happens inside a synchronized method, so it is guarded by
     * this object's lock.
     */
    private final Set<ImageId> mDecompressingImageSet = Sets.newHashSet();

    public WaveletDecompressionController(WaveletClientManager waveletClientManager,
                                          StreamingImageTaskExecutor streamingImageTaskExecutor) {

        mWaveletClientManager = waveletClientManager;
        mStreamingImageTaskExecutor = streamingImageTaskExecutor;
    }

    public void requestDecompressImages(ImmutableSet<ImageId> requestedImageIds) {

        // Example: with A already pending, a request for {A, B} returns only {B}, and only B gets
        // a new task.
        ImmutableSet<ImageId> newImageIds = updateDecompressingImages(requestedImageIds);
        for (ImageId imageId : newImageIds) {
            IncomingStreamingImage image = mWaveletClientManager.getStreamingImage(imageId);
            // Tasks are added outside the lock, so a slow executor doesn't block isDecompressing
            // or markImageDecompressed.
            mStreamingImageTaskExecutor.addTask(new ForceUpdateTask(image));
        }
    }

    private synchronized ImmutableSet<ImageId> updateDecompressingImages(ImmutableSet<ImageId> requestedImageIds) {

        // Sets.difference is a live view of the set that addAll changes next, so it is copied
        // first.
        ImmutableSet<ImageId> newImageIds = Sets.difference(requestedImageIds, mDecompressingImageSet).immutableCopy();
        mDecompressingImageSet.addAll(newImageIds);
        return newImageIds;
    }

    public synchronized boolean isDecompressing(ImageId imageId) {

        return mDecompressingImageSet.contains(imageId);
    }

    public synchronized void markImageDecompressed(ImageId imageId) {

        mDecompressingImageSet.remove(imageId);
    }
}
