/*
 * The rendering contract an ImageRenderer drives: settings, change queries, drawing into a
 * Graphics2D, coordinate lookup, and two levels of releasing resources (close for good, release
 * while staying usable).
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The steps that turn an image and its display parameters into screen pixels.
 */
public interface ImageRenderingPipeline {

   /** Parameters of a render done now, without rendering. */
   ImageRenderParameters createImageRenderParameters();

   /**
    * Quality used by later renders.
    */
   void setInterpolation(Interpolation interpolation);

   /** The pixels of the source image changed, so cached results are stale. */
   void setSourceImageModified();

   /** Whether a render now would differ from the last one. */
   boolean isModified();

   /** Renders into the graphics; returns the parameters used, or null when nothing was drawn. */
   ImageRenderParameters render(Graphics2D g);

   /** Stops rendering for good and releases resources. */
   void close();

   /** Releases cached resources; the pipeline stays usable. */
   void release();

   /** World coordinate at a slice point, or null when not known. */
   Coordinate4D getWorldCoordinate(Point2D slice);
}
