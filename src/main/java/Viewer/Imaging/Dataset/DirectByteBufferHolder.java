package Viewer.Imaging.Dataset;

import java.nio.ByteBuffer;

import sun.nio.ch.DirectBuffer;

class DirectByteBufferHolder
{
	private ByteBuffer buffer;
	private final long capacity;
	
	/**
	 * The running total is raised before allocation, and release lowers it by the same capacity.
	 */
	public DirectByteBufferHolder(int capacity)
	{
		EncapsulatedPixelBuffer.totalBytes.addAndGet(capacity);
		buffer = ByteBuffer.allocateDirect(capacity);
		this.capacity = capacity;
	}
	
	public void writeFrom(ByteBuffer src)
	{
		// Copies the whole source and leaves its position at zero. A source larger than capacity
		// throws BufferOverflowException.
		src.rewind();
		buffer.put(src);
		src.rewind();
	}
	
	final byte[] readBytes()
	{
		buffer.rewind();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		buffer.rewind();
		return bytes;
	}
	
	final void release()
	{
		((DirectBuffer)buffer).cleaner().clean();
		buffer = null;
		EncapsulatedPixelBuffer.totalBytes.addAndGet(-capacity);
	}
}
