/*
 * Draws one text annotation on axial slices that lists the spine labels near the current slice,
 * joined with slashes. Each call to createGraphic asks the label provider for labels, returns an
 * empty layer when the slice is not axial or no labels are found, and records in placed whether
 * text was drawn. Hit testing and control-point lookup only respond while placed is true. The
 * screen position is pinned after the first successful render. Dragging a control point releases
 * the pin, and configure swaps in whatever provider the labeling model supplies.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

public class AxialSpineAnnotation extends TextAnnotation implements AxialSpineLabelingListener {

   private SpineLabelProvider labelProvider;
   /**
    * True only when the most recent createGraphic drew text; isInsideShape and findControlPoint
    * answer nothing while it is false.
    */
   private boolean placed = false;
   /**
    * While anchored is set and anchorPoint is non-null, toViewPoint reuses anchorPoint (slice
    * coordinates) instead of projecting the origin again.
    */
   private boolean anchored = false;
   private Point2D anchorPoint = null;

   public AxialSpineAnnotation(Coordinate4D location, SpineLabelProvider labelProvider) {
      // The placeholder line "-" stays until a render finds labels and replaces it with their
      // names.
      super(location, new String[] {"-"}, false);
      this.labelProvider = labelProvider;
      setTextAttached(true);
   }

   public AxialSpineAnnotation(AxialSpineAnnotation other) {
      super(other.getOrigin(), other.getLinesCopy(), false);
      labelProvider = other.labelProvider.copy();
   }

   /**
    * This provider never yields labels, so createGraphic draws nothing until configure installs a
    * real provider.
    */
   public AxialSpineAnnotation(Coordinate4D initialOrigin) {
      super(initialOrigin, new String[] {""}, false);
      labelProvider = new EmptySpineLabelProvider();
   }

   @Override
   public MeasurementTool copy() {
      return new AxialSpineAnnotation(this);
   }

   @Override
   public RenderableLayer createGraphic(Graphics2D g2d, SliceViewContext sliceContext) {
      ImageParameters parameters = sliceContext.getImageParameters();
      // Uses the pinned point when there is one, otherwise the origin projected into the slice.
      // Writing that point back as the world origin keeps the origin under the pinned screen
      // position when the slice changes.
      Point2D newAnchorPoint2 = toViewPoint(sliceContext);
      setOrigin(sliceContext.sliceToWorld(newAnchorPoint2));
      RenderableLayer layer = new RenderableLayer(getOrigin());

      // On a non-axial slice the layer stays empty and placed is cleared, so the annotation cannot
      // be hit or dragged there.
      if (!isAxialNormal(parameters.getNormalVector())) {
         placed = false;
         return layer;
      }

      List<SpineLabelItem> items = toLabelItems(fetchLabels(parameters, sliceContext.getScale()));
      if (items.isEmpty()) {
         placed = false;
         return layer;
      }

      Point2D position = newAnchorPoint2;
      // SpineLabelItem.toString yields the label name, so two labels named A and B produce the
      // text "A/B".
      String labelName = Joiner.on('/').join(items);
      // Keeps the annotation's text lines equal to the drawn text; the copy constructor copies
      // these lines.
      setLines(new String[] {labelName});

      RenderableText object = new RenderableText(position, true, labelName);
      layer.addObject(object);
      layer.setSelected(isSelected());

      setAnchor(newAnchorPoint2);
      return layer;
   }

   private List<SpineLabelItem> toLabelItems(List<SpineSchemeLabel> labels) {
      ImmutableList.Builder<SpineLabelItem> builder = ImmutableList.builder();
      for (SpineSchemeLabel label : labels) {
         builder.add(new SpineLabelItem(label));
      }
      return builder.build();
   }

   private void setAnchor(Point2D newAnchorPoint2) {
      // Only the first successful render fixes anchorPoint; later renders keep the existing point
      // until updateControlPoint clears anchored.
      if (!anchored) {
         anchorPoint = newAnchorPoint2;
      }
      anchored = true;
      placed = true;
   }

   private Point2D toViewPoint(SliceViewContext sliceContext) {
      if (anchored && anchorPoint != null) {
         return anchorPoint;
      }
      return sliceContext.worldToSlice(getOrigin());
   }

   private List<SpineSchemeLabel> fetchLabels(ImageParameters p, double scale) {
      return labelProvider.findLabels(p, scale);
   }

   @Override
   public boolean isDraggable() {
      return true;
   }

   @Override
   public boolean isInteractive() {
      return false;
   }

   @Override
   public boolean isInsideShape(Coordinate4D coord, double cutoff) {
      return placed && super.isInsideShape(coord, cutoff);
   }

   @Override
   public ControlPointId findControlPoint(Coordinate4D coord, double tolerance) {
      return placed ? super.findControlPoint(coord, tolerance) : NO_CONTROL_POINT;
   }

   @Override
   public void updateControlPoint(Coordinate4D coord) {
      super.updateControlPoint(coord);
      // Clearing the pin after the move makes the next createGraphic project the new origin
      // instead of returning the old anchorPoint.
      anchored = false;
   }

   @Override
   protected void onViewSet(ImageView view, boolean currentView) {}

   @Override
   protected void onReset() {}

   private static boolean isAxialNormal(Coordinate4D normalVector) {
      return ViewOrientation.getViewOrientationFromSliceNormal(normalVector) == ViewOrientation.AXIAL;
   }

   @Override
   public String getName() {
      return AnnotationMessages.getMessage("AxialSpineAnnotation.AxialSpineAnnotation.Name");
   }

   @Override
   public String describe() {
      StringBuilder builder = new StringBuilder();
      // The hexadecimal identity hash tells apart several annotations that share the same name and
      // result.
      builder.append(getName()).append(" ")
            .append("(").append(Integer.toHexString(System.identityHashCode(this))).append(") ")
            .append(getResultLabel())
            .append(" ");
      return builder.toString();
   }

   @Override
   public void configure(SpineLabelListener labelingHelper, SpineLabelingEditor chooseLabel,
         AxialSpineAnnotationManager annotationManager,
         SpineLabelProvider labelProvider) {
      // Only the provider is kept; the listener, editor and manager arguments are not stored here.
      this.labelProvider = labelProvider;
   }
}
