/*
 * Manages the label-only spine annotations in one SeriesView for a LabelingManager, reading
 * positions from the manager's shared store. Annotations are not kept here; getAnnotations finds
 * them by type in the viewing area each time. Each build*Actions method returns the repaint
 * regions an edit touches. When an annotation changes in place, its regions are taken both before
 * and after the change, so the old and the new footprint are both repainted.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.RepaintRegion;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class LabelingViewManager extends SpineLabelingController<LabelingManager, LabelOnlySpineAnnotation>
{
	public LabelingViewManager(SeriesView view, LabelingManager labeling) 
	{
		super(view, labeling);
	}

	@Override
	protected void clearAnnotations()
	{
		// Annotations are not removed; each is rebound to the model's current helper and listener.
		for (LabelOnlySpineAnnotation annotation : getAnnotations()) {
			annotation.setLabeling(getModel().getLabelingHelper(), getModel().getLabelListener());
		}

	}
	
	@Override
	public ImmutableList<LabelOnlySpineAnnotation> getAnnotations()
	{
		return SpineLabelingUtils.getAnnotations(getViewingArea(), LabelOnlySpineAnnotation.class);
	}

	@Override
	protected LabelOnlySpineAnnotation createAnnotation(SpineSchemeLabel vertebra, SliceRenderer renderer, boolean complete)
	{
		// The start position comes from the manager's store for this vertebra.
		Coordinate4D labelPosition = getSpineList().getPosition(vertebra);
		LabelOnlySpineAnnotation annotation 
			= new LabelOnlySpineAnnotation(labelPosition, vertebra, getModel().getLabelingHelper(),
				getModel().getLabelListener());
		// Registers the annotation with the renderer's measurement manager so it belongs to that
		// slice.
		renderer.getMeasurementManager().addTool(annotation);
		return annotation;
	}

	@Override
	public SpineLabelStore getSpineList() 
	{
		return getModel().chooseLabel();
	}

	@Override
	protected ImmutableList<RepaintRegion> buildActions(SliceRenderer slice) {
		return createDefaultActions(slice);
	}

	
	@Override
	protected ImmutableList<RepaintRegion> buildRemoveActions(
			LabelOnlySpineAnnotation annotation, SpineSchemeLabel vertebra) {
		com.google.common.collect.ImmutableList.Builder<RepaintRegion> builder = ImmutableList.builder();
		// Regions are taken before setOrigin, so the area at the old position is repainted as well
		// as the new one.
		builder.addAll(actionsForAnnotation(annotation));
		annotation.setOrigin((getSpineList().getPosition(vertebra)));
		builder.addAll(actionsForAnnotation(annotation));
		return builder.build();
	}

	@Override
	protected ImmutableList<RepaintRegion> buildAddActions(
			SpineSchemeLabel vertebra, SliceRenderer slice) {
		com.google.common.collect.ImmutableList.Builder<RepaintRegion> builder = ImmutableList.builder();
		// The whole slice is repainted, then the new annotation's regions are added;
		// createAnnotation also registers it with the slice.
		builder.addAll(actionsForSlice(slice));
		builder.addAll(actionsForAnnotation(
					createAnnotation(vertebra, slice, true)));
		return builder.build();
	}

	@Override
	protected ImmutableList<RepaintRegion> buildReplaceActions(
			SpineSchemeLabel vertebra, LabelOnlySpineAnnotation annotation) {
		com.google.common.collect.ImmutableList.Builder<RepaintRegion> builder = ImmutableList.builder();
		// setVertebra replaces the text, which can change its size, so regions are taken before
		// and after.
		builder.addAll(actionsForAnnotation(annotation));
		annotation.setVertebra(vertebra);
		builder.addAll(actionsForAnnotation(annotation));
		return  builder.build();
	}

	@Override
	protected ImmutableList<RepaintRegion> buildMoveActions(LabelOnlySpineAnnotation annotation,
			SliceRenderer newSlice) {
		com.google.common.collect.ImmutableList.Builder<RepaintRegion> builder = ImmutableList.builder();
		// The annotation's regions are captured before it is deselected or removed from the new
		// slice's measurement manager, then the whole slice is added.
		builder.addAll(actionsForAnnotation(annotation));
		newSlice.getMeasurementManager().deselectOrRemove(annotation);
		builder.addAll(actionsForSlice(newSlice));
		return builder.build();
	}

	
	
}
