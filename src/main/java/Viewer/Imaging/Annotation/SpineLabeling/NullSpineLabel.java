/*
 * An immovable text annotation fixed at the zero coordinate, which SpineLabelingTool.createTool
 * returns as its tool.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.TextAnnotation;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class NullSpineLabel extends TextAnnotation {

    public NullSpineLabel() {
        super(Coordinate4D.ZERO_COORD);
    }

    @Override
    public boolean canMove() {
        return false;
    }
}
