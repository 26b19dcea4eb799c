/*
 * Holds the axial spine labeling model for one frame of reference: a coordinates store, an editor
 * that writes to it, and one annotation manager per series view. selectLabels decides which stored
 * labels belong to a slice and backs every provider handed to axial annotations. getLabelListRef
 * gives a provider that reads the live store, and that provider's copy freezes a snapshot.
 * resetLabeling pushes current helpers and a fresh provider to each listening annotation in views
 * with the same frame of reference. A session listener reapplies visibility on every spine label
 * event.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingOrder;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelEvent;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingCallback;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AxialSpineLabeling extends SpineLabelingBase {
   
   private final SpineLabelingCoordinates coordinates;
   /**
    * Margin used by applyLabel to derive the secondary and tertiary offsets of each label.
    */
   private final double labelRadius;
   private final SpineLabelingEditor editor;
   /**
    * Package-visible so the delegate can reach every manager. Weak keys let entries go once a view
    * is no longer referenced, and the synchronized wrapper guards single map operations.
    */
   final Map<SeriesView, AxialSpineAnnotationManager> annotationsByView;
   private final EventListener sessionListener;

   public AxialSpineLabeling(AbstractMainframe mainframe, FrameOfReference frameOfReference,
         SpineLabelingCallback spineLabelingCallback, SpineLabelingCoordinates labelList, LabelingOrder labelingOrder,
         SpineLabelingScheme<? extends SpineSchemeLabel> scheme, double labelMargin) {
      super(mainframe, frameOfReference, spineLabelingCallback, labelingOrder, scheme);
      coordinates = labelList;
      labelRadius = labelMargin;
      editor = new AxialSpineLabelingDelegate(this);
      annotationsByView = Collections.synchronizedMap(new WeakHashMap<SeriesView, AxialSpineAnnotationManager>());
      sessionListener = createSessionListener();
      // Runs last, after every field is assigned, so overridden methods it may reach see
      // initialized state.
      activate();
   }

   public SpineLabelingEditor chooseLabel() {
      return editor;
   }

   public SpineLabelingCoordinates getCoordinatesModel() {
      return coordinates;
   }

   @Override
   protected void applyLabel(SpineSchemeLabel label, Coordinate4D coordinate) {
      // The secondary offset depends on both the label and the margin; the tertiary offset depends
      // on the margin alone.
      Coordinate4D secondaryCoordinate = SpineLabelingUtils.getLabelOffset(label, labelRadius);
      Coordinate4D tertiaryCoordinate = SpineLabelingUtils.getOffsetForScale(labelRadius);
      getCoordinatesModel().putLabel(label, coordinate, secondaryCoordinate, tertiaryCoordinate);
   }

   /**
    * Returns the labels to show on a slice, where range is the zoom factor passed by the
    * providers.
    */
   static ImmutableList<SpineSchemeLabel> selectLabels(
         ImageParameters imageParameters, double range,
         SpineLabelStore model, SpineLabelingScheme<? extends SpineSchemeLabel> labelingScheme) {
      List<SpineSchemeLabel> near = Lists.newArrayList();
      ImmutableList<SpineSchemeLabel> labels = model.getLabels();
      
      for (SpineSchemeLabel label : labels) {
         Coordinate4D centroid = model.getPosition(label);
         // A label counts as near when the slice lies within range, allowing for the label's own
         // typical radius.
         if (SpineLabelingUtils.isWithinDistance(centroid, imageParameters, range,
               typicalRadius(labelingScheme, label))) {
            near.add(label);
            // For a non-vertebra scheme the first near label is returned alone, so at most one
            // label is shown.
            if (!labelingScheme.isVertebraScheme()) {
               return ImmutableList.copyOf(near);
            }
         }
      }

      if (labelingScheme.isVertebraScheme()) {
         // No label close to the slice: fall back to the nearest label on each side of the plane
         if (near.isEmpty()) {
            near = nearestPlaneLabels(imageParameters.getImagePlane(), model);
         }
         // With exactly two candidates, from distance or the plane fallback, the scheme may adjust
         // the pair against the full label list. Any other count is returned unchanged.
         if (near.size() == 2) {
            return labelingScheme.adjustLabelPair(ImmutableList.copyOf(near), labels);
         }
      }

      return ImmutableList.copyOf(near);
   }

   private AxialSpineAnnotationManager refreshView(SeriesView view) {
      // Plain lookup; returns null for a view with no registered manager.
      return annotationsByView.get(view);
   }

   public SpineLabelProvider getLabelListRef() {
      return new SpineLabelProvider() {

         @Override
         public List<SpineSchemeLabel> findLabels(ImageParameters p, double zoomFactor) {
            // Reads the store and scheme at each call, so the provider follows later edits.
            return selectLabels(p, zoomFactor, getCoordinatesModel(),
                  getLabelingScheme());
         }

         @Override
         public SpineLabelProvider copy() {
            // The copy captures a copy of the current store and the current scheme, so later edits
            // do not reach it.
            return createProvider(getCoordinatesModel().copy(), getLabelingScheme());
         }
      };
   }

   private SpineLabelProvider createProvider(final SpineLabelStore labelList,
         final SpineLabelingScheme<? extends SpineSchemeLabel> labelingScheme2) {
      return new SpineLabelProvider() {

         @Override
         public ImmutableList<SpineSchemeLabel> findLabels(
               ImageParameters p, double zoomFactor) {
            return selectLabels(p, zoomFactor, labelList, labelingScheme2);
         }

         @Override
         public SpineLabelProvider copy() {
            // Holds only fixed references, so sharing the same instance is equivalent to copying
            // it.
            return this;
         }
      };
   }

   private static double typicalRadius(SpineLabelingScheme<? extends SpineSchemeLabel> labelingScheme,
         SpineSchemeLabel label) {
      // The scheme argument is not consulted; the radius comes from the label itself.
      return label.getTypicalRadius();
   }

   // Closest label on the negative side and closest label on the positive side of the plane
   private static ImmutableList<SpineSchemeLabel> nearestPlaneLabels(
         BoundedPlane plane, SpineLabelStore model2) {
      ImmutableList.Builder<SpineSchemeLabel> near = ImmutableList.builder();
      // bestMinus tracks the negative distance closest to zero and bestPlus the smallest positive
      // distance. For distances -5, -2, 3 and 7, the labels at -2 and 3 are chosen.
      double bestMinus = -Double.MAX_VALUE;
      double bestPlus = Double.MAX_VALUE;
      SpineSchemeLabel above = null;
      SpineSchemeLabel below = null;
      for (SpineSchemeLabel label : model2.getLabels()) {
         Coordinate4D position = model2.getPosition(label);
         double distance = signedDistance(position, plane);
         // A label lying exactly on the plane (distance 0) is picked on neither side.
         if (distance > bestMinus && distance < 0.0) {
            bestMinus = distance;
            above = label;
         }
         if (distance < bestPlus && distance > 0.0) {
            bestPlus = distance;
            below = label;
         }
      }
      // A pair is returned only when both sides have a label; otherwise the result is empty.
      if (above != null && below != null) {
         near.add(above);
         near.add(below);
      }
      return near.build();
   }

   private static double signedDistance(Coordinate4D A, BoundedPlane plane) {
      // Projects the offset from the plane origin onto the normal; the sign tells the side of the
      // plane the label is on.
      Coordinate4D AB = A.minus(plane.getOrigin());
      return AB.spatialDotProduct(plane.getNormal());
   }

   protected AxialSpineAnnotationManager createManager(SeriesView view) {
      AxialSpineAnnotationManager manager = new AxialSpineAnnotationManager(view, this);
      // Registers the manager so refreshView, resetLabeling and the delegate's setAllVisible can
      // find it.
      annotationsByView.put(view, manager);
      return manager;
   }

   @Override
   public void resetLabeling() {
      for (SeriesView view : getMainframe().getViewingArea().getSeriesViews()) {
         // Frames of reference are compared by identity, so only the very same instance matches.
         if (getFrameOfReference() != SpineLabelingUtils.getFrameOfReference(view)) {
            continue;
         }
         for (AxialSpineLabelingListener listener : SpineLabelingUtils.getAnnotations(view,
               AxialSpineLabelingListener.class)) {
            // Each listener gets the manager registered for this view, which may be null, and a
            // fresh live provider.
            listener.configure(getLabelingHelper(), editor, refreshView(view), getLabelListRef());
         }
      }
   }

   @Override
   protected Map<SeriesView, AxialSpineAnnotationManager> getLabelViews() {
      return annotationsByView;
   }

   @Override
   protected void registerListeners() {
      // The session listener is added before the base listeners, and unregisterListeners removes
      // it the same way.
      getMainframe().getSession().addListener(SpineLabelEvent.class, sessionListener);
      super.registerListeners();
   }

   @Override
   public void unregisterListeners() {
      getMainframe().getSession().removeListener(SpineLabelEvent.class, sessionListener);
      super.unregisterListeners();
   }

   private EventListener createSessionListener() {
      return new EventListener() {

         @Override
         public void eventReceived(EventObject event) {
            // Every spine label event reapplies the current enabled state to all managers through
            // the editor.
            chooseLabel().setAllVisible(isLabelingEnabled());
         }
      };
   }

   @Override
   protected SpineLabelingController createView(SeriesView view) {
      return createManager(view);
   }

   @Override
   public SpineLabelChangeListener getLabelListener() {
      return chooseLabel();
   }

   @Override
   public SpineLabelStore getLabelList() {
      return getCoordinatesModel();
   }
}
