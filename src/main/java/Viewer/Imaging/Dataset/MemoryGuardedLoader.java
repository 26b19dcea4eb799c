package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class MemoryGuardedLoader extends ImageReadTask
{
	private static final long MEMORY_LIMIT_BYTES = 10485760L;
	
	/**
	 * Disabled by default, so create returns null until setDisabled(false) is called; callers must
	 * handle null.
	 */
	static boolean disabled = true;
	
	public static void setDisabled(boolean value)
	{
		disabled = value;
	}
	
	public static MemoryGuardedLoader create(ImageDataset dataset)
	{
		return disabled ? null : new MemoryGuardedLoader(dataset);
	}
	
	private static boolean hasMemoryHeadroom()
	{
		// 10485760 bytes is 10 MiB (10 * 1024 * 1024).
		return ImageMemoryManager.getInstance().hasRoom(MEMORY_LIMIT_BYTES);
	}
	
	private MemoryGuardedLoader(ImageDataset dataset)
	{
		super(dataset);
	}
	
	protected void readImage(ImageId imageId)
	{
		VolumeImageBuffer buffer = volume.getImageState(imageId);
		
		try
		{
			if (!hasMemoryHeadroom())
				return;
			
			buffer.onLoad();
			
			if (buffer.getDisplayState().getPositionX() > 0.0D)
				buffer.release();
		}
		finally
		{
			// Runs even on the early return, so caching buffers are always reset and reported as
			// done.
			// Computed buffers are told to recompute; caching buffers are reported as done.
			if (buffer instanceof ComputedVolumeImageBuffer)
			{
				((ComputedVolumeImageBuffer)buffer).resetLastImageId();
			}
			if (buffer instanceof CachingImageBuffer)
			{
				super.notifyImageDone(imageId);
			}
		}
	}
	
	/**
	 * A no-op here; readImage reports completion through super directly.
	 */
	protected void notifyImageDone(ImageId imageId)
	{
		//no-op
	}
}
