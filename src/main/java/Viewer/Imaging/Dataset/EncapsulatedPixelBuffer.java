/*
 * Keeps an encoded copy of one image's pixel data in direct memory and decodes it into a
 * VolumeImageBuffer on request. The constructor copies the given bytes into a
 * DirectByteBufferHolder and registers the buffer with the ImageMemoryManager main pool. setReady
 * frees that memory, and loadFromCache decodes the held bytes into the target's sample sink at the
 * stored offset. Allocation state is guarded by this object's monitor.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.dicomtools.UncompressedEncapsulatedPixelDataReadHandler;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class EncapsulatedPixelBuffer implements DatasetState
{
	/**
	 * Running total of direct bytes held by DirectByteBufferHolder instances; it rises on
	 * allocation and falls on release.
	 */
	static AtomicLong totalBytes = new AtomicLong();
	
	//immutable initialization parameters
	private final int size;
	private final DatasetSizeProvider owner;
	private final ImageId imageId;
	private final PixelDataDecoder decoder;
	private final int bitDepth;
	private final long bufferOffset;
	private final int sampleCount;
	private final boolean signed;
	private final boolean bigEndian;
	
	//internal state
	private boolean allocated = false;
	private DirectByteBufferHolder memory;
	
	
	public EncapsulatedPixelBuffer(DatasetSizeProvider owner, ImageId imageId, ByteBuffer buffer, 
		PixelDataDecoder decoder, int bitDepth, long bufferOffset, int sampleCount, boolean signed, boolean bigEndian)
	{
		// The bytes remaining in the given buffer set both the reported byte count and the direct
		// capacity allocated.
		this.size = buffer.remaining();
		this.owner = owner;
		this.imageId = imageId;
		this.decoder = decoder;
		this.bitDepth = bitDepth;
		this.bufferOffset = bufferOffset;
		this.sampleCount = sampleCount;
		this.signed = signed;
		this.bigEndian = bigEndian;
		
		loadBuffer(buffer);
		
		ImageMemoryManager.getInstance().trackBufferInPool(this, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL);
	}
	
	public long getByteCount()
	{
		return size;
	}
	
	public void reset()
	{
		// Callers must hold this object's monitor. A call made while memory is already allocated
		// does nothing, so memory is not allocated twice.
		Preconditions.checkState(Thread.holdsLock(this), "The buffer lock should be hold while allocating memory");
		
		if (allocated)
			return;
		
		memory = new DirectByteBufferHolder(size);
		allocated = true;
	}
	
	/**
	 * Synchronized so that reset's lock check passes. writeFrom rewinds the source before and
	 * after copying.
	 */
	private synchronized void loadBuffer(ByteBuffer buffer)
	{
		reset();
		memory.writeFrom(buffer);
	}
	
	/**
	 * Reports whether the calling thread holds this buffer's monitor, not whether any data is
	 * present.
	 */
	public boolean isReady()
	{
		return Thread.holdsLock(this);
	}
	
	/**
	 * The value is ignored. Any call frees the held memory, marks the buffer unallocated and
	 * notifies the memory manager; later calls do nothing until reset allocates again.
	 */
	public synchronized void setReady(boolean value)
	{
		if (!allocated)
			return;
		
		memory.release();
		allocated = false;
		
		ImageMemoryManager.getInstance().trackBuffer(this);
	}
	
	public DatasetSizeProvider getSizeProvider()
	{
		return owner;
	}
	
	public boolean isClosed()
	{
		return true;
	}
	
	boolean loadFromCache(VolumeImageBuffer buffer)
	{
		Preconditions.checkArgument(imageId.equals(buffer.getImageId()));
		
		byte[] bytes;
		// Bytes are copied out under the monitor so that decoding can run without holding it. Each
		// successful read also registers the buffer with the main pool again.
		synchronized (this)
		{
			if (!allocated)
				return false;
			
			bytes = memory.readBytes();
			ImageMemoryManager.getInstance().trackBufferInPool(this, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL);
		}
		
		if (bytes == null)
			return false;
		
		// The target must already be locked and allocated, otherwise IllegalStateException is
		// thrown.
		checkLocked(buffer, false);
		checkAllocated(buffer);
		
		SampleSink sink = buffer.getSampleSink(bufferOffset);
		
		try
		{
			// Decode failures are logged and reported as false instead of being thrown.
			UncompressedEncapsulatedPixelDataReadHandler.decode(bytes, sink, decoder, 
				bitDepth, sampleCount, signed, bigEndian);
			return true;
		}
		catch (IOException e)
		{
			Viewer.Util.Log.logException("Error during data decoding", e);
		}
		catch (DicomException e)
		{
			Viewer.Util.Log.logException("Error during data decoding", e);
		}
		return false;
	}
	
	private static void checkLocked(VolumeImageBuffer buffer, boolean checkAssertions)
	{
		if (!buffer.holdsLock(checkAssertions))
			throw new IllegalStateException("VolumeImageBuffer is not locked during cache I/O");
	}
	
	private static void checkAllocated(VolumeImageBuffer buffer)
	{
		if (!buffer.isAllocated())
			throw new IllegalStateException("VolumeImageBuffer memory is not allocated");
	}
}
