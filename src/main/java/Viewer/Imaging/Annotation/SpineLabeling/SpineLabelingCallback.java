/*
 * Receives order changes and notice of placements once several labels exist.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

public interface SpineLabelingCallback {
	void onOrderChanged(LabelingOrder order);
	void onChanged();
}
