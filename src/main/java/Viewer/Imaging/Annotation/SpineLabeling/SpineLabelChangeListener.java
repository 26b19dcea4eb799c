package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Callbacks receive the SpineLabel2 model, not the drawn SpineLabel annotation.
 */
public interface SpineLabelChangeListener {

    void onLabelSelected(SpineLabel2 label);

    void onLabelMoved(SpineLabel2 label, Coordinate4D position);

}
