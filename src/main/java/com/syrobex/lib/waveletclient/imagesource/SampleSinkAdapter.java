/*
 * Adapts a SampleSink to the WritableImageBuffer interface by forwarding size and pixel writes to
 * it.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.waveletclient.WritableImageBuffer;

public class SampleSinkAdapter implements WritableImageBuffer {

    private final SampleSink mSampleSink;

    public SampleSinkAdapter(SampleSink sampleSink) {

        mSampleSink = Preconditions.checkNotNull(sampleSink);
    }

    @Override
    public int size() {

        return mSampleSink.numSamples();
    }

    @Override
    public void setImagePixels(short[] pixels, int index, int repeat, int repeatCount) {

        // Only a repeat count of 1 is supported; any other value throws IllegalArgumentException
        // before the sink is touched.
        Preconditions.checkArgument(repeatCount == 1, "Repeat count must be 1");

        mSampleSink.putSamples(pixels, index, repeat);
    }
}
