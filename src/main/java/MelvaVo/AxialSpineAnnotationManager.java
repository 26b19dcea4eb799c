/*
 * Keeps the per-view annotations of an axial spine labeling in step with its model: one marker
 * annotation per stored label and a single axial text annotation. Each build method returns
 * repaint regions for the base controller to apply. Edits to a marker are bracketed by regions
 * taken before and after the change, so both the old and new extents get repainted. The axial
 * annotation is found by scanning the current image view's tools, and it is created on demand at a
 * point derived from the image plane. Marker positions come from the model's coordinates store.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;
import Viewer.Imaging.Annotation.SpineLabeling.RepaintRegion;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;

public class AxialSpineAnnotationManager
      extends
      SpineLabelingController<AxialSpineLabeling, MarkerSpineAnnotation> {

    public AxialSpineAnnotationManager(SeriesView view, AxialSpineLabeling 
    	      labeling) {
    	      super(view, labeling);
    	   }

    	   @Override
    	   protected ImmutableList<RepaintRegion> buildActions(SliceRenderer renderer) {
    	      // The default actions come first and the axial annotation's actions are appended
    	      // after them.
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      updates.addAll(createDefaultActions(renderer));
    	      updates.addAll(buildNewAnnotations(renderer));
    	      return updates.build();
    	   }

    	   private ImmutableList<RepaintRegion> buildNewAnnotations(SliceRenderer renderer) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      // Without an axial annotation, one is created and its regions are repainted.
    	      // Otherwise the existing one is reconfigured with the current helper, editor, this
    	      // manager and a fresh live label provider.
    	      if (!hasAxialSpine()) {
    	         updates.addAll(actionsForAnnotation(createAxialSpine(renderer)));
    	      } else {
    	         findAxialSpine().configure(getModel().getLabelingHelper(), getModel().chooseLabel(), this, getModel()
    	               .getLabelListRef());
    	      }
    	      return updates.build();
    	   }

    	   @Override
    	   protected ImmutableList<MarkerSpineAnnotation> getAnnotations() {
    	      return SpineLabelingUtils.getAnnotations(getViewingArea(), MarkerSpineAnnotation.class);
    	   }

    	   @Override
    	   protected void clearAnnotations() {
    	      // Markers are reconfigured with the model's current helpers rather than removed from
    	      // the view.
    	      for (MarkerSpineAnnotation annotation : getAnnotations()) {
    	         annotation.configure(getModel().getLabelingHelper(), getModel().chooseLabel(), this, getModel()
    	               .getLabelListRef());
    	      }
    	   }

    	   private boolean hasAxialSpine() {
    	      // Each call rescans the current view's tools, so the answer reflects annotations
    	      // added or removed since the last call.
    	      return findAxialSpine() != null;
    	   }

    	   @Override
    	   protected ImmutableList<RepaintRegion> buildAddActions(SpineSchemeLabel lastLabel, SliceRenderer renderer) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      // Creates the axial annotation first if it is missing, so the newly added label has
    	      // an axial text to appear in.
    	      if (!hasAxialSpine()) {
    	         updates.addAll(RepaintRegion.forMeasurement(createAxialSpine(renderer), getViewingArea()));
    	      }
    	      updates.addAll(actionsForSlice(renderer));
    	      // The marker for the label just added is created as the current label.
    	      updates.addAll(actionsForAnnotation(createAnnotation(lastLabel, renderer, true)));
    	      // The axial annotation is repainted too, because its text is rebuilt from the stored
    	      // labels on each render.
    	      updates.addAll(actionsForAnnotation(findAxialSpine()));
    	      return updates.build();
    	   }

    	   @Override
    	   protected ImmutableList<RepaintRegion> buildReplaceActions(SpineSchemeLabel newLabel,
    	         MarkerSpineAnnotation measurement) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      AxialSpineAnnotation axial = findAxialSpine();
    	      // Regions are collected before setVertebra, for the old state, and again after it,
    	      // for the new state.
    	      updates.addAll(actionsForAnnotation(axial));
    	      updates.addAll(actionsForAnnotation(measurement));
    	      measurement.setVertebra(newLabel);
    	      updates.addAll(actionsForAnnotation(measurement));
    	      updates.addAll(actionsForAnnotation(axial));
    	      return updates.build();
    	   }

    	   @Override
    	   protected ImmutableList<RepaintRegion> buildRemoveActions(MarkerSpineAnnotation measurement,
    	         SpineSchemeLabel label) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      AxialSpineAnnotation axial = findAxialSpine();
    	      updates.addAll(actionsForAnnotation(axial));
    	      updates.addAll(actionsForAnnotation(measurement));
    	      SpineLabelingCoordinates model = getCoordinates();
    	      // The marker is moved to the three coordinates the store holds for the given label.
    	      measurement.reposition(model.getPosition(label), model.getSecondaryCoordinate(label),
    	            model.getTertiaryCoordinate(label));
    	      updates.addAll(actionsForAnnotation(axial));
    	      updates.addAll(actionsForAnnotation(measurement));
    	      return updates.build();
    	   }

    	   @Override
    	   protected ImmutableList<RepaintRegion> buildMoveActions(MarkerSpineAnnotation annotation, SliceRenderer renderer) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      AxialSpineAnnotation axial = findAxialSpine();
    	      updates.addAll(actionsForAnnotation(axial));
    	      updates.addAll(actionsForAnnotation(annotation));
    	      // The measurement manager is reloaded before the slice actions are built, so those
    	      // actions see the moved annotation.
    	      renderer.getMeasurementManager().reload();
    	      updates.addAll(actionsForSlice(renderer));
    	      updates.addAll(actionsForAnnotation(axial));
    	      return updates.build();
    	   }

    	   public void setAllVisible(boolean visible) {
    	      ImmutableList.Builder<RepaintRegion> updates = ImmutableList.builder();
    	      for (MarkerSpineAnnotation annotation : getAnnotations()) {
    	         // Passes the flag to each marker's setAutoHide and collects each marker's region,
    	         // so all repaints are applied in one batch.
    	         annotation.setAutoHide(visible);
    	         updates.addAll(RepaintRegion.forMeasurement(annotation, getViewingArea()));
    	      }
    	      applyActions(updates.build());
    	   }

    	   @Override
    	   protected MarkerSpineAnnotation createAnnotation(SpineSchemeLabel label, SliceRenderer renderer, boolean isCurrentLabel) {
    	      // All three coordinates are read from the coordinates store, so a label not in the
    	      // store gives whatever that store returns for it.
    	      Coordinate4D position = getCoordinates().getPosition(label);
    	      Coordinate4D secondaryCoordinate = getCoordinates().getSecondaryCoordinate(label);
    	      Coordinate4D tertiaryCoordinate = getCoordinates().getTertiaryCoordinate(label);
    	      MarkerSpineAnnotation annotation = new MarkerSpineAnnotation(position, label,
    	            secondaryCoordinate,
    	            tertiaryCoordinate,
    	            getModel().getLabelingHelper(),
    	            getModel().chooseLabel(),
    	            this,
    	            getModel().isLabelingEnabled(),
    	            isCurrentLabel);
    	      // Registering the marker with the renderer's measurement manager puts it into that
    	      // renderer's tool set.
    	      renderer.getMeasurementManager().addTool(annotation);
    	      return annotation;
    	   }

    	   private AxialSpineAnnotation createAxialSpine(SliceRenderer renderer) {
    	      // Uses the model's live provider, so the text follows later changes to the store.
    	      AxialSpineAnnotation measurement = new AxialSpineAnnotation(centerPlaneLabelPoint(renderer),
    	            getModel().getLabelListRef());
    	      renderer.getMeasurementManager().addTool(measurement);
    	      return measurement;
    	   }

    	   public void selectLabel(SpineSchemeLabel label) {
    	      MarkerSpineAnnotation annotation = findAnnotation(label);
    	      // Only repaints the marker found for the label; nothing about the marker is changed
    	      // here.
    	      applyActions(RepaintRegion.forMeasurement(annotation, getViewingArea()));
    	   }

    	   @Override
    	   protected SpineLabelStore getSpineList() {
    	      return getCoordinates();
    	   }

    	   protected SpineLabelingCoordinates getCoordinates() {
    	      return getModel().getCoordinatesModel();
    	   }

    	   // Point on the plane's column axis, three quarters of the way from the midpoint towards the first corner
    	   private static Coordinate4D centerPlaneLabelPoint(SliceRenderer renderer) {
    	      BoundedPlane bounds = renderer.getImagePlane();
    	      ParametricLine line = new ParametricLine(bounds.getMidpoint(), bounds.getColumnVector());
    	      // computeDisplacement gives the corner's parameter along the line. If that parameter
    	      // is 200, the label is placed at parameter 150 from the midpoint.
    	      return line.computeLocation(0.75 * line.computeDisplacement(bounds.getCornerPoint(0)));
    	   }

    	   private AxialSpineAnnotation findAxialSpine() {
    	      // Returns the first axial annotation in the current image view, or null when there
    	      // is none.
    	      for (MeasurementTool tool : getViewingArea().getCurrentImageView().getMeasurementTools().getTools()) {
    	         if (tool instanceof AxialSpineAnnotation) {
    	            return (AxialSpineAnnotation) tool;
    	         }
    	      }
    	      return null;
    	   }
    	}
