/*
 * Tracks which images are still wanted from the stream and pauses or resumes the client connection
 * to match. It resumes when a request leaves the pending set non-empty, and pauses when the set
 * empties or when its last image is about to be delivered. All public methods synchronize on the
 * instance, and mStreaming keeps the same pause or resume from being sent twice in a row.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.WaveletClientManager;

import java.util.Set;

public class WaveletStreamController
{
    public WaveletStreamController(WaveletClientManager waveletClientManager)
    {
        mWaveletClientManager = waveletClientManager;
    }

    public synchronized void requestStreamImages(final ImmutableSet<ImageId> imagesToStreamSet)
    {
        mStreamingImageSet.addAll(imagesToStreamSet);

        if(!mStreamingImageSet.isEmpty())
        {
            resumeStreaming();
        }
    }

    public synchronized boolean isStreaming(final ImageId imageId)
    {
        return mStreamingImageSet.contains(imageId);
    }

    public synchronized void pauseIfLastStreamingImage(final ImageId imageId)
    {
        // Pauses early when the arriving image is the only pending one, for example set {X} with X
        // completing. X stays in the set until markImageStreamed removes it, and the pause sent
        // there is then skipped.
        if(mStreamingImageSet.size() == 1 && isStreaming(imageId))
        {
            pauseStreaming();
        }
    }

    public synchronized void markImageStreamed(final ImageId imageId)
    {
        // Removing an image that is not in the set is harmless; the empty check still runs.
        mStreamingImageSet.remove(imageId);

        if(mStreamingImageSet.isEmpty())
        {
            pauseStreaming();
        }
    }

    private void resumeStreaming()
    {
        if(mStreaming)
        {
            return;
        }

        mWaveletClientManager.resumeConnection();

        mStreaming = true;
    }

    private void pauseStreaming()
    {
        if(!mStreaming)
        {
            return;
        }

        mWaveletClientManager.pauseConnection();

        mStreaming = false;
    }

    /**
     * Starts false, so the first non-empty request always resumes the connection.
     */
    private boolean mStreaming = false;

    private final WaveletClientManager mWaveletClientManager;

    private final Set<ImageId> mStreamingImageSet = Sets.newHashSet();
}
