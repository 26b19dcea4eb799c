package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Callbacks receive the SpineSchemeLabel model, not the drawn SpineLabel annotation.
 */
public interface SpineLabelChangeListener {

    void onLabelSelected(SpineSchemeLabel label);

    void onLabelMoved(SpineSchemeLabel label, Coordinate4D position);

}
