/*
 * Infers whether spine labels are being placed up or down the stack. It keeps one reference label
 * and compares that label's stored Z position with each new coordinate passed to trackOrder.
 * replaceLabel keeps the reference in step when a label is swapped, and reset forgets it.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class LabelOrderTracker
{
  private final SpineLabelingBase owner;
  private SpineSchemeLabel lastLabel;

  LabelOrderTracker(SpineLabelingBase owner)
  {
    this.owner = owner;
  }

  void replaceLabel(SpineSchemeLabel newLabel, SpineSchemeLabel oldLabel)
  {
    // Only a replacement of the reference label itself moves the reference; any other swap leaves
    // it unchanged.
    if (lastLabel != null && lastLabel.equals(oldLabel))
    {
      lastLabel = newLabel;
    }
  }

  LabelingOrder trackOrder(SpineSchemeLabel label, Coordinate4D coord)
  {
    Preconditions.checkArgument(label != SpineLabelingScheme.NO_LABEL);
    // With no reference, or a reference whose position is gone from the label list, there is
    // nothing to compare against, so the given label becomes the reference and the order stays
    // AUTO.
    if (lastLabel == null || owner.getLabelList().getPosition(lastLabel) == null)
    {
      lastLabel = label;
      return LabelingOrder.AUTO;
    }

    return computeOrder(coord);
  }

  private LabelingOrder computeOrder(Coordinate4D newPosition)
  {
    SpineLabelStore labelList = owner.getLabelList();
    Coordinate4D labelPosition = labelList.getPosition(lastLabel);
    // Example: a reference at Z 10 and a new point at Z 12 give ASCENDING; equal Z values fall to
    // DESCENDING.
    return (labelPosition.getZ() < newPosition.getZ()) ? LabelingOrder.ASCENDING
      : LabelingOrder.DESCENDING;
  }

  public void reset()
  {
    lastLabel = null;
  }
}
