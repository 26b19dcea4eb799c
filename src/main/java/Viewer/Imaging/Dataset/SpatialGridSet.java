/*
 * Collects the image grids of a series, keyed by image id. Each new grid goes both to a
 * voxel-to-world transform builder and to the slice display. create sorts a copy of the ids with
 * DatasetImageComparator before adding grids, and refresh later replaces the display's images with
 * the builder's sorted order. The calibration, orientation and indexing queries scan the stored
 * grids or ask the builder, and dump prints the results as an indented report.
 */
package Viewer.Imaging.Dataset;

import StringUtilities.StringPad;

import Viewer.Imaging.SliceDisplay.ImageStack;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageSorter;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransformBuilder;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpatialGridSet extends VolumeDescriptor
{
  /**
   * Raw map from ImageId to ImageGrid; the first grid stored for an id is the one kept.
   */
  private final Map gridsById;
  private final VoxelToWorldTransformBuilder transformBuilder;

  public SpatialGridSet(ImageSorter imageSorter)
  {
    super(new ImageStack());
    this.gridsById = new HashMap();
    this.transformBuilder = new VoxelToWorldTransformBuilder(imageSorter);
  }

  public static VolumeDescriptor create(SeriesHeader series, List imageIds)
  {
    // Sorting a copy leaves the caller's list in its original order.
    ArrayList sortedIds = new ArrayList(imageIds);
    Collections.sort(sortedIds, new DatasetImageComparator(series));

    // The series resource is the sorter handed to the transform builder.
    SeriesResource imageSorter = new SeriesResource(series);
    SpatialGridSet result = new SpatialGridSet(imageSorter);
    result.addGrids(series, sortedIds);

    return result;
  }

  private void addGrids(SeriesHeader series, List imageIds)
  {
    for (int i = 0; i < imageIds.size(); i++)
    {
      ImageId image = (ImageId)imageIds.get(i);
      ImageGrid grid = SeriesHeaderUtils.getImageGrid(series, image);
      setImageGrid(grid);
    }
  }

  public void setImageGrid(ImageGrid grid)
  {
    // Grids already added are ignored
    if (this.gridsById.containsKey(grid.getImageId()))
      return;
    this.gridsById.put(grid.getImageId(), grid);
    this.transformBuilder.addImageGrid(grid);
    // The display receives images in arrival order until refresh applies the builder's sorted
    // order.
    getSliceDisplay().addImage(grid.getImageId());
  }

  public void refresh()
  {
    getSliceDisplay().setImages(this.transformBuilder.getSortedImageIds());
  }

  public void dump(PrintStream out, int depth)
  {
    String prefix = StringPad.getIndentSpaces(depth);

    out.println(prefix + this);

    out.println(prefix + "Image indexing is done across " +
                (canRender() ? "space" : "time"));

    // isReversed is true only when every grid is fully calibrated, so the three messages run from
    // strongest to weakest calibration.
    if (isReversed())
      out.println(prefix + "Spatial coordinates are fully calibrated (3D)");
    else if (allInPlaneCalibrated())
      out.println(prefix + "Spatial coordinates only calibrated for in-plane distance measurements");
    else
      out.println(prefix + "Spatial coordinates not calibrated for any measurements");

    out.println(prefix + "All plane orientations are " +
                (allOrientationsKnown() ? "known" : "not known"));

    this.transformBuilder.dump(out, depth + 1);
  }

  private boolean allOrientationsKnown()
  {
    // With no grids stored, this returns true.
    for (Iterator i = this.gridsById.values().iterator(); i.hasNext();)
    {
      ImageGrid grid = (ImageGrid)i.next();
      if (!grid.isOrientationKnown())
        return false;
    }

    return true;
  }

  private boolean allInPlaneCalibrated()
  {
    // Checks in-plane calibration only; orientation and position are ignored here.
    for (Iterator i = this.gridsById.values().iterator(); i.hasNext();)
    {
      ImageGrid grid = (ImageGrid)i.next();
      if (!grid.isCalibrated())
        return false;
    }

    return true;
  }

  private boolean allFullyCalibrated()
  {
    for (Iterator i = this.gridsById.values().iterator(); i.hasNext();)
    {
      ImageGrid grid = (ImageGrid)i.next();
      // A grid counts only if it is calibrated, its orientation is known and its position is
      // known; the first grid lacking any of these ends the scan with false.
      if ((grid.isCalibrated() && grid.isOrientationKnown() &&
          grid.isPositionKnown()))
      {
      }
      else
      {
	return false;
      }
    }

    return true;
  }

  public VoxelToWorldTransform getVoxelToWorld()
  {
    return this.transformBuilder.getTransform();
  }

  public ImageGrid getImageGrid(ImageId image)
  {
    // Returns null for an image with no stored grid.
    return (ImageGrid)this.gridsById.get(image);
  }

  public double getSliceLocation(ImageId image)
  {
    return getVoxelToWorld().getSliceSeparation(image);
  }

  public boolean isReversed()
  {
    // Reports whether every grid is fully calibrated, as checked by allFullyCalibrated.
    return allFullyCalibrated();
  }

  protected boolean canRender()
  {
    return this.transformBuilder.isSpaceIndexed();
  }

  public boolean isValid()
  {
    // Valid only when the builder reports an orthogonal coordinate system.
    return this.transformBuilder.isOrthogonalSystem();
  }
}
