/*
 * Callback through which the labeling model hands an annotation its label listener, editor,
 * per-view manager and label provider.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;

public abstract interface AxialSpineLabelingListener
{
  public abstract void configure(SpineLabelListener paramSpineLabelListener, SpineLabelingEditor paramSpineLabelingEditor, AxialSpineAnnotationManager paramAxialSpineAnnotationManager, SpineLabelProvider paramSpineLabelProvider);
}
