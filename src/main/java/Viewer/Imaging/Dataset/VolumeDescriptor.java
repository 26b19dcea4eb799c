/*
 * Abstract description of a volume's geometry. Subclasses supply validity, orientation, the
 * voxel-to-world transform, per-image grids and slice locations. The base class only stores the
 * ImageStack it is given and returns it from getSliceDisplay.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

import java.io.PrintStream;

public abstract class VolumeDescriptor
{
	private final ImageStack sliceDisplay;
	
	protected VolumeDescriptor(ImageStack sliceDisplay)
	{
		this.sliceDisplay = sliceDisplay;
	}
	
	public abstract boolean isValid();
	
	public abstract boolean isReversed();
	
	public abstract VoxelToWorldTransform getVoxelToWorld();
	
	public abstract ImageGrid getImageGrid(ImageId imageId);
	
	public abstract double getSliceLocation(ImageId imageId);
	
	public abstract void dump(PrintStream out, int indent);
	
	protected abstract boolean canRender();
	
	public ImageStack getSliceDisplay()
	{
		return sliceDisplay;
	}
	
	public abstract void refresh();
	
	public abstract void setImageGrid(ImageGrid grid);
}
