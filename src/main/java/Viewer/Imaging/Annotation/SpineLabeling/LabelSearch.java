/*
 * Finds the nearest usable label in an array. It steps from a start index in the direction set by
 * the labeling order and skips labels whose usage does not fit the requested usage.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.LabelUsage;

public class LabelSearch
{
  public static SpineSchemeLabel findLabel(LabelingOrder order, int start, SpineSchemeLabel[] labels, LabelUsage usage)
  {
    LabelUsage effectiveUsage = effectiveUsage(usage);
    // ASCENDING walks toward lower indices. For example, start 5 checks 4, 3, … 0, while
    // DESCENDING checks 6 upward; the start index itself is never checked.
    int inc = (order == LabelingOrder.ASCENDING) ? -1 : 1;
    int index = start + inc;
    while (!isOutOfRange(labels, index))
    {
      SpineSchemeLabel nextLabel = labels[index];
      if (matchesUsage(nextLabel, effectiveUsage))
        return nextLabel;
      index += inc;
    }
    // Reaching either end of the array without a match yields NO_LABEL.
    return SpineLabelingScheme.NO_LABEL;
  }

  public static LabelUsage effectiveUsage(LabelUsage usage)
  {
    // A COMMON request is searched as WITHOUT_L6.
    return (usage == LabelUsage.COMMON) ? LabelUsage.WITHOUT_L6 : usage;
  }

  private static boolean isOutOfRange(SpineSchemeLabel[] labels, int index)
  {
    return index < 0 || index >= labels.length;
  }

  public static boolean matchesUsage(SpineSchemeLabel label, LabelUsage usage)
  {
    LabelUsage labelUsage = label.getLabelUsage();
    // A label marked COMMON matches every requested usage.
    return labelUsage == LabelUsage.COMMON || labelUsage == usage;
  }
}
