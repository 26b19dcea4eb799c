/*
 * Event fired on the session when spine labeling settings change.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import java.util.EventObject;

/**
 * Fired on the session when the spine labeling settings change; the source is the labeling whose
 * settings changed.
 */
public class SpineLabelEvent extends EventObject {

	public SpineLabelEvent(SpineLabelingBase labeling) {
		super(labeling);
	}
}
