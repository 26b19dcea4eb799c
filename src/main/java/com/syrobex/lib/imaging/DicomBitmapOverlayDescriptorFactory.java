/*
 * Scans up to sixteen overlay groups of a DICOM object, each found by adding an even offset to a
 * base group. It builds a BitmapOverlayDescriptor for every group that exists, applies to the
 * requested frame and is not flagged as embedded. All element reads go through getElement, which
 * adds the group offset to the base group of a dictionary entry. The size and origin elements are
 * required; if either is missing, a DicomException ends the whole list build.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Construct a list of bitmap overlay descriptors, describing the overlays that
 * were parsed from the dicom object.
 */
public class DicomBitmapOverlayDescriptorFactory
{

   /**
    * Offsets run 0, 2, ..., 30 and the list follows that order, so groups at offsets 0 and 4 give
    * two descriptors in that order. The conditions short-circuit, so the frame and embedding
    * checks only run for groups that exist.
    */
   public static List<BitmapOverlayDescriptor> createDescriptorList(final DicomObject dicomObject,
         final int frameNumber) throws DicomException
   {

      final List<BitmapOverlayDescriptor> descriptorList = new ArrayList<BitmapOverlayDescriptor>();

      // Overlay groups are 60xx with even offsets, up to 16 overlays
      for (int overlayCounter = 0; overlayCounter < 16; overlayCounter++)
      {
         final int overlayGroupOffset = overlayCounter * 2;
         if (dicomObject.containsGroup(DDict.getGroup(1163) + overlayGroupOffset)
               && isOverlayPlaneInfoForFrame(dicomObject, overlayGroupOffset, frameNumber)
               && !isEmbeddedOverlayData(dicomObject, overlayGroupOffset))
         {
            descriptorList.add(createBitmapOverlayDescriptor(dicomObject, overlayGroupOffset, frameNumber));
         }
      }

      return descriptorList;
   }

   /*
    * The overlay is considered embedded when both the overlay data length and
    * the bit position are present and they are not 0 and 1 respectively.
    */
   private static boolean isEmbeddedOverlayData(final DicomObject dicomObject, final int overlayGroupOffset)
   {
      final Integer overlayData60003000Len = (Integer)getElement(dicomObject, 1169, overlayGroupOffset);
      final Integer overlayBitPos = (Integer)getElement(dicomObject, 1168, overlayGroupOffset);
      // A missing length or bit position means not embedded. With both present, only length 0 with
      // bit position 1 counts as not embedded; length 0 with position 0 is embedded.
      if (overlayData60003000Len == null || overlayBitPos == null)
      {
         return false;
      }
      return (overlayData60003000Len.intValue() != 0 || overlayBitPos.intValue() != 1);
   }

   private static BitmapOverlayDescriptor createBitmapOverlayDescriptor(final DicomObject dicomObject,
         final int overlayGrpOffset, final int frameNumber) throws DicomException
   {

      final String descriptorName = (String)getElement(dicomObject, 1163, overlayGrpOffset);
      final Dimension overlaySize = getOverlayDimension(dicomObject, overlayGrpOffset);
      final Point overlayOrigin = getOverlayOrigin(dicomObject, overlayGrpOffset);

      // General Info
      final String overlaySubType = (String)getElement(dicomObject, 1162, overlayGrpOffset);
      final String overlayType = (String)getElement(dicomObject, 1164, overlayGrpOffset);
      final String inputPhysicalUnit = (String)getElement(dicomObject, 1181, overlayGrpOffset);

      // StatisticalROI
      final Integer overlaySpecialization = (Integer)getElement(dicomObject, 1178,
            overlayGrpOffset);
      final Float overlaySpecAttrMinVal = (Float)getElement(dicomObject, 1179,
            overlayGrpOffset);
      final Float overlaySpecAttrMaxVal = (Float)getElement(dicomObject, 1180,
            overlayGrpOffset);

      // Create the descriptor
      final int realFrameNumber = getImageFrameOrigin(dicomObject, overlayGrpOffset) - 1;
      // realFrameNumber is the zero-based first frame of the overlay, so the descriptor gets the
      // frame index relative to the overlay: a frame origin of 3 and frameNumber 5 give 5 - 2 = 3.
      final BitmapOverlayDescriptor descriptor = new BitmapOverlayDescriptor(overlayGrpOffset, frameNumber
            - realFrameNumber, descriptorName, overlaySize, overlayOrigin);

      // Init info
      descriptor.initGeneralInfo(overlaySubType, overlayType, inputPhysicalUnit);
      descriptor.initStatisticalRoiParameters(overlaySpecialization, getDoubleValue(overlaySpecAttrMinVal),
            getDoubleValue(overlaySpecAttrMaxVal));

      return descriptor;
   }

   private static int getImageFrameOrigin(final DicomObject dicomObject, final int overlayGrpOffset)
   {
      final Integer imageFrameOrigin = (Integer)getElement(dicomObject, 1166, overlayGrpOffset);
      // A missing frame origin defaults to 1, which callers turn into zero-based index 0 by
      // subtracting 1.
      return imageFrameOrigin == null ? 1 : imageFrameOrigin.intValue();
   }

   private static boolean isOverlayPlaneInfoForFrame(final DicomObject dicomObject, final int overlayGrpOffset,
         final int frameNumber)
   {

      // Always the same overlay plane for single frame mode
      final Integer numOfFramesInOverlay = (Integer)getElement(dicomObject, 1161,
            overlayGrpOffset);
      if (numOfFramesInOverlay == null)
      {
         return true;
      }

      // Get the index of the first frame that uses the overlay
      final int overlayFramesOrigin = getImageFrameOrigin(dicomObject, overlayGrpOffset) - 1;
      // Origin 3 with 4 frames gives the inclusive zero-based range 2..5, and frameNumber is
      // compared as a zero-based index. A frame count of 0 gives last = origin - 1, an empty
      // range, so the overlay matches no frame.
      final int overlayFramesLastFrame = overlayFramesOrigin + numOfFramesInOverlay.intValue() - 1;

      return frameNumber >= overlayFramesOrigin && frameNumber <= overlayFramesLastFrame;
   }

   private static Point getOverlayOrigin(final DicomObject dicomObject, final int overlayGrpOffset)
         throws DicomException
   {
      // Value 0 holds the row, value 1 the column
      final Short overlayOriginRow = (Short)getElement(dicomObject, 1165, overlayGrpOffset, 0);
      final Short overlayOriginColumn = (Short)getElement(dicomObject, 1165, overlayGrpOffset, 1);

      if (overlayOriginRow == null || overlayOriginColumn == null)
      {
         throw new DicomException("Unable to construct overlay origin. OverlayOrigin is missing");
      }

      // Point takes x first, so the column becomes x and the row becomes y. If either read returns
      // null, the method throws instead of using a default.
      final Point overlayOrigin = new Point(overlayOriginColumn.shortValue(), overlayOriginRow.shortValue());

      return overlayOrigin;
   }

   private static Dimension getOverlayDimension(final DicomObject dicomObject, final int overlayGrpOffset)
         throws DicomException
   {

      final Integer overlayHeight = (Integer)getElement(dicomObject, 1158, overlayGrpOffset);
      final Integer overlayWidth = (Integer)getElement(dicomObject, 1159, overlayGrpOffset);

      if (overlayHeight == null || overlayWidth == null)
      {
         throw new DicomException(
               "Unable to construct overlay dimension. OverlayRows or OverlayColums is missing");
      }

      return new Dimension(overlayWidth.intValue(), overlayHeight.intValue());
   }

   private static Object getElement(final DicomObject dicomObject, final int element, final int groupOffset, final int subItem)
   {
      // The dictionary entry gives the base group, the offset selects one of the overlay groups,
      // and subItem picks one value of a multi-valued element.
      int realGroup = DDict.getGroup(element) + groupOffset;
      return dicomObject.get_ge(realGroup, DDict.getElement(element), subItem);
   }

   private static Object getElement(final DicomObject dicomObject, final int element, final int groupOffset)
   {
      return getElement(dicomObject, element, groupOffset, 0);
   }

   private static Double getDoubleValue(final Float val)
   {
      // Null is kept, so an absent minimum or maximum stays absent in the descriptor's statistical
      // ROI parameters.
      return (val == null) ? null : Double.valueOf(val.doubleValue());
   }

}
