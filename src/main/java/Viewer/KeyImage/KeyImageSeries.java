/*
 * A read-only image dataset holding key image snapshots keyed by ImageId, where each snapshot
 * wraps an image from another dataset. Adding, replacing or removing a snapshot updates the map,
 * sets the modified flag and keeps the source and slice stack in step. When a snapshot carries
 * series info, the series installs a grid copied from the original image under the new id.
 * Per-image queries are delegated to the snapshot's own dataset and image id through forImage and
 * mapImage, except while the series is active, when shared defaults answer. The create methods
 * build a header and a KeyImageDataset and take its reader. The public constructor leaves the
 * header null, so the presentation setters only log an error.
 */
package Viewer.KeyImage;

import MelvaVo.BitmapOverlayManager;
import MelvaVo.ReferencingBitmapOverlayManager;

import StringUtilities.StringPad;

import UserXml.XmlUser;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.DelegatingImageParameters;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.NoCalibrationStore;
import Viewer.Imaging.Dataset.SeriesResource;
import Viewer.Imaging.Dataset.SpatialGridSet;
import Viewer.Imaging.Dataset.VolumeDescriptor;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;
import Viewer.Util.WindowLevelPreset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyImageSeries extends ImageDataset {

	/**
	 * Null when the series is built by the public constructor; addImage and the presentation
	 * setters branch on it.
	 */
	private final KeyImageSnapshotSeriesHeader seriesHeader;
	/**
	 * Maps ImageId to ImageSnapshot; its size is the image count.
	 */
	private final Map imagesById = new HashMap();
	private final KeyImageCondition sourceCondition;
	private boolean modified;

    @Override
	public boolean isReadOnly() {
		return true;
	}

	public KeyImageSeries(AbstractSeriesDataset dumpedDataset, KeyImageCondition sourceCondition) {
		super(0, dumpedDataset, NoCalibrationStore.getInstance());
		seriesHeader = null;
		this.sourceCondition = sourceCondition;
	}

	KeyImageSeries(KeyImageDataset dataset, KeyImageCondition sourceCondition) {
		super(0, dataset, NoCalibrationStore.getInstance());
		seriesHeader = dataset.getKeyImageHeader();
		this.sourceCondition = sourceCondition;
	}

	/**
	 * The new image's index is the count before storing, for example 2 when the series holds two
	 * images. With a header, the header issues the id for the snapshot. Without one, the id
	 * already listed at that index in the dataset header is used.
	 */
	public synchronized void addImage(ImageSnapshot snapshot) {
		ImageId imageId;
		int imageIndex = getImageCount();
		if (seriesHeader != null) {
			imageId = seriesHeader.addImage(snapshot);
		}
		else {
			imageId = getSeriesHeader().getImageId(imageIndex);
		}
		storeImage(imageId, snapshot);
	}

	/**
	 * Registers the id with the source before it touches the grid. When the condition propagates,
	 * this series' scale is copied onto the snapshot's own dataset source.
	 */
	private synchronized void storeImage(ImageId imageId, ImageSnapshot snapshot) {
		imagesById.put(imageId, snapshot);
		modified = true;
		getSource().addImage(imageId);

		ImageGrid imageGrid = createImageGrid(snapshot, imageId);
		if (imageGrid != null) {
			getParameters().setImageGrid(imageGrid);
		}
		if (sourceCondition.isPropagating()) {
			snapshot.getDataset().getSource().setScale(getSource().getScale());
		}
	}

	public synchronized ImageSnapshot getImage(ImageId imageId) {
		return (ImageSnapshot) imagesById.get(imageId);
	}

	/**
	 * imageId must already be present. The old snapshot is disposed, the source is left alone
	 * because the id stays the same, and listeners are notified of the update.
	 */
	public synchronized void replaceImage(ImageId imageId, ImageSnapshot snapshot) {
		ImageSnapshot oldImage = getImage(imageId);
		oldImage.dispose();

		imagesById.put(imageId, snapshot);
		modified = true;
		ImageGrid imageGrid = createImageGrid(snapshot, imageId);
		if (imageGrid != null) {
			getParameters().setImageGrid(imageGrid);
		}

		getListeners().fireImageUpdate(imageId);
	}

	/**
	 * imageId must be present. The snapshot is disposed, then the id is removed from the source,
	 * from the slice stack if the stack holds it, and from the map.
	 */
	public synchronized void removeImage(ImageId imageId) {
		ImageSnapshot snapshot = getImage(imageId);
		snapshot.dispose();
		getSource().removeImage(imageId);
		ImageStack stack = getParameters().getSliceDisplay();
		if (stack.containsImage(imageId))
			stack.removeImage(imageId);

		imagesById.remove(imageId);
		modified = true;
	}

	/**
	 * True once an image has been added, replaced or removed.
	 */
	public synchronized boolean isModified() {
		return modified;
	}

	public synchronized void removeAllImages() {
		// Copies the keys first, because removeImage changes the map while the loop runs and
		// iterating the live key set would fail.
		java.util.List imageIds = new ArrayList(imagesById.keySet());
		for (Iterator it = imageIds.iterator(); it.hasNext();)
			removeImage((ImageId) it.next());
		assert imagesById.isEmpty();
	}

    @Override
	synchronized protected VolumeDescriptor createParameters() {
		return new SpatialGridSet(new SeriesResource(getSeriesHeader()));
	}

	void refreshGrid() {
		getParameters().refresh();
	}

	/**
	 * Looks up the original image's grid in its series header and relabels it with this series'
	 * id. The result is null when the snapshot has no series info, and callers then keep the
	 * current grid.
	 */
	private ImageGrid createImageGrid(ImageSnapshot snapshot, ImageId imageId) {
		Series seriesInfo = snapshot.getSeriesInfo();
		if (seriesInfo == null)
			return null;

		ImageGrid originalImageGrid = SeriesHeaderUtils.getImageGrid(seriesInfo.getHeader(),
				snapshot.getImageId());
		return ImageGridUtils.copyWithNewImageId(originalImageGrid, imageId);
	}

    @Override
	public void activate() {
		removeAllImages();
		super.activate();
	}

	public int getKeyImageCount() {
		return getSeriesHeader().getElementValueInt(428, 1);
	}

	/**
	 * Uses type KEY_IMAGES, description "Key Images" and number 1. The cast relies on the
	 * dataset's reader being a KeyImageSeries.
	 */
	public static KeyImageSeries create(XmlUser user) {
		KeyImageSnapshotSeriesHeader seriesHeader = new KeyImageSnapshotSeriesHeader(user, KeyImageSeriesType.KEY_IMAGES,
				"Key Images", 1);
		KeyImageDataset dataset = new KeyImageDataset(seriesHeader);
		KeyImageSeries series = (KeyImageSeries) dataset.getReader(null, 0);
		return series;
	}

	public static KeyImageSeries create(XmlUser user, KeyImageSeriesType seriesType,
			String presentationDescription, int imageNumber) {
		KeyImageSnapshotSeriesHeader seriesHeader = new KeyImageSnapshotSeriesHeader(user, seriesType,
				presentationDescription, imageNumber);
		KeyImageDataset dataset = new KeyImageDataset(seriesHeader);
		KeyImageSeries series = (KeyImageSeries) dataset.getReader(null, 0);
		return series;
	}

	/**
	 * The new series takes header element 1404 and the key image count from the original, then
	 * receives copies of each of its snapshots.
	 */
	public static KeyImageSeries create(ViewerSession session, KeyImageSeriesType type,
			KeyImageSeries original) {
		KeyImageSeries series = create(session.getUser(), type,
				(String) original.getSeriesHeader().getElementValue(1404), original.getKeyImageCount());
		series.copyImagesFrom(original);

		return series;
	}

	/**
	 * Each copy goes through addImage, so this series' header issues it a new id.
	 */
	public synchronized void copyImagesFrom(KeyImageSeries series) {
		Iterator iter = series.getImages().iterator();
		while (iter.hasNext()) {
			ImageId imageId = (ImageId) iter.next();
			ImageSnapshot image = series.getImage(imageId);
			addImage(new ImageSnapshot(image));
		}
	}

    @Override
	synchronized public int getImageCount() {
		return imagesById.size();
	}

	/**
	 * This and the next two methods read from the current image's dataset and return null for an
	 * empty series.
	 */
	synchronized public String getStudyInstanceUid() {
		if (isEmpty())
			return null;
		return forImage(getCurrentImage()).getSeriesHeader().getStudyInstanceUid();
	}

	synchronized public String getAccessionNumber() {
		if (isEmpty())
			return null;
		return forImage(getCurrentImage()).getSeriesHeader().getStudyAccessionNumber();
	}

	synchronized public String getPatientId() {
		if (isEmpty())
			return null;
		return forImage(getCurrentImage()).getSeriesHeader().getPatientId();
	}

    /**
     * While active, the defaults dataset stands in for every image; otherwise the id must be in
     * the map.
     */
    @Override
	synchronized public ImageDataset forImage(ImageId imageId) {
		if (isActive())
			return DatasetDefaults.getInstance();
		return getImage(imageId).getDataset();
	}

    @Override
	synchronized public ImageId mapImage(ImageId imageId) {
		if (isActive())
			return DatasetDefaults.getInstance().getCurrentImage();
		return getImage(imageId).getImageId();
	}

	public void setPresentationDescription(String description) {
		if (seriesHeader != null) {
			seriesHeader.setDescription(description);
		}
		else {
			Log.error("Attempt to set presentation description without KeyImageEditorSeriesHeader");
		}
	}

	public void setPresentationSeriesNumber(int imageNumber) {
		if (seriesHeader != null) {
			seriesHeader.setImageNumber(imageNumber);
		}
		else {
			Log.error("Attempt to set presentation series number without KeyImageEditorSeriesHeader");
		}
	}

    @Override
	public boolean isViewedComplete() {
		return true;
	}

    /**
     * The parameters come from the source image but are wrapped under this series' id.
     */
    @Override
	public ImageParameters getImageParameters(ImageId imageId) {
		ImageParameters base = forImage(imageId).getImageParameters(mapImage(imageId));
		return new DelegatingImageParameters(imageId, base);
	}

	@Override
	public VolumeImageBuffer getImageState(ImageId imageId) {
		return forImage(imageId).getImageState(mapImage(imageId));
	}

    @Override
	public void dump(PrintStream stream, int indent) {
		String tabs = StringPad.getIndentSpaces(indent);
		stream.println(tabs + this);
	}

    /**
     * Unlike its neighbours, this reads the snapshot's own display parameters, ignores activation
     * and needs the id to be present.
     */
    @Override
	public WindowLevel getWindowLevel(ImageId imageId) {
		return getImage(imageId).getDisplayParameters().getWindowLevel();
	}

    @Override
	public WindowLevelPreset[] getWindowLevels(ImageId imageId) {
		return forImage(imageId).getWindowLevels(mapImage(imageId));
	}

    @Override
	public WindowLevel getDefaultWindowLevel(ImageId imageId) {
		return forImage(imageId).getDefaultWindowLevel(mapImage(imageId));
	}

    /**
     * The header argument is not used. Each id is loaded from the source reader; an id already
     * stored is logged and skipped, and a DicomException for one id is logged without stopping the
     * rest. The grid is refreshed once, after the loop.
     */
    @Override
	public void addImages(SeriesHeader header, Collection imageIds) {

		for (Iterator iter = imageIds.iterator(); iter.hasNext();) {
			ImageId imageId = (ImageId) iter.next();
			try {
				if (imagesById.containsKey(imageId)) {
					Log.error("This should not happen: trying to add existing imageId " + imageId);
					continue;
				}

				storeImage(imageId, ((KeyImageSeriesReader) getSource()).getImage(imageId));

			}
			catch (DicomException e) {
				Log.logException("Cannot add image snapshot for ImageId" + imageId, e);
			}
		}
		getParameters().refresh();

	}

    @Override
	protected BitmapOverlayManager createDisplay() {
		return new ReferencingBitmapOverlayManager(this);
	}

}
