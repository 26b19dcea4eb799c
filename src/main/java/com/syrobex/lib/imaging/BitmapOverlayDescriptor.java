/*
 * Holds the layout of one overlay frame, fixed at construction, plus optional descriptive text and
 * ROI statistics. These are set later through initGeneralInfo and initStatisticalRoiParameters and
 * stay null until then. Dimension and Point from java.awt are mutable, so the size and origin are
 * copied both when they come in and when they go out, and callers can't change the stored values.
 * BitmapOverlays uses the size and frame index to find where the frame's bits start.
 */
package com.syrobex.lib.imaging;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Describes one DICOM overlay plane (group 60xx) for one frame: its group offset, the frame
 * within the overlay, its size and origin, and its descriptive and ROI statistics elements.
 */
public class BitmapOverlayDescriptor
{
   private final int mOverlayNumber;
   private final int mOverlayFrameIndex;
   private final String mOverlayType;
   private final Dimension mOverlayDimension;
   private final Point mOverlayOrigin;
   /**
    * The three descriptive strings are set together, and only by initGeneralInfo.
    */
   private String mOverlayDescription;
   private String mOverlaySubtype;
   private String mOverlayLabel;
   /**
    * Boxed, so a statistic that initStatisticalRoiParameters was not given, or was given as null,
    * stays null rather than reading as 0.
    */
   private Integer mOverlayRoiArea;
   private Double mOverlayRoiMean;
   private Double mOverlayRoiStandardDeviation;

   /**
    * overlayNumber is the offset of the overlay's group from 6000; overlayFrameIndex counts from 0
    * within the overlay's frames; the origin is the column (x) and row (y) of its top left pixel,
    * counted from 1.
    */
   public BitmapOverlayDescriptor(int overlayNumber, int overlayFrameIndex, String overlayType,
         Dimension overlayDimension, Point overlayOrigin)
   {
      mOverlayNumber = overlayNumber;
      mOverlayFrameIndex = overlayFrameIndex;
      mOverlayType = overlayType;
      // Copies, so later changes to the caller's Dimension or Point do not reach this descriptor.
      mOverlayDimension = new Dimension(overlayDimension);
      mOverlayOrigin = new Point(overlayOrigin);
   }

   public void initGeneralInfo(String overlayDescription, String overlaySubtype, String overlayLabel)
   {
      mOverlayDescription = overlayDescription;
      mOverlaySubtype = overlaySubtype;
      mOverlayLabel = overlayLabel;
   }

   public void initStatisticalRoiParameters(Integer roiArea, Double roiMean, Double roiStandardDeviation)
   {
      mOverlayRoiArea = roiArea;
      mOverlayRoiMean = roiMean;
      mOverlayRoiStandardDeviation = roiStandardDeviation;
   }

   public int getOverlayNumber()
   {
      return mOverlayNumber;
   }

   public int getOverlayFrameIndex()
   {
      return mOverlayFrameIndex;
   }

   public String getOverlayType()
   {
      return mOverlayType;
   }

   public Dimension getOverlayDimension()
   {
      // A new copy on each call, so changing the result leaves the descriptor unchanged.
      return new Dimension(mOverlayDimension);
   }

   public Point getOverlayOrigin()
   {
      return new Point(mOverlayOrigin);
   }

   public String getOverlayDescription()
   {
      return mOverlayDescription;
   }

   public String getOverlaySubtype()
   {
      return mOverlaySubtype;
   }

   public String getOverlayLabel()
   {
      return mOverlayLabel;
   }

   public Integer getOverlayRoiArea()
   {
      return mOverlayRoiArea;
   }

   public Double getOverlayRoiMean()
   {
      return mOverlayRoiMean;
   }

   public Double getOverlayRoiStandardDeviation()
   {
      return mOverlayRoiStandardDeviation;
   }

   @Override
   public String toString()
   {
      // Example: overlay 2, frame 0, a 512 by 512 plane at origin 1,1 gives "Overlay 2 frame 0
      // 512x512 at 1,1".
      return "Overlay " + mOverlayNumber + " frame " + mOverlayFrameIndex + " " + mOverlayDimension.width + "x"
            + mOverlayDimension.height + " at " + mOverlayOrigin.x + "," + mOverlayOrigin.y;
   }
}
