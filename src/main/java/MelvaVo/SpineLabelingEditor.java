/*
 * Editing interface for axial spine labels: adds a primary position, moves a secondary coordinate
 * and toggles visibility of all annotations, and also receives label change notifications.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public abstract interface SpineLabelingEditor extends SpineLabelChangeListener {

  public abstract void addLabel(SpineSchemeLabel label, Coordinate4D paramCoordinate4D);

  public abstract void moveLabel(SpineSchemeLabel label, Coordinate4D paramCoordinate4D);

  public abstract void setAllVisible(boolean paramBoolean);

}
