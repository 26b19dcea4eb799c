/*
 * Reads image properties from a DicomValueAccessor by element key, applying defaults where an
 * element is absent. String values such as the photometric interpretation go to ImagingUtils for
 * classification. Calibration goes through DicomUtils, while slice thickness and the VOI LUT
 * function are read from sub-accessors supplied by DicomValueAccessorUtilities. The cine methods
 * first decide whether a multi-frame object is a cine loop, then take its frame rate from the
 * first usable timing element.
 */
package com.syrobex.lib.imaging;

import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

/**
 * Utility methods related to imaging, but depending on DicomValueAccessor.
 */
public class ImagingDicomUtils
{

   public static int getNumberOfComponents(DicomValueAccessor accessor)
   {
      return ImagingUtils.getNumberOfComponents(getPhotometricInterpretation(accessor));
   }

   public static boolean isMonochrome(DicomValueAccessor accessor)
   {
      return ImagingUtils.isMonochrome(getPhotometricInterpretation(accessor));
   }

   public static boolean isPaletteColor(DicomValueAccessor accessor)
   {
      return ImagingUtils.isPaletteColor(getPhotometricInterpretation(accessor));
   }

   private static String getPhotometricInterpretation(DicomValueAccessor accessor)
   {
      // An absent value yields the empty string, which ImagingUtils treats as neither monochrome
      // nor palette color, with one component and a logged error.
      return accessor.getElementValueString(462, "");
   }

   public static boolean hasPixelData(DicomValueAccessor accessor)
   {
      int cols = accessor.getElementValueInt(467, -1);
      int rows = accessor.getElementValueInt(466, -1);
      // An absent width or height reads as -1, so both must be present for pixel data to be
      // reported; a value of 0 still counts.
      return cols >= 0 && rows >= 0;
   }

   public static Optional<double[]> getPixelSpacing(ImageDicomValueAccessor accessor)
   {
      return DicomUtils.getImageDicomCalibrationInfo(accessor).getPixelSpacing();
   }

   public static ImageDicomCalibrationInfo getImageDicomCalibrationInfo(ImageDicomValueAccessor accessor)
   {
      return DicomUtils.getImageDicomCalibrationInfo(accessor);
   }

   public static boolean hasSliceThickness(ImageDicomValueAccessor accessor)
   {
      DicomValueAccessor pixelValueMeasuresAccessor = DicomValueAccessorUtilities
            .getPixelValueMeasuresAccessor(accessor);
      return pixelValueMeasuresAccessor.hasElement(205);
   }

   public static double getSliceThickness(ImageDicomValueAccessor accessor, double defaultSliceThickness)
   {
      DicomValueAccessor pixelValueMeasuresAccessor = DicomValueAccessorUtilities
            .getPixelValueMeasuresAccessor(accessor);
      return pixelValueMeasuresAccessor.getElementValueDouble(205, defaultSliceThickness);
   }

   public static FrameOfReference getFrameOfReference(DicomValueAccessor accessor)
   {
      // The default is built even when the element is present. Without the element, images of one
      // series share "SeriesFrame." plus the series uid, and images with no series uid all share
      // the placeholder frame.
      return FrameOfReference
            .getInstance(accessor.getElementValueString(442, getDefaultFrameOfReferenceUid(accessor)));
   }

   private static String getDefaultFrameOfReferenceUid(DicomValueAccessor accessor)
   {
      return "SeriesFrame." + accessor.getElementValueString(426, "<MissingSeriesInstanceUid>");
   }

   public static int getImageWidth(DicomValueAccessor accessor)
   {
      return accessor.getElementValueInt(467, -1);
   }

   public static int getImageHeight(DicomValueAccessor accessor)
   {
      return accessor.getElementValueInt(466, -1);
   }

   public static int getImageComponentBitDepth(ImageDicomValueAccessor accessor)
   {
      // Defaults to 8 bits per component when the element is absent.
      return accessor.getElementValueInt(475, 8);
   }

   public static VoiLutFunction getVoiLutFunction(ImageDicomValueAccessor accessor)
   {
      return VoiLutFunction.lookup(getVoiLutFunctionName(accessor));
   }

   private static String getVoiLutFunctionName(ImageDicomValueAccessor accessor)
   {
      DicomValueAccessor voiLut = DicomValueAccessorUtilities.getVoiLutAccessor(accessor);
      return (String)voiLut.getElementValue(CustomDDictEntries.VOI_LUT_FUNCTION.getKey());
   }

   public static boolean isLossyCompressedImage(DicomValueAccessor accessor)
   {
      // Only the exact string "01" counts as lossy; any other value, or an absent element, gives
      // false.
      return "01".equals(accessor.getElementValue(504));
   }

   public static int getNumberOfFrames(DicomValueAccessor accessor)
   {
      return accessor.getElementValueInt(464, 1);
   }

   public static boolean isCine(DicomValueAccessor accessor)
   {
      // A cine loop needs more than one frame, with one assumed when the count is absent, and at
      // least one of the four timing elements that getCineFrameRate reads.
      if (getNumberOfFrames(accessor) <= 1)
      {
         return false;
      }

      if (!accessor.hasElement(254) && !accessor.hasElement(256)
            && !accessor.hasElement(134)
            && !accessor.hasElement(204))
      {
         return false;
      }

      return true;
   }

   public static CineFrameRate getCineFrameRate(DicomValueAccessor accessor, double defaultCineFrameRate)
   {
      double frameTimeInMsecs;

      if (!isCine(accessor))
      {
         return new CineFrameRate(defaultCineFrameRate, CineFrameRate.FrameRateSource.DEFAULT);
      }

      // 1. this is the normal successful case where the frame time
      // is present and greater than 0
      frameTimeInMsecs = accessor.getElementValueDouble(254, 0d);
      if (frameTimeInMsecs > 0)
      {
         // Frame time is in milliseconds, so 40 ms gives 1000 / 40 = 25 frames per second. The
         // sources are tried in order, and the first positive one wins.
         return new CineFrameRate(1000 / frameTimeInMsecs, CineFrameRate.FrameRateSource.FRAME_TIME);
      }

      // 2. this is the normal successful case where the frame time
      // vector is present and the average frame time is greater than 0
      frameTimeInMsecs = computeAverageFrameTimeFromFrameTimeVector(accessor);
      if (frameTimeInMsecs > 0)
      {
         return new CineFrameRate(1000 / frameTimeInMsecs, CineFrameRate.FrameRateSource.FRAME_TIME_VECTOR);
      }

      // 3. recommended display frame rate is present and greater than 0
      int recommendedDisplayFrameRate = accessor.getElementValueInt(134, 0);
      if (recommendedDisplayFrameRate > 0)
      {
         // Integer rate elements are used directly as frames per second; zero or an absent element
         // falls through to the next source.
         return new CineFrameRate(recommendedDisplayFrameRate, CineFrameRate.FrameRateSource.RECOMMENDED_DISPLAY_FRAME_RATE);
      }

      // 4. cine rate is present and greater than 0
      int cineRate = accessor.getElementValueInt(204, 0);
      if (cineRate > 0)
      {
         return new CineFrameRate(cineRate, CineFrameRate.FrameRateSource.CINE_RATE);
      }

      // 5. default
      return new CineFrameRate(defaultCineFrameRate, CineFrameRate.FrameRateSource.DEFAULT);
   }

   static double computeAverageFrameTimeFromFrameTimeVector(DicomValueAccessor accessor)
   {
      double[] frameTimeVector = DicomUtils.getDoubleArray(accessor, 256);
      if (frameTimeVector == null)
      {
         return 0;
      }

      // A vector with 0 or 1 entries has no interval to average, so the method returns 0 to mean
      // unusable.
      if (frameTimeVector.length <= 1)
      {
         return 0;
      }

      // The 0th value is skipped; the average is taken over the remaining
      // frame time intervals.
      double frameTimeSum = 0;
      for (int i = 1; i < frameTimeVector.length; i++)
      {
         frameTimeSum += frameTimeVector[i];
      }
      
      // The vector {0, 40, 40, 50} gives (40 + 40 + 50) / 3 = 43.33 ms, about 23.1 frames per
      // second.
      return frameTimeSum / (frameTimeVector.length - 1);
   }

   public static ImageSampleModel createImageSampleModel(ImageDicomValueAccessor imageDicom)
   {
      // Component count follows the photometric interpretation and bit depth defaults to 8, so a
      // sparse object still yields a model, with width and height possibly -1.
      return new ImageSampleModel(getImageWidth(imageDicom), getImageHeight(imageDicom),
            getNumberOfComponents(imageDicom), getImageComponentBitDepth(imageDicom));
   }

}
