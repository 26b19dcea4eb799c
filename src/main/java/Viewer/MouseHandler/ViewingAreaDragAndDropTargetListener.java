/*
 * Handles drags and drops onto the viewing area for three payloads: a dragged image view, one
 * persistent image id naming a series, and a list of thumbnail image ids. While a drag moves or
 * its action changes, the same check chain (the base checkDrop, then viewport-lock and
 * compatibility checks) decides acceptance. That result shows or clears a message on the drag
 * animation layer and tints each series view as accepted, rejected or untouched. On drop,
 * highlights are cleared first and acceptDrop routes by flavor to swap views, open a series or
 * spread thumbnails over series views. An empty error string means accept, and a single space
 * means reject without a message.
 */
package Viewer.MouseHandler;

import MelvaVo.Messages;

import Viewer.Event.MainframeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.DragAndDropHighlighter.DragHighlightType;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.SmartTooltip;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DragAnimationLayerRegistry;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.mainframe.load.ViewerSeriesLoader;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.viewer.thumbnails.ImageIdList;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityController;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ViewingAreaDragAndDropTargetListener extends ImageDropTarget {

	/**
	 * Loaded once when the class initialises; the singular text is used for image-view and
	 * single-series drops, the plural one for thumbnail drops.
	 */
	private static final String viewportLockedMessage = Messages
			.getString("ViewingAreaDragAndDropTargetListener.ViewportIsLocked.Warning.Message");
	private static final String viewportsLockedMessage = Messages
			.getString("ViewingAreaDragAndDropTargetListener.ViewportsAreLocked.Warning.Message");

	/**
	 * Uses the viewing area's own panel as the component that receives drop events.
	 */
	public ViewingAreaDragAndDropTargetListener(ViewingArea viewingArea) {
		this(viewingArea, viewingArea.getPanel());
	}

	public ViewingAreaDragAndDropTargetListener(ViewingArea viewingArea, JComponent dropTargetComponent) {
		super(viewingArea, dropTargetComponent, ImmutableList.of(
				DataFlavors.IMAGE_VIEW_FLAVOR, 
				DataFlavors.PERSISTENT_IMAGE_ID_FLAVOR,
				DataFlavors.THUMBNAIL_FLAVOR));
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// Cleared before delegating, so the tints never outlive the drag whether the drop is taken
		// or refused.
		clearHighlights();
		super.drop(event);
	}

	@Override
	protected String checkDrop(Transferable transferable, ImageView imageView, Point location, DropTargetEvent dropEvent) {
		// A base error, including the silent single space, wins and is returned unchanged.
		String dropError = super.checkDrop(transferable, imageView, location, dropEvent);
		if (!"".equals(dropError)) {
			return dropError;
		}

		// isCopyAction throws for any event that is neither a drag nor a drop event.
		return getThumbnailDropError(transferable, imageView, location, isCopyAction(dropEvent));
	}

	protected void clearHighlights() {
		for (SeriesView seriesView : getViewingArea().getSeriesViews()) {
			seriesView.setDragHighlight(DragHighlightType.NONE);
		}
	}

	/**
	 * seriesIndices lists series-view indices in drop order; each view is matched to its position
	 * in that list, or -1. For example {2,0} over three views gives [1,-1,0]: view 0 gets position
	 * 1, view 1 none, view 2 position 0.
	 */
	protected void updateHighlights(int[] seriesIndices, boolean dropAccepted) {
		ImmutableList<Integer> indices = getSeriesIndices(seriesIndices);

		List<SeriesView> seriesViews = getViewingArea().getSeriesViews();
		// Holds as long as the view list does not change between the two size reads, because the
		// index list is built from the same count.
		Preconditions.checkState(indices.size() == seriesViews.size());

		Iterator<SeriesView> viewIterator = seriesViews.iterator();
		for (Integer index : indices) {
			SeriesView seriesView = viewIterator.next();
			DragHighlightType highlightType = getHighlightType(index, dropAccepted);

			if (highlightType == DragHighlightType.DROP_ACCEPTED) {
				// Only accepted views receive their position in the drop order; rejected and
				// untouched views get just the type.
				seriesView.setDragHighlight(highlightType, index);
			} else {
				seriesView.setDragHighlight(highlightType);
			}
		}
	}

	protected ImmutableList<Integer> getSeriesIndices(int[] seriesIndices) {
		return getIndicesForCount(seriesIndices, getViewingArea().getSeriesViews().size());
	}

	/**
	 * One entry per series view; with duplicate values in seriesIndices the first position wins
	 * through findIndex.
	 */
	protected static ImmutableList<Integer> getIndicesForCount(int[] seriesIndices, int seriesCount) {
		Builder<Integer> indexFinder = ImmutableList.builder();
		for (int i = 0; i < seriesCount; i++) {
			indexFinder.add(findIndex(seriesIndices, i));
		}

		return indexFinder.build();
	}

	protected static DragHighlightType getHighlightType(int index, boolean dropAccepted) {
		// Views not named in the drop indices stay unhighlighted even when the drop is rejected.
		if (index < 0) {
			return DragHighlightType.NONE;
		}

		return dropAccepted ? DragHighlightType.DROP_ACCEPTED : DragHighlightType.DROP_REJECTED;
	}

	/**
	 * Linear scan returning the first match, or -1 when absent or the array is empty.
	 */
	private static int findIndex(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// Clears the message and tints on the viewing area panel, which can differ from the
		// component passed to the constructor.
		DragAnimationLayer animationLayer = DragAnimationLayerRegistry.lookup(getDropTargetComponent());
		animationLayer.clearMessage(getDropTargetComponent());
		clearHighlights();
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		updateDragHighlights(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDragHighlights(dtde);
	}

	private void updateDragHighlights(DropTargetDragEvent dtde) {
		// Besides returning the verdict, this shows or clears the rejection message.
		boolean dropAccepted = validateDrag(dtde, getDropTargetComponent());

		// Indices are computed even for a rejected drag, so the views that would have received the
		// thumbnails are tinted as rejected.
		int[] seriesIndices = getDropIndices(
				imageViewAt(dtde, dtde.getLocation()), 
				dtde.getLocation(),
				dtde.getTransferable());

		updateHighlights(seriesIndices, dropAccepted);
	}

	protected JComponent getDropTargetComponent() {
		return getViewingArea().getPanel();
	}

	protected boolean validateDrag(DropTargetDragEvent e, JComponent target) {
		DragAnimationLayer animationLayer = DragAnimationLayerRegistry.lookup(target);
		// Runs the full checkDrop chain, so the view under the pointer and the current drop action
		// both affect the outcome.
		String errorMessage = checkDrop(e.getTransferable(), imageViewAt(e, e.getLocation()), e.getLocation(), e);

		// A single space means no warning is displayed
		if (!"".equals(errorMessage) && !" ".equals(errorMessage)) {
			DebugUtilities.printTrace("Drag&drop rejected " + errorMessage);
			animationLayer.displayMessage(new DropTargetGenericDragEvent(e), errorMessage, DnDConstants.ACTION_COPY);
			return false;
		} else {
			animationLayer.clearMessage(target);
		}
		
		return true;
	}

	/**
	 * Only thumbnail drags over an image view yield indices; image-view and series drags get an
	 * empty array and so highlight nothing.
	 */
	protected int[] getDropIndices(ImageView imageView, Point location, Transferable transferable) {
		if (imageView == null) {
			return new int[] {};
		}
		
		if (!transferable.isDataFlavorSupported(DataFlavors.THUMBNAIL_FLAVOR)) {
			return new int[] {};
		}
		
		return calculateIndices(imageView.getViewingArea(), location);
	}

	protected int[] calculateIndices(SeriesView seriesView, Point location) {
		// The location arrives in drop-target panel coordinates and is converted into the series
		// view's own space before the calculator uses it with the view's bounds.
		Point localPoint = SwingUtilities.convertPoint(getDropTargetComponent(), location, seriesView);
		return DragAndDropSeriesViewIndexCalculator.calculateIndices(seriesView, seriesView.getBounds(), localPoint);
	}

	private static boolean isCopyAction(DropTargetEvent event) {
		if (event instanceof DropTargetDragEvent) {
			return ((DropTargetDragEvent) event).getDropAction() == DnDConstants.ACTION_COPY;
		} else if (event instanceof DropTargetDropEvent) {
			return ((DropTargetDropEvent) event).getDropAction() == DnDConstants.ACTION_COPY;
		} else {
			throw new IllegalArgumentException("Unexpected event type: " + event);
		}
	}

	/**
	 * Branches are tried in order image view, series id, then anything else, which is cast to an
	 * ImageIdList in canDropThumbnails.
	 */
	private String getThumbnailDropError(Transferable transferable, ImageView imageView, Point location, boolean copyAction) {
		// return warning message if dragging ImageView
		if (transferable.isDataFlavorSupported(DataFlavors.IMAGE_VIEW_FLAVOR)) {
			return checkViewDropCompatibility((ImageView) extractData(transferable), imageView, copyAction);
		}
		else if (transferable.isDataFlavorSupported(DataFlavors.PERSISTENT_IMAGE_ID_FLAVOR)) {
			if (!canDropSeries((PersistentImageId) extractData(transferable), imageView, copyAction)) {
				return viewportLockedMessage;
			}
		}
		else if (!canDropThumbnails(imageView, transferable, location, copyAction)) { 
			return viewportsLockedMessage;
		}
		return "";
	}

	/**
	 * Dropping onto the same series view, a plain series absent from the target's session, or a
	 * non-plain dataset from another mainframe is refused silently with " "; only a viewport lock
	 * produces a visible message.
	 */
	private static String checkViewDropCompatibility(ImageView source, ImageView target, boolean copyAction) {
		SeriesView sourceSeriesView = source.getViewingArea();	
		if (sourceSeriesView.equals(target.getViewingArea())) {
			return " ";
		}
		
		ImageDataset dataset = sourceSeriesView.getDataset();
		if (isPlainSeries(dataset)) {
			if (!isSeriesInStudy(dataset, target.getMainframe())) {
				return " ";
			}
		}
		else if (!haveSameGroup(sourceSeriesView, target.getViewingArea())) {
			return " ";
		}
		
		// Passes a null study UID so the lock is checked with the source dataset itself.
		if (!verifyViewportLock(null, dataset, target, copyAction)) {
			return viewportLockedMessage;
		}
		
		return "";
	}

	/**
	 * Plain means neither animated nor empty; other datasets are only matched by mainframe, not by
	 * session lookup.
	 */
	private static boolean isPlainSeries(ImageDataset dataset) {
		return !dataset.isAnimated() && !dataset.isEmpty();
	}

	private static boolean isSeriesInStudy(ImageDataset dataset, AbstractMainframe mainframe) {
		String seriesInstanceUid = dataset.getSeriesHeader().getSeriesInstanceUid();
		return findSeries(mainframe, seriesInstanceUid) != null;
	}

	private static boolean haveSameGroup(SeriesView alpha, SeriesView beta) {
		// Reference comparison: both views must belong to the very same mainframe object.
		return alpha.getMainframe() == beta.getMainframe();
	}

	/**
	 * Every target series view at the computed indices is checked against the first image id in
	 * the list; an empty index array passes.
	 */
	private boolean canDropThumbnails(ImageView imageView, Transferable transferable, Point location, boolean copyAction) {
		int[] thumbnailIndices = getDropIndices(imageView, location, transferable);
		List<SeriesView> targetViews = imageView.getMainframe().getViewingArea().getSeriesViews();
		
		ImageIdList imageIdList = (ImageIdList) extractData(transferable);
		for (int i = 0; i < thumbnailIndices.length; i++) {
			// Indices come from the calculator and index straight into the target mainframe's
			// series view list, always testing its first image view.
			SeriesView targetView = targetViews.get(thumbnailIndices[i]);
			if (!canDropSeries(imageIdList.getImageIds().get(0), targetView.getImageView(0), copyAction)) {
				return false;
			}
		}
		
		return true;
	}

	private static boolean canDropSeries(PersistentImageId imageId, ImageView targetView, boolean copyAction) {
		Series series = findSeries(targetView.getMainframe(), imageId.getSeriesInstanceUid());
		// A series unknown to the target's viewer session is refused, which the caller turns into
		// a lock message.
		if (series == null) {
			return false;
		}
			
		return verifyViewportLock(series.getHeader().getStudyInstanceUid(), null, targetView, copyAction);
	}

	private static boolean verifyViewportLock(String studyInstanceUid, ImageDataset dataset, ImageView targetView, boolean copyAction) {
		// At most one of the study UID and the dataset may be given; the UID form is used when it
		// is present, else the dataset form.
		Preconditions.checkArgument(studyInstanceUid == null || dataset == null);
		ViewportAffinityController controller = ViewportAffinityFeature.getViewportAffinityController(targetView.getMainframe());
		// With locking turned off for the target mainframe every drop passes.
		if (!controller.isViewportLockingEnabled()) {
			return true;
		}
		
		if (studyInstanceUid != null) {
			return controller.verifyViewportAffinity(studyInstanceUid, targetView.getDataset(), copyAction);
		}
			
		return controller.verifyViewportAffinity(dataset, targetView.getDataset(), copyAction);
	}

	@Override
	protected boolean acceptDrop(Transferable transferable, ImageView imageView, DropTargetDropEvent dtde) {
		String target = imageView.toString();
		
		// Dragging image view
		if (transferable.isDataFlavorSupported(DataFlavors.IMAGE_VIEW_FLAVOR)) {
			dropImageView((ImageView) extractData(transferable), imageView);
		}
		// Drop series
		else if (transferable.isDataFlavorSupported(DataFlavors.PERSISTENT_IMAGE_ID_FLAVOR)) {
			dropSeries((PersistentImageId) extractData(transferable), imageView);
		}
		// Drop thumbnails
		else if (transferable.isDataFlavorSupported(DataFlavors.THUMBNAIL_FLAVOR)) {
			dropThumbnails((ImageIdList) extractData(transferable), imageView, dtde);
		}
		
		DebugUtilities.printTrace("Drag and drop into " + target + " handled.");
		return true;
	}

	/**
	 * Pairs the i-th image id with the i-th computed series view, stopping at the shorter of the
	 * two; surplus ids are dropped. With indices {3,4,5} and two ids, views 3 and 4 open those
	 * series and view 5 is left for the ordering step.
	 */
	private void dropThumbnails(ImageIdList imageIdList, ImageView imageView, DropTargetDropEvent dtde) {
		ViewingArea viewingArea = imageView.getMainframe().getViewingArea();
		// Indices are recomputed from the drop event's own location and transferable rather than
		// from the imageView argument.
		int[] thumbnailIndices = getDropIndices(imageViewAt(dtde, dtde.getLocation()), dtde.getLocation(), dtde.getTransferable());
		
		int thumbnailIndex;
		for (thumbnailIndex = 0; 
			  thumbnailIndex < thumbnailIndices.length && thumbnailIndex < imageIdList.getImageIds().size();
			  thumbnailIndex++) {
			SeriesView seriesView = viewingArea.getSeriesViewAt(thumbnailIndices[thumbnailIndex]);
			dropSeries(imageIdList.getImageIds().get(thumbnailIndex), seriesView.getImageView(0));
		}
		
		// Leftover series views, when there are more targets than ids, are filled by applying the
		// study order of the first id's series.
		if (thumbnailIndex < thumbnailIndices.length) {
			int[] seriesIndices = new int[thumbnailIndices.length - thumbnailIndex];
			for (int i = 0, j = thumbnailIndex; j < thumbnailIndices.length; j++, i++) {
				seriesIndices[i] = thumbnailIndices[j];
			}
			
			Series series = findSeries(
					imageView.getMainframe(),
					imageIdList.getImageIds().get(0).getSeriesInstanceUid());
			StudyOrderId studyOrderId = new StudyOrderId(series.getStudy());
			viewingArea.applyOrder(seriesIndices, studyOrderId);
		}
		
		AbstractMainframe mainframe = imageView.getMainframe();
		// Fired once after all views are filled or reordered so listeners see the final layout.
		mainframe.fireEvent(new MainframeEvent(mainframe));
		
		// A single target view receiving several ids is switched into a super series, and toggling
		// is skipped if it already is one so it is not turned off.
		if (thumbnailIndices.length == 1 && imageIdList.getImageIds().size() > 1) {
			SeriesView seriesView = viewingArea.getSeriesViewAt(thumbnailIndices[0]);
			if (!SuperSeriesController.isSuperSeries(seriesView)) {
				SuperSeriesController.toggleSuperSeries(seriesView);
			}
		}
	}

	private static void dropImageView(ImageView source, ImageView target) {
		DebugUtilities.printTrace("Handling drag and drop from " + source + " into " + target + ".");
		// The mainframe performs the actual exchange between source and target views.
		target.getMainframe().onImagesChanged(source, target);
	}

	private static void dropSeries(PersistentImageId imageId, ImageView imageView) {
		DebugUtilities.printTrace("Handling drag and drop from " + imageId + " into " + imageView + ".");
		// The cast requires the target's mainframe to be a ViewingFrame, otherwise a
		// ClassCastException is thrown.
		ViewingFrame mainframe = (ViewingFrame) imageView.getMainframe();

		Series series = findSeries(mainframe, imageId.getSeriesInstanceUid());
		// An id whose series is not in the session is ignored without feedback.
		if (series == null) {
			return;
		}

		// Loading is started before the series is opened into the view.
		loadStudyForSeries(mainframe, series);

		if (series.getModality() == Modality.PR) {
			// Presentation-state series show the key-images tooltip at the current screen pointer
			// position, not at the drop location.
			showKeyImagesDialogAt(mainframe, MouseInfo.getPointerInfo().getLocation());
		}

		mainframe.openSeries(series, -1, imageId, imageView, ViewingGridElementContext.USER);
	}

	private static void loadStudyForSeries(ViewingFrame mainframe, Series series) {
		ImmutableSet<Series> seriesSet = ImmutableSet.of(series);
		// When the session loads whole studies, every series of the same study is loaded alongside
		// the dropped one.
		if (mainframe.getSession().isLoadEntireStudyEnabled()) {
			seriesSet = ImmutableSet.copyOf(series.getStudy().getSeriesList());
		}
		ViewerSeriesLoader.loadViewerSeries(mainframe, seriesSet);
	}

	private static Series findSeries(AbstractMainframe mainframe, String seriesInstanceUid) {
		// Looks the UID up in the mainframe's viewer session and may return null when it is not
		// found.
		return mainframe.getViewerSession().findSeries(seriesInstanceUid);
	}

	private static void showKeyImagesDialogAt(ViewingFrame mainframe, Point location) {
		showKeyImagesDialog(mainframe.getPreferences().getPreferenceNode(), location);
	}

	private static void showKeyImagesDialog(PreferenceNodeInterface preferences, Point location_) {
		// The four message lines are joined without separators, so any spacing must come from the
		// message texts; the preference node and key string are passed along to the tooltip.
		SmartTooltip.showSmartTooltip(
				Messages.getString("ViewingAreaDragAndDropTargetListener.KeyImagesLayout.Dialog.Title"), 
				Messages.getString("ViewingAreaDragAndDropTargetListener.KeyImagesLayout.Dialog.Message.Line1") +
				Messages.getString("ViewingAreaDragAndDropTargetListener.KeyImagesLayout.Dialog.Message.Line2") +
				Messages.getString("ViewingAreaDragAndDropTargetListener.KeyImagesLayout.Dialog.Message.Line3") +
				Messages.getString("ViewingAreaDragAndDropTargetListener.KeyImagesLayout.Dialog.Message.Line4"),
				location_,
				preferences,
				"Key Images Behaviour");
	}
}
