package Viewer.Imaging.Dataset;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

class DirectByteBufferHolder
{
	/**
	 * Frees a direct buffer's memory at once. Since Java 9 the buffer's own cleaner lives in
	 * jdk.internal.ref, which is not exported; Unsafe.invokeCleaner runs that same cleaner.
	 */
	private static final Unsafe UNSAFE = loadUnsafe();

	private ByteBuffer buffer;
	private final long capacity;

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
			throw new ExceptionInInitializerError(e);
		}
	}
	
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
		UNSAFE.invokeCleaner(buffer);
		buffer = null;
		EncapsulatedPixelBuffer.totalBytes.addAndGet(-capacity);
	}
}
