/*
 * Operations the viewer needs from a volume-view implementation. They check whether an image
 * dataset is renderable or supported, create a volume dataset for a series, and change
 * orientation, filter type, slab thickness and transfer function on an image view. They also lay
 * out a volume dataset at given offsets and sizes in a viewing frame and refresh the volume view
 * there.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public interface VolumeViewController
{
	boolean isVolumeRenderable(ImageDataset dataSet);

	boolean supportsVolumeRendering(ImageDataset dataSet);

	FoviaVolumeDataset createVolumeView(ImageDataset dataset, ImageId imageId, SeriesSet seriesSet,
	        String seriesInstanceUID);

	void setOrientation(ImageView imageView, ViewOrientation orientation);

	void setFilterType(ImageView imageView, FilterType filterType);

	void setSlabThickness(ImageView imageView, double slabThickness);

	void setTransferFunction(ImageView imageView,
	        View3DTransferFunction transferFunction);

	void layoutVolumeView(ViewingFrame viewingFrame, FoviaVolumeDataset dataset, int rowHeight,
	        int columnWidth, int yOffset, int xOffset);

	void updateVolumeView(ViewingFrame viewingFrame);
}
