package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Responds to selections and drag events and does nothing.
 */
class NoOpSpineLabeler implements SpineLabelChangeListener {

    /**
     * This is the shared LabelOnlySpineAnnotation.DEFAULT_LISTENER instance, and annotations
     * compare against it by identity.
     */
    @Override
    public void onLabelSelected(SpineSchemeLabel label) {
        // nothing
    }

    @Override
    public void onLabelMoved(SpineSchemeLabel label, Coordinate4D newOrigin) {
        // nothing
    }

}
