/*
 * Tracks one labeling state per frame of reference and rebuilds states as studies open and close.
 * Opening a dataset whose frame already has a state clears that view's spine annotations and
 * repaints the state. Otherwise, each frame shown for the study is rebuilt from the presentation
 * measurements of every series in that frame. Closing a whole study unregisters each of its
 * frames, and unregistering redraws a state before dropping it. States are found by identity of
 * their frame of reference.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import Viewer.Event.DatasetClosedEvent;
import Viewer.Event.DatasetOpenedEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationViewingFrameController;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds at most one SpineLabelingState per frame of reference. Weak keys let an entry vanish
 * once its controller is unreachable; the values are unused.
 */
public class SpineLabelingRegistry {

	private final Map<SpineLabelingState, Object> entries = Collections.synchronizedMap(new WeakHashMap<SpineLabelingState, Object>());

	private final EventListener imageListener;
	private final EventListener studyListener;

	@VisibleForTesting
	SpineLabelingRegistry() {
		imageListener = null;
		studyListener = null;
	}

	public SpineLabelingRegistry(AbstractMainframe mainframe) {
		imageListener = createImageListener();
		studyListener = createStudyListener();

		mainframe.addListener(DatasetOpenedEvent.class, imageListener);
		mainframe.addListener(DatasetClosedEvent.class, studyListener);
	}

	public void register(SpineLabelingState entry) {
		// Dropping any state for the same frame first keeps one state per frame of reference.
		unregister(entry.getFrameOfReference());
		
		entries.put(entry, null);
	}

	public SpineLabelingState findEntry(FrameOfReference frameOfReference) {
		if (frameOfReference == null) {
			return null;
		}

		for (SpineLabelingState entry : entries.keySet()) {
			// Identity comparison: an equal but distinct FrameOfReference instance does not match.
			if (frameOfReference == entry.getFrameOfReference()) {
				return entry;
			}
		}

		return null;
	}
	
	public void clearAll() {
		// Each state is redrawn before the map is emptied, as in unregister.
		for (SpineLabelingState entry : entries.keySet()) {
			if (entry != null) {
				entry.redraw();
			}
		}
		
		entries.clear();
	}

	public void unregister(FrameOfReference frameOfReference) {
		SpineLabelingState entry = findEntry(frameOfReference);
		if (entry != null) {
			entry.redraw();
			entries.remove(entry);
		}
	}
	
	public void unregisterAll(Set<FrameOfReference> references) {
		for (FrameOfReference reference : references) {
			unregister(reference);
		}
	}

	private EventListener createImageListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				onImageEvent(event);
			}
		};
	}

	@VisibleForTesting
	void onImageEvent(EventObject event) {
		// The registered listener only receives DatasetOpenedEvent; this check still guards direct
		// calls such as tests.
		if (!(event instanceof DatasetOpenedEvent)) {
			return;
		}
    	DatasetOpenedEvent openedEvent = (DatasetOpenedEvent)event;
    	
    	if (openedEvent.hasDataset()) {
    		// A single opened dataset whose frame already has a state is handled in place; with no
    		// such state, or no dataset on the event, every frame of the study is rebuilt.
    		if (handleExistingEntry(openedEvent)) {
    			return;
    		}
    	}
    	
    	// The cast requires a ViewingFrame source, and the event name is used as the study
    	// instance UID.
    	ViewingFrame viewingFrame = (ViewingFrame)event.getSource();
    	String studyInstanceUid = openedEvent.getName();
    	Study study = viewingFrame.getViewerSession().getStudyInfo().getStudy(studyInstanceUid);
    	
    	//ensure current list of labels is up-to-date
    	Set<FrameOfReference> references = findReferences(viewingFrame, studyInstanceUid);
    	refreshAllReferences(viewingFrame, references, study);
	}

	private boolean handleExistingEntry(DatasetOpenedEvent event) {
		SeriesView seriesView = event.getDataset();
		
		SpineLabelingState existing = findEntry(SpineLabelingUtils.getFrameOfReference(seriesView));
		if (existing == null) {
			return false;
		}

		// Spine annotations are removed before painting, so the state paints onto a view without
		// earlier ones.
		clearMeasurements(seriesView);
		existing.paint(seriesView);
		
		return true;
	}

	private EventListener createStudyListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				if (!(event instanceof DatasetClosedEvent)) {
					return;
				}
				DatasetClosedEvent closedEvent = (DatasetClosedEvent)event;
				// Events carrying a dataset are ignored, so only closing a whole study unregisters
				// its frames.
				if (closedEvent.hasDataset()) {
					return;
				}
				
				Set<FrameOfReference> references = findReferences((ViewingFrame) event.getSource(), closedEvent.getName());
				unregisterAll(references);
			}
		};
	}

	private static void clearMeasurements(SeriesView view) {
		List<SpineAnnotation> annotations = SpineLabelingUtils.getAnnotations(view, SpineAnnotation.class);
		// Views without spine annotations are left untouched, including their current image.
		if (annotations.isEmpty()) {
			return;
		}

		MeasurementRegistry registry = view.getDisplayedDataset().getMeasurements();
		
		ImageId currentImage = view.getDataset().getCurrentImage();
		
		for (SpineAnnotation annotation : annotations) {
			// Each annotation is removed from the current image of the view's dataset, and
			// resetCurrentImage is called once after all removals.
			registry.removeTool(currentImage, MeasurementTool.class.cast(annotation));
		}

		view.resetCurrentImage();
	}

	private static void clearReferenceMeasurements(ViewingFrame viewingFrame, FrameOfReference reference) {
		List<SeriesView> views = viewingFrame.getViewingArea().getSeriesViews();
		for (SeriesView labeledView : views) {
			FrameOfReference viewReference = SpineLabelingUtils.getFrameOfReference(labeledView);
			if (reference != viewReference) {
				continue;
			}

			clearMeasurements(labeledView);
		}
	}

	static Set<FrameOfReference> findReferences(ViewingFrame viewingFrame,
			String studyInstanceUid) {
		Set<FrameOfReference> references = Sets.newHashSet();

		List<SeriesView> views = viewingFrame.getViewingArea().getSeriesViews();
		for (SeriesView view : views) {
			String studyID = view.getDataset().getSeriesHeader().getStudyInstanceUid();
			// equals is called on the given UID, so a view without a study UID is skipped; views
			// with no frame of reference add nothing.
			if (!studyInstanceUid.equals(studyID)) {
				continue;
			}

			FrameOfReference reference = SpineLabelingUtils.getFrameOfReference(view);
			if (reference != null) {
				references.add(reference);
			}
		}

		return references;
	}

	private static void refreshReferenceEntries(ViewingFrame viewingFrame,
			FrameOfReference reference, Study study) {
		
		// Measurements come from the presentation store rather than the views and are gathered
		// before the views' spine annotations are cleared.
		ImmutableList<MeasurementTool> measurements = collectMeasurements(viewingFrame, study, reference);
		
		clearReferenceMeasurements(viewingFrame, reference);
		
		ImmutableList<SpineLabel> labels = SpineLabelingUtils.distinctByType(measurements, SpineLabel.class);
		
		// With no spine labels found, the annotations stay cleared and no state is created.
		if (labels.isEmpty()) {
			return;
		}
		
		addEntry(viewingFrame, reference, labels);
	}

	private static void addEntry(ViewingFrame viewingFrame, FrameOfReference reference, ImmutableList<SpineLabel> labels) {
		// The session's labels for this frame are refreshed before the new state is set on the
		// session.
		viewingFrame.getViewerSession().refreshSpineLabels(reference);
		
		List<SeriesView> views = viewingFrame.getViewingArea().getSeriesViews();
		// Thickness comes from the first view's series whatever its frame of reference; with no
		// views getFirstDataset throws.
		double thickness = getSliceSpacing(getFirstDataset(views));
		
		SpineLabelingState entry = new SpineLabelingState(viewingFrame, reference, labels, thickness);
		viewingFrame.getViewerSession().setSpineLabels(entry);
	}

	private static ImmutableList<MeasurementTool> collectMeasurements(ViewingFrame viewingFrame, Study study, 
			FrameOfReference reference) {
		Builder<MeasurementTool> builder = new ImmutableList.Builder<MeasurementTool>();

		for (Series series : study.getSeriesList()) {
			builder.addAll(collectSeriesMeasurements(viewingFrame, series, reference));
		}

		return builder.build();
	}

	private static ImmutableList<MeasurementTool> collectSeriesMeasurements(ViewingFrame viewingFrame, 
			Series series, FrameOfReference	reference) {
		
		PresentationViewingFrameController controller = PresentationFrameExtender.getPresentationStore(viewingFrame);
		String studyInstanceUid = series.getStudy().getStudyInstanceUid();
		
		Builder<MeasurementTool> builder = new ImmutableList.Builder<MeasurementTool>();
		
		// Every frame of the series is checked, and only datasets whose slice frame of reference
		// is the same instance contribute measurements.
		for (int i = 0; i < series.getFrameCount(); ++i) {
			ImageDataset dataset = series.getDataset(i);
			FrameOfReference sliceRef = SpineLabelingUtils.getSliceFrameOfReference(dataset);
			if (reference == sliceRef) {
				builder.addAll(controller.getMeasurements(studyInstanceUid, dataset));
			}
		}
		
		return builder.build();
	}

	private static void refreshAllReferences(ViewingFrame viewingFrame, Set<FrameOfReference> references, Study study) {
		for (FrameOfReference reference : references) {
			refreshReferenceEntries(viewingFrame, reference, study);
		}
	}

	private static double getSliceSpacing(ImageDataset dataset) {
		ImageId image = dataset.getCurrentImage();

		// The current image's scaling factor serves as slice spacing for the whole labeling.
		return dataset.forImage(image).getScalingFactor(image);
	}

	private static ImageDataset getFirstDataset(List<SeriesView> views) {
		// Returns on the first iteration; the loop only avoids indexing an empty list.
		for (SeriesView view : views) {
			return view.getDisplayedDataset().getSeries();
		}
		throw new IllegalStateException("No series views from which to extract a dataset");
	}

}
