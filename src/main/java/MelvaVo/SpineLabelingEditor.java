package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel2;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Edits spine labels by label; each add or move notifies listeners. setAllVisible applies to all
 * views.
 */
public abstract interface SpineLabelingEditor extends SpineLabelChangeListener {

  public abstract void addLabel(SpineLabel2 paramSpineLabel2, Coordinate4D paramCoordinate4D);

  public abstract void moveLabel(SpineLabel2 paramSpineLabel2, Coordinate4D paramCoordinate4D);

  public abstract void setAllVisible(boolean paramBoolean);

}
