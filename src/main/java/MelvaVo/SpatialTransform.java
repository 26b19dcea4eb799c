/*
 * Maps points and direction vectors between coordinate spaces, reporting whether it is affine and
 * supplying its inverse.
 */
package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface SpatialTransform {
   Coordinate4D transformPoint(Coordinate4D v);

   Coordinate4D transformVector(Coordinate4D v);

   boolean isAffine();

   SpatialTransform inverse();
}
