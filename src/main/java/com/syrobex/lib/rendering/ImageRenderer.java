/*
 * Wraps an ImageRenderingPipeline, forwarding settings, queries and lifecycle calls to it, and
 * reports passes to an optional listener. render brackets the pipeline's render with
 * beginRenderPass and endRenderPass. requestRenderPass only notifies the listener and leaves the
 * next render call to it.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.jai.JaiImageRenderingPipeline;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Renders one image through a pipeline and tells its listener about each pass. By default the
 * JAI pipeline is used.
 */
public class ImageRenderer {

   private final ImageRenderingPipeline mPipeline;
   private final ImageRenderListener mListener;

   public ImageRenderer(ImageRendererDataProvider dataProvider, ImageRenderListener listener) {
      // Default choice: a JaiImageRenderingPipeline over the data provider.
      this(new JaiImageRenderingPipeline(dataProvider), listener);
   }

   public ImageRenderer(ImageRenderingPipeline pipeline, ImageRenderListener listener) {
      // A null pipeline fails here, so every forwarding method can use mPipeline without a check.
      if (pipeline == null) {
         throw new IllegalArgumentException("pipeline must not be null");
      }
      mPipeline = pipeline;
      // May be null; every listener call below checks for that.
      mListener = listener;
   }

   public ImageRenderingPipeline getPipeline() {
      return mPipeline;
   }

   public void setInterpolation(Interpolation interpolation) {
      mPipeline.setInterpolation(interpolation);
   }

   public ImageRenderParameters createImageRenderParameters() {
      return mPipeline.createImageRenderParameters();
   }

   public boolean isRenderingPipelineModified() {
      return mPipeline.isModified();
   }

   public void setSourceImageModified() {
      mPipeline.setSourceImageModified();
   }

   /**
    * One render pass: the listener's beginRenderPass, the pipeline render, and endRenderPass even
    * when rendering fails.
    */
   public ImageRenderParameters render(Graphics2D g) {
      if (mListener != null) {
         mListener.beginRenderPass();
      }
      // The finally keeps begin and end paired: if the pipeline throws, the listener still gets
      // endRenderPass and the exception reaches the caller.
      try {
         return mPipeline.render(g);
      } finally {
         if (mListener != null) {
            mListener.endRenderPass();
         }
      }
   }

   /** Asks the listener for another pass. */
   public void requestRenderPass() {
      if (mListener != null) {
         mListener.needRenderPass();
      }
   }

   public Coordinate4D getWorldCoordinate(Point2D slicePoint) {
      return mPipeline.getWorldCoordinate(slicePoint);
   }

   public void close() {
      mPipeline.close();
   }

   public void release() {
      mPipeline.release();
   }
}
