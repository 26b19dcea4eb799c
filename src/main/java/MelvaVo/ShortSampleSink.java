/*
 * Collects short samples into a single array sized from the descriptor's image sample model, for
 * callers that read them back with getSamples.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ArraySampleBuffer;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;

public class ShortSampleSink implements SampleSink {
	
	private final ImageDescriptor descriptor;
	private final ArraySampleBuffer sampleBuffer;
	
	public ShortSampleSink(final ImageDescriptor descriptor)
	{
		// Rejects a null descriptor here, before it is used to size the buffer.
		this.descriptor = Preconditions.checkNotNull(descriptor);
		int sampleCount = descriptor.getImageSampleModel().getImageSampleCount();
		// The buffer is allocated once at the full sample count; putSamples writes into it through
		// ArraySampleBuffer.
		sampleBuffer = new ArraySampleBuffer(new short[sampleCount]);
	}
	
	public ImageDescriptor getDescriptor()
	{
		return descriptor;
	}
	
	public short[] getSamples()
	{
		return sampleBuffer.getSampleBuffer();
	}

	@Override
	public int numSamples()
	{
		return sampleBuffer.numSamples();
	}

	@Override
	public void putSamples(final short[] sampleArray, final int offset, final int stride)
	{
		sampleBuffer.putSamples(sampleArray, offset, stride);
	}
}
