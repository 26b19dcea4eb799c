/*
 * Static helpers that copy displayed images into a key-image series, keep those snapshots in sync,
 * reorder images inside a SeriesView, compute the on-screen bounds of a displayed slice and build
 * DICOM objects for key images. printView and printSlices create a DatasetImageRef for each image,
 * pass it to addKeyImageView and release the series view reference in a finally block.
 * addKeyImageView sets the image flag, refreshes the existing snapshots, appends a new snapshot
 * and calls reinsertView. reinsertView regenerates the grid cell, so a SeriesView passed in is
 * replaced, and callers that loop look the view up again by grid index. groupViewsBySeries and
 * isFirstInSeries choose representative views per series for an order.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ImageDataBuilder;
import MelvaVo.PacsSeriesLocation;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetImageRef;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.KeyImage.ImageSnapshot;
import Viewer.KeyImage.KeyImageDicomBuilder;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/** Class containing a bunch of assorted glue-homeless functionality used to perform some extra tasks on ImageViews, SeriesViews and ViewingAreas */
public class ViewingAreaUtils
{
	/** Add the image displayed in an ImageView to the given key images view
	 * @param imageView the imageView to print */
	public static boolean printView(SeriesView seriesView, ImageView imageView, ImageFlags.FlagType destination)
	{
		final ImageTransformFactory transform = imageView.getViewingArea().getViewingArea().getMainFrame().getViewerSession().getImageRefFactory();
		final SliceRenderer sliceDisplay = imageView.getSliceDisplay();
		// An ImageView without a valid image cannot be printed, so false is returned before any
		// reference is created.
		if (!sliceDisplay.hasValidImage())
			return false;

		// createTransform can return null, and then nothing is added and nothing needs releasing.
		final DatasetImageRef image = transform.createTransform(imageView.getSliceState(), sliceDisplay.getCurrentImageId());
		if (image == null)
			return false;

		// The finally block releases the study series view reference whether adding the key image
		// succeeds or throws.
		try
		{
			final DisplayParameters displayParams = imageView.getSliceDisplay().getDisplayParameters();
			final ImageDataset dataset = imageView.getDataset();
			// Fovia volume datasets rendered with the VIEW3D_PARALLEL filter get a fixed window
			// level spanning 0 to 255 before the snapshot is taken.
			if (dataset instanceof FoviaVolumeDataset && ((FoviaVolumeDataset)dataset).createRenderDataProvider().getFilterType()==VolumeRenderParameters.FilterType.VIEW3D_PARALLEL)
				displayParams.setWindowLevel(WindowLevel.createWindowLevelFromRange(0,255));
			// The print size is the on-screen extent from getDisplayedBounds, which covers the
			// slice and its measurements and is clipped to the view.
			final Dimension printSize = getDisplayedBounds(imageView).getBounds().getSize();
			// flush is true here, so the session is notified of the flag change at once for this
			// single image.
			final boolean printed = addKeyImageView(seriesView, printSize, image, displayParams, sliceDisplay.getMeasurementManager().getTools(), imageView.getViewingArea().getLayoutDescription(), destination, true);
			return printed;
		}
		finally
		{
			image.getDataset().getStudySeries().releaseViewReference();
		}
	}

	/** Print all the stacks of the source SeriesView into the print composer SeriesView
	 * @param printComposerView the view receiving the printed images
	 * @param sourceView the sourceView to print
	 */
	public static boolean printSourceView(SeriesView printComposerView, SeriesView sourceView, ImageFlags.FlagType flagToSet)
	{
		return printSlices(printComposerView,
				sourceView.getDataset(),
				sourceView.getDisplayedDataset(),
				sourceView.getLayoutDescription(),
				sourceView.getViewingArea().getMainFrame().getViewerSession().getImageRefFactory(),
				flagToSet);
	}

	public static boolean printSlices(SeriesView seriesView, ImageDataset dataset,
			SliceStack sliceDisplay, SeriesViewDescription layoutPosition,
			ImageTransformFactory transform, FlagType flagToSet)
	{
		// Empty and animated datasets yield no key images, and false is returned.
		if (dataset.isEmpty()||dataset.isAnimated())
			return false;

		final ViewingArea display = seriesView.getViewingArea();
		final int absoluteIndex = seriesView.getAbsoluteGridIndex();
		boolean hasImages = false;
		// Images are visited in the stack's sorted order.
		for (ImageId imageId : sliceDisplay.getSortedImages().getImages())
		{
			final DatasetImageRef image = transform.createTransform(sliceDisplay, imageId);
			// The loop stops at the first image whose reference cannot be created, so images after
			// it are not added either.
			if (image==null)
				break;
			
			try
			{
				final Dimension printSize = getPrintSize(image);
				// The display parameters are copied, and only the copy has its pan reset to zero,
				// so the snapshot is centred without moving the on-screen view.
				final DisplayParameters params = new DisplayParameters(sliceDisplay.getDisplayParameters(imageId));
				params.setPan(0, 0);
				// The target view is fetched by grid index on every pass because addKeyImageView
				// regenerates that cell. flush is false, so the session gets no flag notification
				// from this loop.
				if(addKeyImageView(display.getSeriesViewAt(absoluteIndex), printSize, image, params,
						sliceDisplay.getMeasurements().getTools(imageId), layoutPosition, flagToSet, false))
					hasImages = true;
			}
			finally
			{
				image.getDataset().getStudySeries().releaseViewReference();
			}
		}
		// addKeyImageView always returns true, so this is true exactly when at least one image was
		// added.
		return hasImages;
	}
	
	/**
	 * Scales the stored pixel size by the pixel aspect ratio so the printed image has its
	 * on-screen proportions. For example, 512x512 with aspect 1.5 gives 768x512, and with aspect
	 * 0.5 gives 512x1024. The int casts truncate.
	 */
	private static Dimension getPrintSize(DatasetImageRef image)
	{
		final ImageParameters params = image.getDataset().getImageParameters(image.getImage());
		final double pixelAspect = params.getImagePixelAspectRatio();
		
		int printWidth = params.getWidth();
		int printHeight = params.getHeight();
		
		// the image on screen will have a different aspect ratio if the pixels are bigger in one direction 
		if (pixelAspect > 1)
			printWidth = (int)(printWidth * pixelAspect); // pixel aspect is greater than 1, so the image is wider than expected
		else if (pixelAspect < 1)
			printHeight = (int)(printHeight / pixelAspect); // 1/pixelAspect greater than 1, so the image is taller than expected

		return new Dimension(printWidth, printHeight);
	}
	
	/**
	 * Starts from the slice bounds joined with every measurement's bounds and clips the result to
	 * the view. With a non-centre anchor it extends the box to the anchor point. Otherwise it
	 * mirrors the box about the view centre on both axes. For example, in a 200x100 view the box
	 * (120,10,40,30) grows to x 40..160 and then y 10..90, giving (40,10,120,80).
	 */
	public static Rectangle2D getDisplayedBounds(ImageView view)
	{
		final SliceRenderer resource = view.getSliceDisplay();
		Rectangle2D displayedBounds = includeMeasurementBounds(view, getSliceBounds(resource));
		final Dimension size = view.getSize();
		displayedBounds = displayedBounds.createIntersection(new Rectangle2D.Double(0, 0, size.width, size.height));

		final AnchorPoint anchorPoint = resource.getDisplayParameters().getAnchorPoint();
		
		if (AnchorPoint.Center != anchorPoint && null != anchorPoint)
		{
			// Get current anchor point.
			AnchorPoint a = anchorPoint;
			// For a horizontally flipped image, a Left or Right anchor shows on the opposite side,
			// so the opposite anchor is used.
			if (resource.getDisplayParameters().getFlipX() && (AnchorPoint.Left == anchorPoint || AnchorPoint.Right == anchorPoint))
				// Invert the anchor point when the image is flipped horizontally.
				a = AnchorPoint.getOpposite(anchorPoint);
			// add stretches the rectangle to contain the anchor point mapped into view pixels.
			displayedBounds.add(JaiSliceToScreenConverter.mapToSize(size, JaiSliceToScreenConverter.getAnchorPointRelative(a)));
		}
		else
		{
			final Point centre = new Point(size.width/2, size.height/2);
			// The first union reflects x about the centre and the second reflects y, so after both
			// the box is symmetric on both axes.
			displayedBounds = displayedBounds.createUnion(mirrorRectangle(displayedBounds, centre, false));
			displayedBounds = displayedBounds.createUnion(mirrorRectangle(displayedBounds, centre, true));
		}
		return displayedBounds;
	}

	/**
	 * Each measurement tool reports its bounds using the view's current Graphics2D and the
	 * renderer's screen mapper, and the result is the union of all of them with the given
	 * rectangle.
	 */
	private static Rectangle2D includeMeasurementBounds(ImageView view,
			Rectangle2D displayedBounds)
	{
		final SliceRenderer resource = view.getSliceDisplay();
		final SliceViewContext map = resource.getScreenMapper();
		final List<MeasurementTool> list = resource.getMeasurementManager().getTools();
		final Graphics2D g2d = (Graphics2D)view.getGraphics();
		for (MeasurementTool measure : list)
			displayedBounds = displayedBounds.createUnion(measure.getBounds(g2d, map));
		return displayedBounds;
	}
	
	/** Returns the bounds around the displayed slice on the view */
	@VisibleForTesting
	public static Rectangle2D getSliceBounds(SliceRenderer r)
	{
		final SliceViewContext map = r.getScreenMapper();
		final BoundedPlane plane = r.getImagePlane();
		// The extremes start at opposite infinities so that the first projected corner sets all
		// four.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int index = 0; index < 4; index ++)
		{
			// Each of the plane's four corners is projected from world to screen space, which
			// covers rotated or flipped planes.
			Point2D c = map.worldToScreen(plane.getCornerPoint(index));
			minX = Math.min(minX, c.getX());
			maxX = Math.max(maxX, c.getX());
			minY = Math.min(minY, c.getY());
			maxY = Math.max(maxY, c.getY());
		}
		// Both extremes are converted from pixel-centre to pixel-corner coordinates before the
		// rectangle is built.
		Point2D min = RenderingUtils.convertCentreToCornerPoint(new Point2D.Double(minX, minY));
		Point2D max = RenderingUtils.convertCentreToCornerPoint(new Point2D.Double(maxX, maxY));
		return fromCorners(min, max);
	}
	
	/**
	 * Normalises two opposite corners into a rectangle with non-negative width and height. For
	 * example, (10,20) and (4,30) give x 4, width 6, y 20, height 10.
	 */
	static Rectangle2D fromCorners(Point2D p1, Point2D p2)
	{
		double x = p1.getX();
		double w = p2.getX() - p1.getX();
		double y = p1.getY();
		double h = p2.getY() - p1.getY();
		if (h < 0)
		{
			y = y + h;
			h = 0 - h;
		}
		if (w < 0)
		{
			x = x + w;
			w = 0 - w;
		}
		return new Rectangle2D.Double(x, y, w, h);
	}
	
	/**
	 * With xFlip false the x range is reflected about flipPoint.x, and with xFlip true the y range
	 * is reflected about flipPoint.y. The size is unchanged.
	 */
	private static Rectangle2D mirrorRectangle(Rectangle2D r, Point flipPoint, boolean xFlip)
	{
		return new Rectangle2D.Double(
				!xFlip ? 2*flipPoint.x - r.getX() - r.getWidth() : r.getX(),
				xFlip ? 2*flipPoint.y - r.getY() - r.getHeight() : r.getY(),
						r.getWidth(),
						r.getHeight());
	}

	private static boolean addKeyImageView(SeriesView seriesView, Dimension printSize, DatasetImageRef image, DisplayParameters params, List<MeasurementTool> list, SeriesViewDescription layoutPosition, FlagType flagToSet, boolean flush)
	{
		final ImageDataset imgDataSet = image.getDataset();
		// The flag is set on the source dataset's image state, not on the snapshot.
		imgDataSet.getImageState(image.getImage()).getImageFlags().setFlag(flagToSet, true);
		
		if (flush)
			seriesView.getViewingArea().getMainFrame().getSession().notifyFlagsChanged();

		// Sync the measurements and display parameters of the existing key images.
		refreshKeyImages(seriesView);

		// Add to Key Image Series.
		final ImageSnapshot image2 = new ImageSnapshot(printSize, imgDataSet, params, list, image.getImage());
		// The cast requires the target view's dataset to be a KeyImageSeries.
		final KeyImageSeries series = (KeyImageSeries)seriesView.getDataset();
		final int prevNImages = series.getImageCount();
		series.addImage(image2);

		// Only the first key image copies the source layout's interpolation, reference line, 3D
		// cursor, orientation and overlay settings, so later changes made in the key image view
		// are kept.
		if( prevNImages == 0 )
		{
			// match layout selection screen properties to viewingArea properties
			SeriesViewDescription viewLayout = seriesView.getLayoutDescription(); 
			viewLayout.setDragInterpolation(layoutPosition.getDragInterpolation());
			viewLayout.setReferenceLinesEnabled( layoutPosition.isReferenceLinesEnabled() );
			viewLayout.setReferenceLineMode( layoutPosition.getReferenceLineMode() );
			viewLayout.setShow3DCursor( layoutPosition.isShow3DCursor() );
			viewLayout.setShowOrientation( layoutPosition.isShowOrientation() );
			viewLayout.setShowOverlay( layoutPosition.isShowOverlay());
		}
		// Always returns true after the cell has been rebuilt.
		reinsertView(seriesView);
		return true;
	}
	
	/** Update the measurements and display parameters for all the key images in the seriesView.
	 * Use the contents of the KeyImageView */
	public static void refreshKeyImages(SeriesView seriesViewToRefresh)
	{
		// Each stored snapshot is overwritten with the measurements and display parameters
		// currently held for its image id in the view's slice stack, so edits made in the key
		// image view reach the snapshots.
		final KeyImageSeries series = (KeyImageSeries)seriesViewToRefresh.getDataset();
		final SliceStack sliceDisplay = seriesViewToRefresh.getSeriesSource().getSliceDisplay();
		for (ImageId sliceIndex : series.getImages())
		{
			final ImageSnapshot selectedImage = series.getImage(sliceIndex);
			List<MeasurementTool> list = sliceDisplay.getMeasurements().getTools(sliceIndex);
			DisplayParameters params = sliceDisplay.getDisplayParameters(sliceIndex);
			selectedImage.setMeasurements(list);
			selectedImage.setDisplayParameters(params);
		}
	}

	public static void swapViewPositions(SeriesView seriesView, StackPosition position1, StackPosition position2)
	{
		// The cursor position is saved before the swap and restored after it, so the cursor stays
		// at the same stack position even though the images there changed.
		final StackPosition currentCursor = seriesView.getDisplayedDataset().getImageCursor().getCurrentIndex();
		seriesView.getDisplayedDataset().getSortedImages().swapPositions(position1, position2);
		seriesView.getDisplayedDataset().getImageCursor().moveTo(currentCursor);
		seriesView.resetCurrentImage();
		seriesView.revalidate();
		seriesView.reloadAll();
	}

	public static void swapViews(SeriesView seriesView, int indexFrom, int indexTo)
	{
		// Swapping a view with itself does nothing. Both views must hold valid images, or nothing
		// happens.
		if (indexFrom == indexTo)
			return;
		
		final SliceRenderer dm1 = seriesView.getImageView(indexFrom).getSliceDisplay();
		final SliceRenderer dm2 = seriesView.getImageView(indexTo).getSliceDisplay();
		if (!dm1.hasValidImage() || !dm2.hasValidImage())
			return;
		
		swapViewPositions(seriesView, dm1.getCurrentSliceLocation(), dm2.getCurrentSliceLocation());
		
		final boolean reset = true;
		// Selection is reset and moved to the destination view.
		seriesView.setImageSelection(reset, indexTo);
	}	
	
	public static void copyViewPositions(SeriesView seriesView, StackPosition position1, StackPosition position2)
	{
		// This moves the image without restoring the cursor, unlike swapViewPositions.
		seriesView.getDisplayedDataset().getSortedImages().moveImage(position1, position2);
		seriesView.resetCurrentImage();
		seriesView.revalidate();
		seriesView.reloadAll();
	}

	public static void copyViews(SeriesView seriesView, int indexFrom, int indexTo)
	{
		if (indexFrom == indexTo)
			return;
		
		final SliceRenderer dm1 = seriesView.getImageView(indexFrom).getSliceDisplay();
		final SliceRenderer dm2 = seriesView.getImageView(indexTo).getSliceDisplay();
		if (!dm1.hasValidImage() || !dm2.hasValidImage())
			return;
		
		copyViewPositions(seriesView, dm1.getCurrentSliceLocation(), dm2.getCurrentSliceLocation());
		
		final boolean reset = true;
		seriesView.setImageSelection(reset, indexTo);
	}	

	/**
	 * Regenerates the grid cell of the series view and restores its selection.
	 */
	public static void reinsertView(SeriesView seriesView)
	{
		final ViewingArea display = seriesView.getViewingArea();
		// The selected index is clamped into the range 0 to count-1, and an empty series yields 0.
		// For example, with 3 images a selection of 5 becomes 2.
		final int count = seriesView.getDataset().getImageCount();
		// Whether this view was selected is read before regeneration, because afterwards the grid
		// holds a new SeriesView.
		final boolean selected = display.getSelectedSeriesView() == seriesView;
		int selectionIndex = seriesView.getSelectedIndex();
		if( selectionIndex >= count )
			selectionIndex = count - 1;
		if( selectionIndex < 0 )
			selectionIndex = 0;
		
		final int absoluteIndex = seriesView.getAbsoluteGridIndex();
		display.regenerateSeriesViewAt(absoluteIndex);
		final SeriesView newView = display.getCellAt(absoluteIndex).getSeriesView();
		assert(seriesView != newView);
		// A selected view has its selection restored through the viewing area. Otherwise only the
		// new view's image selection is set, without a reset.
		if (selected)
			display.setSelection(absoluteIndex, selectionIndex);
		else 
			newView.setImageSelection(false, selectionIndex);
	}
	
	public static void applyLayout(ViewingAreaBase display, SeriesView view, FlagType flag)
	{
		// The flag is applied and the key images, layers and grid are cleared before the grid is
		// recomputed from the layout and the slice stack's series, and the view is rebuilt.
		view.applyImageFlag(flag);
		((KeyImageSeries)view.getDataset()).removeAllImages();
		view.clearLayers();
		final SeriesViewProperties seriesViewObject = view.getSeriesSource();
		final SeriesViewDescription layout = seriesViewObject.getLayoutPosition();
		Grid properGrid = display.createGridFor(layout, seriesViewObject.getSliceDisplay().getSeries());
		seriesViewObject.setGrid(properGrid);
		view.rebuild();
	}

	/**
	 * removes a key image at the given index
	 */
	public static void removeKeyImage(SeriesView view, ImageId index, FlagType flagToRemove)
	{
		// sync the key image state before removing the image
		refreshKeyImages(view);
		final KeyImageSeries series = (KeyImageSeries) view.getDataset();
		final ImageDataset dataSet = series.forImage(index);
		final ImageId subIndex = series.mapImage(index);
		// The layer is disposed and removed only when this is the last view on that dataset. The
		// counts run before removeImage, so the image being removed is still included, which is
		// why the test is <=1.
		if (view.countLayerViews(dataSet) <= 1)
		{
			view.getLayer(dataSet).dispose();
			view.removeLayer(dataSet);
		}
		// The flag is cleared, and the session notified, only when no other view still shows the
		// same source image.
		if (view.countMatchingViews(dataSet, subIndex) <= 1)
		{
			dataSet.getImageState(subIndex).getImageFlags().setFlag(flagToRemove, false);
			view.getViewingArea().getMainFrame().getSession().notifyFlagsChanged();
		}
		series.removeImage(index);
		
		reinsertView(view);
	}
	
	/** Remove the current images from the set of printed keyImages.
	 * @param sourceView the sourceView to find the images in
	 * @param currentView find then currently visible image in the view
	 * @param viewCount the number of images to remove
	 */
	public static void removeSliceImages(SeriesView sourceView, SliceRenderer currentView, int viewCount, FlagType flagToRemove)
	{
		final ViewingArea display = sourceView.getViewingArea();
		final int absoluteIndex = sourceView.getAbsoluteGridIndex();
		// Each pass re-reads the current image id and fetches the view again by grid index,
		// because removeKeyImage replaces the view through reinsertView. The loop ends after
		// viewCount removals or when no valid image remains.
		while (currentView.hasValidImage() && viewCount>0)
		{
			final SeriesView existingView = display.getSeriesViewAt(absoluteIndex);
			final ImageId  index = currentView.getCurrentImageId();
			removeKeyImage(existingView, index, flagToRemove);
			viewCount--;
		}
	}
	
	/**
	 * Creates a series of DICOM objects based on the list of key images
	 * @param series the key image series
	 * @param seriesView the view displaying the key images
	 * @throws DicomException
	 */
	public static List<DicomObject> createKeyImageObjects(KeyImageSeries series, SeriesView seriesView) throws DicomException
	{
		// The view must be displayable, since the image views are read for their size and the
		// displayed bounds are computed from them.
		if (!seriesView.isDisplayable())
			throw new IllegalStateException("Cannot generate a key image since the key image frame is not displayable.");
		
		final Date createTime = new Date();
		final List<DicomObject> objects = new ArrayList<DicomObject>(series.getImageCount());
		final Map<String, DicomObject> referencedObjects = Maps.newHashMap();
		// Each key image is matched with the ImageView at the same position, so there cannot be
		// more images than views.
		if (series.getImageCount() > seriesView.getImageViewCount())
			throw new IllegalStateException("Number of key images (" + series.getImageCount() + ") is greater than the number of ImageViews (" + seriesView.getImageViewCount() + ")");
		
		for (int numberOfInstances = series.getImageCount(), instanceNumber = 0; instanceNumber < numberOfInstances; instanceNumber++)
		{
			final ImageView view = seriesView.getImageView(instanceNumber);
			final Dimension size = view.getSize();
			// A view with zero width or height cannot produce a key image and aborts the whole
			// batch.
			if ((size.width <= 0) || (size.height <= 0))
				throw new IllegalStateException("Cannot generate a key image since the dimension is invalid: " + size);
			
			final SliceRenderer sliceResource = view.getSliceDisplay();
			final ImageId imageIndex = sliceResource.getCurrentImageId();
			// A copy of the stored snapshot is used here and disposed in the finally block, so the
			// series keeps its own snapshot.
			final ImageSnapshot image = new ImageSnapshot(series.getImage(imageIndex));
			final boolean isKeyImage = true;
			try
			{
				if (!seriesView.isInverted())
					image.setShutter(null);

				objects.add(new KeyImageDicomBuilder(KeyImageDicomBuilder.fromSeriesHeader(series.getSeriesHeader()), createTime, sliceResource, getDisplayedBounds(view),
						isKeyImage, instanceNumber + 1).getDicomObject());
				addReferencedInstance(referencedObjects, image.getDataset(), image.getImageId());
			}
			finally
			{
				image.dispose();
			}
		}
		// Referenced source instances are appended after all key image objects, one per SOP
		// instance UID.
		objects.addAll(referencedObjects.values());
		return objects;
	}

	/**
	 * Does nothing when the component is already displayable. Otherwise it packs the component
	 * itself if it is a Frame, or else its nearest Frame ancestor, and throws if there is neither.
	 */
	static void packFrame(Component component)
	{
		if (component.isDisplayable())
			return;
		Frame frameToPack = null;
		if (component instanceof Frame)
			frameToPack = (Frame)component;
		else
			frameToPack = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, component);
		
		if (frameToPack != null)
			frameToPack.pack();
		else
			throw new IllegalStateException("Cannot find a frame to generate a graphics object");
	}
	
	/**
	 * Adds one object per referenced SOP instance UID, skips datasets whose source is a PACS
	 * location, and throws DicomException when the dataset has no Series.
	 */
	private static void addReferencedInstance(Map<String, DicomObject> map, ImageDataset dataset, ImageId image) throws DicomException
	{
		// Skip series whose data source is a PACS location.
		if (dataset.getStudySeries().getDataSource() instanceof PacsSeriesLocation)
			return;
			
		String instanceUid = dataset.getSeriesHeader().getImageSopInstanceUid(image);
		if (!map.containsKey(instanceUid))
		{
			Series series = dataset.getStudySeries();
			if (series == null)
				throw new DicomException("Cannot find Series object for referenced series");
	
			map.put(instanceUid, ImageDataBuilder.create(series, instanceUid).build(true));
		}
	}

	public static Map<SeriesKey, List<SeriesView>> groupViewsBySeries(ViewingFrame viewingFrame, final OrderId orderId)
	{
		// Non-displayable orders give an empty map, and the frame is packed before its views are
		// read.
		final boolean displayable = ClosingOrderUtilities.isDisplayableOrder(orderId);
		if (!displayable)
			return Collections.emptyMap();
		
		packFrame(viewingFrame);
		final ViewingArea display = viewingFrame.getViewingArea();
		// A LinkedHashMap keeps series in the order their first view appears in the viewing area's
		// list.
		final Map<SeriesKey, List<SeriesView>> groupedImages = new LinkedHashMap<SeriesKey, List<SeriesView>>();
		for (SeriesView seriesView : display.getSeriesViewList())
		{
			final ImageDataset dataset = seriesView.getDataset();
			final SeriesKey datasetSeries = dataset.getSeriesKey();
			// Only non-empty, non-animated, writable datasets whose series layout equals the order
			// id take part.
			if (!dataset.isEmpty() && !dataset.isAnimated() && !dataset.isReadOnly() && orderId.equals(seriesView.getSeriesInfo().createLayout()))
			{
				// The first view per series is kept. A later view with measurements replaces the
				// head if the head has none, and is appended otherwise. Later views without
				// measurements are dropped. For example, A without measurements, then B and C with
				// measurements, gives [B, C].
				List<SeriesView> currentFrames = groupedImages.get(datasetSeries);
				if (currentFrames == null)
				{
					List<SeriesView> newFramesList = new ArrayList<SeriesView>();
					newFramesList.add(seriesView);
					groupedImages.put(datasetSeries, newFramesList);
				}
				else if (hasMeasurements(seriesView))
				{
					if (hasMeasurements(currentFrames.get(0)))
						currentFrames.add(seriesView);
					else
						currentFrames.set(0, seriesView);
				}
			}
		}
		
		return groupedImages;
	}

	/** Does this SeriesView represent the top view for the imageSet? */
	public static boolean isFirstInSeries(SeriesView seriesView)
	{
		// A view that is not inside a ViewingFrame is never first.
		final ViewingFrame viewingFrame = GuiUtilities.getAncestorOfClass(seriesView, ViewingFrame.class);
		if (viewingFrame == null)
			return false;
		
		Map<SeriesKey, List<SeriesView>> seriesList = groupViewsBySeries(viewingFrame, seriesView.getSeriesInfo().createLayout());
		// The view counts as first if it heads the list of any series group.
		for (SeriesKey key : seriesList.keySet())
		{
			final List<SeriesView> views = seriesList.get(key);
			if (!views.isEmpty() && (views.get(0) == seriesView))
				return true;
		}

		return false;
	}
	/**
	 * A view counts as measured if it has shared tools or any image with its own tools.
	 */
	private static boolean hasMeasurements(SeriesView view)
	{
		final MeasurementRegistry stackTools = view.getDisplayedDataset().getMeasurements();
		return !stackTools.getSharedTools().isEmpty() || !stackTools.getImageIdsWithTools().isEmpty();
	}
}
