/*
 * Selects CT series by optional view orientation, contrast, slice thickness and window level,
 * combined with the inherited DICOM match. The constructor derives the UI label and the matching
 * weight from whichever criteria are set. matches uses only the DICOM match when no criterion is
 * set. Otherwise it rejects generic datasets and runs matchesEverythingButThickness, which checks
 * modality, each set criterion and the DICOM clause, and then checks slice thickness. For THINNEST
 * and THICKEST the thickness check compares the candidate with the most extreme of the other
 * series that pass every other check. The view option labels are built from the criteria's short
 * labels.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.LabeledEnum.LabeledEnumUtils;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Specifies how and which CT datasets match.
 *
 * If the dataset matches all the attributes, the dataset is a CT.
 */
public class CTDatasetType extends AbstractDatasetType {

   /**
    * Example weight: a clause with terms, an orientation and a contrast give 20 + 5 + 1 = 26; no
    * criteria and an empty clause give 0, which means Any.
    */
   private static final int VIEW_ORIENTATION_MATCH_WEIGHT = 5;
   private static final int CONTRAST_PRESENCE_MATCH_WEIGHT = 1;
   private static final int WINDOW_LEVEL_MATCH_WEIGHT = 1;
   private static final int SLICE_THICKNESS_MATCH_WEIGHT = 1;

   private final ViewOrientation mViewOrientation;
   private final ContrastPresence mContrastPresence;
   private final DatasetTypeSliceThickness mSliceThickness;
   private final ViewWindowLevel mWindowLevel;

   private final String mLabel;

   public CTDatasetType(Match match, ViewOrientation viewOrientation, ContrastPresence contrastPresence, DatasetTypeSliceThickness sliceThickness,
         ViewWindowLevel windowLevel) {
      super(match);
      mViewOrientation = viewOrientation;
      mContrastPresence = contrastPresence;
      mSliceThickness = sliceThickness;
      mWindowLevel = windowLevel;
      // All fields are assigned before computeMatchingWeight, because it reads them through the
      // getters.
      mLabel = createLabel(viewOrientation, contrastPresence, sliceThickness, windowLevel);

      int weight = computeMatchingWeight();
      setMatchingWeight(weight);
   }

   private int computeMatchingWeight() {
      int weight = getDicomMatchWeight();

      if (getViewOrientation() != null) {
         weight += VIEW_ORIENTATION_MATCH_WEIGHT;
      }
      if (getContrastPresence() != null) {
         weight += CONTRAST_PRESENCE_MATCH_WEIGHT;
      }
      if (getWindowLevel() != null) {
         weight += WINDOW_LEVEL_MATCH_WEIGHT;
      }
      if (getSliceThickness() != null) {
         weight += SLICE_THICKNESS_MATCH_WEIGHT;
      }

      return weight;
   }

   @Override
   public Optional<LogicalModality> getModality() {
      return Optional.of(LogicalModality.COMPUTED_TOMOGRAPHY);
   }

   @Override
   public String getLabel() {
      return mLabel;
   }

   private boolean isMatchOnly() {
      return isMatchOnly(getViewOrientation(), getContrastPresence(), getSliceThickness(), getWindowLevel());
   }

   @Override
   public boolean matches(SeriesImageList candidate, Collection<SeriesImageList> rest, ControlFileReader reader) {
      // With no CT criteria, neither CT modality nor genericness is checked; only the DICOM clause
      // decides.
      if (isMatchOnly()) {
         return isMatchSatisfied(true, candidate);
      }

      if (DatasetTypeUtils.isGenericDataset(candidate)) {
         return false;
      }

      // Thickness is checked last because THINNEST and THICKEST must scan the other series.
      if (!matchesEverythingButThickness(candidate)) {
         return false;
      }

      if (getSliceThickness() != null) {
         if (!matchesSliceThickness(getSliceThickness(), candidate, rest)) {
            return false;
         }
      }
      return true;
   }

   private boolean matchesEverythingButThickness(SeriesImageList candidate) {
      // getModality always returns a value in this class, so get() does not throw.
      if (!DatasetTypeUtils.isModality(getModality().get(), candidate)) {
         return false;
      }

      if (getViewOrientation() != null) {
         if (!DatasetTypeUtils.matchesOrientation(getViewOrientation(), candidate)) {
            return false;
         }
      }
      if (getContrastPresence() != null) {
         // Contrast is read from the series-level value accessor.
         ImageDicomValueAccessor header = candidate.getValueAccessor();
         if (!DatasetTypeUtils.matchesContrast(getContrastPresence(), header)) {
            return false;
         }
      }
      if (getWindowLevel() != null) {
         if (!DatasetTypeUtils.matchesWindowLevel(getWindowLevel(), candidate)) {
            return false;
         }
      }
      boolean candidateMatch = true;
      // The DICOM clause is the final gate after every set criterion has passed.
      return isMatchSatisfied(candidateMatch, candidate);
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      // Starts from the parent hash, which covers the match, so it stays consistent with equals.
      int result = super.hashCode();
      result = prime * result + ((mContrastPresence == null) ? 0 : mContrastPresence.hashCode());
      result = prime * result + ((mSliceThickness == null) ? 0 : mSliceThickness.hashCode());
      result = prime * result + ((mViewOrientation == null) ? 0 : mViewOrientation.hashCode());
      result = prime * result + ((mWindowLevel == null) ? 0 : mWindowLevel.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      // super.equals already compares classes and matches.
      if (!super.equals(obj)) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      CTDatasetType other = (CTDatasetType) obj;
      if (mContrastPresence == null) {
         if (other.mContrastPresence != null) {
            return false;
         }
      }
      else if (!mContrastPresence.equals(other.mContrastPresence)) {
         return false;
      }
      if (mSliceThickness == null) {
         if (other.mSliceThickness != null) {
            return false;
         }
      }
      else if (!mSliceThickness.equals(other.mSliceThickness)) {
         return false;
      }
      if (mViewOrientation == null) {
         if (other.mViewOrientation != null) {
            return false;
         }
      }
      else if (!mViewOrientation.equals(other.mViewOrientation)) {
         return false;
      }
      if (mWindowLevel == null) {
         if (other.mWindowLevel != null) {
            return false;
         }
      }
      else if (!mWindowLevel.equals(other.mWindowLevel)) {
         return false;
      }
      return true;
   }

   /////////////////////////////////////////////////////////////////////////////////
   // Accessors
   /////////////////////////////////////////////////////////////////////////////////

   public ViewOrientation getViewOrientation() {
      return mViewOrientation;
   }

   public ContrastPresence getContrastPresence() {
      return mContrastPresence;
   }

   public DatasetTypeSliceThickness getSliceThickness() {
      return mSliceThickness;
   }

   public ViewWindowLevel getWindowLevel() {
      return mWindowLevel;
   }

   /////////////////////////////////////////////////////////////////////////////////
   // Labels
   /////////////////////////////////////////////////////////////////////////////////

   private static String createLabel(ViewOrientation orientationLabel, ContrastPresence contrast, DatasetTypeSliceThickness sliceThickness,
         ViewWindowLevel wl) {
      // The order is orientation, thickness, contrast, then window level; with only WITH_CONTRAST
      // set the label is "With Contrast", and with nothing set it is "", shown as "Any".
      StringBuilder str = new StringBuilder();
      if (orientationLabel != null) {
         str.append(orientationLabel.getUiLabel()).append(' ');
      }
      if (sliceThickness != null) {
         str.append(sliceThickness.getUiLabel()).append(' ');
      }
      if (contrast != null) {
         str.append(contrast.getUiLabel()).append(' ');
      }
      if (wl != null) {
         str.append(wl.getUiLabel());
      }
      // trim removes the trailing space left when window level is absent.
      return str.toString().trim();
   }

   @Override
   public String getViewTypeLabel() {
      // The view type label comes from the orientation's short label only.
      return LabeledEnumUtils.getShortLabel(mViewOrientation);
   }

   @Override
   public String makeViewOptionsLabel(String AxisLabel, String SizeLabel, String SpecificLabel, String SliceLabel, String SeriesDescription) {
      String sliceThickness = LabeledEnumUtils.getShortLabel(getSliceThickness());
      String windowLevel = LabeledEnumUtils.getShortLabel(getWindowLevel());
      // The orientation's short label is included only when an axis label is given; otherwise null
      // is dropped by filterBlanks.
      String number = StringUtils.isBlank(AxisLabel) ? null : LabeledEnumUtils.getShortLabel(getViewOrientation());
      List<String> lines = filterBlanks(Lists.newArrayList(SizeLabel, SpecificLabel, SliceLabel));
      // The first line joins the size, specific and slice labels with spaces.
      String line1 = Joiner.on(" ").skipNulls().join(lines).trim();

      String contrast = LabeledEnumUtils.getShortLabel(getContrastPresence());

      // The second part is "Match:\n" followed by the CT short labels and the description, or ""
      // if all of them are blank.
      String datasetTypeLabelWrap = getMatchingParametersString(filterBlanks(Lists.newArrayList(number, sliceThickness, contrast, windowLevel,
            SeriesDescription)));
      // Blank parts are dropped before joining with newlines, so with no labels the result is "".
      return Joiner.on("\n").join(filterBlanks(Lists.newArrayList(line1, datasetTypeLabelWrap))).trim();
   }

   /////////////////////////////////////////////////////////////////////////////////
   // Specification of Slice thickness
   /////////////////////////////////////////////////////////////////////////////////

   public boolean matchesSliceThickness(DatasetTypeSliceThickness thickness, SeriesImageList candidate, Collection<SeriesImageList> otherSeries) {
      // Callers pass a non-null thickness; matches checks this before calling.
      assert (thickness != null);
      // For THINNEST, the candidate matches only if it is the same dataset as the thinnest
      // qualifying series in otherSeries.
      if (thickness == DatasetTypeSliceThickness.THINNEST) {
         SeriesImageList inspector = findSliceThicknessInspector(otherSeries, true);
         return DatasetTypeUtils.sameDataset(candidate, inspector);
      }
      else if (thickness == DatasetTypeSliceThickness.THICKEST) {
         SeriesImageList inspector = findSliceThicknessInspector(otherSeries, false);
         return DatasetTypeUtils.sameDataset(candidate, inspector);
      }
      else {
         // For a range, every trimmed image must carry a thickness within range; one bad image
         // rejects the series, and an empty image list passes.
         List<ImageId> imageIds = candidate.getTrimmedImageIds();
         for (ImageId id : imageIds) {
            // Each image is read from its own header within the series header, not from the
            // series-level accessor.
            ImageDicomValueAccessor header = candidate.getSeriesHeader().getValueAccessor(id);
            if (!hasSliceThickness(header)) {
               return false;
            }
            if (!thickness.inRange(getSliceThickness(header))) {
               return false;
            }
         }
         return true;
      }
   }

   private SeriesImageList findSliceThicknessInspector(Collection<SeriesImageList> otherSeries, boolean isThinnest) {
      SeriesImageList inspector = null;
      double inspectorValue;
      // Starts at the extreme value so that the first qualifying series replaces it.
      if (isThinnest) {
         inspectorValue = Double.MAX_VALUE;
      }
      else {
         inspectorValue = Double.MIN_VALUE;
      }
      for (SeriesImageList series : otherSeries) {
         // Only series that would match on every other criterion compete for thinnest or thickest.
         if (!matchesEverythingButThickness(series)) {
            continue;
         }
         ImageDicomValueAccessor header = series.getValueAccessor();
         if (!hasSliceThickness(header)) {
            continue;
         }
         double thickness = getSliceThickness(header);
         // Strict comparisons keep the first series on a tie: thicknesses 5.0, 1.25, 1.25 select
         // the first 1.25 series for THINNEST.
         if (isThinnest && thickness >= inspectorValue) {
            continue;
         }
         else if (!isThinnest && thickness <= inspectorValue) {
            continue;
         }
         inspectorValue = thickness;
         inspector = series;
      }

      return inspector;
   }

   public static boolean hasSliceThickness(ImageDicomValueAccessor header) {
      // Presence is checked through the pixel value measures accessor, not the top-level header.
      return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(header).hasElement(205);
   }

   public static double getSliceThickness(ImageDicomValueAccessor header) {
      // 0.0 is passed as the default; callers check hasSliceThickness first.
      return ImagingDicomUtils.getSliceThickness(header, 0.0);
   }
}
