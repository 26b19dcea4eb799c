/*
 * Two small geometry helpers: the direction angle from one point to another via atan2, and an
 * AffineTransform that translates to a point and then rotates by an angle.
 */
package Viewer.Imaging.MeasurementTools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class GeometryUtil {
  public static double angleBetween(Point2D startPt, Point2D endPt) {
    return Math.atan2(endPt.getY() - startPt.getY(), endPt.getX() - startPt.getX());
  }

  public static AffineTransform createRotation(Point2D p, double angle) {
    AffineTransform transfRotate = AffineTransform.getTranslateInstance(p.getX(), p.getY());
    transfRotate.rotate(angle);
    return transfRotate;
  }
}
