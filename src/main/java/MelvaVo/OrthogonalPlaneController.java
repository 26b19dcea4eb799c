/*
 * Declares how a slice plane is placed: by orientation, by an offset along a normal, by a center
 * and normal, or by three points. It also declares angle access and getters for thickness and
 * scale.
 */
package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;

public interface OrthogonalPlaneController {
	abstract void setOrientation(ViewOrientation orientation);
	
	abstract void setSlicePlane(double offset, Coordinate4D center, Coordinate4D normal);
	
	abstract void setPlaneFromPoints(Coordinate4D l0, Coordinate4D a0, Coordinate4D v0);

    abstract void setSliceOffset(double offset, Coordinate4D normal);
	
	abstract double getAngle();
	
	abstract void setAngle(double angle);
	
	abstract double getThickness();
	
	abstract double getScale();
}
