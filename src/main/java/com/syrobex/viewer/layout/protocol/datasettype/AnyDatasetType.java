/*
 * Singleton placeholder for "no dataset type": it never matches, has no modality and a weight of
 * zero, reports itself as Any, and returns the default DICOM match and a blank label.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public enum AnyDatasetType implements DatasetType {
   INSTANCE;

   @Override
   public boolean matches(SeriesImageList candidate, Collection<SeriesImageList> rest, ControlFileReader reader, boolean useFallbacks) {
      // Returns false whatever the flag is, so nothing is ever assigned through this type.
      return false;
   }

   @Override
   public Optional<LogicalModality> getModality() {
      return Optional.empty();
   }

   @Override
   public boolean isAny() {
      return true;
   }

   @Override
   public String getLabel() {
      // A single space rather than an empty string.
      return " ";
   }

   @Override
   public String getViewTypeLabel() {
      return getLabel();
   }

   @Override
   public Match getDicomMatch() {
      return CaptureUtilities.DEFAULT_DICOM_MATCH;
   }

   @Override
   public String makeViewOptionsLabel(String AxisLabel, String SizeLabel, String SpecificLabel, String SliceLabel, String SeriesDescription) {
      return "";
   }

   @Override
   public int getMatchingWeight() {
      return 0;
   }

}
