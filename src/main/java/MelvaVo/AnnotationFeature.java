/*
 * Declares the annotation feature: one cycle action bound to the A key and six markup tools, each
 * with a resource-bundle label, icon file and the frame types and modalities it applies to. The
 * static tool fields are read here to build a multimap of action descriptors, and by
 * AnnotationFrameExtender, which adds them as its tools. Each new viewer session gets the
 * descriptors registered before the base session state is created. Frames that are
 * AbstractMainframe instances get an AnnotationFrameExtender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Markup.MarkupTool;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class AnnotationFeature extends Feature {
	/**
	 * Shared with the frame extender, which creates its cycle action under this same id.
	 */
	static final String cycleAnnotationId = "CYCLE-ANNOTATIONS";
	private static final String cycleAnnotationLabel = AnnotationMessages
			.getMessage("AnnotationFeature.CycleAnnotation.Label");

	private static final ActionDescriptor cycleAnnotationDescriptor = new ActionDescriptor(cycleAnnotationId,
			cycleAnnotationLabel, null, cycleAnnotationLabel, 0, false,
			ShortcutKeysSequence.create().add(KeyEvent.VK_A));

	static final MarkupTool textAnnotationTool = new MarkupTool("TEXT-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.TextAnnotation.Label"), "simple-annotation.png",
			AnnotationMessages.getMessage("AnnotationFeature.TextAnnotation.Tooltip"), 0,
			ShortcutKeysSequence.create(), false, "Text Annotation Tool",
			ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.<Modality>of());

	static final MarkupTool arrowAnnotationTool = new MarkupTool("ARROW-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.ArrowAnnotation.Label"), "arrow-annotation.png",
			AnnotationMessages.getMessage("AnnotationFeature.ArrowAnnotation.Tooltip"), 0,
			ShortcutKeysSequence.create(), false, "Arrow Annotation Tool",
			ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.<Modality>of());

	static final MarkupTool ellipseAnnotationTool = new MarkupTool("ELLIPSE-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.EllipticalAnnotation.Label"), "ellipse-annotation.png",
			AnnotationMessages.getMessage("AnnotationFeature.EllipticalAnnotation.Tooltip"), 0,
			ShortcutKeysSequence.create(), false, "Ellipse Annotation Tool",
			ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.<Modality>of());

	/**
	 * Unlike the first three tools, this one lists only CT, MR and PT as modalities; the spine
	 * tool below also narrows frame types to VIEWER alone.
	 */
	static final MarkupTool seriesTextAnnotationTool = new MarkupTool("SERIES-TEXT-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.SeriesTextAnnotation.Label"),
			"series-simple-annotation.png",
			AnnotationMessages.getMessage("AnnotationFeature.SeriesTextAnnotation.Tooltip"), 0,
			ShortcutKeysSequence.create(), false, "Series Text Annotation Tool",
			ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));

	static final MarkupTool spineLabelingAnnotationTool = new MarkupTool("SPINE-LABELING-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.SpineAnnotation.Label"), "spine-labeling-tool.png",
			AnnotationMessages.getMessage("AnnotationFeature.SpineAnnotation.Tooltip"), 0,
			ShortcutKeysSequence.create(), false, "Spine Labeling Annotation Tool",
			ImmutableList.of(FrameExtender.FrameType.VIEWER), ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));

	/**
	 * Passes null where the other tools pass a name string; its id CLEAR-ANNOTATION is matched
	 * literally in AnnotationToolHandler.executeAction to clear annotations instead of activating
	 * a tool.
	 */
	static final MarkupTool clearAnnotationTool = new MarkupTool("CLEAR-ANNOTATION",
			AnnotationMessages.getMessage("AnnotationFeature.ClearAnnotation.Label"), "clear-annotations_24x24.png",
			AnnotationMessages.getMessage("AnnotationFeature.ClearAnnotation.Tooltip"), 0, ShortcutKeysSequence.create(), false, null,
			ImmutableList.copyOf(FrameExtender.FrameType.values()), ImmutableList.<Modality>of());

	/**
	 * Java runs static initializers in textual order, so this must stay below the tool fields;
	 * placed above them, buildDescriptors would read null tools and throw NullPointerException.
	 */
	static final ImmutableListMultimap<ActionCategory, ActionDescriptor> annotationDescriptors = buildDescriptors();

	@Override
	public boolean requiresPacs() {
		return false;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame myMainFrame) {
		// Frames that are not AbstractMainframe instances get null instead of an extender.
		if (myMainFrame instanceof AbstractMainframe) {
			return new AnnotationFrameExtender((AbstractMainframe) myMainFrame);
		}
		return null;
	}

	@Override
	public String getName() {
		return AnnotationMessages.getMessage("AnnotationFeature.FeatureName");
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// Registers the same immutable multimap on every session's action registry, then lets the
		// base class build the state.
		session.getActionRegistry().registerDescriptors(annotationDescriptors);
		return super.createFeatureSessionState(session);
	}

	/**
	 * Groups the cycle and clear actions under the annotations category and the five drawing tools
	 * under annotationTools, in insertion order, which ImmutableListMultimap keeps per key.
	 */
	private static ImmutableListMultimap<ActionCategory, ActionDescriptor> buildDescriptors() {
		Builder<ActionCategory, ActionDescriptor> builder = ImmutableListMultimap.builder();
		builder.put(ActionCategories.annotations, cycleAnnotationDescriptor);
		builder.put(ActionCategories.annotationTools, textAnnotationTool.getActionDescriptor());
		builder.put(ActionCategories.annotationTools, arrowAnnotationTool.getActionDescriptor());
		builder.put(ActionCategories.annotationTools, ellipseAnnotationTool.getActionDescriptor());
		builder.put(ActionCategories.annotationTools, seriesTextAnnotationTool.getActionDescriptor());
		builder.put(ActionCategories.annotationTools, spineLabelingAnnotationTool.getActionDescriptor());
		builder.put(ActionCategories.annotations, clearAnnotationTool.getActionDescriptor());
		return builder.build();
	}

}
