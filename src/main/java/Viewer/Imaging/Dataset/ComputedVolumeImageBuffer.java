/*
 * Base for image buffers whose pixels are computed rather than loaded. getAllocatedBuffer runs the
 * subclass's computeInto on the base buffer the first time each image ID is requested, and
 * resetLastImageId forces a recompute on the next request. A recursion flag stops computeInto from
 * re-entering through getAllocatedBuffer.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.locks.Lock;

public abstract class ComputedVolumeImageBuffer extends VolumeImageBuffer
{
	private ImageId lastImageId = null;
	private boolean recursing = false;
	
	public ComputedVolumeImageBuffer(VolumeImageManager manager, ImageId imageId)
	{
		super(manager, imageId);
	}
	
	/**
	 * The callback runs under the global lock and then this buffer's write lock, and it is skipped
	 * when the buffer is not allocated.
	 */
	protected void runInLock(final Runnable callback, boolean checkAssertions)
	{
		runUnderGlobalLock(new Runnable()
		{
			public void run()
			{
				Lock lock = ComputedVolumeImageBuffer.this.writeLock();
				
				try
				{
					lock.lock();
					
					if (ComputedVolumeImageBuffer.this.isAllocated())
						callback.run();
				}
				finally
				{
					lock.unlock();
				}
			}
		});
	}
	
	protected PixelBuffer getAllocatedBuffer()
	{
		PixelBuffer buffer = getBaseBuffer();
		
		// A re-entrant call made during computeInto returns the base buffer as it is and logs a
		// warning with a stack trace.
		if (recursing)
		{
			Debug debug = DebugManager.getDefault();
			debug.printWarning("Detected unsupported recusion in ComputedVolumeImageBuffer - recovering...");
			debug.printStackTrace();
			return buffer;
		}
		
		recursing = true;
		
		try
		{
			ImageId imageId = getImageId();
			
			if (!imageId.equals(lastImageId))
			{
				// lastImageId is set before computing, so a computeInto that throws is not retried
				// for the same ID until resetLastImageId is called.
				lastImageId = imageId;
				computeInto(buffer);
			}
			return buffer;
		}
		finally
		{
			recursing = false;
		}
	}
	
	protected final PixelBuffer getBaseBuffer()
	{
		return super.getAllocatedBuffer();
	}
	
	protected void resetLastImageId()
	{
		lastImageId = null;
	}
	
	protected abstract void computeInto(PixelBuffer buffer);
}
