/*
 * Determines the MammographyView of an image: its laterality, view code and modifier codes. Each
 * call builds a short-lived inspector whose constructor first parses a fallback view from text
 * elements. getMammographyView then prefers the coded view and modifiers from the DICOM view code
 * and falls back on the parsed view for each part separately. Generated 2D images get a GEN
 * modifier on top, and other tomosynthesis images a BTO modifier.
 */
package com.syrobex.datamodels.dicom.mammography;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.BodyPartExamined;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.ImageLateralityInspector;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.ViewCode;

import java.util.Set;

public class MammographyViewInspector {
   private static final String IMAGE_TYPE_GENERATED_2D = "DERIVED\\PRIMARY\\TOMOSYNTHESIS\\GENERATED_2D";

   @VisibleForTesting
   public static final String BREAST_TOMOSYNTHESIS_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.13.1.3";

  @VisibleForTesting
  static final String C_VIEW = "C-VIEW";

  @VisibleForTesting
  static final String HOLOGIC = "HOLOGIC";

   private final ImageDicomValueAccessor mDicomValueAccessor;
   private final MammographyView mFallbackView;

   public static MammographyView getMammographyView(ImageDicomValueAccessor dicomValues, boolean useImageDescription) {
      return new MammographyViewInspector(dicomValues, useImageDescription).getMammographyView();
   }

   private MammographyViewInspector(ImageDicomValueAccessor dicomValues, boolean useImageDescription) {
      mDicomValueAccessor = dicomValues;
      mFallbackView = getFallbackView(useImageDescription);
   }

   private MammographyView getFallbackView(boolean useImageDescription) {
      // Text sources are tried in the order 381, 239, then 97, each only while the result is still
      // UNKNOWN; element 97 is used only when useImageDescription is true.
      MammographyView fallbackView = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(381, ""));

      if (fallbackView.getView() == MammographyViewCode.UNKNOWN) {
         fallbackView = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(239, ""));
      }

      if (fallbackView.getView() == MammographyViewCode.UNKNOWN && useImageDescription) {
         fallbackView = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(97, ""));
      }

      // The parsed result is kept only when the modality matches Modality.MG's string or the body
      // part matches BodyPartExamined.BREAST's value. Otherwise the fallback is Unpaired with an
      // UNKNOWN view.
      if ( useFallback() ) {
         return fallbackView;
      }

      return MammographyView.create(ImageLaterality.Unpaired, MammographyViewCode.UNKNOWN);
   }

   private boolean useFallback() {
      String modality = mDicomValueAccessor.getElementValueString(81, null);
      String bodyPart = mDicomValueAccessor.getElementValueString(182, null);

      return Modality.MG.getModalityString().equals(modality) || BodyPartExamined.BREAST.getDicomValue().equals(bodyPart);
   }

   private MammographyView getMammographyView() {
      ImageLaterality laterality = ImageLateralityInspector.lookup(mDicomValueAccessor);
      // Laterality falls through from the inspector result to the fallback laterality to Unpaired,
      // so the view is never built with a null laterality.
      if (laterality == null) laterality = mFallbackView.getLaterality();
      if (laterality == null) laterality = ImageLaterality.Unpaired;

      MammographyViewCode view = getViewCode();

      boolean isFallbackView = false;
      if(view == MammographyViewCode.UNKNOWN) {
         view = mFallbackView.getView();
         isFallbackView = true;
      }

      Set<MammographyViewCode> modifiers = getViewModifiers();

      // Fallback modifiers are used only when the coded sequence gave none and the view itself
      // came from the fallback; a coded view never borrows text modifiers.
      if (modifiers.isEmpty() && isFallbackView) {
         modifiers = Sets.newHashSet(mFallbackView.getModifiers());
      }

      // An image that counts as generated 2D gets GEN even if it has the tomosynthesis SOP class,
      // so the two modifiers are never added together.
      if (isGenerated2D(mDicomValueAccessor)) {
         modifiers.add(MammographyViewCode.GEN);
      } else if (isBreastTomosynthesis(mDicomValueAccessor)) {
         modifiers.add(MammographyViewCode.BTO);
      }

      return MammographyView.create(laterality, view, modifiers);
   }

   private static boolean isGenerated2D(ImageDicomValueAccessor dicomValues) {
      String imageType = dicomValues.getElementValueString(58, "");
      // The image type is trimmed and upper-cased before the exact comparison, so padded or
      // lower-case values still match.
      if(imageType.trim().toUpperCase().equals(IMAGE_TYPE_GENERATED_2D)) {
         return true;
      }
      
      return isHologicCView(dicomValues);
   }

  private static boolean isHologicCView(ImageDicomValueAccessor dicomValues) {
    String seriesDescription = dicomValues.getElementValueString(97, "");
    if (StringCheck.isStringBlank(seriesDescription)) {
      return false;
    }
  
    // Only 2d images should be considered as generated
    int numberOfFrames = dicomValues.getElementValueInt(464, 1);
    if (numberOfFrames > 1) {
      return false;
    }
  
    String manufacturer = dicomValues.getElementValueString(84, "").toLowerCase();
    // Both tests are case-insensitive substring matches: the manufacturer must contain the HOLOGIC
    // constant and the series description the C_VIEW constant.
    if (!manufacturer.contains(HOLOGIC.toLowerCase())) {
      return false;
    }
    return seriesDescription.toLowerCase().contains(C_VIEW.toLowerCase());
  }

   public static boolean isBreastTomosynthesis(DicomValueAccessor dicomValues) {
      // The value of element 62 is cast to String; the overload's equals returns false for null.
      String sopClass = (String)dicomValues.getElementValue(62);
      return isBreastTomosynthesis(sopClass);
   }

   public static boolean isBreastTomosynthesis(String sopClass) {
      return BREAST_TOMOSYNTHESIS_SOP_CLASS.equals(sopClass);
   }

   private static ViewCode getViewCode(DicomValueAccessor dicomValues){
      ViewCode viewCode = DicomValueAccessorUtilities.createViewCode(dicomValues);
      if (!DicomValueAccessorUtilities.isViewCodeValid(viewCode)) {
         viewCode = null;
      }
      return viewCode;
   }

   private MammographyViewCode getViewCode() {
      ViewCode viewCode = getViewCode(mDicomValueAccessor);
      // A null ViewCode passes a null macro, which MammographyViewCodeUtils.lookup turns into
      // UNKNOWN.
      return MammographyViewCodeUtils.lookup(viewCode == null ? null : viewCode.getCode());
   }

   private Set<MammographyViewCode> getViewModifiers() {
      ViewCode viewCode = getViewCode(mDicomValueAccessor);
      Set<MammographyViewCode> modifiers = Sets.newHashSet();
      
      if(viewCode == null)
         return modifiers;
      
      for (CodeSequenceMacro modifierCodeSequence : viewCode.getViewModifierCodes()) {
         modifiers.add(MammographyViewCodeUtils.lookup(modifierCodeSequence));
      }
      
      // Modifier codes that do not resolve are dropped, so an empty set lets the fallback
      // modifiers apply.
      modifiers.remove(MammographyViewCode.UNKNOWN);
      
      return modifiers;
   }
}
